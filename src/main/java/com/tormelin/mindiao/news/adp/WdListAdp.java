/*
 * Supplies titles to a DragGridView, one cell per ColumnBean. The constructor keeps the grid and
 * three more lists in fields, but the count, the items and the cell text all come from strList1
 * alone.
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
import com.tormelin.mindiao.news.bean.FragmentBean;
import com.tormelin.mindiao.view.DragGridView;

import java.util.ArrayList;
import java.util.List;

public class WdListAdp extends BaseAdapter {
	private Context context;
	private List<ColumnBean> strList,strList1;
	private DragGridView gridView;
	private List<FragmentBean> mTabContents_test;
	private ArrayList<String> titles_test;
	public WdListAdp(DragGridView gridView,Context context, List<ColumnBean> strList,List<ColumnBean> strList1,ArrayList<String> titles_test,List<FragmentBean> mTabContents_test) {
		this.context = context;
		this.strList = strList;
		this.strList1 = strList1;
		this.gridView = gridView;
		this.titles_test=titles_test;
		this.mTabContents_test = mTabContents_test;
	}


	@Override
	public int getCount() {
		return strList1.size();
	}

	@Override
	public ColumnBean getItem(int position) {
		return strList1.get(position);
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
		// Cells are inflated once and then reused through the ViewHolder kept in their tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.new_wd_listiten, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.wd_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(strList1.get(position).getTitle());
		// The cell's view id is set to its position, so code holding only the view can get the
		// index back through getId(). A reused cell gets its new position on each bind.
		convertView.setId(position);
		return convertView;
	}
	private class ViewHolder {
		TextView title;
		ImageView img;
	}
}
