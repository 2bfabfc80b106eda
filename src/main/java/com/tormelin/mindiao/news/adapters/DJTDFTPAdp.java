/*
 * Renders a flat list of DJTouPDaFBean rows as either section titles or result entries, chosen per
 * row by the bean's type. Title rows show only the name, while entry rows show MC, name, work and
 * vote count inside a container that title rows hide. Each getView call inflates a new row, so
 * every binding is applied from scratch.
 */
package com.tormelin.mindiao.news.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.news.bean.DJTouPDaFBean;

import java.util.ArrayList;

public class DJTDFTPAdp extends BaseAdapter {
    private ArrayList<DJTouPDaFBean> commentbeanlist;
    private Context context;

    /**
     * Keeps the caller's list itself, so getCount and getView read its current contents.
     */
    public DJTDFTPAdp(ArrayList<DJTouPDaFBean> commentbeanlist, Context context) {
        this.commentbeanlist = commentbeanlist;
        this.context = context;
    }

    @Override
    public int getCount() {
        return commentbeanlist.size();
    }

    @Override
    public DJTouPDaFBean getItem(int position) {
        return commentbeanlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Each row is inflated anew, so no visibility or text carries over from another position.
        View listItem = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.djt_df_tp_item, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.djt_item_title=(TextView)listItem.findViewById(R.id.djt_item_title);
        // Kept as a plain View because it is only shown or hidden as the entry container.
        holder.djt_item_all=listItem.findViewById(R.id.djt_item_all);
        holder.djt_item_mc=(TextView)listItem.findViewById(R.id.djt_item_mc);
        holder.djt_item_name=(TextView)listItem.findViewById(R.id.djt_item_name);
        holder.djt_item_work=(TextView)listItem.findViewById(R.id.djt_item_work);
        holder.djt_item_num=(TextView)listItem.findViewById(R.id.djt_item_num);

        listItem.setTag(holder);
        // type "0" rows are section titles, others are entries
if(commentbeanlist.get(position).getType().equals("0")){
    // Both branches set visibility on the container and the title, so a row shows exactly one of
    // them; the type must be non-null for equals.
    holder.djt_item_all.setVisibility(View.GONE);
    holder.djt_item_title.setVisibility(View.VISIBLE);
    holder.djt_item_title.setText(commentbeanlist.get(position).getName());
}else{
    holder.djt_item_all.setVisibility(View.VISIBLE);
    holder.djt_item_title.setVisibility(View.GONE);
    holder.djt_item_mc.setText(commentbeanlist.get(position).getMC());
    holder.djt_item_name.setText(commentbeanlist.get(position).getName());
    holder.djt_item_work.setText(commentbeanlist.get(position).getWork());
    holder.djt_item_num.setText(commentbeanlist.get(position).getVoteCount());
}





        return listItem;
    }


    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView djt_item_title;
        View djt_item_all;
        TextView djt_item_mc;
        TextView djt_item_name;
        TextView djt_item_work;
        TextView djt_item_num;
    }
}
