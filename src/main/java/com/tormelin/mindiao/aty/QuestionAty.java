/*
 * Lists the logged-in user's questionnaires in a ListView inside a pull-to-refresh ScrollView, 15
 * per page from Questionnaire/List. The user ID comes from the "login" preferences. With no ID,
 * the screen sends the user to LoginAty and finishes before any view is bound. setData handles
 * three request types: 1 is a load behind a progress dialog, 2 is a pull-down that replaces the
 * list, and 3 is a pull-up that appends the page held in page. arrayList is created once and
 * shared with the adapter, so each change is made in place and followed by notifyDataSetChanged.
 * CacheUtils also writes responses to disk, with one key for good data and another for failures.
 */
package com.tormelin.mindiao.aty;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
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
import com.tormelin.mindiao.adp.QuestionAdp;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.bean.QuestionBean;
import com.tormelin.mindiao.util.CacheUtils;
import com.tormelin.mindiao.util.Head;
import com.tormelin.mindiao.util.Syste;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问卷调查
 * 
 */
public class QuestionAty extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView>{

	private ListView question_list;
	private TextView test;
	private QuestionAdp adp;
	private ArrayList<QuestionBean> arrayList;
	private ProgressDialog mDialog;
	private PullToRefreshScrollView question_scrollview;
	/**
	 * Next page a pull-up will request. onCreate loads page 1, so this starts at 2 and moves only
	 * when a page arrives.
	 */
	private int page=2;
	private boolean istest = false;
	/**
	 * Public static handle to the live instance, so it can be reached without a reference.
	 * onDestroy clears it only if no newer instance has replaced it.
	 */
	public static QuestionAty aty;
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		if (aty == this) {
			aty = null;
		}
		super.onDestroy();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question);
		mDialog = new ProgressDialog(this);
		mDialog.setCancelable(false);
		aty = this;
		SharedPreferences mPreferences_login = getSharedPreferences("login",
				Activity.MODE_PRIVATE);
       if (mPreferences_login.getString("id", "").equals("")) {
    	   toastString("请先登录!");
    	   Intent intent = new Intent(this, LoginAty.class);
			startActivity(intent);
			finish();
		}else {
			finID();
			arrayList = new ArrayList<QuestionBean>();
			adp = new QuestionAdp(arrayList,this,"0");
			question_list.setAdapter(adp);
			setPullToRefreshListView();
			istest = true;
			setData(1,1,istest);
			// The test view is hidden at once. If it is shown, a click repeats the type 1 load.
			test.setVisibility(View.GONE);
			test.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					istest = true;
					setData(1,1,istest);
				}
			});
		}
		
	}
	/**
	 * Cache keys for CacheUtils. MAINATY_SORT receives each good response body, and MAINATY_FAIL
	 * receives the failure message, error body or exception text.
	 */
	private String MAINATY_SORT = "question_List_Json";
	private String MAINATY_FAIL = "question_fail_Json";
	private void initces() {
	}
	private void finID() {
		test = (TextView) findViewById(R.id.question_test);
		question_list = (ListView) findViewById(R.id.question_list);
		question_scrollview = (PullToRefreshScrollView) findViewById(R.id.question_scrollview);
	}
	private void setPullToRefreshListView() {
		question_scrollview.setMode(PullToRefreshBase.Mode.BOTH);
		question_scrollview.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_footer_pull_label));
		question_scrollview.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_to_refresh_footer_refreshing_label));
		question_scrollview.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_to_refresh_footer_release_label));
		question_scrollview.setOnRefreshListener(this);
	}
	private void setData(final int type,final int inpage,final boolean isTest) {
		SharedPreferences mPreferences_login = getSharedPreferences("login",
				Activity.MODE_PRIVATE);
		// Status is fixed to 1 and the page size to 15. inpage goes into the URL as pageIndex.
		String url = Api.APIFZ+"/api/Questionnaire/List?UserID="+mPreferences_login.getString("id", "")+"&pageSize=15&pageIndex="+inpage+"&status=1";
		HttpUtils httpUtils = new HttpUtils();
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("isok", Head.isOk());
    	Syste.out();Syste.println("url==="+url);
    	Syste.out();Syste.println("Head.isOk()==="+Head.isOk());
    	httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
    		
    		@Override
    		public void onFailure(HttpException arg0, String arg1) {
    			Syste.out();Syste.println("onFailure=arg1=="+arg1);
    				Toast.makeText(QuestionAty.this,"数据加载失败！", Toast.LENGTH_SHORT).show();
    				CacheUtils.cacheDataToDisk(QuestionAty.this, arg1, MAINATY_FAIL);
				if (type==1) {
					mDialog.dismiss();
				}else{
					question_scrollview.onRefreshComplete();
				}
				if (type==1) {
					initces();
				}
    		}

    		@Override
    		public void onStart() {
    			super.onStart();
    			if (type==1) {
    				mDialog.setMessage("数据加载中...");
    				mDialog.show();
    			}
    		}
    		@Override
    		public void onSuccess(ResponseInfo<String> arg0) {
    			Syste.out();Syste.println("onSuccess=arg0=="+arg0.result);
    				// The dialog or refresh footer is closed before parsing, so it also ends when
    				// the body proves bad.
    				if (type==1) {
    					mDialog.dismiss();
    				}else{
    					question_scrollview.onRefreshComplete();
    				}
    			try {
    				
    				JSONObject object = new JSONObject(arg0.result);
    				// An ID field that is absent or equals the fallback string marks good data.
    				// Any other ID stops here with a toast, leaving the list and page unchanged.
    				if (! object.optString("ID", "5555").equals("5555")) {
    					Toast.makeText(QuestionAty.this,"数据加载失败！", Toast.LENGTH_SHORT).show();
						CacheUtils.cacheDataToDisk(QuestionAty.this, arg0.result, MAINATY_FAIL);
						return;
					}else{
						CacheUtils.cacheDataToDisk(QuestionAty.this, arg0.result, MAINATY_SORT);
						JSONArray array = object.getJSONArray("rows");
						ArrayList<QuestionBean> rows = new ArrayList<QuestionBean>();
    				for (int i = 0; i < array.length(); i++) {
    					JSONObject object2 = array.getJSONObject(i);
    					QuestionBean bean = new QuestionBean();
    					bean.setTime(object2.getString("SystemCreateDate"));
    					bean.setTitle(object2.getString("SystemName"));
    					bean.setId(object2.getString("ID"));
    					// Every row gets Isanswer "1"; it is not read from the response.
    					bean.setIsanswer("1");	
    					bean.setIsAsk(object2.getString("IsAsk"));
    					bean.setIsRemark(object2.getString("IsRemark"));
    					// Only Link and AskLink are optional. Any other missing field throws
    					// JSONException, and no row of that page is added.
    					bean.setLink(object2.optString("Link", ""));
    					bean.setAskLink(object2.optString("AskLink", ""));
    					bean.setResultIsOpen(object2.getString("ResultIsOpen"));
    					rows.add(bean);
    				}
    				// Types 1 and 2 replace the list, once the whole page has parsed.
    				if (type==1) {
    					arrayList.clear();
    				}else if (type==2) {
    					// A pull-down restarts paging, so the next pull-up asks for page 2 again.
    					page = 2;
    					arrayList.clear();
					}
    				arrayList.addAll(rows);
					if (type==3) {
							// Moved only after a page has been added. With page 2, a successful
							// pull-up shows page 2 and sets page to 3, while a failed one leaves
							// it at 2 so the next pull retries.
							page++;
							adp.notifyDataSetChanged();
					}else{
							adp.notifyDataSetChanged();
					}
					}
				}catch (JSONException e) {
					Toast.makeText(QuestionAty.this,"数据加载失败！", Toast.LENGTH_SHORT).show();
					String dd = e.toString();
					CacheUtils.cacheDataToDisk(QuestionAty.this, dd, MAINATY_FAIL);
					e.printStackTrace();
				}
    			if (type==1||type==2) {
    				initces();
				}
    		}

    	});
	}
	/**
	 * Sets IsAsk to "9999" on the row at position and redraws; -1 is ignored. Any other index
	 * outside the list makes ArrayList throw IndexOutOfBoundsException.
	 */
	public void notif(int position) {
		if (position!=-1) {
			arrayList.get(position).setIsAsk("9999");
			adp.notifyDataSetChanged();
		}
		
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		setData(2,1,istest);
		
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// page is only read here; the success callback advances it.
		setData(3,page,istest);
	}
	
}
