/*
 * Hosts four content fragments in one container and switches among them through a radio group. All
 * of them share one arguments Bundle carrying the "myid_key" value from the launching Intent.
 * onCreate binds the radio group, then init builds the fragments, adds the first as the default
 * and only afterwards registers the checked-change listener. switchContent hides the current
 * fragment and adds or shows the target, tagging each by its class name; setDefaultFragment uses
 * those tags to find and remove copies restored after recreation. mContent holds the visible
 * fragment between calls.
 */
package com.tormelin.mindiao.news.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.news.bean.FragmentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 生态文明会议Fragment
 * 
 */
public class ShengWMHYFragment extends FragmentActivity implements
		RadioGroup.OnCheckedChangeListener {
	private RadioGroup radioGroup;
	private FragmentActivity shengtai_fragment;
	private ViewPager id_vp;

	private Fragment mContent;
	private List<FragmentBean> mTabContents = new ArrayList<FragmentBean>();
	private String classid;

	private FragmentManager mFm;
	private ShengTaiZCFragment fragment01;
	private ShengTaiHYFragment fragment02;
	private ShengTaiZLFragment fragment03;
	private ShengTaiRYFragment fragment04;
	private int myid= 0;
	private Bundle bundle;

	/**
	 * 返回
	 * 
	 * @param view
	 */
	public void onBack(View view) {
		this.finish();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.stwmhy_fragment);
		// finId must run first because init registers the listener on radioGroup.
		finId();
		init();
	}

	private void init() {
		Intent it = getIntent();
		// Expects the Intent to carry extras; getInt gives 0 if the key is missing.
		myid = it.getExtras().getInt("myid_key");
		
		bundle = new Bundle();
		// This single Bundle instance is passed to every fragment.
		bundle.putInt("myid_key", myid);
		// 创建 Fragment1
		fragment01 = new ShengTaiZCFragment();
		fragment01.setArguments(bundle);
		// 创建 Fragment2
		fragment02 = new ShengTaiHYFragment();
		fragment02.setArguments(bundle);
		// 创建 Fragment3
		fragment03 = new ShengTaiZLFragment();
		fragment03.setArguments(bundle);
		// 创建 Fragment4
		fragment04 = new ShengTaiRYFragment();
		fragment04.setArguments(bundle);
		// 设置 默认的 Fragment
		setDefaultFragment(fragment01);
		radioGroup.setOnCheckedChangeListener(this);
	}

	private void finId() {
		radioGroup = (RadioGroup) findViewById(R.id.tab_group_container);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.btn1:
			if (fragment01 == null) {
				fragment01 = new ShengTaiZCFragment();
				fragment01.setArguments(bundle);
			}
			switchContent(fragment01);
			break;
		case R.id.btn2:
			if (fragment02 == null) {
				fragment02 = new ShengTaiHYFragment();
				fragment02.setArguments(bundle);
			}
			switchContent(fragment02);
			break;
		case R.id.btn3:
			if (fragment03 == null) {
				fragment03 = new ShengTaiZLFragment();
				fragment03.setArguments(bundle);
			}
			switchContent(fragment03);
			break;
		case R.id.btn4:
			if (fragment04 == null) {
				fragment04 = new ShengTaiRYFragment();
				fragment04.setArguments(bundle);
			}
			switchContent(fragment04);
			break;
		}
	}

	// 设置默认的
	private void setDefaultFragment(Fragment fragment) {
		// mFm is assigned only here, so setDefaultFragment must run before any switchContent call.
		mFm = getSupportFragmentManager();
		FragmentTransaction transaction = mFm.beginTransaction();
		// 移除重建时恢复的旧 Fragment
		for (Class<?> c : new Class<?>[] { ShengTaiZCFragment.class, ShengTaiHYFragment.class,
				ShengTaiZLFragment.class, ShengTaiRYFragment.class }) {
			// Tags are class names, the same ones used when adding fragments below and in
			// switchContent.
			Fragment old = mFm.findFragmentByTag(c.getName());
			if (old != null) {
				transaction.remove(old);
			}
		}
		transaction.add(R.id.shengtai_fragment, fragment, fragment.getClass().getName()).commit();
		mContent = fragment;
	}

	// 切换的
	public void switchContent(Fragment to) {
		// Reselecting the visible fragment does nothing.
		if (mContent != to) {
			FragmentTransaction transaction = mFm.beginTransaction();
			// A fragment is added once and afterwards only hidden or shown, so it keeps its view
			// and loaded data across tab switches.
			if (!to.isAdded()) { // 先判断是否被add过
				transaction.hide(mContent).add(R.id.shengtai_fragment, to, to.getClass().getName())
						.commit(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				transaction.hide(mContent).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
			mContent = to;
		}
	}
}
