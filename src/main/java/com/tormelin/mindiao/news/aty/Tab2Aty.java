/*
 * Shows the second tab's column grid and lets the user reorder, remove and re-add columns in a
 * popup. initView builds every column into list1, then moves the ones named in the saved order
 * into list2, which backs the main grid; whatever stays in list1 feeds the popup's add list.
 * Tapping a grid cell passes its type to setdianji, which picks the page to open. The edit button
 * opens the popup, whose grid adapter and add list share the same two lists. hideWd then writes
 * list2's types back to preferences and refreshes the grid, so it must only run after
 * initStatisticsPwd.
 */
package com.tormelin.mindiao.news.aty;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.aty.BaseActivity;
import com.tormelin.mindiao.aty.JinDuAty;
import com.tormelin.mindiao.aty.SideStatisticsAty;
import com.tormelin.mindiao.aty.KeShiHuaMainListAty;
import com.tormelin.mindiao.aty.LoginAty;
import com.tormelin.mindiao.aty.QuestionAty;
import com.tormelin.mindiao.bean.ColumnBean;
import com.tormelin.mindiao.canlian.CLQuestionAty;
import com.tormelin.mindiao.fp.aty.FuPinAty;
import com.tormelin.mindiao.news.adp.GridViewTab2MainAdp;
import com.tormelin.mindiao.news.adp.GridViewTab2WdAdp;
import com.tormelin.mindiao.news.fragment.ShengWMHYFragment;
import com.tormelin.mindiao.view.DragTab2GridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 第二个标签：功能栏目的网格。编辑窗口里可拖动排序、删除栏目，删除的栏目在下方列表里可再添加。
 * 栏目的顺序存在 "tab2" 的 "types" 里。
 */
public class Tab2Aty extends BaseActivity implements View.OnClickListener {

	/**
	 * Set in onCreate so other classes can reach the live instance; it keeps pointing at the most
	 * recently created one.
	 */
	public static Tab2Aty activity = null;
	/**
	 * Static so isWdShow can answer from other classes; it stays null until the edit popup is
	 * first built.
	 */
	private static PopupWindow statistics_pwd;

	private GridView tab2_gd;
	private GridViewTab2MainAdp adp;
	/**
	 * Columns shown in the main grid, in display order; hideWd saves this order.
	 */
	private List<ColumnBean> list2 = new ArrayList<ColumnBean>();
	/**
	 * Columns not in the grid, offered in the popup's add list; initView leaves each column in
	 * exactly one of the two lists.
	 */
	private List<ColumnBean> list1 = new ArrayList<ColumnBean>();
	/**
	 * Built anew each time the popup opens, so notifyWdList only works after the popup has been
	 * opened at least once.
	 */
	private BaseAdapter listAdp;
	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_tab2);
		activity = this;
		preferences = getSharedPreferences("tab2", MODE_PRIVATE);
		tab2_gd = (GridView) findViewById(R.id.tab2_gd);
		findViewById(R.id.new_main_menu).setOnClickListener(this);
		findViewById(R.id.tab2_edit).setOnClickListener(this);
		initView();
		tab2_gd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes list2 directly because the grid adapter was built on that
				// same list.
				setdianji(list2.get(position).getType());
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 问卷数可能在本页显示后才返回
		adp.notifyDataSetChanged();
	}

	// 初始化栏目：类型决定图标（GridViewTab2MainAdp）和点击打开的页面（setdianji）
	private void initView() {
		// Parallel arrays: index i of types goes with index i of titles, so both must keep the
		// same length and order.
		String[] types = { "1", "4", "5", "6", "7", "8", "10", "11", "12", "13", "14" };
		String[] titles = { "问卷调查", "统计进度", "可视化大赛", "两会专题", "扶贫统计", "农业普查",
				"黔南政务", "生态文明会议", "入户面访", "专项问卷", "统计开放日" };
		for (int i = 0; i < types.length; i++) {
			ColumnBean bean = new ColumnBean();
			bean.setId(types[i]);
			bean.setType(types[i]);
			bean.setTitle(titles[i]);
			list1.add(bean);
		}
		// 保存过顺序时按保存的顺序排，其余的在待添加列表里
		String saved = preferences.getString("types", "");
		// An empty saved string, including one written after every column was removed, falls back
		// to the default order. A saved type with no matching column, or a repeated one, is
		// skipped because nothing is left to find in list1. E.g. saved "7,1" puts type 7, then
		// type 1 in the grid and leaves the other nine columns in list1.
		for (String type : (saved.equals("") ? types : saved.split(","))) {
			for (ColumnBean bean : list1) {
				if (bean.getType().equals(type)) {
					list2.add(bean);
					// Breaking right after the removal keeps the for-each over list1 from throwing
					// ConcurrentModificationException.
					list1.remove(bean);
					break;
				}
			}
		}
		adp = new GridViewTab2MainAdp(this, list2, this);
		tab2_gd.setAdapter(adp);
	}

	// 一个栏目类型一个页面
	private void setdianji(String type) {
		// A type with no case, such as 2, does nothing; every type built by initView is numeric,
		// so parsing those never fails.
		switch (Integer.parseInt(type)) {
		case 1:
			adp.sethidenum();
			startActivity(new Intent(this, QuestionAty.class));
			break;
		case 4:
			startActivity(new Intent(this, JinDuAty.class));
			break;
		case 5:
			// 可视化大赛：同统计分析菜单的入口，未登录先登录
			if (getSharedPreferences("login", MODE_PRIVATE).getString("name", "").equals("")) {
				startActivity(new Intent(this, LoginAty.class));
			} else {
				startActivity(new Intent(this, KeShiHuaMainListAty.class));
			}
			break;
		case 6:
			// 两会专题：进统计分析菜单，经其两会入口的登录和安全密码
			startActivity(new Intent(this, SideStatisticsAty.class));
			break;
		case 7:
			// 扶贫统计：未登录先登录，登录后（CheckSMSAty 按 "fp_id"）打开扶贫页
			if (getSharedPreferences("login", MODE_PRIVATE).getString("name", "").equals("")) {
				startActivity(new Intent(this, LoginAty.class).putExtra("ids", "fp_id"));
			} else {
				startActivity(new Intent(this, FuPinAty.class));
			}
			break;
		case 8:
			startActivity(new Intent(this, NongPuAty.class));
			break;
		case 10:
			startActivity(new Intent(this, QianNanZWAty.class));
			break;
		case 11:
			startActivity(new Intent(this, ShengWMHYFragment.class).putExtra("myid_key", 1));
			break;
		case 12:
			startActivity(new Intent(this, MFQuestionListAty.class));
			break;
		case 13:
			startActivity(new Intent(this, CLQuestionAty.class));
			break;
		case 14:
			startActivity(new Intent(this, KF70ListAty.class).putExtra("mytype", "45").putExtra("title", "统计开放日"));
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_main_menu:
			TabhostAty.aty.setshowMenu();
			break;
		case R.id.tab2_edit:
			initStatisticsPwd(v);
			break;
		}
	}

	// 栏目编辑窗口
	private void initStatisticsPwd(View v) {
		// Inflated without a parent because the PopupWindow becomes its container.
		View contentView = LayoutInflater.from(this).inflate(R.layout.new_tab2_wd, null);
		final DragTab2GridView gridView = (DragTab2GridView) contentView.findViewById(R.id.gridview);
		ListView wd_listview = (ListView) contentView.findViewById(R.id.wd_listview);
		final TextView textname = (TextView) contentView.findViewById(R.id.s_w_paixutext);
		// The popup grid adapter gets the same list2 and list1 objects that the main grid and the
		// add list use.
		final GridViewTab2WdAdp gridAdp = new GridViewTab2WdAdp(gridView, this, list2, list1);
		gridView.setAdapter(gridAdp);
		// Reads list1 afresh on every call, so it only needs notifyDataSetChanged after list1
		// changes.
		listAdp = new BaseAdapter() {
			public int getCount() {
				return list1.size();
			}

			public Object getItem(int position) {
				return list1.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses a recycled row when the ListView passes one; simple_list_item_1 is a
				// single TextView, which is why the cast below works.
				if (convertView == null) {
					convertView = LayoutInflater.from(Tab2Aty.this).inflate(android.R.layout.simple_list_item_1, parent, false);
				}
				((TextView) convertView).setText(list1.get(position).getTitle());
				return convertView;
			}
		};
		wd_listview.setAdapter(listAdp);
		wd_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// remove returns the column it took, and that column goes to the end of list2;
				// both adapters refresh because both lists changed. Nothing is saved until hideWd.
				list2.add(list1.remove(position));
				gridAdp.notifyDataSetChanged();
				listAdp.notifyDataSetChanged();
			}
		});
		textname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Drag mode is flipped on the adapter and the grid together so they stay in step.
				// The grid takes it as 1 or 0, and the label switches to the finish text while
				// dragging.
				boolean drag = !gridAdp.getIsDrag();
				gridAdp.setIsDrag(drag);
				gridView.setIsDrag(drag ? 1 : 0);
				textname.setText(drag ? "完成" : "删除排序");
				gridAdp.notifyDataSetChanged();
			}
		});
		contentView.findViewById(R.id.s_w_shousuo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideWd();
			}
		});
		// Fills the screen; each press of the edit button builds a new window and stores it in
		// statistics_pwd.
		statistics_pwd = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		statistics_pwd.setBackgroundDrawable(new ColorDrawable(0x00ffffff));
		statistics_pwd.showAsDropDown(v);
	}

	/**
	 * Public so code outside this class that changes list1 can refresh the add list; listAdp is
	 * null until the popup has been opened.
	 */
	public void notifyWdList() {
		listAdp.notifyDataSetChanged();
	}

	/**
	 * 静态：其他页面（TabhostAty）在本页还没打开时也可以问
	 */
	public static boolean isWdShow() {
		return statistics_pwd != null && statistics_pwd.isShowing();
	}

	// 关闭编辑窗口，保存新的栏目顺序并刷新网格
	public void hideWd() {
		// Needs statistics_pwd from initStatisticsPwd; before that it is null.
		statistics_pwd.dismiss();
		// Types are joined with commas in grid order, e.g. types 4, 1 and 7 give "4,1,7", the form
		// initView splits. An empty list2 gives "", which initView reads as no saved order.
		StringBuilder types = new StringBuilder();
		for (ColumnBean bean : list2) {
			types.append(types.length() == 0 ? "" : ",").append(bean.getType());
		}
		// commit writes synchronously, before the grid refreshes.
		preferences.edit().putString("types", types.toString()).commit();
		adp.notifyDataSetChanged();
	}
}
