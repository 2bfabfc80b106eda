package com.tormelin.mindiao.question.FullListView;

import java.util.List;

/**
 * The rows of a NestFullListView: the row layout, the items, and how an item fills its row.
 */
public abstract class NestFullListViewAdapter<T> {

	private int layoutId;
	private List<T> datas;

	public NestFullListViewAdapter(int layoutId, List<T> datas) {
		this.layoutId = layoutId;
		this.datas = datas;
	}

	public abstract void onBind(int pos, T model, NestFullViewHolder holder);

	int getLayoutId() {
		return layoutId;
	}

	List<T> getDatas() {
		return datas;
	}
}
