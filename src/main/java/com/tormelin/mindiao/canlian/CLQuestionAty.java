/*
 * Shows the logged-in user's questionnaire list for classID 3 in a ListView inside a
 * pull-to-refresh scroll view. onCreate sends a user without a stored login id to LoginAty;
 * otherwise it attaches an empty adapter and loads page 1. Pull-down reloads page 1 and pull-up
 * requests the page held in page, all through setData, which POSTs to the list endpoint and parses
 * the rows into QuestionBean objects. The static aty lets other screens reach the live instance
 * and call notif after a questionnaire is submitted.
 */
package com.tormelin.mindiao.canlian;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.ScrollView;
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
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.aty.BaseActivity;
import com.tormelin.mindiao.aty.LoginAty;
import com.tormelin.mindiao.bean.QuestionBean;
import com.tormelin.mindiao.util.CacheUtils;
import com.tormelin.mindiao.util.Head;
import com.tormelin.mindiao.util.Syste;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CLQuestionAty extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ScrollView> {
	/**
	 * Next page to fetch on pull-up; it starts at 2 because onCreate already loads page 1.
	 */
	private int page = 2;
	private ArrayList<QuestionBean> arrayList;// 数据集合
	private ListView question_list;
	private PullToRefreshScrollView question_scrollview;
	private ProgressDialog mDialog;
	private CLQuestionAdp adp;
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null while no instance exists.
	 */
	public static CLQuestionAty aty;

	private String MAINATY_SORT = "question_List_Json";
	/**
	 * Key under which the failure message from onFailure is written to disk.
	 */
	private String MAINATY_FAIL = "question_fail_Json";
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the field only if it still points here, so destroying an older instance does not
		// drop a newer one.
		if (aty == this) {
			aty = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question);
		mDialog = new ProgressDialog(this);
		mDialog.setCancelable(false);
		aty=this;
		// An empty stored id means no login; finish removes this screen so going back from the
		// login screen does not return to it.
		if (getSharedPreferences("login", MODE_PRIVATE).getString("id", "").equals("")) {
			toastString("请先登录!");
			Intent intent = new Intent(CLQuestionAty.this, LoginAty.class);
			startActivity(intent);
			finish();
		} else {
			finID();
			arrayList = new ArrayList<QuestionBean>();
			adp = new CLQuestionAdp(arrayList, CLQuestionAty.this, "3");
			question_list.setAdapter(adp);
			setPullToRefreshListView();
			// Type 1 is the first load, which shows the blocking progress dialog instead of the
			// refresh indicator.
			setData(1, 1);
		}
	}
	
	private void finID() {
		question_list = (ListView) findViewById(R.id.question_list);
		question_scrollview = (PullToRefreshScrollView) findViewById(R.id.question_scrollview);
	}

	private void setPullToRefreshListView() {
		question_scrollview.setMode(PullToRefreshBase.Mode.BOTH);
		question_scrollview.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_to_refresh_footer_pull_label));
		question_scrollview.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.pull_to_refresh_footer_refreshing_label));
		question_scrollview.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.pull_to_refresh_footer_release_label));
		question_scrollview.setOnRefreshListener(this);
	}

	// type 1单击进来 2下拉 3上拉
	private void setData(final int type, int inpage) {
		// Pages hold 10 rows; for example, pull-up with page 2 requests pageIndex=2, that is rows
		// 11 to 20.
		SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
		String url = Api.API
				+ "/api/ZLQuestionnaire/List?UserID="
				+ sp.getString("id", "")
				+ "&pageSize=10&pageIndex=" + inpage + "&classID=3";
		final HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("isok", Head.isOk());
		Syste.out();
		Syste.println("url===" + url);
		Syste.out();
		Syste.println("Head.isOk()===" + Head.isOk());
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						// Only the first load shows the dialog; the result callbacks use the same
						// type test to close either the dialog or the pull-to-refresh indicator.
						if (type == 1) {
							mDialog.setMessage("数据加载中...");
							mDialog.show();
						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Syste.out();
						Syste.println("onFailure=arg1==" + arg1);

						Toast.makeText(CLQuestionAty.this, "数据加载失败！",
								Toast.LENGTH_SHORT).show();
						CacheUtils.cacheDataToDisk(
								CLQuestionAty.this, arg1, MAINATY_FAIL);
						if (type == 1) {
							mDialog.dismiss();
						} else {
							question_scrollview.onRefreshComplete();
						}

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						System.out.println("onFailure=arg0==" + arg0.result);
						if (type == 1) {
							mDialog.dismiss();
						} else {
							question_scrollview.onRefreshComplete();
						}
						try {
							// The page is read into a new list first. Types 1 and 2 then replace
							// the current list with it and type 3 appends it. Pull-down also resets
							// page, so the next pull-up asks for page 2.
							ArrayList<QuestionBean> list = new ArrayList<QuestionBean>();

							JSONObject json = new JSONObject(arg0.result);
							// A missing ID defaults to "5555" and counts as success; any other ID
							// value shows the failure toast and leaves the list unchanged.
							if (!json.optString("ID", "5555").equals("5555")) {
								Toast.makeText(CLQuestionAty.this,
										"数据加载失败！", Toast.LENGTH_SHORT).show();
							} else {
								// A missing rows array or a row missing any read field throws
								// JSONException, so the whole page is dropped and the catch shows
								// the failure toast.
								JSONArray rows = json.getJSONArray("rows");
								for (int i = 0; i < rows.length(); i++) {
									JSONObject o = rows.getJSONObject(i);
									QuestionBean bean = new QuestionBean();
									bean.setTime(o
											.getString("SystemCreateDate"));
									bean.setTitle(o.getString("SystemName"));
									bean.setId(o.getString("ID"));
									// Isanswer is always set to "1"; the answered icons are driven
									// by IsAsk instead.
									bean.setIsanswer("1");
									bean.setIsAsk(o.getString("IsAsk"));
									bean.setResultIsOpen(o.getString("ResultIsOpen"));
									list.add(bean);
								}

								// The adapter holds arrayList, so appending and notifying is enough.
								// The counter advances even when the page is empty.
								if (type == 3) {
									page = page + 1;
									arrayList.addAll(list);
									adp.notifyDataSetChanged();
								} else {
									if (type == 2) {
										page = 2;
									}
									// For a reload both arrayList and adp are replaced with new
									// objects, so notif and later appends work on the list now on
									// screen.
									arrayList = list;
									adp = new CLQuestionAdp(arrayList,
											CLQuestionAty.this, "2");
									question_list.setAdapter(adp);
								}
							}
						} catch (JSONException e) {
							Toast.makeText(CLQuestionAty.this, "数据加载失败！",
									Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}
				});
	}

	// 提交完问卷之后不能再填
	public void notif(int postion) {
		// -1 means there is no row to update; any other index must exist in the current arrayList
		// or get throws.
		if (postion != -1) {
			// Any IsAsk other than "0" makes the adapter show the answered icons and answer taps
			// with a thank-you toast instead of reopening the questionnaire.
			arrayList.get(postion).setIsAsk("9999");
			adp.notifyDataSetChanged();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Pull-down always fetches page 1 and replaces the list; the success handler then resets
		// page to 2.
		setData(2, 1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		setData(3, page);
	}

}
