/*
 * Shows the logged-in user's questionnaire list as pages of ten, fetched by POST with the user id
 * stored under "id" in the "login" preferences. Pull-down reloads page 1 and pull-up appends the
 * next page. onCreate finds the views, sets the footer labels and loads page 1 behind a progress
 * dialog. The refresh callbacks call setData with a type, and its response callback either binds a
 * fresh list to a new adapter or appends to the shared arrayList, keeping page at the next index
 * to fetch. notif edits one loaded row in place, so it needs the adapter to exist.
 */
package com.tormelin.mindiao.aty;

import android.app.ProgressDialog;
import android.content.Context;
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

public class GongQingQuestionAty extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ScrollView> {
	/**
	 * Holds the most recently created instance. It is assigned in onCreate and cleared in
	 * onDestroy when it still refers to this instance.
	 */
	public static GongQingQuestionAty aty;
	private ListView question_list;
	private QuestionAdp adp;
	private PullToRefreshScrollView question_scrollview;
	private ArrayList<QuestionBean> arrayList;
	private TextView test;
	/**
	 * Next page index for pull-up. It starts at 2 because the first load fetches page 1, is reset
	 * to 2 by a successful pull-down, and rises only after a successful append: first load, then
	 * pull-up requests 2 and page becomes 3.
	 */
	private int page = 2;
	private ProgressDialog mDialog;
	private View title_bg;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// A newer instance may have been created before this one is destroyed, and this check
		// keeps the newer reference intact.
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
        title_bg.setBackgroundResource(R.drawable.gq_bg);

        mDialog = new ProgressDialog(this);
        // The first-load dialog can't be closed by the user, so every type-1 callback path has to
        // dismiss it.
        mDialog.setCancelable(false);
        aty = this;
        // Views must be found before the refresh setup and the first request use them.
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
        // BOTH turns on pull-down and pull-up, so both onPullDownToRefresh and onPullUpToRefresh
        // can fire.
        question_scrollview.setMode(PullToRefreshBase.Mode.BOTH);
        //设置拉动时的标签
        question_scrollview
                .getLoadingLayoutProxy(false, true)
                .setPullLabel(
                        getString(R.string.pull_to_refresh_footer_pull_label));
        question_scrollview
                .getLoadingLayoutProxy(false, true)
                .setRefreshingLabel(
                        getString(R.string.pull_to_refresh_footer_refreshing_label));
        question_scrollview.getLoadingLayoutProxy(false, true).setReleaseLabel(
                getString(R.string.pull_to_refresh_footer_release_label));
        question_scrollview.setOnRefreshListener(this);

    }

    /**
     * 设置数据
     *
     * @param type 1 首次加载，2 下拉刷新，3 上拉加载更多
     * @param inpage 页码
     */
	private void setData(final int type, int inpage) {
		SharedPreferences preferences = getSharedPreferences("login",
				Context.MODE_PRIVATE);

		// Paging and the user id go in the query string and only isok goes in the body. With no
		// stored id, UserID is sent empty.
		final String url = Api.API+"/api/ZLQuestionnaire/List?UserID="
				+ preferences.getString("id", "") + "&pageSize=10&pageIndex="
				+ inpage + "&classID=2";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("isok", Head.isOk());
		System.out.println("url===" + url);
		System.out.println("Head.isOk()===" + Head.isOk());

		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						// Only the first load shows the dialog; refresh types rely on the pull
						// indicator, which is why failure and success branch the same way.
						if (type == 1) {
							mDialog.setMessage("数据加载中...");
							mDialog.show();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(GongQingQuestionAty.this, "数据加载失败！",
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
						if (type == 1) {
							mDialog.dismiss();
						} else {
							// The indicator is stopped before parsing, so it ends even when the
							// JSON turns out to be bad.
							question_scrollview.onRefreshComplete();
						}
						try {
							// Rows are read into a new list first; types 1 and 2 then replace the
							// current list with it and type 3 appends it.
							ArrayList<QuestionBean> list = new ArrayList<QuestionBean>();
							JSONObject obj = new JSONObject(arg0.result);
							// A response with no ID field defaults to "5555" and counts as
							// success; any other ID is shown as a load failure.
							if (obj.optString("ID", "5555").equals("5555")) {
								// A missing key in any row throws JSONException and drops the
								// whole page, since rows collect in the local list and are never
								// partly merged.
								JSONArray array = obj.getJSONArray("rows");
								for (int i = 0; i < array.length(); i++) {
									JSONObject jsonObject = array
											.getJSONObject(i);
									QuestionBean mQuestionBean = new QuestionBean();
									mQuestionBean.setTime(jsonObject
										.getString("SystemCreateDate"));
									mQuestionBean.setTitle(jsonObject
											.getString("SystemName"));
									mQuestionBean.setId(jsonObject
											.getString("ID"));
									mQuestionBean.setIsanswer("1");
									mQuestionBean.setIsAsk(jsonObject
											.getString("IsAsk"));
									mQuestionBean.setResultIsOpen(jsonObject
											.getString("ResultIsOpen"));
									list.add(mQuestionBean);
								}
								// Appending reuses the existing adapter, which onPullUpToRefresh
								// guarantees is set before type 3 is requested.
								if (type == 3) {
									page++;
									arrayList.addAll(list);
									adp.notifyDataSetChanged();
								} else {
									if (type == 2) {
										page = 2;
									}
									// Types 1 and 2 rebind: a new adapter over the new list, so
									// the old list is discarded.
									arrayList = list;
									adp = new QuestionAdp(arrayList,
											GongQingQuestionAty.this, "2");
									question_list.setAdapter(adp);
								}

							} else {
								Toast.makeText(GongQingQuestionAty.this,
										"数据加载失败！", Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							Toast.makeText(GongQingQuestionAty.this, "数据加载失败！",
									Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}

					}
				});
	}

	public void notif(int position) {
		// -1 is ignored; any other position must fall inside the loaded list.
		if (position != -1) {
			arrayList.get(position).setIsAsk("9999");
		} else {
			return;
		}
		adp.notifyDataSetChanged();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Pull-down always restarts at page 1.
		setData(2, 1);

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Before any successful load there is nothing to append to, so pull-up falls back to a
		// full reload of page 1.
		if (adp == null) {
			setData(2, 1);
			return;
		}
		setData(3, page);
	}

}
