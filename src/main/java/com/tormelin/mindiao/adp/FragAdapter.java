/*
 * Backs a ViewPager with the fragment list it is given: page i is fragments.get(i) and the page
 * count is the list size.
 */
package com.tormelin.mindiao.adp;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of a ViewPager, one fragment each.
 */
public class FragAdapter extends FragmentPagerAdapter {

	/**
	 * Not copied, so the pages always follow whatever the caller's list holds.
	 */
	private List<Fragment> fragments;

	public FragAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
