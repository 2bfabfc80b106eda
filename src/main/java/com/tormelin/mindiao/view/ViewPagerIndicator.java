/*
 * Builds a horizontal row of tab titles as TextViews and ties it to a ViewPager. A tapped title
 * selects its page, and each page selection recolours the titles and scrolls the strip to the
 * selected one. setTabItemTitles must run before setViewPager, because the start position is
 * checked against the number of titles.
 */
package com.tormelin.mindiao.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.mindiao.bean.ColumnBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel tabs above the pages: one title per page; a tap shows that page, and the current
 * page's title is highlighted and scrolled into view.
 */
public class ViewPagerIndicator extends LinearLayout {
	private ViewPager mViewPager;
	private BounceScrollView mScrollView;
	/**
	 * Last highlighted position, read back by getNposition.
	 */
	private int nposition = 0;

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setTabItemTitles(List<String> titles) {
		removeAllViews();
		for (int i = 0; i < titles.size(); i++) {
			TextView tv = new TextView(getContext());
			tv.setText(titles.get(i));
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(24, 12, 24, 12);
			final int j = i;
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(j);
				}
			});
			addView(tv);
		}
	}

	public void setViewPager(ViewPager viewPager, BounceScrollView scrollView, int pos, ArrayList<ColumnBean> list) {
		mViewPager = viewPager;
		mScrollView = scrollView;
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				highLight(position);
			}
		});
		// An out-of-range start falls back to the first page; with 5 titles, pos 5 becomes 0.
		if (pos >= getChildCount()) {
			pos = 0;
		}
		viewPager.setCurrentItem(pos);
		highLight(pos);
	}

	public int getNposition() {
		return nposition;
	}

	private void highLight(int position) {
		nposition = position;
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == position ? Color.parseColor("#C0392B") : Color.parseColor("#333333"));
		}
		// Scrolls so the selected title's left edge sits at the strip's left edge; skipped when no
		// scroll view was given.
		if (mScrollView != null && position < getChildCount()) {
			mScrollView.smoothScrollTo(getChildAt(position).getLeft(), 0);
		}
	}
}
