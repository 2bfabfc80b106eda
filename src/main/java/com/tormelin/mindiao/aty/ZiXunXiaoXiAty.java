/*
 * Shows the signed-in user's stored chat entries from the local xUtils database and reloads them
 * whenever they are shown or a broadcast asks for it. onResume marks the chat UI as on top through
 * ChartConstant and reloads, and onPause clears that mark. A receiver registered in onCreate for
 * XIAOXI_ACTION reloads on each broadcast until onDestroy unregisters it. getlist rebuilds the
 * list and a fresh ZiXunXiaoXiAdp on every call.
 */
package com.tormelin.mindiao.aty;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.tormelin.mindiao.R;
import com.tormelin.mindiao.adp.ZiXunXiaoXiAdp;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.api.ChartConstant;
import com.tormelin.mindiao.bean.ChartListABean;
import com.tormelin.mindiao.util.Syste;

import java.util.ArrayList;
import java.util.List;

/*****************************************************************
 * 
 * 专家留言
 * 
 * Filename: ZiXunXiaoXiAty.java
 * ****************************************************************/
public class ZiXunXiaoXiAty extends BaseActivity {
	private ListView listView;
	private TextView zixun_title;
	private ZiXunXiaoXiAdp adp;
	private ArrayList<ChartListABean> arrayList;
	/**
	 * Sending a broadcast with this action while the activity exists makes it re-run getlist.
	 */
	public static final String XIAOXI_ACTION = "com.tormelin.mindiao.action.XIAOXI_ACTION";
	/**
	 * Static, so each new instance overwrites the reference; onDestroy unregisters the
	 * instance's own receiver instead.
	 */
	public static SeekBarReceiver sbr;
	private SeekBarReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chart_list);
		listView = (ListView) findViewById(R.id.chart_list);
		zixun_title = (TextView) findViewById(R.id.zixun_title);
		zixun_title.setText("消息");
		receiver = new SeekBarReceiver();
		sbr = receiver;
		IntentFilter intent = new IntentFilter();
		intent.addAction(XIAOXI_ACTION);
		// The receiver is registered in onCreate and released in onDestroy, so it also reloads the
		// list while the activity is paused.
		registerReceiver(receiver, intent);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	protected void onPause() {
		// 标识该Activity的ui不在栈顶显示
		ChartConstant.newIntent().setIschartUI(false);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// 标识该Activity的ui在栈顶显示
		ChartConstant.newIntent().setIschartUI(true);
		// Reloading here makes entries written while the activity was in the background appear on
		// return.
		getlist();
		super.onResume();
	}

	private void getlist() {
		// A new DbUtils handle is configured on every call, using the app's database name and
		// version 1.
		DbUtils.DaoConfig daoConfig = new DbUtils.DaoConfig(ZiXunXiaoXiAty.this);
		daoConfig.setDbName(Api.DBNAME);
		daoConfig.setDbVersion(1);
		DbUtils dbUtils = DbUtils.create(daoConfig);
		// The login id defaults to an empty string, in which case only rows whose myID equals ""
		// match.
		String id = getSharedPreferences("login", MODE_PRIVATE).getString("id",
				"");
		try {
			// The unfiltered list only decides whether anything is shown; when it is null, the
			// previous adapter stays in place.
			List<ChartListABean> list = dbUtils.findAll(ChartListABean.class);
			// Rows with a num other than "0" go first, then rows with num "0", each group in
			// database order. For example, num values "2", "0", "1" end up as "2", "1", "0".
			List<ChartListABean> list1 = dbUtils.findAll(Selector
					.from(ChartListABean.class).where("num", "!=", "0")
					.and(WhereBuilder.b("myID", "==", id)));
			List<ChartListABean> list2 = dbUtils.findAll(Selector
					.from(ChartListABean.class).where("num", "==", "0")
					.and(WhereBuilder.b("myID", "==", id)));
			arrayList = new ArrayList<ChartListABean>();
			Syste.out();
			Syste.println("list===" + list);
			Syste.out();
			Syste.println("list1===" + list1);
			Syste.out();
			Syste.println("list23===" + list2);
			if (list != null) {
				if (list1 != null) {
					for (int i = 0; i < list1.size(); i++) {
						arrayList.add(list1.get(i));
					}
				}
				if (list2 != null) {
					for (int i = 0; i < list2.size(); i++) {
						arrayList.add(list2.get(i));
					}
				}
				adp = new ZiXunXiaoXiAdp(arrayList, ZiXunXiaoXiAty.this);
				listView.setAdapter(adp);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	class SeekBarReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			getlist();
		}

	}
}
