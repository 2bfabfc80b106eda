/*
 * Shows the logged-in user's questionnaire list in a pull-to-refresh scroll view, with a local
 * disk cache and paging. On create it reads the user id from the "login" preferences and sends the
 * user to the login screen if it is empty. Otherwise it shows any cached JSON for that user and
 * then loads page 1 from the server. Pulling down reloads page 1 and resets the page counter, and
 * pulling up appends the page held in page. Each successful response overwrites the cached JSON
 * for that user, and the clear button deletes that cache entry after the user confirms.
 */
package com.tormelin.mindiao.news.aty;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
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
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.aty.BaseActivity;
import com.tormelin.mindiao.aty.LoginAty;
import com.tormelin.mindiao.bean.QuestionBean;
import com.tormelin.mindiao.news.adp.MFQuestionAdp;
import com.tormelin.mindiao.util.CacheUtils;
import com.tormelin.mindiao.util.Head;
import com.tormelin.mindiao.util.PermissionUtils;
import com.tormelin.mindiao.util.Syste;
import com.tormelin.mindiao.view.CustomDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MFQuestionListAty extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView> {

	private ListView question_list;
	private TextView question_clear;
	private PullToRefreshScrollView question_scrollview;
	private ArrayList<QuestionBean> arrayList;
	private MFQuestionAdp adp;
	private ProgressDialog mDialog;
	/**
	 * Next page index for pull-up loading: it starts at 2 because page 1 is loaded on create,
	 * rises only after a pull-up page is appended, and returns to 2 on a pull-down reload.
	 */
	private int page = 2;
	/**
	 * Cache key; onCreate appends "_" and the user id so each user's cached list is kept apart.
	 */
	private String MAINATY_SORT = "MF/question/mfquestion_List_Json";

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mf_question_list);
		mDialog = new ProgressDialog(this);
		mDialog.setCancelable(false);
		SharedPreferences preferences = getSharedPreferences("login", MODE_PRIVATE);
		String id = preferences.getString("id", "");
		// The suffix is added before the empty-id check, so it is also applied when the user is
		// about to be sent to login.
		MAINATY_SORT = MAINATY_SORT + "_" + id;
		// No stored id means no login: open the login screen and finish without setting up views,
		// adapter or listeners.
		if (id.equals("")) {
			toastString("请先登录!");
			Intent intent = new Intent(this, LoginAty.class);
			startActivity(intent);
			finish();
		} else {
			finID();
			arrayList = new ArrayList<QuestionBean>();
			// arrayList is changed in place throughout, and notifyDataSetChanged is called after
			// each change to refresh the list.
			adp = new MFQuestionAdp(arrayList, this, "0");
			question_list.setAdapter(adp);
			setPullToRefreshListView();
			// Cached rows are shown first. The network load below clears them only on a successful
			// response, so a failed request leaves the cached rows on screen.
			setcachedata();
			setData(1, 1);

			PermissionUtils.setPermissionUtils(this, 123456);

			question_clear.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CustomDialog.Builder builder = new CustomDialog.Builder(MFQuestionListAty.this);
					TextView tv = new TextView(MFQuestionListAty.this);
					tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					tv.setTextSize(18);
					tv.setPadding(20, 20, 20, 20);
					tv.setGravity(Gravity.CENTER);
					String strs = "是否确认清除问卷列表缓存？";
					tv.setText(strs);
					builder.setContentView(tv);
					builder.setTitle("清除缓存");
					builder.setPositiveButton("清除", new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Only the disk entry is removed; the rows already on screen stay
							// until the next load.
							CacheUtils.clearCacheDataFromDisk(MFQuestionListAty.this, MAINATY_SORT);
							toastString("已清除问卷列表缓存！");
						}
					});

					builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

					Dialog dialog = builder.create();
					dialog.show();

				}
			});

		}

	}

	private void finID() {
		question_list = (ListView) findViewById(R.id.question_list);
		question_clear = (TextView) findViewById(R.id.question_clear);
		question_scrollview = (PullToRefreshScrollView) findViewById(R.id.question_scrollview);
	}

	// 加载刷新
	private void setPullToRefreshListView() {
		// BOTH turns on pull-down and pull-up. The labels below go only to the end (pull-up)
		// loading layout, because of the (false, true) arguments.
		question_scrollview.setMode(PullToRefreshBase.Mode.BOTH);
		question_scrollview.getLoadingLayoutProxy(false, true)
				.setPullLabel(getString(R.string.pull_to_refresh_footer_pull_label));
		question_scrollview.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel(getString(R.string.pull_to_refresh_footer_refreshing_label));
		question_scrollview.getLoadingLayoutProxy(false, true)
				.setReleaseLabel(getString(R.string.pull_to_refresh_footer_release_label));
		question_scrollview.setOnRefreshListener(this);
	}

	/**
	 * type 1 is the first load with a blocking progress dialog, 2 is a pull-down reload, and 3 is
	 * a pull-up append. inpage becomes pageIndex in the query, with 15 rows per page.
	 */
	private void setData(final int type, int inpage) {
		SharedPreferences preferences = getSharedPreferences("login", MODE_PRIVATE);
		final String url = Api.APIMF + "/api/ThrQuestionnaire/List?UserID=" + preferences.getString("id", "")
				+ "&pageSize=15&pageIndex=" + inpage + "&status=1&Departmentid=0&androidcode=100";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("isok", Head.isOk());
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				// Only the first load shows the non-cancelable dialog. Refresh types use the
				// pull-to-refresh indicator instead, and it is closed in both onFailure and
				// onSuccess.
				if (type == 1) {
					mDialog.setMessage("数据加载中...");
					mDialog.show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Syste.out();
				Syste.println("onFailure=arg1==" + msg);
				Toast.makeText(MFQuestionListAty.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
				if (type == 1) {
					mDialog.dismiss();
				} else {
					question_scrollview.onRefreshComplete();
				}

				if (type == 1) {

				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Syste.out();
				Syste.println("onSuccess=url==" + url);
				Syste.out();
				Syste.println("onSuccess=arg0==" + responseInfo.result);
				if (type == 1) {
					mDialog.dismiss();
				} else {
					question_scrollview.onRefreshComplete();
				}
				try {
					JSONObject jsonObjects = new JSONObject(responseInfo.result);
					// optString falls back to the compared value, so a response with no "ID" field
					// is treated as valid. Any other ID value only shows a failure toast.
					if (jsonObjects.optString("ID", "5555").equals("5555")) {
						// Types 1 and 2 replace the list; type 3 keeps the existing rows and
						// appends the new page.
						if (type == 1) {
							arrayList.clear();
						} else if (type == 2) {
							page = 2;
							arrayList.clear();
						}
						String result = responseInfo.result;
						// The raw text is cached before the rows are parsed, and each time it
						// replaces the earlier entry. After a pull-up, the cache holds only that
						// later page, and the next start shows just those rows.
						CacheUtils.cacheDataToDisk(MFQuestionListAty.this, result, MAINATY_SORT);
						JSONArray jsonArray = jsonObjects.getJSONArray("rows");
						// getString throws if a required field is missing, which jumps to the
						// catch below; rows added before that point stay in the list. Link and
						// AskLink default to "".
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject JSARR = jsonArray.getJSONObject(i);
							QuestionBean bean = new QuestionBean();
							bean.setTime(JSARR.getString("SystemCreateDate"));
							bean.setTitle(JSARR.getString("SystemName"));
							bean.setId(JSARR.getString("ID"));
							// Every row from this list is marked with isanswer "1", whatever the
							// server sent.
							bean.setIsanswer("1");

							bean.setIsAsk(JSARR.getString("IsAsk"));
							bean.setIsRemark(JSARR.getString("IsRemark"));
							bean.setLink(JSARR.optString("Link", ""));
							bean.setAskLink(JSARR.optString("AskLink", ""));
							bean.setResultIsOpen(JSARR.getString("ResultIsOpen"));
							bean.setIsAuto(JSARR.getString("IsAudo"));
							arrayList.add(bean);
						}
						// page advances only here, after a whole pull-up page has parsed, so a
						// failed pull-up retries the same index.
						if (type == 3) {
							page++;
							adp.notifyDataSetChanged();
						} else {
							adp.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(MFQuestionListAty.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					// Rows appended before the parse error are still shown, because the adapter is
					// notified here too.
					adp.notifyDataSetChanged();
					Toast.makeText(MFQuestionListAty.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
				if (type == 1) {

				} else if (type == 2) {

				}
			}
		});
	}

	/**
	 * Maps the cached JSON with the same field rules as setData, but without the ID check. Any
	 * exception is swallowed, so bad or partial cache data leaves only the rows added before the
	 * failure, and the adapter is not notified.
	 */
	private void setcachedata() {
		Object obj = CacheUtils.readCacheDataFromDisk(this, MAINATY_SORT);
		System.out.println("obj=====" + obj);
		if (obj != null) {
			String result = obj.toString();
			try {
				JSONObject jsonObjects = new JSONObject(result);
				JSONArray jsonArray = jsonObjects.getJSONArray("rows");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject JSARR = jsonArray.getJSONObject(i);
					QuestionBean bean = new QuestionBean();
					bean.setTime(JSARR.getString("SystemCreateDate"));
					bean.setTitle(JSARR.getString("SystemName"));
					bean.setId(JSARR.getString("ID"));
					bean.setIsanswer("1");

					bean.setIsAsk(JSARR.getString("IsAsk"));
					bean.setIsRemark(JSARR.getString("IsRemark"));
					bean.setLink(JSARR.optString("Link", ""));
					bean.setAskLink(JSARR.optString("AskLink", ""));
					bean.setResultIsOpen(JSARR.getString("ResultIsOpen"));
					bean.setIsAuto(JSARR.getString("IsAudo"));
					arrayList.add(bean);
				}
				adp.notifyDataSetChanged();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Pull-down always reloads page 1; setData resets page to 2 once it succeeds.
		setData(2, 1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Pull-up requests the page stored in page, for example 2 right after create or after a
		// pull-down.
		setData(3, page);
	}

}
