/*
 * Shows DaJTBean rows as a voting list with index, name, work, image and a checkmark that reflects
 * the bean's isVote flag. Tapping a row flips isVote between "1" and "0" in the bean and redraws
 * the checkmark, so the caller's list holds the current selection. Rows are inflated fresh on each
 * getView call, and the checkmark is drawn from the bean every time.
 */
package com.tormelin.mindiao.news.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.news.bean.DaJTBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DJTTouPAdp extends BaseAdapter {
    /**
     * Shared with the caller; the tap toggle edits its beans in place.
     */
    private ArrayList<DaJTBean> commentbeanlist;
    private Context context;

    public DJTTouPAdp(ArrayList<DaJTBean> commentbeanlist, Context context) {
        this.commentbeanlist = commentbeanlist;
        this.context = context;
    }

    @Override
    public int getCount() {
        return commentbeanlist.size();
    }

    @Override
    public DaJTBean getItem(int position) {
        return commentbeanlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View listItem = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.djt_item, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.djt_num=(TextView)listItem.findViewById(R.id.djt_num);
        holder.name = (TextView) listItem.findViewById(R.id.djt_name);
        holder.djt_des = (TextView) listItem.findViewById(R.id.djt_des);
        holder.djt_slc = (ImageView) listItem.findViewById(R.id.djt_slc);
        holder.djt_img = (ImageView) listItem.findViewById(R.id.djt_img);
        listItem.setTag(holder);

        holder.name.setText(commentbeanlist.get(position).getSystemName());
        holder.djt_des.setText(commentbeanlist.get(position).getWork());
        // 1-based index, so position 4 displays 5.
        holder.djt_num.setText((position+1)+"");
// Only "1" counts as voted and shows xz; any other value, including an empty string, shows wxz.
if(commentbeanlist.get(position).getIsVote().equals("1")){
    holder.djt_slc.setImageResource(R.drawable.xz);
}else{
    holder.djt_slc.setImageResource(R.drawable.wxz);
}

        // The image loads asynchronously from the bean's path.
        Picasso.with(context).load(commentbeanlist.get(position).getRelativePath())
                .into(holder.djt_img);
        listItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // toggles the vote flag and its checkmark
        listItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            // Flips the flag: "1" becomes "0" and anything else becomes "1", so an unset flag
            // becomes voted on the first tap.
            if(commentbeanlist.get(position).getIsVote().equals("1")){
commentbeanlist.get(position).setIsVote("0");
            }else{
commentbeanlist.get(position).setIsVote("1");
            }
                // Redraws from the updated bean value, using the same rule getView uses, so the
                // checkmark and the bean cannot disagree.
                if(commentbeanlist.get(position).getIsVote().equals("1")){
                    holder.djt_slc.setImageResource(R.drawable.xz);
                }else{
                    holder.djt_slc.setImageResource(R.drawable.wxz);
                }
            }
        });
        return listItem;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView djt_num;
        TextView name;
        TextView djt_des;
        ImageView djt_img;
        ImageView djt_slc;
    }
}
