/*
 * Fills the lecture-hall grid from ColumnBeans: each cell shows the image resource whose id is the
 * bean's id, parsed from its string with Integer.parseInt, above the bean's title. An id that is
 * not a decimal whole number throws NumberFormatException. The activity is used only to read the
 * screen width for sizing the cells.
 */
package com.tormelin.mindiao.news.adp;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.bean.ColumnBean;

import java.util.List;

/**
 * 大学堂的三列网格：每格的图标是栏目 id 里的图片资源 id，下面是标题。
 */
public class GridViewDaXueTangAdp extends BaseAdapter {
	private Context context;
	private List<ColumnBean> strList;
	private Activity activity;

	public GridViewDaXueTangAdp(Context context, List<ColumnBean> strList, Activity activity) {
		this.context = context;
		this.strList = strList;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return strList.size();
	}

	@Override
	public ColumnBean getItem(int position) {
		return strList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No ViewHolder is kept, so both child views are found again on every call, and a recycled
		// cell gets its height, image and text reset each time.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.grid_tab3_item, parent, false);
		}
		// 格子高为屏幕宽的三分之一
		DisplayMetrics metric = new DisplayMetrics();
		// Reads the display metrics anew for each cell; with a screen 1080 pixels wide, each cell
		// is set to 360 pixels high.
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		ViewGroup.LayoutParams lp = convertView.getLayoutParams();
		lp.height = metric.widthPixels / 3;
		convertView.setLayoutParams(lp);

		((ImageView) convertView.findViewById(R.id.grid_tab3_img)).setImageResource(Integer.parseInt(strList.get(position).getId()));
		((TextView) convertView.findViewById(R.id.grid_tab3_text)).setText(strList.get(position).getTitle());
		return convertView;
	}
}
