/*
 * Shows NPZZCJBeans one per row in np_zzcj_gslist_item, with a ViewHolder kept in each row's tag
 * so that recycled rows only have their texts reset.
 */
package com.tormelin.mindiao.news.adp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.news.bean.NPZZCJBean;

import java.util.List;

/**
 * 农普资质采集的公司列表
 */
public class NPZZCJGSListAdp extends BaseAdapter {

	private List<NPZZCJBean> strList;
	private Context context;

	public NPZZCJGSListAdp(Context context, List<NPZZCJBean> appList) {
		this.context = context;
		this.strList = appList;
	}

	@Override
	public int getCount() {
		return strList.size();
	}

	@Override
	public NPZZCJBean getItem(int position) {
		return strList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.np_zzcj_gslist_item, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.np_zzcj_gs_name);
			holder.code = (TextView) convertView
					.findViewById(R.id.np_zzcj_gs_code);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// B102 is shown in the name view and B101 in the code view; these are the only two fields
		// the row reads.
		holder.title.setText(strList.get(position).getB102());
		holder.code.setText(strList.get(position).getB101());
		return convertView;
	}

	private class ViewHolder {
		TextView title;
		TextView code;
	}
}
