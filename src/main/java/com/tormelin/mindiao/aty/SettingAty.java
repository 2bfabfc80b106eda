/*
 * Shows the cache size and clears the cache behind a confirm dialog; after clearing it reads the
 * size again so the label reflects what is left.
 */
package com.tormelin.mindiao.aty;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.util.CacheUtils;
import com.tormelin.mindiao.view.CustomDialog;

import java.text.DecimalFormat;

/**
 * 设置页面：显示缓存大小，清除缓存
 */
public class SettingAty extends BaseActivity implements View.OnClickListener {
	private TextView setting_cache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		setting_cache = (TextView) findViewById(R.id.setting_cache);
		findViewById(R.id.setting_clear).setOnClickListener(this);
		showCacheSize();
	}

	private void showCacheSize() {
		// Two decimals then "M", e.g. a size of 1.5 shows "1.50M".
		setting_cache.setText(new DecimalFormat("0.00").format(CacheUtils.getCacheSize(this)) + "M");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_clear:
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle("清除缓存");
			builder.setMessage("是否确认清除缓存？");
			builder.setPositiveButton("清除", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Clearing runs only on the positive button; the size is read again afterwards
					// rather than set to zero.
					CacheUtils.clearAllCache(SettingAty.this);
					showCacheSize();
					toastString("已清除缓存！");
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			// A new dialog is built on each click of the clear row.
			Dialog dialog = builder.create();
			dialog.show();
			break;
		}
	}
}
