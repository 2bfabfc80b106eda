/*
 * Paged list of class-10 articles loaded from GetList, inside a pull-to-refresh scroll view.
 * Pulling down reloads the list and pulling up appends to it. setDate(type, page) is the single
 * loader. Type 1, used on create, shows a blocking dialog and builds the adapter. Type 2 rebuilds
 * from page 1, and type 3 appends the next page and advances the page counter. The search and
 * column views are hidden at start. A column grid can be filled by setSort(), which flattens a
 * category tree into list1 and reloads the list when an entry is tapped.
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

public class GongQingAty extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ScrollView>, View.OnClickListener {

	private GridView gridView;
	private TextView title;
	private PullToRefreshScrollView scrollView;
	private View lianghuilsearch;
	private SharedPreferences preferences;
	private View lianghuilanmu;
	private ListView listView;
	/**
	 * Next page to request on pull-up. It starts at 2 because the initial load fetches page 1, is
	 * reset to 2 by a refresh, and is increased only after a successful append.
	 */
	private int page = 2;
	private LiangHuiZiLiaoAdp adp;
	private View title_bg;
	private ProgressDialog dialog;
	/**
	 * Backing list shared with the adapter. Types 1 and 2 replace it, while type 3 appends to it
	 * in place, so notifyDataSetChanged is enough.
	 */
	private ArrayList<MainBean> list;
	/**
	 * Id of the selected column, updated when a grid entry is tapped; starts at "3".
	 */
	private String sort_id = "3";
	/**
	 * Flat list of columns built by forchild(); the entry whose ischeck is "1" is the selected
	 * one.
	 */
	private ArrayList<ColumnBean> list1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gongqingziliao);
		gridView = (GridView) findViewById(R.id.lh_gridview);
		title = (TextView) findViewById(R.id.title);
		scrollView = (PullToRefreshScrollView) findViewById(R.id.jindu_scrollView);
		preferences = getSharedPreferences("login", MODE_PRIVATE);
		listView = (ListView) findViewById(R.id.jindu_grid);
		title_bg = findViewById(R.id.title_bg);
		title_bg.setBackgroundResource(R.drawable.gq_bg);
		lianghuilsearch = findViewById(R.id.lianghuilsearch);
		lianghuilsearch.setVisibility(View.GONE);
		lianghuilanmu = findViewById(R.id.lianghuilanmu);
		lianghuilanmu.setVisibility(View.GONE);
		title.setText("青工委发布");
		dialog = new ProgressDialog(this);
		dialog.setCancelable(false);
		dialog.setMessage("数据加载...");
		setScrollView();
		// Initial load of page 1, which shows the blocking dialog and creates the adapter.
		setDate(1, 1);

		lianghuilsearch.setOnClickListener(this);
	}

	private void setScrollView() {
		// BOTH enables pull-down (onPullDownToRefresh) and pull-up (onPullUpToRefresh). The label
		// calls with (false, true) customise only the footer shown when pulling up.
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
	 * type 1: first load, 2: pull-down refresh, 3: load next page
	 */
	private void setDate(final int type, int page) {
		// The page index goes into the query string with a fixed page size of 10, so page 3 asks
		// for items 21 to 30.
		String url = Api.API
				+ "/api/ViewBS/GetList?Classid=10&pageIndex="
				+ page + "&pageSize=10";
		Syste.out();Syste.println(url);
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("isok", Head.isOk());
		utils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();

						// Only the first load shows the modal dialog; refresh and append rely on
						// the pull-to-refresh indicator instead.
						if (type == 1) {
							dialog.show();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A failed first load is reported with a toast; a failed refresh or append
						// only ends the indicator.
						if (type == 1) {
							Toast.makeText(GongQingAty.this, "加载数据失败！", Toast.LENGTH_SHORT).show();
							dialog.dismiss();
						} else {
							scrollView.onRefreshComplete();
						}

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// Both are ended on every success, whatever type started the request;
						// dismissing a dialog that is not showing does nothing.
						scrollView.onRefreshComplete();
						dialog.dismiss();
						String string = arg0.result;
						Syste.out();
						Syste.println("string===" + string);
						try {
							JSONObject object = new JSONObject(string);
							// a response carrying an "ID" field is an error
							String string2 = object.optString("ID", "5555");
							if (!string2.equals("5555")) {
								Toast.makeText(GongQingAty.this, "加载数据失败！", Toast.LENGTH_SHORT)
										.show();
								return;
							} else {
								// Rows are parsed into a fresh list. For type 1 it becomes list
								// before the loop runs, so the loop fills the adapter's data
								// directly.
								ArrayList<MainBean> items = new ArrayList<MainBean>();
								if (type == 1) {
									list = items;
								}
								// rows defaults to "[]", so a missing rows field yields an empty
								// page rather than an exception.
								object.optString("total", "0");
								string2 = object.optString("rows", "[]");
								JSONArray array = new JSONArray(string2);
								for (int i = 0; i < array.length(); i++) {
									// getString throws when a field is missing, which sends the
									// whole page to the catch block, so one incomplete row
									// discards all rows of that response.
									JSONObject object2 = array.getJSONObject(i);
									MainBean bean = new MainBean();
									bean.setTitle(object2
											.getString("SystemName"));
									bean.setId(object2.getString(
											"ID").toString());
									// The image path is made absolute by removing every "~" from
									// RelativePath and prefixing Api.API, so "~/img/a.jpg" becomes
									// Api.API + "/img/a.jpg".
									bean.setImg(Api.API
											+ object2
											.getString("RelativePath").replace("~",
													""));
									bean.setAttention(object2.getString(
											"Hits").toString());
									bean.setPraise(object2.getString(
											"Zambia").toString());
									items.add(bean);
								}
								if (type == 1) {
									adp = new LiangHuiZiLiaoAdp(list,
											GongQingAty.this,
											GongQingAty.this);
									listView.setAdapter(adp);
								} else if (type == 2) {
									GongQingAty.this.page = 2;
									list = items;
									adp = new LiangHuiZiLiaoAdp(list,
											GongQingAty.this,
											GongQingAty.this);
									listView.setAdapter(adp);
								} else {
									// Append mode keeps list in place and advances page only here,
									// so a failed request retries the same page on the next
									// pull-up.
									list.addAll(items);
									GongQingAty.this.page = GongQingAty.this.page + 1;
									adp.notifyDataSetChanged();
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
							// Parse errors during refresh or append are only logged, since the
							// indicator was already ended above.
							if (type == 1) {

								Toast.makeText(GongQingAty.this, "加载数据失败！", Toast.LENGTH_SHORT)
										.show();
								return;
							}
						}

					}
				});

	}

	/**
	 * Binds list1 to the column grid and needs list1 to be set first, which setSort() does before
	 * calling it. Tapping an entry marks it as the checked column, stores its id in sort_id, and
	 * reloads page 1 with the dialog.
	 */
	private void initStatisticsPwd() {

		Syste.out();Syste.println("list1====="+list1.size());
		final LHfenleiAdp adapter = new LHfenleiAdp(list1, this);

		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				sort_id = list1.get(arg2).getId();
				// Clearing every other entry leaves at most one column checked.
				for (int i = 0; i < list1.size(); i++) {
					if (arg2 == i) {
						list1.get(i).setIscheck("1");
					} else {
						list1.get(i).setIscheck("0");
					}
				}
				adapter.notifyDataSetChanged();
				setDate(1, 1);
			}
		});

	}

	/**
	 * Requests the column tree for class 3; failures are ignored and the grid stays unfilled.
	 */
	private void setSort() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = new RequestParams();
		String url = Api.API + "/api/ViewBS/GetClassList?classID=3";
		requestParams.addBodyParameter("isok", Head.isOk());
		httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

						Syste.out();
						Syste.println("arg0==" + arg0.result);
						try {
							JSONObject object = new JSONObject(arg0.result);
							String id = object.optString("ID", "5555");
							// Proceeds only when ID is absent and optString returns its default. A
							// fresh list1 is then filled by forchild(), and the first column is
							// pre-selected before binding.
							if (id.equals("5555")) {
								String string = arg0.result;
								list1 = new ArrayList<ColumnBean>();
								String jsonArrayStr = object.getString("rows");
								forchild(jsonArrayStr);
								if (list1.size() != 0) {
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
	 * Flattens the column tree into list1, skipping the entry with ID "1".
	 */
	private void forchild(String jsonArrayStr) {
		try {
			JSONArray array = new JSONArray(jsonArrayStr);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = new JSONObject(array.getString(i));
				// An entry with ID "1" is skipped along with its whole subtree, since recursion
				// happens only inside this branch.
				if (!object.getString("ID").equals("1")) {
					ColumnBean bean = new ColumnBean();
					bean.setId(object.getString("ID"));
					bean.setIscheck("0");
					bean.setTitle(object.getString("SystemName"));
					list1.add(bean);
					// children is parsed as a JSON array string, and the recursion appends
					// descendants right after their parent, giving a depth-first order such as A,
					// A's children, then B.
					String string = object.optString("children", "");
					if (!string.equals("")) {
						forchild(string);
					}
				}
			}
		} catch (JSONException e) {
			// A JSON error stops the loop at that level, but entries already added to list1 are
			// kept.
			e.printStackTrace();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Pull-down reloads page 1 and replaces the list.
		setDate(2, 1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Pull-up requests the stored next page and appends it.
		setDate(3, page);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens GongQingSearch; this view is hidden in onCreate.
		case R.id.lianghuilsearch:
			Intent intent0 = new Intent(this, GongQingSearch.class);
			startActivity(intent0);
			break;

		default:
			break;
		}

	}

}
