/*
 * Shows a paged list of column articles from one endpoint inside a pull-to-refresh scroll view,
 * rendered through ShengTaiZLAdp. onActivityCreated and the retry text call setDate with type 1.
 * Pulling down calls it with type 2 for page 1, and pulling up calls it with type 3 for the page
 * held in the page field. On success setDate either replaces the list and builds a new adapter, or
 * appends rows and notifies the existing adapter. page is the shared state that links consecutive
 * pull-ups.
 */
package com.tormelin.mindiao.news.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.tormelin.mindiao.bean.MainBean;
import com.tormelin.mindiao.news.adp.ShengTaiZLAdp;
import com.tormelin.mindiao.util.Head;
import com.tormelin.mindiao.util.Syste;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description 生态文明专栏
 * 
 */
public class ShengTaiZLFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener2<ScrollView> {
	private View view;
	private SharedPreferences preferences;
	private ListView listView;
	private ShengTaiZLAdp adp;
	private ArrayList<MainBean> list;
	private PullToRefreshScrollView scrollView;
	/**
	 * Next page to request on pull-up. It starts at 2 because the first load fetches page 1;
	 * pull-down resets it to 2 and each successful pull-up increments it.
	 */
	private int page = 2;// 页码
	private View load_fail, loadding;
	private TextView add_again;// 重新加载
	private int myid = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		if (null != bundle) {
			myid = bundle.getInt("myid_key");
		}
		view = inflater.inflate(R.layout.shengtai_list, container, false);

		findID(view);
		setScrollView();
		return view;
	}

	/**
	 * 查找ID等操作
	 * 
	 * @param view
	 */
	private void findID(View view) {
		scrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.shengtai_scrollView);

		preferences = getActivity().getSharedPreferences("login",
				Context.MODE_PRIVATE);
		listView = (ListView) view.findViewById(R.id.shengtai_list);

		load_fail = view.findViewById(R.id.load_fail);
		loadding = view.findViewById(R.id.loadding);
		add_again = (TextView) view.findViewById(R.id.add_again);
		add_again.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setDate(1, 1);
			}
		});
	}

	/**
	 * 设置下载刷新 监听
	 */
	private void setScrollView() {
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		scrollView
				.getLoadingLayoutProxy(false, true)
				.setPullLabel(
						getString(R.string.pull_to_refresh_footer_pull_label));
		scrollView
				.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel(
						getString(R.string.pull_to_refresh_footer_refreshing_label));
		scrollView
				.getLoadingLayoutProxy(false, true)
				.setReleaseLabel(
						getString(R.string.pull_to_refresh_footer_release_label));
		scrollView.setOnRefreshListener(this);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setDate(1, 1);
	}

	/**
	 * 获取数据
	 * 
	 * @param type
	 *            ： 1,加载，2,下拉刷新,3上拉加载 更多
	 * @param mypage
	 */
	private void setDate(final int type, int mypage) {

		// The page index comes from mypage and the page size is fixed at 15, so one pull-up adds
		// at most 15 rows.
		String url = Api.API + "/api/ViewBS/GetList?Classid=14&pageIndex=" + mypage
				+ "&pageSize=15&orderBy=1&type=6";
		System.out.println("url=====" + url);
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
						// Types 2 and 3 leave the full-screen views alone and rely on the
						// pull-to-refresh header or footer.
						if (type == 1) {
							loadding.setVisibility(View.VISIBLE);
							load_fail.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

						// A failed type 3 request leaves page unchanged, so the next pull-up asks
						// for the same page again.
						if (type == 1) {
							loadding.setVisibility(View.GONE);
							load_fail.setVisibility(View.VISIBLE);
						} else {
							scrollView.onRefreshComplete();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						scrollView.onRefreshComplete();
						loadding.setVisibility(View.GONE);
						load_fail.setVisibility(View.GONE);
						String string = responseInfo.result;
						Syste.out();
						Syste.println("string===" + string);
						try {
							JSONObject object = new JSONObject(string);
							String strst;
							// Rows are parsed only when "ID" is absent or equals the fallback
							// passed to optString. Any other value shows the failure toast and
							// leaves the list as it was.
							String str = object.optString("ID", "5555");
							if (!str.equals("5555")) {
								Toast.makeText(getActivity(), "加载数据失败！",
										Toast.LENGTH_SHORT).show();
							} else {
								ArrayList<MainBean> rows = new ArrayList<MainBean>();
								strst = object.optString("total", "0");
								// A missing "rows" key yields "[]" and so an empty page.
								strst = object.optString("rows", "[]");
								JSONArray array = new JSONArray(strst);
								for (int i = 0; i < array.length(); i++) {
									JSONObject jobj = array.getJSONObject(i);
									MainBean temp = new MainBean();
									temp.setTitle(jobj.getString("SystemName"));
									temp.setId(jobj.getString("ID"));
									// Any "~" is removed from the image path and the result is
									// prefixed with Api.API, e.g. "~/img/a.jpg" becomes Api.API +
									// "/img/a.jpg".
									temp.setImg(Api.API
											+ jobj.getString("RelativePath")
													.replace("~", ""));
									temp.setAttention(jobj.getString("Hits"));
									// The host returned by Api.host is stripped from HtmlUrl, so
									// only the remaining path is stored as content.
									temp.setContent(jobj.getString("HtmlUrl")
											.replace(Api.host("http://203.0.113.10"), ""));
									temp.setPraise(jobj.getString("Zambia"));
									rows.add(temp);
								}
								// Trace: the first load fills page 1; pull-up requests page 2,
								// appends it and sets page to 3; pull-down fetches page 1 again
								// and resets page to 2.
								if (type == 1) {
									list = rows;
								} else if (type == 2) {
									page = 2;
									list = rows;
								} else {
									// Appending relies on list and adp having been set by an
									// earlier type 1 or type 2 success.
									list.addAll(rows);
									page++;
								}
								// Types 1 and 2 rebuild the adapter, so the list view drops
								// earlier rows; type 3 reuses the adapter and only signals the
								// change.
								if (type == 1) {
									adp = new ShengTaiZLAdp(list, getActivity());
									listView.setAdapter(adp);
								} else if (type == 2) {
									adp = new ShengTaiZLAdp(list, getActivity());
									listView.setAdapter(adp);
								} else {
									adp.notifyDataSetChanged();
								}
							}
						} catch (Exception e) {
							// A parse failure, including a missing field in any row, discards the
							// whole response: no rows are added and page stays unchanged.
							e.printStackTrace();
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
		setDate(3, page);
	}
}
