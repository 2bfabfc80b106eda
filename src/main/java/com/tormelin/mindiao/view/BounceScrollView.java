package com.tormelin.mindiao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The horizontal strip that holds the channel tabs (ViewPagerIndicator); it bounces at its ends.
 */
public class BounceScrollView extends HorizontalScrollView {

	public BounceScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setOverScrollMode(OVER_SCROLL_ALWAYS);
	}
}
