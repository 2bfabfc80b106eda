/*
 * Shows a list of live-broadcast themes loaded from the server, and reloads it when the user pulls
 * down. onCreate builds a non-cancelable progress dialog and finds the list, then getdata(1) posts
 * the first request. setScrollView makes this activity the refresh listener, so every pull calls
 * getdata(2). Both kinds of load share mainList, and each successful response rebuilds it and sets
 * a new ZhiboListAdp. The gettype argument only decides whether the dialog appears on start and
 * whether failures show a toast.
 */
package com.tormelin.mindiao.aty;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormelin.mindiao.R;
import com.tormelin.mindiao.adp.ZhiboListAdp;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.bean.ZhiboListBean;
import com.tormelin.mindiao.util.Head;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhiboListAty extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView>{
	
	private ProgressDialog mDialog;
	/**
	 * Reused across loads and emptied before each successful parse, so a refresh replaces the rows
	 * instead of appending to them.
	 */
	private ArrayList<ZhiboListBean> mainList;
	private ListView zb_list;
	
	private PullToRefreshScrollView pullToRefreshScrollView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zb_list);
		
		mDialog = new ProgressDialog(this);
		mDialog.setCancelable(false);
		mDialog.setMessage("数据加载中...");
		mainList = new ArrayList<ZhiboListBean>();
		
		zb_list = (ListView) findViewById(R.id.zb_list);
		pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.main_scrollview);
		
		getdata(1);
		
		setScrollView();
	}
	
	private void setScrollView() {
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_footer_pull_label));
		pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_to_refresh_footer_refreshing_label));
		pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_to_refresh_footer_release_label));  
		
		// With this activity registered, both pull callbacks below end up in getdata(2).
		pullToRefreshScrollView.setOnRefreshListener(this);
	}
	
	/**
	 * gettype 1 is the first load from onCreate and 2 is a pull refresh. The request always asks
	 * for page 1 of size 20 with Type 0, so a refresh fetches the same first page again.
	 */
	private void getdata(final int gettype) {
		String url = Api.API+"/api/TLive/GetTLiveThemeList";
		
		System.out.println("url==="+url);
		
		HttpUtils utils = new HttpUtils();
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("isok",Head.isOk());
		params.addBodyParameter("PageSize", "20");
		params.addBodyParameter("PageIndex", "1");
		params.addBodyParameter("Type", "0");
		
		utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				// Only the first load blocks the screen with the dialog; a refresh relies on the
				// pull header's own spinner.
				if(gettype ==1){
					mDialog.show();
				}
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				System.out.println("arg0==onFailure="+arg0);
				if(gettype ==1){
					toastString("获取数据失败！");
				}
				// Both the dialog and the refresh header are closed for either kind of load, so
				// neither stays on screen after a failure.
				mDialog.dismiss();
				pullToRefreshScrollView.onRefreshComplete();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// Closed before parsing, so a malformed body that jumps to the catch block does
				// not leave the dialog showing.
				mDialog.dismiss();
				pullToRefreshScrollView.onRefreshComplete();
				System.out.println("arg0=="+arg0.result);
				
				try {
					JSONObject object = new JSONObject(arg0.result);
					
					// getJSONArray throws if Data is missing or is not an array, which sends
					// control to the catch block. Missing fields inside each item become empty
					// strings through optString.
					JSONArray arr = object.getJSONArray("Data");
					mainList.clear();
					
					for(int i=0;i<arr.length();i++){
						JSONObject  ob = arr.getJSONObject(i);
						ZhiboListBean bean = new ZhiboListBean();
						bean.setID(ob.optString("ID", ""));
						bean.setRemark(ob.optString("Remark", ""));
						bean.setStatus(ob.optString("Status", ""));
						bean.setSystemName(ob.optString("SystemName", ""));
						bean.setImgpath(ob.optString("RelativePath", ""));
						bean.setrImg(ob.optString("RImg", ""));
						
						mainList.add(bean);
						System.out.println("jianjie========"+ob.optString("Remark",""));
					}
					
					// A new adapter is attached on every success instead of refreshing the old
					// one.
					ZhiboListAdp adp = new ZhiboListAdp(mainList,ZhiboListAty.this);
					zb_list.setAdapter(adp);
					
				} catch (JSONException e) {
					// Parse errors show a toast only on the first load, the same rule onFailure
					// uses.
					if(gettype ==1){
						toastString("获取数据失败！");
					}
					e.printStackTrace();
				}
			}
		});
	}


	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ScrollView> refreshView) {
		getdata(2);
	}


	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		getdata(2);
	}
}
