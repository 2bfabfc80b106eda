/*
 * Fills zb_infor_item rows from ZhiBoinforBean entries: RelativePath goes in the name view,
 * SystemCreateDate in the time view and Content in the body. Rows have no click handling, and a
 * row is inflated only when none is recycled.
 */
package com.tormelin.mindiao.adp;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.bean.ZhiBoinforBean;

import java.util.ArrayList;

/**
 * The entries of a live broadcast: who spoke (RelativePath), when, and what.
 */
public class ZhiboInforAdp extends BaseAdapter {
	private ArrayList<ZhiBoinforBean> mainList;
	/**
	 * Used only as the inflation context.
	 */
	private Activity activity;

	public ZhiboInforAdp(ArrayList<ZhiBoinforBean> mainList, Activity activity) {
		this.mainList = mainList;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return mainList.size();
	}

	@Override
	public Object getItem(int position) {
		return mainList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.zb_infor_item, parent, false);
		}
		// Each call resets all three texts, so a recycled row shows only this entry.
		ZhiBoinforBean bean = mainList.get(position);
		((TextView) convertView.findViewById(R.id.zb_infor_name)).setText(bean.getRelativePath());
		((TextView) convertView.findViewById(R.id.zb_infor_time)).setText(bean.getSystemCreateDate());
		((TextView) convertView.findViewById(R.id.zb_infor_content)).setText(bean.getContent());
		return convertView;
	}
}
