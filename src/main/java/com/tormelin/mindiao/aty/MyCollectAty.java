/*
 * Shows the logged-in user's collected articles in a pull-to-refresh list, ten per page. onCreate
 * reads the user id saved under "id" in the "login" preferences and loads page 1. Pulling down
 * reloads page 1 and pulling up requests the next page. setData handles all three cases through
 * its type argument, and the requests share the list, adapter and page counter fields.
 */
package com.tormelin.mindiao.aty;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormelin.mindiao.R;
import com.tormelin.mindiao.adp.MyCollectAdp;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.bean.MainBean;
import com.tormelin.mindiao.util.Head;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 我的收藏页面
 * 
 *
 */
public class MyCollectAty extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{
	private PullToRefreshListView collect_list;
	private ProgressDialog mDialog;
	private SharedPreferences preferences;
	/**
	 * Empty when no login has been saved, in which case it is sent as an empty UserID.
	 */
	private String myid;
	private MyCollectAdp adp;
	private ArrayList<MainBean> arrayList;
	/**
	 * Highest page requested so far: pull-up increments it before the request and a failed pull-up
	 * decrements it, so if page 2 fails the counter returns to 1 and the next pull-up asks for
	 * page 2 again.
	 */
	private int page = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_collect);
		collect_list = (PullToRefreshListView) findViewById(R.id.my_collect_list);
		mDialog = new ProgressDialog(this);
		mDialog.setCancelable(false);
		preferences = getSharedPreferences("login", Context.MODE_PRIVATE);
		myid = preferences.getString("id", "");
		setData(1,1);
		setPullToRefreshListView();
	}
	/**
	 * The pull, refreshing and release labels are set only on the end (footer) loading layout, so
	 * the pull-down header keeps the library's default text.
	 */
	private void setPullToRefreshListView() {
		// 设置模式为同时刷新或者加载更多
		collect_list.setMode(PullToRefreshBase.Mode.BOTH);
		// 设置加载更多时标签
		collect_list.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_footer_pull_label));
		//设置刷新时标签
		collect_list.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_to_refresh_footer_refreshing_label));
		// 设置松开加载时标签
		collect_list.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_to_refresh_footer_release_label));
		// 设置监听
		collect_list.setOnRefreshListener(this);
	}
	//获取数据
	private void setData(final int type,int  page) {
		// Type 1 is the first load with a progress dialog, 2 a pull-down refresh and 3 a pull-up
		// append; the page parameter shadows the field, so the callbacks use
		// MyCollectAty.this.page to reach the counter.
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		String url = Api.API+"/api/Article/GetCollectionList?UserID="+myid+"&pageSize=10&pageIndex="+page;
		params.addBodyParameter("isok", Head.isOk());
		utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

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
				if (type == 1) {
					mDialog.dismiss();
				}else {
					collect_list.onRefreshComplete();
					if (type == 3) {
						MyCollectAty.this.page--;
					}
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if (type == 1) {
					mDialog.dismiss();
					arrayList = new ArrayList<MainBean>();
				} else if (type == 2) {
					collect_list.onRefreshComplete();
					// A refresh starts a new list and resets the counter to 1, while type 3 keeps
					// the existing list and appends the new rows to it.
					arrayList = new ArrayList<MainBean>();
					MyCollectAty.this.page = 1;
				} else {
					collect_list.onRefreshComplete();
				}
				try {
					JSONObject jsonObject= new JSONObject(arg0.result);
					//解析ID判断请求是否成功
					if(jsonObject.optString("ID", "5555").equals("5555")){
						JSONArray rowss = jsonObject.getJSONArray("rows");
						for(int i = 0; i<rowss.length();i++){
							JSONObject array1 = rowss.getJSONObject(i);
							MainBean bean = new MainBean();
							bean.setTitle(array1.getString("SystemName"));
							bean.setId(array1.getString("ID"));
							bean.setImg(Api.API+array1.getString("RelativePath").replace("~", ""));
							bean.setContent(array1.getString("Remark"));
							bean.setUrl(array1.getString("Url"));
							arrayList.add(bean);
						}
						if (type == 1) {
							Toast.makeText(MyCollectAty.this, "获取数据成功！", Toast.LENGTH_SHORT).show();
							adp = new MyCollectAdp(arrayList, MyCollectAty.this, myid);
							collect_list.setAdapter(adp);
						} else if (type == 2) {
							adp = new MyCollectAdp(arrayList, MyCollectAty.this, myid);
							collect_list.setAdapter(adp);
						} else {
							// Appending only notifies the existing adapter, so a type 1 or type 2
							// load must already have created it and its list.
							adp.notifyDataSetChanged();
						}
					}else{
						Toast.makeText(MyCollectAty.this, "获取数据失败！", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(MyCollectAty.this, "获取数据失败！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		setData(2,1);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		page++;
		setData(3, page);
	}

}
