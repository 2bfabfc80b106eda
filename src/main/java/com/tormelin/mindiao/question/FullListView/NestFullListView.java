package com.tormelin.mindiao.question.FullListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A list that shows all its rows at once (for use inside a scroll view): a vertical LinearLayout
 * that inflates one row per item of its adapter and has the adapter bind it.
 */
public class NestFullListView extends LinearLayout {

	public NestFullListView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public NestFullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public <T> void setAdapter(NestFullListViewAdapter<T> adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getDatas().size(); i++) {
			View row = LayoutInflater.from(getContext()).inflate(adapter.getLayoutId(), this, false);
			adapter.onBind(i, adapter.getDatas().get(i), new NestFullViewHolder(row));
			addView(row);
		}
	}
}
