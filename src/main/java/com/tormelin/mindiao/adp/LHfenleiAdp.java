/*
 * Renders the category grid as one text cell per ColumnBean, with no click handling of its own.
 * Selection is whatever Ischeck the list holds when the grid is redrawn, so whoever changes the
 * flags must refresh the adapter for the backgrounds to follow.
 */
package com.tormelin.mindiao.adp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.bean.ColumnBean;

import java.util.ArrayList;

/**
 * 两会资料的分类网格：每格一个分类名，选中的一格（Ischeck "1"）换底色。
 */
public class LHfenleiAdp extends BaseAdapter {
	private ArrayList<ColumnBean> list;
	private Context context;

	public LHfenleiAdp(ArrayList<ColumnBean> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.lh_fenlei_item, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.lh_fenlei_text);
		text.setText(list.get(position).getTitle());
		// Any value other than the string 1, including null, gets the off background; writing the
		// constant first means a null flag does not throw.
		if ("1".equals(list.get(position).getIscheck())) {
			text.setBackgroundResource(R.drawable.stats_fenlei_on);
		} else {
			text.setBackgroundResource(R.drawable.stats_fenlei_off);
		}
		return convertView;
	}
}
