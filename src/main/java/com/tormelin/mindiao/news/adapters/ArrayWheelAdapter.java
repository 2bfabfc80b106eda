package com.tormelin.mindiao.news.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The rows of a WheelView: one text per item, the current one highlighted.
 */
public class ArrayWheelAdapter<T> extends ArrayAdapter<T> {

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context, android.R.layout.simple_list_item_activated_1, items);
	}
}
