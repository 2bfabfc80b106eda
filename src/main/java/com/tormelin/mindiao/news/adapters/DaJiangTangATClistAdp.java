/*
 * Lists MainBean titles using the djt_list_item layout and opens DaJiangTangACTAty for the tapped
 * item, passing its id and title. Rows are recycled through convertView, with the ViewHolder
 * stored as the view's tag.
 */
package com.tormelin.mindiao.news.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.bean.MainBean;
import com.tormelin.mindiao.news.aty.DaJiangTangACTAty;

import java.util.ArrayList;

public class DaJiangTangATClistAdp extends BaseAdapter {
    private ArrayList<MainBean> commentbeanlist;
    private Context context;

    public DaJiangTangATClistAdp(ArrayList<MainBean> commentbeanlist, Context  context) {
        this.commentbeanlist = commentbeanlist;
        this.context=context;
    }

    @Override
    public int getCount() {
        return commentbeanlist.size();
    }

    @Override
    public MainBean getItem(int position) {
        return commentbeanlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Inflates and looks up views only for a new row; a recycled row reuses the holder from
        // its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.djt_list_item, parent, false);
            holder = new ViewHolder();
            holder.name=(TextView)convertView.findViewById(R.id.djt_name);
            holder.head_img=(ImageView)convertView.findViewById(R.id.head_img);
            holder.to_img=(ImageView)convertView.findViewById(R.id.to_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both images in the layout are hidden on every bind, so only the title shows, whichever
        // view is recycled.
        holder.head_img.setVisibility(View.GONE);
        holder.to_img.setVisibility(View.GONE);
        holder.name.setText(commentbeanlist.get(position).getTitle());
        // A new listener is set on each bind, so a recycled view opens the item at its current
        // position rather than the one it first showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from the adapter's context, which must be able to start activities.
                Intent intent = new Intent(context, DaJiangTangACTAty.class);
                intent.putExtra("id", commentbeanlist.get(position).getId());
                intent.putExtra("title",commentbeanlist.get(position).getTitle());

                context.startActivity(intent);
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
        ImageView head_img;
        ImageView to_img;
    }
}
