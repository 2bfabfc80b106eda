/*
 * Hosts two tabs, ZiXunListAty and ZiXunXiaoXiAty, in a TabHost and switches between them from a
 * RadioGroup. onCreate passes the caller's "type" extra to the list tab and also stores it in the
 * static fuwutype, which other classes can read. The two tag strings are used both to add the tabs
 * and to select them.
 */
package com.tormelin.mindiao.aty;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.tormelin.mindiao.R;

public class ZiXunAty extends TabActivity implements RadioGroup.OnCheckedChangeListener {
	private TabHost tabHost;
	private String zixunlistaty = "ZIXUNLIST", zixunxiaoxiaty = "ZIXUNXIAOXI";
	private RadioGroup group;
	private String type, type1;
	/**
	 * Overwritten with the intent's "type" on every onCreate, so it holds the value from the most
	 * recently created instance. It becomes null if that extra is absent.
	 */
	public static String fuwutype ="20";

	public void onBack(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zixun);
		group = (RadioGroup) findViewById(R.id.zixun_rdg);
		Intent i = getIntent();
		type = i.getStringExtra("type");
		type1 = i.getStringExtra("type1");
		fuwutype=type;
		group.setOnCheckedChangeListener(this);
		tabHost = getTabHost();
		Intent intent = new Intent(this, ZiXunListAty.class);
		intent.putExtra("type", type);
		TabHost.TabSpec tab1 = tabHost.newTabSpec(zixunlistaty)
				.setIndicator(zixunlistaty).setContent(intent);
		Intent intent2 = new Intent(this, ZiXunXiaoXiAty.class);
		TabHost.TabSpec tab2 = tabHost.newTabSpec(zixunxiaoxiaty)
				.setIndicator(zixunxiaoxiaty).setContent(intent2);
		tabHost.addTab(tab1);
		tabHost.addTab(tab2);
		tabHost.setCurrentTabByTag(zixunlistaty);
	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {
		// Only the two known radio ids change the tab; any other id is ignored.
		if (arg1 == R.id.zixun_tab_zixun) {
			tabHost.setCurrentTabByTag(zixunlistaty);
		}
		if (arg1 == R.id.zixun_tab_xiaoxi) {
			tabHost.setCurrentTabByTag(zixunxiaoxiaty);
		}
	}

}
