/*
 * Shows the privacy policy as a fixed layout, with no logic beyond setting the content view.
 */
package com.tormelin.mindiao.news.aty;

import android.os.Bundle;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.aty.BaseActivity;

/**
 * 隐私政策页面（首次启动的隐私政策弹框里的链接打开）
 */
public class YSZCAty extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yszc_aty);
	}
}
