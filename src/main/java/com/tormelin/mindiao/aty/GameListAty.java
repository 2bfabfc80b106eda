/*
 * Lists items ten per page in a ListView inside a pull-to-refresh scroll view, and the
 * keshihuadasai view opens GameGridViewAty. onCreate loads page 1 through setData. Pulling down
 * reloads page 1 and pulling up appends the next page, both through the same callback, which
 * builds MainBean rows from the JSON rows array. The type argument (1 first load, 2 refresh, 3
 * append) decides which list receives the rows and whether the adapter is rebuilt or only
 * notified.
 */
package com.tormelin.mindiao.aty;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.tormelin.mindiao.adp.GameAdp;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.bean.MainBean;
import com.tormelin.mindiao.util.Head;
import com.tormelin.mindiao.util.ListUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameListAty extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView>{
	private PullToRefreshScrollView pullToRefreshScrollView;
	private ListView main_list;
	private ArrayList<MainBean> arrayList;
	private GameAdp adp;
	/**
	 * Last page requested. It is raised before each pull-up request and lowered again if that
	 * request fails to reach the server.
	 */
	private int page = 1;
	private View textView;
	private ProgressDialog mDialog;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_list);
		mDialog = new ProgressDialog(this);
		mDialog.setCancelable(false);
		mDialog.setMessage("数据加载...");
		findID();
		setScrollView();
		// Fixed query: Departmentid 1, page 1, orderBy 0 and classID 6. The refresh and append
		// calls reuse these values.
		setData(1, "1", "1","0",6);
		textView = findViewById(R.id.keshihuadasai);
		textView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GameListAty.this, GameGridViewAty.class);
				startActivity(intent);
			}
		});
	}
	private void setScrollView() {
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_to_refresh_footer_pull_label));
		pullToRefreshScrollView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel(
						getString(R.string.pull_to_refresh_footer_refreshing_label));
		pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.pull_to_refresh_footer_release_label));
		pullToRefreshScrollView.setOnRefreshListener(this);
	}
	private void findID() {
		pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.main_scrollview);
		main_list = (ListView) findViewById(R.id.main_list);
	}
	/**
	 * Types 1 and 3 add parsed rows straight into arrayList; type 1 first replaces it with an
	 * empty list. Type 2 collects rows in a new list and swaps it in only after every row has
	 * parsed, so a failed refresh keeps the rows already shown. A reply counts as success when its
	 * ID is absent or exactly 5555.
	 */
	private void setData(final int type,String id,String pageIndex,String orderid,int sort_id) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams parmas = new RequestParams();
		String url = Api.API + "/api/Article/GetList?Departmentid="+id+"&pageSize=10&pageIndex="+pageIndex+"&orderBy="+orderid+"&classID="+sort_id;
		parmas.addBodyParameter("isok", Head.isOk());
		httpUtils.send(HttpRequest.HttpMethod.POST, url, parmas,new RequestCallBack<String>() {

					@Override
					public void onStart() {
						if (type == 1) {
							mDialog.show();
						}
						super.onStart();
					}

					@Override
					public void onFailure(HttpException err, String msg) {
						if (type == 1) {
							mDialog.dismiss();
							Toast.makeText(GameListAty.this, "获取数据失败！", Toast.LENGTH_SHORT).show();
						}else {
							pullToRefreshScrollView.onRefreshComplete();
							if (type == 3) {
								// Only transport failures lower page here. Example: a failed
								// request for page 3 sets page back to 2, so the next pull-up asks
								// for 3 again.
								page--;
							}
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						main_list.setFocusable(false);
					    if (type == 1) {
							mDialog.dismiss();
							arrayList = new ArrayList<MainBean>();
						}else {
							pullToRefreshScrollView.onRefreshComplete();
						}
					    try { 
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							String id = jsonObject.optString("ID", "5555");
							if (!id.equals("5555")) {
								Toast.makeText(GameListAty.this, "获取数据失败！",Toast.LENGTH_SHORT).show();
							}else {
								JSONArray jsonArray = jsonObject.getJSONArray("rows");
								ArrayList<MainBean> items = type == 2 ? new ArrayList<MainBean>() : arrayList;
								for(int i = 0;i < jsonArray.length();i++){
									JSONObject jo = jsonArray.getJSONObject(i);
									MainBean bean = new MainBean();
									bean.setTitle(jo.getString("SystemName"));
									bean.setId(jo.getString("ID"));
									bean.setImg(Api.API+jo.getString("RelativePath").replace("~", ""));
									bean.setTime(jo.getString("SystemCreateDate"));
									bean.setContent(jo.getString("Remark"));
									bean.setAttention(jo.getString("Hits"));
									bean.setPraise(jo.getString("Zambia"));
									items.add(bean);
								}
								if (type == 1) {
									adp = new GameAdp(arrayList, GameListAty.this);
									main_list.setAdapter(adp);
									Toast.makeText(GameListAty.this, "获取数据成功！", Toast.LENGTH_SHORT).show();
								}else {
									if (type == 3) {
										adp.notifyDataSetChanged();
									} else {
										if (type == 2) {
											// Page 1 was just reloaded, so the next pull-up raises
											// page to 2.
											page = 1;
											arrayList = items;
											adp = new GameAdp(arrayList, GameListAty.this);
											main_list.setAdapter(adp);
										}
									}
								}
								ListUtil.setListViewHeightBasedOnChildren(main_list);
							}
						} catch (JSONException e) {
							// Only JSONException is caught, and the user is told only on the first
							// load.
							if (type == 1) {
								Toast.makeText(GameListAty.this, "获取数据失败！", Toast.LENGTH_SHORT).show();
							} 
							e.printStackTrace();
						}
					}
		});
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		setData(2, "1", "1","0",6);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// adp is set only after a first load or refresh succeeds. Until then there is no adapter
		// to notify, so a pull-up falls back to a full page-1 refresh.
		if (adp == null) {
			setData(2, "1", "1","0",6);
			return;
		}
		// Example: after the first page, page becomes 2 and page 2 is requested.
		page++;
		setData(3,"1",""+page,"0",6);
	}
	
}
