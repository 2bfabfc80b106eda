/*
 * Lists courses from MainBeans, each row showing title and time through a ViewHolder cached in the
 * row's tag. A tap opens XueXiKeJianDetailAty for that course, with its id and title as extras.
 */
package com.tormelin.mindiao.news.adp;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.bean.MainBean;
import com.tormelin.mindiao.news.aty.XueXiKeJianDetailAty;

import java.util.ArrayList;

/**
 * Courses (title and date); a tap opens the course's files in XueXiKeJianDetailAty.
 */
public class KeJianAdp extends BaseAdapter {
	private ArrayList<MainBean> mainList;
	private Context context;

	public KeJianAdp(ArrayList<MainBean> mainList, Context context) {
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.kejian_item, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.kejian_title);
			holder.time = (TextView) convertView.findViewById(R.id.kejian_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(mainList.get(position).getTitle());
		holder.time.setText(mainList.get(position).getTime());
		// A new listener is set on every bind, so a recycled row opens the course now at its
		// position. It reads mainList at tap time, not at bind time: if the list changes between
		// the two, the row opens whatever bean then sits at that position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, XueXiKeJianDetailAty.class);
				intent.putExtra("id", mainList.get(position).getId());
				intent.putExtra("title", mainList.get(position).getTitle());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView title, time;
	}
}
