/*
 * Shows a list of arbitrary items as swipeable pages in a ViewPager that fills this frame. Each
 * page is a new ImageView whose picture is filled by the BannerLoadImg callback and whose tap goes
 * to BannerClick with the position and the item. Both callbacks are read only when a page is built
 * or tapped, so they can be set before or after initData. initData also starts a main-thread
 * Handler timer that advances one page every 4000 ms and wraps to the first.
 */
package com.tormelin.mindiao.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tormelin.mindiao.news.Interface.BannerClick;
import com.tormelin.mindiao.news.Interface.BannerLoadImg;

import java.util.ArrayList;

/**
 * A carousel of any objects: the caller loads each picture (BannerLoadImg) and handles a tap
 * (BannerClick); it turns every 4 s until stopCarousel.
 */
public class KFRSlideShowView extends FrameLayout {
	private ViewPager viewPager;
	private ArrayList<Object> list = new ArrayList<Object>();
	private BannerLoadImg bannerLoadImg;
	private BannerClick bannerClick;
	private final Handler handler = new Handler();
	private final Runnable turn = new Runnable() {
		@Override
		public void run() {
			if (list.size() > 0) {
				// Example: with 3 items on page 2, (2 + 1) % 3 moves to page 0; with no items only
				// the next tick is rescheduled.
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % list.size());
			}
			handler.postDelayed(this, 4000);
		}
	};

	public KFRSlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setBannerLoadImg(BannerLoadImg bannerLoadImg) {
		this.bannerLoadImg = bannerLoadImg;
	}

	public void setBannerClick(BannerClick bannerClick) {
		this.bannerClick = bannerClick;
	}

	public void initData(final Context context, ArrayList<Object> data) {
		list = data;
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				if (bannerLoadImg != null) {
					bannerLoadImg.loadimg(imageView, list.get(position));
				}
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (bannerClick != null) {
							bannerClick.bannerOnclick(position, list.get(position));
						}
					}
				});
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Removing a pending turn first keeps repeated initData calls from running two timers at
		// once.
		handler.removeCallbacks(turn);
		handler.postDelayed(turn, 4000);
	}

	public void stopCarousel() {
		handler.removeCallbacks(turn);
	}
}
