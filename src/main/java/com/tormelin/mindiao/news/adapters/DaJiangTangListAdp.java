/*
 * Lists ColumnBean titles and sends a tap to a screen chosen by the adapter's type and then the
 * column's own type. With adapter type "3" every item opens DaJiangTangGLAty. Otherwise column
 * type "-1" opens DaJiangTangATClistAty, "26" and "27" open DaJiangTangAty, and "28" shows a toast
 * saying the activity has ended. Rows are recycled through convertView with a ViewHolder tag, and
 * the click listener is set again on each bind.
 */
package com.tormelin.mindiao.news.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.bean.ColumnBean;
import com.tormelin.mindiao.news.aty.DaJiangTangATClistAty;
import com.tormelin.mindiao.news.aty.DaJiangTangAty;
import com.tormelin.mindiao.news.aty.DaJiangTangGLAty;

import java.util.ArrayList;

public class DaJiangTangListAdp extends BaseAdapter {
    private ArrayList<ColumnBean> commentbeanlist;
    private Context context;
    /**
     * Fixed for the whole list; "3" overrides the per-column routing, and the value is forwarded
     * as the "type" extra. It must be non-null because each tap calls equals on it.
     */
    private String type;

    public DaJiangTangListAdp(ArrayList<ColumnBean> commentbeanlist, Context  context, String type) {
        this.commentbeanlist = commentbeanlist;
        this.context=context;
        this.type=type;
    }

    @Override
    public int getCount() {
        return commentbeanlist.size();
    }

    @Override
    public ColumnBean getItem(int position) {
        return commentbeanlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Inflates only when no recycled view is given; otherwise the holder is taken from the
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.djt_list_item, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.djt_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String namestr="";


        holder.name.setText(namestr+commentbeanlist.get(position).getTitle());
        // Set again on each bind, so a recycled view acts on its current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter-level check comes first; with "3" the column's type is never read.
                if(type.equals("3")){
                    Intent intent = new Intent(context, DaJiangTangGLAty.class);
                    intent.putExtra("type", type);
                    intent.putExtra("name", commentbeanlist.get(position).getTitle());
                    intent.putExtra("id", commentbeanlist.get(position).getId());
                    context.startActivity(intent);
                }else{
                    // column type decides where the item leads
                    if(commentbeanlist.get(position).getType().equals("-1")){
                    	// Only the id is passed here, while the other branches also send type and
                    	// name.
                    	Intent intent = new Intent(context, DaJiangTangATClistAty.class);
                    	intent.putExtra("id", commentbeanlist.get(position).getId());
                    	context.startActivity(intent);
                    }
                    // Types "27" and "26" send the same extras to the same screen. The checks are
                    // separate ifs, but the values differ, so at most one branch runs; any other
                    // column type does nothing on tap.
                    if(commentbeanlist.get(position).getType().equals("27")){
                    	Intent intent = new Intent(context, DaJiangTangAty.class);
                    	intent.putExtra("type", type);
                    	intent.putExtra("name", commentbeanlist.get(position).getTitle());
                    	intent.putExtra("id", commentbeanlist.get(position).getId());
                    	context.startActivity(intent);
                    }
                    if(commentbeanlist.get(position).getType().equals("26")){
                    	Intent intent = new Intent(context, DaJiangTangAty.class);
                    	intent.putExtra("type", type);
                    	intent.putExtra("name", commentbeanlist.get(position).getTitle());
                    	intent.putExtra("id", commentbeanlist.get(position).getId());
                    	context.startActivity(intent);
                    }
                    if(commentbeanlist.get(position).getType().equals("28")){
                    	// Type "28" opens no screen and only shows a short toast saying the
                    	// activity has ended.
                    	Toast.makeText(context, "活动已经结束！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView name;
    }
}
