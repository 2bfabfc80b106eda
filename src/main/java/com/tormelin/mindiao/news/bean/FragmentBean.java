package com.tormelin.mindiao.news.bean;

import android.support.v4.app.Fragment;

/**
 * One page of a ViewPager: its fragment and its id.
 */
public class FragmentBean {

	private Fragment fragment;
	private int id;

	public Fragment getFragment() {
		return fragment;
	}

	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
