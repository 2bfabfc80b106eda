/*
 * Shows a paged list of items fetched from the server for one year, chosen by the "type" intent
 * extra, with a grid of categories above it that filters the list. onCreate reads the extra and
 * derives the category id. It then starts two independent POST requests: setSort builds the
 * category grid through the recursive forchild, and setDate loads page 1 of items. setDate serves
 * the first load (type 1, with a blocking dialog), pull-down refresh (type 2) and pull-up paging
 * (type 3). The page field carries the next page index between calls, and sort_id carries the
 * selected category into every later request.
 */
package com.tormelin.mindiao.aty;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormelin.mindiao.R;
import com.tormelin.mindiao.adp.LHfenleiAdp;
import com.tormelin.mindiao.adp.LiangHuiZiLiaoAdp;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.bean.ColumnBean;
import com.tormelin.mindiao.bean.MainBean;
import com.tormelin.mindiao.util.Head;
import com.tormelin.mindiao.util.Syste;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiangHuiAty extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ScrollView>, View.OnClickListener {
	
	private GridView gridView;
	/**
	 * Categories shown in the grid, filled by forchild; the selected entry has ischeck "1" and
	 * every other entry "0".
	 */
	private ArrayList<ColumnBean> list1;
	
	private LiangHuiZiLiaoAdp adp;
 
	/**
	 * Items backing the list adapter; replaced on first load and refresh, extended on paging.
	 */
	private ArrayList<MainBean> list;
	private TextView title;
	
	private  PullToRefreshScrollView scrollView;
	/**
	 * Next page to request on pull-up; starts at 2 because first load and refresh always ask for
	 * page 1.
	 */
	private int page = 2;
	private ProgressDialog dialog;
	private SharedPreferences preferences;
	private ListView listView;
	private View title_bg;
	private  String type_str;
	/**
	 * Category id sent as Classid: "3" unless the year is "2017", "2018" or "2019", which set "7";
	 * a tap in the grid replaces it afterwards.
	 */
	private  String sort_id="3";
	private View lianghuilsearch;
	private View lianghuilanmu;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lianghuiziliao);
		gridView = (GridView) findViewById(R.id.lh_gridview);
		title = (TextView) findViewById(R.id.title);
		scrollView = (PullToRefreshScrollView) findViewById(R.id.jindu_scrollView);
		preferences = getSharedPreferences("login", MODE_PRIVATE);
		listView = (ListView) findViewById(R.id.jindu_grid);
		title_bg = findViewById(R.id.title_bg);
		title_bg.setBackgroundResource(R.drawable.title_bg);
		lianghuilsearch = findViewById(R.id.lianghuilsearch);
		lianghuilanmu = findViewById(R.id.lianghuilanmu);
		lianghuilanmu.setVisibility(View.GONE);
		 // The activity must be started with a "type" string extra, as LiangHuiListAty does;
		 // without it this line throws and the screen never builds.
		 type_str = getIntent().getExtras().getString("type");
		 if(type_str.equals("2017")){
			 gridView.setNumColumns(2);
			 sort_id="7";
		 }
		 if(type_str.equals("2018")){
			 gridView.setNumColumns(2);
			 sort_id="7";
		 }
		 if(type_str.equals("2019")){
			 gridView.setNumColumns(2);
			 sort_id="7";
		 }
		 title.setText("两会资料");
		dialog = new ProgressDialog(this);
		dialog.setCancelable(false);
		dialog.setMessage("数据加载...");
		// The category and item requests run in parallel and neither waits for the other, so the
		// list can appear before the grid.
		setSort();
		setScrollView();
		setDate(1,1);
		lianghuilsearch.setOnClickListener(this);
	}
	
	private void setScrollView() {
		// BOTH enables pull-down refresh and pull-up paging; only the bottom (footer) labels are
		// customized.
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		scrollView.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_to_refresh_footer_pull_label));
		scrollView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.pull_to_refresh_footer_refreshing_label));
		scrollView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.pull_to_refresh_footer_release_label));
		scrollView.setOnRefreshListener(this);
	}

	/**
	 * type selects how the reply is used: 1 replaces the list with a dialog shown, 2 replaces it
	 * silently, 3 appends to it. mypage is the page index requested, at 10 rows per page.
	 */
	private void setDate(final int type, final int mypage) {
		String url = "";
		// Maps the year to the type query value: "2016" gives "4", "2017" "5", "2018" "6", "2019"
		// "7"; any other value keeps "4".
		String mytype="4";
		if(type_str.equals("2016"))
		 mytype="4";
		
		if(type_str.equals("2017"))
			mytype="5";
		if(type_str.equals("2018"))
			mytype="6";
		if(type_str.equals("2019"))
			mytype="7";
		// Example: sort_id "7", mypage 1 and year "2018" give
		// .../GetList?Classid=7&pageIndex=1&pageSize=10&orderBy=1&type=6.
		url = Api.API + "/api/ViewBS/GetList?Classid="+sort_id+"&pageIndex="
				+ mypage + "&pageSize=10&orderBy=1"+"&type="+mytype;
		System.out.println("url====="+url);
		Syste.out();
		Syste.println(url);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("isok", Head.isOk());
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						if (type == 1) {
							dialog.show();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Only the first load reports failure; refresh and paging just stop the
						// pull indicator.
						if (type == 1) {
							Toast.makeText(LiangHuiAty.this, "加载数据失败！",
									Toast.LENGTH_SHORT).show();
							dialog.dismiss();
						} else {
							scrollView.onRefreshComplete();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// Both indicators are cleared for every type, before the reply is parsed,
						// so they stop even when the reply is rejected.
						scrollView.onRefreshComplete();
						dialog.dismiss();
						String string = arg0.result;
						Syste.out();
						Syste.println("string===" + string);
						try {
							JSONObject object = new JSONObject(string);
							// The reply counts as valid when ID is absent or equals "5555";
							// optString supplies "5555" for a missing ID.
							if (!object.optString("ID", "5555").equals("5555")) {
								Toast.makeText(LiangHuiAty.this, "加载数据失败！",
										Toast.LENGTH_SHORT).show();
							} else {
								ArrayList<MainBean> rows = new ArrayList<MainBean>();
								object.optString("total", "0");
								String array_str = object.optString("rows",
										"[]");
								JSONArray array = new JSONArray(array_str);
								for (int i = 0; i < array.length(); i++) {
									JSONObject object2 = array.getJSONObject(i);
									MainBean bean = new MainBean();
									bean.setTitle(object2
											.getString("SystemName"));
									bean.setId(object2.getString("ID"));
									// The image URL is the API base plus RelativePath with every
									// "~" removed, e.g. "~/up/a.jpg" becomes Api.API +
									// "/up/a.jpg".
									bean.setImg(Api.API
											+ object2.getString(
													"RelativePath")
													.replace("~", ""));
									bean.setAttention(object2
											.getString("Hits"));
									bean.setPraise(object2
											.getString("Zambia"));

									rows.add(bean);
								}
								if (type == 1) {
									// Replacing the list restarts paging, so the next pull-up asks
									// for page 2.
									page = 2;
									list = rows;
								} else if (type == 2) {
									page = 2;
									list = rows;
								} else {
									// Pull-up keeps the current list and moves to the next page
									// once all its rows are read.
									list.addAll(rows);
									page = page + 1;
								}

								// Replaced lists get a new adapter because the list reference
								// changed; paging mutates the same list, so notifying the existing
								// adapter is enough.
								if (type == 1) {
									adp = new LiangHuiZiLiaoAdp(list,
											LiangHuiAty.this,LiangHuiAty.this);
									listView.setAdapter(adp);
								} else if (type == 2) {
									adp = new LiangHuiZiLiaoAdp(list,
											LiangHuiAty.this,LiangHuiAty.this);
									listView.setAdapter(adp);
								} else {
									adp.notifyDataSetChanged();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Any missing field or bad JSON drops the whole page and keeps the
							// shown list; only the first load shows a toast.
							if (type == 1) {
								Toast.makeText(LiangHuiAty.this, "加载数据失败！",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}
	
	/**
	 * Installs the category grid and must run after list1 is built, as setSort does. Tapping an
	 * entry makes it the only checked one, stores its id in sort_id and reloads page 1 with the
	 * dialog.
	 */
	private void initStatisticsPwd() {
		final LHfenleiAdp fenleiAdp = new LHfenleiAdp(this.list1,
				this);
		gridView.setAdapter(fenleiAdp);
		gridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int arg0,
							long id) {
						sort_id = list1.get(arg0).getId();
						for(int j=0;j<list1.size();j++){
							if(arg0==j){
								list1.get(j).setIscheck("1");
							}else{
								list1.get(j).setIscheck("0");
							}
						}
						fenleiAdp.notifyDataSetChanged();
						setDate(1, 1);
					}
				});
	}
	
	/**
	 * Fetches the category tree for classID=3 and builds list1, pre-selecting the first entry; a
	 * failed request leaves the grid empty and sort_id unchanged.
	 */
	private void setSort() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		String str = Api.API + "/api/ViewBS/GetClassList?classID=3";
		params.addBodyParameter("isok", Head.isOk());
		httpUtils.send(HttpRequest.HttpMethod.POST, str, params,
				new RequestCallBack<String>() {
					public void onFailure(
							HttpException arg0,
							String arg1) {
					}

					public void onSuccess(ResponseInfo<String> arg0) {
						Syste.out();
						Syste.println("arg0=="+ arg0.result);
						try {
							JSONObject jsonObject = new JSONObject(
									arg0.result);
							if (jsonObject.optString("ID", "5555").equals(
									"5555")) {
								list1 = new ArrayList<ColumnBean>();
								String child = jsonObject
										.getString("rows");
								forchild(child);
								if(list1.size()!=0){
									// The first entry is marked only visually; sort_id keeps the
									// value set in onCreate until a tap.
									list1.get(0).setIscheck("1");
								}
								initStatisticsPwd();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * Flattens a JSON category tree depth-first into list1, each parent before its children. An
	 * entry with ID "1" is skipped along with its whole subtree; ID "4" is skipped only when the
	 * year isn't "2016", and its children are still visited. A JSON error stops only the current
	 * level, and entries already added remain.
	 */
	private void forchild(String JSONArray_str) {
		try {
			JSONArray array =new JSONArray(JSONArray_str);
			for (int j = 0;j<array.length();j++) {
				JSONObject object = new JSONObject(array.getString(j));
				if(!object.getString("ID").equals("1")){
					ColumnBean bean = new ColumnBean();
					bean.setId(object.getString("ID"));
					bean.setIscheck("0");
					bean.setTitle(object
							.getString("SystemName"));
					if(type_str.equals("2016")){
						list1.add(bean);
					}else{
						if(!bean.getId().equals("4"))
						list1.add(bean);
					}
					// optString yields "" when there is no children key, which ends the recursion
					// for this branch.
					String child_str = object.optString("children", "");
					if (!child_str.equals("")) {
						forchild(child_str);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		setDate(2, 1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// If the first load failed there is nothing to append to, so pull-up falls back to a full
		// reload of page 1.
		if (list == null || adp == null) {
			setDate(2, 1);
		} else {
			setDate(3, page);
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.lianghuilsearch:
			Intent intent = new Intent(this, LiangHuiSearchAty.class);
			// Passes the year value on under the same "type" key.
			intent.putExtra("type", type_str);
			startActivity(intent);
			break;
		}
	}

}
