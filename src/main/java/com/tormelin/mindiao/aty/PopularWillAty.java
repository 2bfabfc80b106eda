/*
 * Shows a pull-to-refresh list of articles loaded page by page from Article/GetList. Every load
 * goes through setData, and its type argument picks the path: 1 is the first load behind a
 * progress dialog, 2 is a pull-down that restarts from page 1, and 3 is a pull-up that appends the
 * next page. All three paths share arrayList and adp. Types 1 and 2 build a fresh list and a new
 * adapter, while type 3 adds rows to the current list and only notifies the adapter. The pull
 * handlers and the callbacks both move the page counter, so a change to one must match the other.
 */
package com.tormelin.mindiao.aty;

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
import com.tormelin.mindiao.adp.MainAdp;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.bean.MainBean;
import com.tormelin.mindiao.util.Head;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopularWillAty extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView main_list;
	private MainAdp adp;
	/**
	 * Backs the adapter. Types 1 and 2 replace it and type 3 appends to it.
	 */
	private ArrayList<MainBean> arrayList;
	/**
	 * Number of the last page requested; starts at 1 for the page onCreate loads.
	 */
	private int page;
	/**
	 * Not cancelable, so the screen stays blocked until the first load either succeeds or fails.
	 */
	private ProgressDialog mDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popular_will);
		page=1;
		mDialog = new ProgressDialog(this);
        mDialog.setCancelable(false);
        mDialog.setMessage("数据加载...");
		findID();
		setScrollView();
		
		// Fixed query for this screen: Departmentid 1, page 1, orderBy 0, classID 5. The pull
		// handlers repeat the same values.
		setData(1,"1", "1", "0",5);
	}

	private void findID() {
		main_list = (PullToRefreshListView) findViewById(R.id.main_list);
	}
	private void setScrollView() {
		// BOTH enables both pull-down and pull-up. Only the footer labels, chosen by the second
		// argument true, are customized.
		main_list.setMode(PullToRefreshBase.Mode.BOTH);
		main_list.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_to_refresh_footer_pull_label));
		main_list.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.pull_to_refresh_footer_refreshing_label));
		main_list.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.pull_to_refresh_footer_release_label));
		main_list.setOnRefreshListener(this);
	}
	private void setData(final int type, String id,String pageIndex,String orderid,int sort_id) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// Query values go straight into the URL and the page size is fixed at 10. The body carries
		// only the isok value from Head.
		String url = Api.API + "/api/Article/GetList?Departmentid="+id+"&pageSize=10&pageIndex="+pageIndex+"&orderBy="+orderid+"&classID="+sort_id;
		params.addBodyParameter("isok", Head.isOk());
		
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A failed pull-up gives back the page it claimed, so the next pull-up asks for it
				// again: if page 3 fails, page returns to 2 and the next pull asks for 3.
				if (type==1) {
					mDialog.dismiss();
					Toast.makeText(PopularWillAty.this, "获取数据失败！", Toast.LENGTH_SHORT).show();
				}else {
					main_list.onRefreshComplete();
					if (type==3) {
						page--;
					}
				}
				
			}

			@Override
			public void onStart() {
				if (type==1) {
					mDialog.show();
				}
				super.onStart();
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				System.out.println("arg0=="+arg0.result);
				main_list.setFocusable(false);
				// Types 1 and 2 start from a new list. Type 3 keeps the current one, so its rows
				// are added after those already shown.
				if (type==1) {
					mDialog.dismiss();
					arrayList = new ArrayList<MainBean>();
				}else {
					main_list.onRefreshComplete();
					if (type==2) {
						page=1;
						arrayList = new ArrayList<MainBean>();
					}
				}
				try {
					JSONObject object = new JSONObject(arg0.result);
					// A response whose ID field is absent or equals the fallback string is read as
					// data. Any other ID counts as a failed load.
					if (!object.optString("ID", "5555").equals("5555")) {
						if (type==3) {
							page--;
						}
						Toast.makeText(PopularWillAty.this, "获取数据失败！", Toast.LENGTH_SHORT).show();
					}else{
						JSONArray array = object.getJSONArray("rows");
						for (int i = 0; i < array.length(); i++) {
							JSONObject object2 = array.getJSONObject(i);
							MainBean bean = new MainBean();
							bean.setTitle(object2.getString("SystemName"));
							bean.setId(object2.getString("ID"));
							// The API root is joined to RelativePath after every tilde is removed,
							// so "~/img/a.jpg" becomes Api.API + "/img/a.jpg".
							bean.setImg(Api.API+object2.getString("RelativePath").replace("~", ""));
							bean.setTime(object2.getString("SystemCreateDate"));
							bean.setContent(object2.getString("Remark"));
							bean.setAttention(object2.getString("Hits"));
							bean.setPraise(object2.getString("Zambia"));
							arrayList.add(bean);
						}
						System.out.println("arrayList=="+arrayList.size());
						// Types 1 and 2 need a new adapter because arrayList was replaced. Type 3
						// changed the list the adapter already holds, so a notify is enough.
						if (type==1) {
							adp = new MainAdp(arrayList, PopularWillAty.this);
							main_list.setAdapter(adp);
							Toast.makeText(PopularWillAty.this, "获取数据成功！", Toast.LENGTH_SHORT).show();
						}else if (type==3) {
							adp.notifyDataSetChanged();
						}else if (type==2) {
							adp = new MainAdp(arrayList, PopularWillAty.this);
							main_list.setAdapter(adp);
						}
						
					}
				} catch (JSONException e) {
					if (type==1) {
						Toast.makeText(PopularWillAty.this, "获取数据失败！", Toast.LENGTH_SHORT).show();
					}
					e.printStackTrace();
				}
			}
		});
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
		setData(2,"1", "1", "0",5);		
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
		// With no adapter yet, because the first load failed or has not returned, there is nothing
		// to append to, so a pull-up does a page-1 refresh instead.
		if (adp == null) {
			setData(2,"1", "1", "0",5);
			return;
		}
		// page goes up before the request is sent, goes back down if that request fails, and is
		// reset to 1 only when a pull-down succeeds. For example, two pull-ups after the first
		// load request pages 2 and then 3.
		page++;
		setData(3,"1", page+"", "0",5);
	}
}
