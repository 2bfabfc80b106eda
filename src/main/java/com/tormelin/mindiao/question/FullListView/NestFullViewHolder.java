package com.tormelin.mindiao.question.FullListView;

import android.view.View;

/**
 * One row of a NestFullListView.
 */
public class NestFullViewHolder {

	private View convertView;

	public NestFullViewHolder(View convertView) {
		this.convertView = convertView;
	}
}
