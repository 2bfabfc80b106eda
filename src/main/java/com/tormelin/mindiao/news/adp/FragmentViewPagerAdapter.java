/*
 * Supplies a ViewPager's pages from the fragments held by a list of FragmentBeans. The add, attach
 * and detach steps that instantiateItem and destroyItem ask for all go into one
 * FragmentTransaction. That transaction is opened on first need and committed at once in
 * finishUpdate, which the ViewPager calls after each batch. A page that leaves view is only
 * detached, so its fragment stays in the FragmentManager and is attached again later instead of
 * being added twice.
 */
package com.tormelin.mindiao.news.adp;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.mindiao.news.bean.FragmentBean;

import java.util.List;

/**
 * The pages of a ViewPager from a list of FragmentBeans. The list may be reordered, added to or
 * cut down and then notifyDataSetChanged() called: each fragment keeps its own page.
 */
public class FragmentViewPagerAdapter extends PagerAdapter {
	private final FragmentManager fragmentManager;
	private final List<FragmentBean> fragments;
	/**
	 * Open between the first instantiateItem or destroyItem of a batch and finishUpdate; null
	 * otherwise.
	 */
	private FragmentTransaction transaction;

	public FragmentViewPagerAdapter(FragmentManager fragmentManager, List<FragmentBean> fragments) {
		this.fragmentManager = fragmentManager;
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = fragments.get(position).getFragment();
		if (transaction == null) {
			transaction = fragmentManager.beginTransaction();
		}
		// A fragment already in the manager was detached earlier by destroyItem, so it is
		// reattached; adding an already added fragment again throws IllegalStateException.
		if (fragment.isAdded()) {
			transaction.attach(fragment);
		} else {
			transaction.add(container.getId(), fragment);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (transaction == null) {
			transaction = fragmentManager.beginTransaction();
		}
		transaction.detach((Fragment) object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (transaction != null) {
			// Runs the batch synchronously so the fragments' views exist before the ViewPager
			// checks them with isViewFromObject. State loss is allowed, so a commit after
			// onSaveInstanceState does not throw.
			transaction.commitNowAllowingStateLoss();
			transaction = null;
		}
	}

	@Override
	public int getItemPosition(Object object) {
		// Reports the fragment's current index so pages follow a reordered list; for example,
		// after [A, B, C] becomes [C, A, B], A answers 1. A fragment no longer in the list gets
		// POSITION_NONE, and the ViewPager destroys its page.
		for (int i = 0; i < fragments.size(); i++) {
			if (fragments.get(i).getFragment() == object) {
				return i;
			}
		}
		return POSITION_NONE;
	}
}
