/*
 * Draws a horizontal row of page dots, one plain child View per picture, each 16 by 16 pixels with
 * 6-pixel side margins, and paints the selected dot with the on drawable and every other dot with
 * the off one.
 */
package com.tormelin.mindiao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.tormelin.mindiao.R;

/**
 * The dots under the banner: one per picture, the shown one highlighted.
 */
public class BannerFlowIndicator extends LinearLayout {

	public BannerFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setCount(int count) {
		removeAllViews();
		for (int i = 0; i < count; i++) {
			View dot = new View(getContext());
			LayoutParams params = new LayoutParams(16, 16);
			params.setMargins(6, 0, 6, 0);
			addView(dot, params);
		}
		// A count of zero leaves no dots; otherwise dot 0 starts highlighted until a page is
		// reported.
		setSeletion(0);
	}

	public void setSeletion(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setBackgroundResource(i == position ? R.drawable.news_dot_on : R.drawable.news_dot_off);
		}
	}
}
