/*
 * Shows a list of plain strings in the platform's one-line layout, one TextView per row, and
 * reports each string as the item.
 */
package com.tormelin.mindiao.adp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The names of the address picker's list window (cities, districts or streets), one a row.
 */
public class WindowListAdp extends BaseAdapter {

	private ArrayList<String> list;

	public WindowListAdp(ArrayList<String> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Typed as String so callers can read the chosen name without a cast.
	 */
	@Override
	public String getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated from the parent's context, so the adapter needs no Context of its own.
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(list.get(position));
		return convertView;
	}
}
