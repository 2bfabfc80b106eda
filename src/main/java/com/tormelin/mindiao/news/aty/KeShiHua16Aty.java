/*
 * Hosts three KeShiHua16Fragment pages in a ViewPager and keeps them in step with a three-button
 * RadioGroup. onCreate reads "classid" from the intent and calls finId before init, because init
 * uses both views that finId looks up. Checking a radio button moves the pager through
 * onCheckedChanged. Swiping the pager checks the radio child at the same index, which fires
 * onCheckedChanged again and sets the page that is already showing.
 */
package com.tormelin.mindiao.news.aty;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.news.adp.FragmentViewPagerAdapter;
import com.tormelin.mindiao.news.bean.FragmentBean;
import com.tormelin.mindiao.news.fragment.KeShiHua16Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 三个标签页（类型 32、33、34），由 RadioGroup 与 ViewPager 联动切换
 */
public class KeShiHua16Aty extends FragmentActivity implements
		RadioGroup.OnCheckedChangeListener {

	private ViewPager id_vp;
	private RadioGroup radioGroup;
	private List<FragmentBean> mTabContents = new ArrayList<FragmentBean>();
	private String classid;

	/**
	 * Closes the activity; the View argument is not used.
	 */
	public void onBack(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to run before setContentView, because Android rejects window features requested
		// after content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_keshihua16);
		// getStringExtra returns null when the extra is absent, and that value goes unchanged to
		// every fragment.
		classid = getIntent().getStringExtra("classid");
		finId();
		init();
	}

	private void init() {
		radioGroup.setOnCheckedChangeListener(this);
		FragmentBean fgbean01;
		FragmentBean fgbean02;
		FragmentBean fgbean03;
		// Page index follows add order: 0 gets "32", 1 gets "33", 2 gets "34". These match btn1 to
		// btn3 in onCheckedChanged.
		KeShiHua16Fragment fragment01 = KeShiHua16Fragment.newInstance("32",
				classid);
		fgbean01 = new FragmentBean();
		fgbean01.setFragment(fragment01);
		mTabContents.add(fgbean01);
		KeShiHua16Fragment fragment02 = KeShiHua16Fragment.newInstance("33",
				classid);
		fgbean02 = new FragmentBean();
		fgbean02.setFragment(fragment02);
		mTabContents.add(fgbean02);
		KeShiHua16Fragment fragment03 = KeShiHua16Fragment.newInstance("34",
				classid);
		fgbean03 = new FragmentBean();
		fgbean03.setFragment(fragment03);
		mTabContents.add(fgbean03);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentViewPagerAdapter mAdapter = new FragmentViewPagerAdapter(
				fragmentManager, mTabContents);
		id_vp.setAdapter(mAdapter);
		id_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			// Assumes the RadioGroup's children are RadioButtons in page order. A non-RadioButton
			// child at this index would fail the cast.
			@Override
			public void onPageSelected(int postion) {
				((RadioButton) radioGroup.getChildAt(postion)).setChecked(true);
			}
		});
	}

	private void finId() {
		id_vp = (ViewPager) findViewById(R.id.id_vp);
		radioGroup = (RadioGroup) findViewById(R.id.tab_group_container);

	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {
		// Any id other than btn1, btn2 or btn3 leaves the page unchanged.
		switch (arg1) {
		case R.id.btn1:
			id_vp.setCurrentItem(0);
			break;
		case R.id.btn2:
			id_vp.setCurrentItem(1);
			break;
		case R.id.btn3:
			id_vp.setCurrentItem(2);
			break;
		}
	}

}
