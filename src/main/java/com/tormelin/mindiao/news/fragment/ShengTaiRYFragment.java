/*
 * Shows a list of selected people, fetched in one POST request and rendered through ShengTaiRYAdp
 * inside a pull-to-refresh scroll view. onCreateView reads the "myid_key" argument, binds the
 * views and wires the refresh listener. onActivityCreated then triggers the first load, and the
 * retry text and the pull-down gesture call setDate again with a different type code. setDate's
 * callbacks toggle the shared loading and failure views, and each successful response replaces the
 * list and the adapter. Pulling up only closes the refresh indicator.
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
import com.tormelin.mindiao.news.adp.ShengTaiRYAdp;
import com.tormelin.mindiao.util.Head;
import com.tormelin.mindiao.util.Syste;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description 生态文明入选人员
 * 
 */
public class ShengTaiRYFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener2<ScrollView> {
	private View view;
	private SharedPreferences preferences;
	private ListView listView;
	private ShengTaiRYAdp adp;
	private ArrayList<MainBean> list;
	private PullToRefreshScrollView scrollView;
	private int page = 2;// 页码
	private View load_fail, loadding;
	private TextView add_again;// 重新加载
	/**
	 * Set from the "myid_key" argument in onCreateView; stays 0 when the fragment has no
	 * arguments.
	 */
	private int myid = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.shengtai_list, container, false);
		Bundle bundle = getArguments();
		if (null != bundle) {
			myid = bundle.getInt("myid_key");
		}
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
				// Retry uses type 1, so the full-screen loading view is shown again and the
				// failure view is hidden while the request runs.
				setDate(1, 1);
			}
		});
	}

	/**
	 * 设置下载刷新 监听
	 */
	private void setScrollView() {
		// BOTH enables pull-down and pull-up. Only the footer (pull-up) labels are customised,
		// through getLoadingLayoutProxy(false, true); the header keeps the library defaults.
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
		// The first load runs once the host activity exists; the callbacks touch views that
		// onCreateView must already have bound.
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

		// The endpoint carries no page or size, so the whole list comes back in one response and
		// mypage has no effect here.
		String url = Api.API + "/api/Stwmhy/GetCHListPage";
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
						// Only type 1 (first load or retry) shows the full-screen loading view;
						// refresh gestures rely on the pull-to-refresh indicator instead.
						if (type == 1) {
							loadding.setVisibility(View.VISIBLE);
							load_fail.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

						// For type 1 the loading view is swapped for the retry view; a refresh
						// gesture only has its indicator closed, leaving the existing list
						// visible.
						if (type == 1) {
							loadding.setVisibility(View.GONE);
							load_fail.setVisibility(View.VISIBLE);
						} else {
							scrollView.onRefreshComplete();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Success resets the refresh indicator and both full-screen views whatever
						// the type.
						scrollView.onRefreshComplete();
						loadding.setVisibility(View.GONE);
						load_fail.setVisibility(View.GONE);
						String string = responseInfo.result;
						Syste.out();
						Syste.println("string===" + string);
						try {
							JSONObject object = new JSONObject(string);
							String strst;
							list = new ArrayList<MainBean>();
							// A missing "Data" key yields "[]", so the list and adapter end up
							// empty rather than throwing.
							strst = object.optString("Data", "[]");
							JSONArray array = new JSONArray(strst);
							for (int i = 0; i < array.length(); i++) {
								// getString throws if SystemName, ID, RelativePath or Job is
								// absent in any row; the catch then skips setting the adapter, so
								// the previous list stays on screen.
								JSONObject jobj = array.getJSONObject(i);
								MainBean temp = new MainBean();
								temp.setTitle(jobj.getString("SystemName"));
								temp.setId(jobj.getString("ID"));
								temp.setImg(jobj.getString("RelativePath"));
								temp.setContent(jobj.getString("Job"));
								list.add(temp);
							}
							// A new adapter is built on every success, replacing earlier rows
							// rather than appending to them.
							adp = new ShengTaiRYAdp(list, getActivity());
							listView.setAdapter(adp);
						} catch (Exception e) {
							System.out.println("e====" + e);
							e.printStackTrace();
						}

					}
				});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		setDate(2, 1);
		System.out.println("onPullDownToRefresh-------");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		System.out.println("onPullUpToRefresh------------");
		// Pull-up fetches nothing; closing the indicator at once returns the footer to idle.
		scrollView.onRefreshComplete();
	}
}
