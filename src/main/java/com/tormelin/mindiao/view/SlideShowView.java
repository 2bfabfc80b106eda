/*
 * Runs the banner carousel. initData stores the picture URLs and banner records, sizes the dot
 * indicator to the URL count and builds one ImageView page per URL, loaded with Picasso. Page
 * changes move the indicator's highlight, and a tap starts ArticleAty with the tapped banner's id,
 * title and url extras. The 4000 ms turning timer runs only after startCarousel; it stops when the
 * view leaves the window and restarts when it returns.
 */
package com.tormelin.mindiao.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.tormelin.mindiao.aty.ArticleAty;
import com.tormelin.mindiao.bean.BannerBean;

import java.util.ArrayList;

/**
 * The banner carousel: one picture per banner, turning every 4 s; a tap opens the banner's article.
 */
public class SlideShowView extends FrameLayout {
	private ViewPager viewPager;
	private String[] imageUrls = new String[0];
	private ArrayList<BannerBean> banners;
	private BannerFlowIndicator indicator;
	private final Handler handler = new Handler();
	/**
	 * Set by startCarousel and never cleared here, so a view reattached to a window resumes
	 * turning.
	 */
	private boolean carouselOn;
	private final Runnable turn = new Runnable() {
		@Override
		public void run() {
			if (imageUrls.length > 0) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageUrls.length);
			}
			handler.postDelayed(this, 4000);
		}
	};

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void initData(final Context context, String[] urls, BannerFlowIndicator point, ArrayList<BannerBean> list) {
		imageUrls = urls;
		banners = list;
		indicator = point;
		// The indicator gets the URL count, so page positions and dot positions match one to one.
		indicator.setCount(urls.length);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imageUrls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				Picasso.with(context).load(imageUrls[position]).into(imageView);
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ArticleAty.class);
						// The banner list is indexed by page position, so it is expected in the
						// same order as the URLs.
						intent.putExtra("id", banners.get(position).getArticleID());
						intent.putExtra("title", banners.get(position).getAnCalaaName());
						intent.putExtra("url", banners.get(position).getUrl());
						context.startActivity(intent);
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
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				indicator.setSeletion(position);
			}
		});
	}

	public void startCarousel() {
		carouselOn = true;
		handler.removeCallbacks(turn);
		handler.postDelayed(turn, 4000);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (carouselOn) {
			startCarousel();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Pending turns are dropped before detaching, so the handler does not keep moving a pager
		// that is off screen.
		handler.removeCallbacks(turn);
		super.onDetachedFromWindow();
	}
}
