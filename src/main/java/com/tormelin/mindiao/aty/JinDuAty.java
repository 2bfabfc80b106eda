/*
 * Shows a paged grid of ViewBS list items (Classid=2) with pull-to-refresh at both ends. setDate
 * posts one page request; its callback rebuilds or extends the shared list according to the type
 * argument and moves the page counter. Pull-down reloads page 1 as a new adapter, and pull-up
 * appends the next page to the current adapter.
 */
package com.tormelin.mindiao.aty;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.GridView;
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
import com.tormelin.mindiao.adp.JinDuAdp;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.bean.MainBean;
import com.tormelin.mindiao.util.Head;
import com.tormelin.mindiao.util.Syste;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JinDuAty extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ScrollView> {
	private GridView gridView;
	private ArrayList<MainBean> list;
	/**
	 * This is the next page to request on pull-up. It starts at 2 because the first load fetches
	 * page 1, and it is reset to 2 whenever page 1 is reloaded.
	 */
	private int page = 2;
	private ProgressDialog dialog;
	private SharedPreferences preferences;
	private PullToRefreshScrollView scrollView;
	private JinDuAdp adp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jindu_grid);
		gridView = (GridView) findViewById(R.id.jindu_grid);
		scrollView = (PullToRefreshScrollView) findViewById(R.id.jindu_scrollView);
		preferences = getSharedPreferences("login", MODE_PRIVATE);
		dialog = new ProgressDialog(this);
		dialog.setCancelable(false);
		dialog.setMessage("数据加载...");

		setScrollView();

		setDate(1, 1);
	}

	private void setScrollView() {
		// BOTH enables pull-down refresh and pull-up loading, and only the footer (pull-up) labels
		// are customised.
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		scrollView.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_to_refresh_footer_pull_label));
		scrollView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.pull_to_refresh_footer_refreshing_label));
		scrollView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.pull_to_refresh_footer_release_label));
		scrollView.setOnRefreshListener(this);
	}

	// type: 1 首次加载, 2 下拉刷新, 3 上拉加载更多
	private void setDate(final int type, int mypage) {
		String url = Api.API
				+ "/api/ViewBS/GetList?Classid=2&pageIndex="
				+ mypage + "&pageSize=10";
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
						// Only the first load shows the blocking dialog, because refreshes show
						// the pull-to-refresh indicator instead.
						if (type == 1) {
							dialog.show();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {

						if (type == 1) {
							Toast.makeText(JinDuAty.this, "加载数据失败！", Toast.LENGTH_SHORT).show();
							dialog.dismiss();
						} else {
							scrollView.onRefreshComplete();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

						// Both the refresh indicator and the dialog are dismissed for every type,
						// since calling these on an inactive one is harmless.
						scrollView.onRefreshComplete();
						dialog.dismiss();
						String string = arg0.result;
						Syste.out();
						Syste.println("string===" + string);

						
						try {
							JSONObject object = new JSONObject(string);

							// The list is processed only when the response has no "ID" field or
							// has ID equal to this literal; any other ID shows a failure toast.
							if (object.optString("ID", "5555").equals("5555")) {
								if (type == 1) {
									list = new ArrayList<MainBean>();
								} else if (type == 2) {
									// Reloading page 1 means the next pull-up must ask for page 2
									// again.
									page = 2;
									list = new ArrayList<MainBean>();
								} else {
									// page is advanced only after a successful append. For
									// example, if page is 2, page 2 is fetched and page becomes 3,
									// while a failed request leaves page unchanged so the same
									// page is retried.
									page++;
								}
								
								// This optString result is discarded, so the total count is not
								// used to stop paging.
								object.optString("total", "0");

								String array_str = object.optString("rows",
										"[]");
								JSONArray array = new JSONArray(array_str);
								for (int i = 0; i < array.length(); i++) {
									JSONObject jsonObject = array
											.getJSONObject(i);

									MainBean bean = new MainBean();

									bean.setTitle(jsonObject.getString("SystemName"));
										bean.setId(jsonObject.getString("ID"));
										// "~" is removed from the path, so "~/upload/a.jpg"
										// becomes Api.API + "/upload/a.jpg".
										bean.setImg(Api.API + jsonObject.getString("RelativePath").replace("~", ""));
										bean.setAttention(jsonObject.getString("Hits"));
										bean.setPraise(jsonObject.getString("Zambia"));

										list.add(bean);

								}
								if (type == 1) {
									adp = new JinDuAdp(list, JinDuAty.this,
											JinDuAty.this);
									gridView.setAdapter(adp);
								} else if (type == 2) {
									adp = new JinDuAdp(list, JinDuAty.this,
											JinDuAty.this);
									gridView.setAdapter(adp);
								} else {
									// For type 3, the beans were added to the list the adapter
									// already holds, so a notify is enough.
									adp.notifyDataSetChanged();
								}


							} else {
								Toast.makeText(JinDuAty.this, "加载数据失败！",
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();

							// On a parse error, only the first load shows a toast; rows parsed
							// before the error remain in the list.
							if (type == 1) {
								Toast.makeText(JinDuAty.this, "加载数据失败！",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		setDate(2, 1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// If nothing has loaded yet, pulling up reloads page 1 instead of appending, because adp
		// would otherwise be null.
		if (list == null || adp == null) {
			setDate(2, 1);
		} else {
			setDate(3, page);
		}
	}
	
}
