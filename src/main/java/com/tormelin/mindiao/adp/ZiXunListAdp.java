/*
 * Lists the service staff rows from arrayList. getView inflates a new row on each call, shows the
 * bean's getPone value as the name, picks the avatar from sex and hides the count view. Clicking a
 * row starts ChartAty with the bean's id, its getPone value as "phone" and its sex, the three
 * extras ChartAty reads.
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
import com.tormelin.mindiao.bean.ZiXunListBean;

import java.util.ArrayList;

/**
 * The service staff: avatar by sex and name; a row opens the chat with that person.
 */
public class ZiXunListAdp extends BaseAdapter {
	private ArrayList<ZiXunListBean> arrayList;
	private Context context;

	public ZiXunListAdp(ArrayList<ZiXunListBean> arrayList, Context context) {
		this.arrayList = arrayList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public ZiXunListBean getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(context).inflate(R.layout.chart_list_item, parent, false);
		ImageView head = (ImageView) convertView.findViewById(R.id.chart_list_img);
		TextView name = (TextView) convertView.findViewById(R.id.chart_list_name);
		// No unread count is shown in this list, so the count view is hidden on every row.
		convertView.findViewById(R.id.chart_list_num).setVisibility(View.GONE);
		final ZiXunListBean bean = arrayList.get(position);
		name.setText(bean.getPone());
		// Only sex "10" gives the girl avatar; any other value gives the boy one, and a null sex
		// throws here.
		head.setImageResource(bean.getSex().equals("10") ? R.drawable.girl : R.drawable.boy);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ChartAty.class);
				intent.putExtra("id", bean.getId());
				intent.putExtra("phone", bean.getPone());
				intent.putExtra("sex", bean.getSex());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
