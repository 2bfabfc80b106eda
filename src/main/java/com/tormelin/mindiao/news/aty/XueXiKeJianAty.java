/*
 * Shows a server-provided list of entries, reloaded by pulling down and extended page by page by
 * pulling up. Every load goes through setData, which posts a page request and, in its success
 * callback, turns each item of the reply's Data array into a MainBean. A type code then decides
 * how those rows are applied: 1 builds the list and adapter, 2 replaces them after a refresh, and
 * 3 appends to the list the adapter already holds. The arrayList, adp and page fields are shared
 * by the callbacks and the pull handlers, so a type 3 load needs an adapter to exist.
 */
package com.tormelin.mindiao.news.aty;

import android.os.Bundle;
import android.view.View;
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
import com.tormelin.mindiao.bean.MainBean;
import com.tormelin.mindiao.news.adp.KeJianAdp;
import com.tormelin.mindiao.util.Head;
import com.tormelin.mindiao.util.ListUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XueXiKeJianAty extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView>{

	private ListView main_list;
	private KeJianAdp adp;
	private ArrayList<MainBean> arrayList;
	private PullToRefreshScrollView pullToRefreshScrollView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xuexikejian);
		findID();
		// Page 1 is the initial load, so page starts at 2, the next page a pull-up will ask for.
		setData(1,"1");
		setScrollView();
		pullToRefreshScrollView.getRefreshableView()
		.smoothScrollTo(0, 0);
	}
	private void findID() {
		pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.main_scrollview);
		main_list = (ListView) findViewById(R.id.main_list);
	
	}
	
	private void setScrollView() {
		// BOTH enables pull-down and pull-up; the proxy for (false, true) addresses only the end
		// layout, so these labels change just the footer shown while pulling up.
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_footer_pull_label));
		pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_to_refresh_footer_refreshing_label));
		pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_to_refresh_footer_release_label));
		
		pullToRefreshScrollView.setOnRefreshListener(this);
	}
	
	@Override
	public void onClick(View v) {
		
	}
	/**参数：PageIndex,PageSize*/
	private int page = 2;
	/**
	 * index is sent as PageIndex; the request runs asynchronously, so fields change only once the
	 * callback runs.
	 */
	private void setData(final int type,String index){
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = new RequestParams();
		String url = Api.API + "/api/ZYDKT/GetZYKTList";
		System.out.println("url===" + url);
		requestParams.addBodyParameter("PageIndex", index);
		requestParams.addBodyParameter("PageSize", "10");
		requestParams.addBodyParameter("isok", Head.isOk());
		httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
			
			@Override
			public void onStart() {
				if(type == 1){
				}
				super.onStart();
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
					// Ends the pull animation so a failed load doesn't leave it spinning; the list
					// and page stay as they were.
					pullToRefreshScrollView.onRefreshComplete();
					System.out.println("arg1===" + arg1);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				main_list.setFocusable(false);
					System.out.println("arg0===" + arg0.result);
					pullToRefreshScrollView.onRefreshComplete();
				if(type == 1){
					arrayList = new ArrayList<MainBean>();
				}
				// A refresh reads into a new list, which replaces the shown one only once it is read.
				ArrayList<MainBean> rows = type == 2 ? new ArrayList<MainBean>() : arrayList;
				try {
					JSONObject jsonObject = new JSONObject(arg0.result);
					// A reply without Status falls back to a non-"1" value and is reported like
					// any failed status.
					if(jsonObject.optString("Status", "5555").equals("1")){
							JSONArray jsonArray = jsonObject.getJSONArray("Data");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = jsonArray.getJSONObject(i);
								MainBean bean = new MainBean();
								bean.setTitle(object.getString("SystemName"));
								bean.setId(object.getString("ID"));
								bean.setTime(object.getString("SystemCreateDate"));
								rows.add(bean);
							}
							
							// Type 3 rows went into the adapter's own list, so a notify is enough.
							// page advances only after a successful page, so a failed load-more
							// asks for the same page again. Example: after page 1, page is 2; a
							// successful pull-up loads page 2 and sets page to 3.
							if(type == 1){
								adp = new KeJianAdp(arrayList, XueXiKeJianAty.this);
								main_list.setAdapter(adp);
							}else if(type == 3){
								adp.notifyDataSetChanged();
								page++;
							}else if(type ==2){
								// A refresh reloaded page 1, so the next pull-up asks for page 2
								// again.
								page = 2;
								arrayList = rows;
								adp = new KeJianAdp(arrayList, XueXiKeJianAty.this);
								main_list.setAdapter(adp);
							}
							// Runs after every applied load so the list's layout follows the new
							// row count.
							ListUtil.setListViewHeightBasedOnChildren(main_list);
					}else{
						Toast.makeText(XueXiKeJianAty.this, "获取数据失败！", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A parse error reaches the user only on the initial load; refresh and
					// load-more just log the trace.
					if(type == 1){
						Toast.makeText(XueXiKeJianAty.this, "获取数据失败！", Toast.LENGTH_SHORT).show();
					}
					e.printStackTrace();
				} 
			}
	});
		
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		//加载最新数据 下拉操作
		setData(2, "1");
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		//加载更多数据 上拉操作
		if(adp == null){
			setData(1, "1");
			return;
		}
		setData(3,page+"");
	}
	
	
}
