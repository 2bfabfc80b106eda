/*
 * Turns a ListView into a single-choice picker. A tap on a row calls setCurrentItem, which checks
 * that row, scrolls to it and tells every listener when the index really changed. setViewAdapter
 * resets the choice to row 0 without telling listeners. onMeasure fixes the height at visibleItems
 * rows of 40 dp each.
 */
package com.tormelin.mindiao.news.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker column: a list of items with one current item (tap a row to pick it) showing a set
 * number of rows; listeners hear each change.
 */
public class WheelView extends ListView {
	private int currentItem = 0;
	private int visibleItems = 5;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setChoiceMode(CHOICE_MODE_SINGLE);
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setCurrentItem(position);
			}
		});
	}

	public void setViewAdapter(ListAdapter adapter) {
		setAdapter(adapter);
		// Sets the index directly rather than through setCurrentItem, so listeners hear nothing of
		// the reset.
		currentItem = 0;
		setItemChecked(0, true);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int old = currentItem;
		currentItem = index;
		setItemChecked(index, true);
		setSelection(index);
		// Listeners are told only on a real change; picking the current row again stays silent.
		if (old != index) {
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// E.g. 5 rows at density 2.0 give 5 × 40 × 2 = 400 px, forced exactly whatever height the
		// parent offers.
		int height = (int) (visibleItems * 40 * getResources().getDisplayMetrics().density);
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}
}
