/*
 * Lists the current user's questionnaires in pages of ten and lets pull gestures refresh or page
 * through them. setData builds the request from the user id stored in the "login" preferences.
 * Depending on its type argument, it replaces or extends arrayList and the adapter. The page field
 * carries the next index between pull-ups. The static aty field lets other code reach the live
 * instance and call notif to update one row.
 */
package com.tormelin.mindiao.aty;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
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
import com.tormelin.mindiao.adp.QuestionAdp;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.bean.QuestionBean;
import com.tormelin.mindiao.util.Head;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiangHuiQuestionAty extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ScrollView> {

	/**
	 * Static handle to the most recently created instance; it is set in onCreate and cleared
	 * in onDestroy.
	 */
	public static LiangHuiQuestionAty aty;
	private QuestionAdp adp;

	private ArrayList<QuestionBean> arrayList;
	/**
	 * Next page to request on pull-up; starts at 2 because the first load asks for page 1.
	 */
	private int page = 2;
	private PullToRefreshScrollView question_scrollview;
	private ProgressDialog mDialog;
	private TextView test;
	private ListView question_list;
	private View title_bg;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Clears the handle only if it still points to this instance, so destroying an older
		// instance does not wipe a newer one.
		if (aty == this) {
			aty = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question);
		title_bg = findViewById(R.id.title_bg);
		title_bg.setBackgroundResource(R.drawable.title_bg);
		mDialog = new ProgressDialog(this);
		mDialog.setCancelable(false);
		aty = this;
		finID();
		setPullToRefreshListView();
		 setData(1, 1);
		test.setVisibility(View.GONE);
	}

	private void finID() {
		test = (TextView) findViewById(R.id.question_test);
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

	/**
	 * type 1 is the first load with a dialog, 2 a pull-down refresh that resets paging, 3 a
	 * pull-up that appends page inpage.
	 */
	private void setData(final int type, final int inpage) {
		SharedPreferences preferences = getSharedPreferences("login",
				MODE_PRIVATE);
		// A missing "id" preference sends an empty UserID. Example: id "12" and inpage 1 give
		// .../List?UserID=12&pageSize=10&pageIndex=1&classID=1.
		String url = Api.API
				+ "/api/ZLQuestionnaire/List"
				+ "?UserID="
				+ preferences.getString("id", "")
				+ "&pageSize=10&pageIndex=" + inpage+"&classID=1";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("isok", Head.isOk());
		params.addBodyParameter("isok", Head.isOk());
		System.out.println("url===" + url);
		System.out.println("Head.isOk()===" + Head.isOk());
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						if (type == 1) {
							mDialog.setMessage("数据加载中...");
							mDialog.show();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Every type reports failure with a toast; then the indicator that matches
						// the type is cleared.
						Toast.makeText(LiangHuiQuestionAty.this, "数据加载失败！",
								Toast.LENGTH_SHORT).show();
						if (type == 1) {
							mDialog.dismiss();
						} else {
							question_scrollview.onRefreshComplete();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						System.out.println("onFailure=arg0==" + arg0.result);
						// The indicator is cleared before parsing, so it stops even if the reply
						// is rejected or malformed.
						if (type == 1) {
							mDialog.dismiss();
						} else {
							question_scrollview.onRefreshComplete();
						}
						try {
							// The reply is parsed into a new list that replaces (type 1 and 2) or
							// extends (type 3) the shown one only after the reply is fully read.
							ArrayList<QuestionBean> list = new ArrayList<QuestionBean>();

							JSONObject object = new JSONObject(arg0.result);
							// The reply counts as valid when ID is absent or equals "5555";
							// optString supplies "5555" for a missing ID.
							if (!object.optString("ID", "5555").equals("5555")) {
								Toast.makeText(LiangHuiQuestionAty.this,
										"数据加载失败！", Toast.LENGTH_SHORT).show();
							} else {
								JSONArray array = object.getJSONArray("rows");
								for (int i = 0; i < array.length(); i++) {
									JSONObject object2 = array.getJSONObject(i);
									QuestionBean bean = new QuestionBean();
									bean.setTime(object2
											.getString("SystemCreateDate"));
									bean.setTitle(object2
											.getString("SystemName"));
									bean.setId(object2.getString("ID"));
									bean.setIsanswer("1");
									bean.setIsAsk(object2.getString("IsAsk"));
									bean.setResultIsOpen(object2
											.getString("ResultIsOpen"));
									list.add(bean);
								}
								// The append path needs arrayList and adp from an earlier load,
								// which onPullUpToRefresh ensures by checking adp first.
								if (type == 3) {
									page = page + 1;
									arrayList.addAll(list);
									adp.notifyDataSetChanged();
								} else {
									// type 1 leaves page unchanged; it is only issued from
									// onCreate, where page still holds its initial 2.
									if (type == 2) {
										page = 2;
									}
									arrayList = list;
									adp = new QuestionAdp(arrayList,
											LiangHuiQuestionAty.this, "1");
									question_list.setAdapter(adp);
								}
							}
						} catch (JSONException e) {
							// A malformed reply keeps the shown list and page as they were.
							Toast.makeText(LiangHuiQuestionAty.this, "数据加载失败！",
									Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * position must index arrayList; -1 is ignored. The row's IsAsk becomes "9999" and the list
	 * redraws through the existing adapter.
	 */
	public void notif(int position) {
		if (position != -1) {
			arrayList.get(position).setIsAsk("9999");
			adp.notifyDataSetChanged();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		setData(2, 1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// adp stays null until a load succeeds, so pull-up then reloads page 1 instead of
		// appending.
		if (adp == null) {
			setData(2, 1);
		} else {
			setData(3, page);
		}
	}
}
