/*
 * Fills list rows from a list of MainBean items: each row shows the item's title, content and
 * image, while the numbering view and the second image view are hidden. Rows are inflated once and
 * then reused through a ViewHolder kept in the view's tag. The list passed in is held by
 * reference, so changes made to it show after notifyDataSetChanged.
 */
package com.tormelin.mindiao.news.adp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.bean.MainBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ShengTaiRYAdp extends BaseAdapter {
	private Context context;
	private ArrayList<MainBean> commentbeanlist;

	public ShengTaiRYAdp(ArrayList<MainBean> commentbeanlist, Context context) {
		this.commentbeanlist = commentbeanlist;
		this.context = context;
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
		LayoutInflater inflater = LayoutInflater
				.from(parent.getContext());
		ViewHolder holder = null;
		// A recycled row already carries its ViewHolder in its tag, so the findViewById lookups
		// run only for newly inflated rows.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.djt_item, parent, false);
			holder = new ViewHolder();
			holder.djt_num = (TextView) convertView.findViewById(R.id.djt_num);
			holder.name = (TextView) convertView.findViewById(R.id.djt_name);
			holder.djt_des = (TextView) convertView.findViewById(R.id.djt_des);
			holder.djt_slc = (ImageView) convertView.findViewById(R.id.djt_slc);
			holder.djt_img = (ImageView) convertView.findViewById(R.id.djt_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(commentbeanlist.get(position).getTitle());
		holder.djt_des.setText(commentbeanlist.get(position).getContent());
		// Numbers are one-based: position 0 shows "1".
		holder.djt_num.setText((position+1)+"");
		holder.djt_num.setVisibility(View.GONE);
		holder.djt_slc.setVisibility(View.GONE);
		
			// Picasso loads the item's image asynchronously into the reused ImageView, replacing
			// whatever an earlier item put there.
			Picasso.with(context).load(commentbeanlist.get(position).getImg()).into(holder.djt_img);
		
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	private class ViewHolder {
		TextView name, djt_des, djt_num;
		ImageView djt_slc, djt_img;
	}
}
