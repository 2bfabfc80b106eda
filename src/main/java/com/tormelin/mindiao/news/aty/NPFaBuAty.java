/*
 * Shows a pull-to-refresh list of articles fetched from the server, 15 per page. onCreate sets the
 * list up for pulls at both ends and starts the first load. Each pull calls setData with a type
 * code, and on success that code decides whether the list and adapter are rebuilt or new rows are
 * appended. The page field holds the next page to request and changes only after a successful
 * response. The progress dialog and the failure toasts on network or parse errors appear only for
 * the initial load.
 */
package com.tormelin.mindiao.news.aty;

import android.app.ProgressDialog;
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
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.aty.BaseActivity;
import com.tormelin.mindiao.bean.MainBean;
import com.tormelin.mindiao.news.adp.NPArticleAdp;
import com.tormelin.mindiao.util.Head;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NPFaBuAty extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{

	private PullToRefreshListView pullToRefreshListView;
	/**
	 * Index of the next page to fetch; it starts at 2 because the initial load requests page 1.
	 */
	private int page = 2;
	private NPArticleAdp adp;
	private ArrayList<MainBean> arrayList;
	private ProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.np_fabu);
		pullToRefreshListView = (PullToRefreshListView)findViewById(R.id.main_list);
		setScrollView();
		mDialog = new ProgressDialog(this);
		mDialog.setCancelable(false);
		mDialog.setMessage("数据加载中...");
		setData(1, "1", "1", "0", "3");
	}
	
	private void setScrollView(){
		// BOTH enables pull-down (refresh) and pull-up (next page); the label calls below change
		// only the end (footer) loading layout.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_footer_pull_label));
		pullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_to_refresh_footer_refreshing_label));
		pullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_to_refresh_footer_release_label));
		pullToRefreshListView.setOnRefreshListener(this);
	}
	
	/** type: 1 = initial load, 2 = pull-down refresh, 3 = load next page */
	private void setData(final int type,String id, String pageIndex, String orderid, String sort_id){
		final HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// pageIndex and orderid are spliced into the query; pageSize=15 fixes the number of rows
		// per page.
		String url = Api.API+"/api/Article/GetList?Departmentid=1&pageSize=15&pageIndex="+pageIndex+"&orderBy="+orderid+"&classID=11";
		params.addBodyParameter("isok", Head.isOk());
		
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				if(type == 1){
					if(!mDialog.isShowing()){
						mDialog.show();
					}
				}
				super.onStart();
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Ends the pull indicator for every type so the list can be pulled again; page is
				// left unchanged, so the next pull-up asks for the same page again.
				pullToRefreshListView.onRefreshComplete();
				if(type == 1){
					mDialog.dismiss();
					Toast.makeText(NPFaBuAty.this, "获取数据失败！", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				pullToRefreshListView.onRefreshComplete();
				if(type == 1){
					mDialog.dismiss();
					arrayList = new ArrayList<MainBean>();
				}else if(type == 3){
					page = page + 1;
				}else if(type == 2){
					// A pull-down refetches page 1, so the next pull-up asks for page 2 again.
					page = 2;
					arrayList = new ArrayList<MainBean>();
				}
				try {
					JSONObject json = new JSONObject(arg0.result);
					// optString returns "5555" when ID is missing, so rows are read only when ID
					// is absent or equals that literal; any other value shows the failure toast
					// and leaves the adapter untouched.
					if(!json.optString("ID", "5555").equals("5555")){
						Toast.makeText(NPFaBuAty.this, "获取数据失败！", Toast.LENGTH_SHORT).show();
					}else{
					JSONArray ja = json.getJSONArray("rows");
					for(int i = 0;i < ja.length();i++){
						JSONObject jo = ja.getJSONObject(i);
						MainBean mb = new MainBean();
						mb.setTitle(jo.getString("SystemName"));
						mb.setId(jo.getString("ID"));
						// The "~" characters are stripped from RelativePath, which is then
						// appended to the API5 base.
						mb.setImg(Api.API5+jo.getString("RelativePath").replace("~", ""));
						mb.setTime(jo.getString("SystemCreateDate"));
						mb.setContent(jo.getString("Remark"));
						mb.setAttention(jo.getString("Hits"));
						mb.setPraise(jo.getString("Zambia"));
						arrayList.add(mb);
					}
					if(type == 1){
						adp = new NPArticleAdp(arrayList, NPFaBuAty.this);
						pullToRefreshListView.setAdapter(adp);
						System.out.println("arg0.result==="+arrayList.size());
					}else if(type == 3){
						// A next-page load appends to arrayList, the list object given to the
						// adapter when it was last built, so only a notify is needed.
						adp.notifyDataSetChanged();
					}else if(type == 2){
						adp = new NPArticleAdp(arrayList, NPFaBuAty.this);
						pullToRefreshListView.setAdapter(adp);
					}
					}
				} catch (JSONException e) {
					// Parse errors during a refresh or next-page load are only logged.
					if(type == 1){
						Toast.makeText(NPFaBuAty.this, "获取数据失败！", Toast.LENGTH_SHORT).show();
					}
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		setData(2, "1", "1", "0", "3");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With no list yet (the first load failed), a pull-up loads page 1 as a pull-down does.
		if(adp == null){
			setData(2, "1", "1", "0", "3");
			return;
		}
		setData(3, "1", page+"", "0", "3");
	}
}
