/*
 * Lists chat conversations, one row per bean showing the trimmed phone, an unread-count badge and
 * an avatar chosen by sex code. A tap on a row passes that bean and "2" to MyDB.setMsgListDB, then
 * opens ChartAty with the row's user id, phone and sex. notifyDataSetChanged logs the list size
 * before refreshing.
 */
package com.tormelin.mindiao.adp;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.aty.ChartAty;
import com.tormelin.mindiao.bean.ChartListABean;
import com.tormelin.mindiao.util.MyDB;

import java.util.ArrayList;

public class ZiXunXiaoXiAdp extends BaseAdapter {
    private Context context;
    private ArrayList<ChartListABean> arrayList;

    public ZiXunXiaoXiAdp(ArrayList<ChartListABean> messages, Context context) {
        arrayList = messages;
        this.context = context;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public ChartListABean getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates a new row every time rather than recycling convertView, so the holder is filled
        // fresh for each position.
        convertView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.chart_list_item, parent,false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.head=(ImageView) convertView.findViewById(R.id.chart_list_img);
        viewHolder.phone=(TextView) convertView.findViewById(R.id.chart_list_name);
        viewHolder.num=(TextView) convertView.findViewById(R.id.chart_list_num);
        convertView.setTag(viewHolder);

        // Reads back the holder just stored, so vHolder and viewHolder are the same object.
        ViewHolder vHolder = (ViewHolder) convertView.getTag();

        String phone = arrayList.get(position).getPhone().trim();
        vHolder.phone.setText(phone);
        // The test is a string comparison: "0" hides the badge, while any other text, including
        // "00", shows it.
        if (arrayList.get(position).getNum().equals("0")) {
            vHolder.num.setVisibility(View.GONE);
            vHolder.num.setText(arrayList.get(position).getNum());
        } else {
            vHolder.num.setVisibility(View.VISIBLE);
            vHolder.num.setText(arrayList.get(position).getNum());
        }

        // Sex code "10" gets the girl image; every other value, empty included, gets the boy
        // image.
        if (arrayList.get(position).getSex().equals("10")) {
            vHolder.head.setImageResource(R.drawable.girl);
        } else {
            vHolder.head.setImageResource(R.drawable.boy);
        }
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyDB.setMsgListDB(context, arrayList.get(position), "2");

                Intent intent = new Intent(context, ChartAty.class);
                // Needed because the stored Context may not be an Activity, and starting an
                // activity from a non-activity context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("id", arrayList.get(position).getUserid());
                intent.putExtra("phone", arrayList.get(position).getPhone());
                intent.putExtra("sex", arrayList.get(position).getSex());
                context.startActivity(intent);

            }
        });
        return convertView;
    }

    private class ViewHolder {
        private ImageView head;
        private TextView phone;
        private TextView num;
    }

    @Override
    public void notifyDataSetChanged() {
        // Prints the current row count on every refresh, then lets BaseAdapter notify its
        // observers.
        System.out.println("notifyDataSetChanged===" + arrayList.size());
        super.notifyDataSetChanged();
    }
}
