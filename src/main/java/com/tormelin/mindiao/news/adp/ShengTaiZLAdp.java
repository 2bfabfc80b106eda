/*
 * Turns a list of MainBean news items into rows that show an optional image, the title, time and
 * attention count, and opens ShengtaiArticleaty for the tapped item. getView reuses inflated rows
 * through a ViewHolder kept in each row's tag and fills them from the item at that position. On a
 * tap it packs that item's title, time, source, id and position into the Intent that starts the
 * article screen.
 */
package com.tormelin.mindiao.news.adp;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.bean.MainBean;
import com.tormelin.mindiao.news.aty.ShengtaiArticleaty;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ShengTaiZLAdp extends BaseAdapter {
	private Context context;
	private ArrayList<MainBean> mainList;

	public ShengTaiZLAdp(ArrayList<MainBean> mainList, Context context) {
		this.mainList = mainList;
		this.context = context;
	}


	@Override
	public int getCount() {
		return mainList.size();
	}

	@Override
	public MainBean getItem(int position) {
		return mainList.get(position);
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
		if(convertView==null){
			convertView = inflater.inflate(R.layout.new_main_list_item, parent, false);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.main_list_head_img);
			holder.title = (TextView) convertView.findViewById(R.id.main_list_title);
			holder.content = (TextView) convertView.findViewById(R.id.main_list_content);
			holder.time = (TextView) convertView.findViewById(R.id.main_list_time);
			holder.praise_img = (ImageView) convertView.findViewById(R.id.main_list_praise_img);
			holder.praise = (TextView) convertView.findViewById(R.id.main_list_praise);
			holder.attention = (TextView) convertView.findViewById(R.id.main_list_attention);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// An image field equal to the bare Api.API string hides the image view, and any other
		// value is shown and loaded by Picasso. Visibility is set in both branches because a
		// recycled row may still carry the state of an earlier item.
		if(Api.API.equals(mainList.get(position).getImg())){
			holder.imageView.setVisibility(View.GONE);
		}else{
			holder.imageView.setVisibility(View.VISIBLE);
			Picasso.with(context).load(mainList.get(position).getImg()).into(holder.imageView);
		}
		// The praise icon, praise count and content are hidden, though their text is still set
		// below.
		holder.praise_img.setVisibility(View.GONE);
		holder.praise.setVisibility(View.GONE);
		holder.title.setText(mainList.get(position).getTitle());
		holder.content.setText(mainList.get(position).getContent());
		holder.content.setVisibility(View.GONE);
		holder.time.setText(mainList.get(position).getTime());
		holder.praise.setText(mainList.get(position).getPraise());
		holder.attention.setText(mainList.get(position).getAttention());
		// A new listener is attached on every bind and replaces the one from the row's earlier
		// use, so a reused row opens the item now at this position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ShengtaiArticleaty.class);
				intent.putExtra("title", mainList.get(position).getTitle());
				intent.putExtra("time", mainList.get(position).getTime());
				intent.putExtra("source", mainList.get(position).getSource());
				intent.putExtra("id", mainList.get(position).getId());
				// Position is passed as an int extra, while the other extras are whatever the bean
				// getters return.
				intent.putExtra("position", position);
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
		ImageView imageView,praise_img;
		TextView title, content, time, praise, attention;
	}
}
