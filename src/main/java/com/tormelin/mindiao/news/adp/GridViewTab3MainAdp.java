/*
 * Fills Tab3Aty's grid from a list of ColumnBeans, one cell per bean. The icon is the drawable
 * resource whose id is the bean's id string parsed as an int, and the text is its title. Cells are
 * recycled through a ViewHolder stored in the view's tag.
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
import com.tormelin.mindiao.bean.ColumnBean;
import com.tormelin.mindiao.news.aty.Tab3Aty;

import java.util.List;

/**
 * Tab3Aty's grid: each cell the icon whose drawable id is the column's id, over its title.
 */
public class GridViewTab3MainAdp extends BaseAdapter {
	private Context context;
	private List<ColumnBean> list;
	private Tab3Aty aty;

	public GridViewTab3MainAdp(Context context, List<ColumnBean> list, Tab3Aty aty) {
		this.context = context;
		this.list = list;
		this.aty = aty;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ColumnBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a freshly inflated cell looks up its child views; a recycled one gets them back
		// from its tag, which holds the ViewHolder set here.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.grid_tab3_item, parent, false);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.grid_tab3_img);
			holder.title = (TextView) convertView.findViewById(R.id.grid_tab3_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Integer.parseInt throws NumberFormatException if the id is not a decimal whole number,
		// so every bean in the list must carry a resource id.
		holder.img.setImageResource(Integer.parseInt(list.get(position).getId()));
		holder.title.setText(list.get(position).getTitle());
		return convertView;
	}

	private class ViewHolder {
		ImageView img;
		TextView title;
	}
}
