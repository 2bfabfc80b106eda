/*
 * Shows a pull-to-refresh list of entries fetched from the server's GetYBTypeList endpoint, ten
 * per page. onCreateView binds the views, hides the head and starts the first load, and both pull
 * directions go through getdata, which POSTs the page index and rebuilds the adapter from the
 * shared mainList. The page field holds the next page to request: a load that is not a pull-up
 * clears the list and sets page to 2, and each pull-up response advances it by one.
 */
package com.tormelin.mindiao.news.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.api.Link;
import com.tormelin.mindiao.bean.ZhiboListBean;
import com.tormelin.mindiao.news.adp.YueBaoAdp;
import com.tormelin.mindiao.util.Head;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YueBaoAty extends Fragment implements PullToRefreshBase.OnRefreshListener2<ScrollView>{
	private ListView zb_list;
	private ArrayList<ZhiboListBean> mainList;
	private PullToRefreshScrollView pullToRefreshScrollView;
	private View head;
	private View zb_xml;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.zb_list, container,false);
		// The list starts empty each time the view is created; getdata then fills or extends this
		// same instance.
		mainList = new ArrayList<ZhiboListBean>();
		zb_list = (ListView) view.findViewById(R.id.zb_list);
		head = view.findViewById(R.id.head);
		zb_xml = view.findViewById(R.id.zb_xml);
		pullToRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.main_scrollview);
		
		head.setVisibility(View.GONE);
		
		getdata(1);
		setScrollView();
		return view;
	}
	
	
	private void setScrollView(){
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_to_refresh_footer_pull_label));
		pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.pull_to_refresh_footer_refreshing_label));
		pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.pull_to_refresh_footer_release_label));
		pullToRefreshScrollView.setOnRefreshListener(this);
	}


	
	
	private void getdata(final int gettype) {
		String mylink = Link.newIntent().getMylink();
		if (mylink.equals("")) {
			mylink = Api.API;
		}
		String url = mylink + "/api/BookContent/GetYBTypeList";
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("isok", Head.isOk());
		params.addBodyParameter("PageSize","10");
		// Only gettype 3 pages forward; 1 and 2 both send PageIndex 1 and replace the list.
		if (gettype==3) {
			System.out.println("page==="+page);
			params.addBodyParameter("PageIndex", page+"");
		}else{
			params.addBodyParameter("PageIndex", "1");
		}
		utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				if (gettype==1) {
				}else{
				}
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if (gettype==1) {
					
				}else{
				}
				System.out.println("arg1==123456==="+arg1);
				pullToRefreshScrollView.onRefreshComplete();
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// page advances as soon as a pull-up response arrives, before parsing, so a
				// pull-up whose body fails to parse still moves on. E.g. the initial load sets
				// page to 2, then a pull-up sends 2 and leaves page at 3.
				if (gettype==3) {
					page++;
				}
				
				
				System.out.println("arg0==123456==="+arg0.result);
				pullToRefreshScrollView.onRefreshComplete();
				try {
					JSONObject jsonObject = new JSONObject(arg0.result);
					JSONArray jsonArray = jsonObject.getJSONArray("Data");
					// Any load other than a pull-up starts over: the list is cleared and page is
					// set to 2, the page after the one just loaded.
					if (gettype!=3) {
						mainList.clear();
						page=2;
					}
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2=jsonArray.getJSONObject(i);
						ZhiboListBean mainBean = new ZhiboListBean();
						// Because of the optString defaults, a row with missing fields still
						// becomes an entry with empty strings; only a missing Data array or a row
						// that is not an object ends the parse.
						mainBean.setID(jsonObject2.optString("ID", ""));
						mainBean.setRemark(jsonObject2.optString("Remark", ""));
						mainBean.setStatus(jsonObject2.optString("Status", ""));
						mainBean.setSystemName(jsonObject2.optString("SystemName", ""));
						mainBean.setImgpath(jsonObject2.optString("Url", ""));
						mainList.add(mainBean);
					}
					// A new adapter is set on every successful parse, whether the list was
					// replaced or extended.
					YueBaoAdp yueBaoAdp = new YueBaoAdp(mainList, getActivity());
					zb_list.setAdapter(yueBaoAdp);				
				}  catch (JSONException e) {
					if (gettype==1) {
						
					}else{
					}
					e.printStackTrace();
				}
				
			}
		});
		
	}

	
	/**
	 * Next page to request on pull-up; it starts at 2 because the first load fetches page 1.
	 */
	private int page=2;
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		getdata(2);
	}


	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		getdata(3);
	}
}
