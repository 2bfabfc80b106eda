/*
 * Shows answer statistics for one questionnaire as an expandable list, with each question as a
 * group and its options and their counts as children. The questionnaire ID comes from the
 * launching Intent under "id" and is posted as QuestionnaireID to Ask/ImageTable. The first load
 * (type 1) runs behind a progress dialog. A pull from the top (type 2) runs the same request and
 * closes the refresh header instead. Each good response rebuilds both lists and sets a new
 * adapter, so the old data is replaced as a whole.
 */
package com.tormelin.mindiao.aty;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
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
import com.tormelin.mindiao.adp.QuestionChartAdp;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.bean.QuestionBean;
import com.tormelin.mindiao.util.Head;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问卷统计
 * 
 */
public class QuestionChartAty extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ScrollView>{
	private View head;
	private String t_id;
	private ExpandableListView listView;
	private PullToRefreshScrollView pullToRefreshScrollView;
	private ProgressDialog mDialog;
	/**
	 * Parallel to parent_list: child_list.get(i) holds the options of the question at
	 * parent_list.get(i).
	 */
	private ArrayList<ArrayList<QuestionBean>> child_list;
	private ArrayList<QuestionBean> parent_list ;
	/**
	 * Read from the response's total field and passed unchanged to the adapter.
	 */
	private String all ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_chart);
		findID();
		mDialog = new ProgressDialog(this);
		mDialog.setCancelable(false);
		t_id = this.getIntent().getStringExtra("id");
		setData(1);
		// Making the header focusable and requesting focus puts the initial focus on it rather
		// than on the list below.
		head.setFocusable(true);
		head.setFocusableInTouchMode(true);
		head.requestFocus();
		setScrollView();
	
	}

	private void setScrollView() {
		// Only pull from the top is enabled, so onRefresh always means a full reload.
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_to_refresh_footer_pull_label));
		pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.pull_to_refresh_footer_refreshing_label));
		pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.pull_to_refresh_footer_release_label));
		pullToRefreshScrollView.setOnRefreshListener(this);
	}

	private void findID() {
		listView = (ExpandableListView) findViewById(R.id.question_chart_list);
		head  = findViewById(R.id.question_chart_head);
		pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.question_chart_scroll);
	}
	
	private void setData(final int type) {
		HttpUtils httpUtils = new HttpUtils();
		// The questionnaire ID and isok go in the POST body, not the query string.
		String url = Api.API+"/api/Ask/ImageTable?";
		RequestParams params = new RequestParams();
		params.addBodyParameter("QuestionnaireID", t_id);
		params.addBodyParameter("isok", Head.isOk());
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			
			@Override
			public void onStart() {
				super.onStart();
				if (type==1) {
					mDialog.setMessage("正在加载数据...");
					mDialog.show();
				}
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(QuestionChartAty.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
				if (type==1) {
					mDialog.dismiss();
				}else{
					pullToRefreshScrollView.onRefreshComplete();
				}
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if (type==1) {
					mDialog.dismiss();
				}else{
					pullToRefreshScrollView.onRefreshComplete();
				}
				try {
					JSONObject object = new JSONObject(arg0.result);
					// Same ID rule as the list screens. On failure the adapter set earlier stays,
					// so a failed pull keeps the old statistics.
					if (! object.optString("ID", "5555").equals("5555")) {
						Toast.makeText(QuestionChartAty.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
					}else{
						all= object.getString("total");
						JSONArray array = object.getJSONArray("rows");
						// New lists on each success, so a refresh never mixes old and new groups.
						parent_list = new ArrayList<QuestionBean>();
						child_list = new ArrayList<ArrayList<QuestionBean>>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject object2 = array.getJSONObject(i);
							QuestionBean bean = new QuestionBean();
							bean.setQuestion(object2.getString("tmTitle"));
							parent_list.add(bean);
							
							
							// A missing Childs array or option field throws JSONException, and the
							// whole response is dropped with the failure toast. A row with tmTitle
							// Q1 and Childs [{A,3},{B,5}] adds group Q1 with children A (3) and B
							// (5).
							JSONArray array2 = object2.getJSONArray("Childs");
							ArrayList<QuestionBean> arraybean = new ArrayList<QuestionBean>();
							  for (int j = 0; j < array2.length(); j++) {
								  
								  JSONObject object3 = array2.getJSONObject(j);
								  QuestionBean bean2 = new QuestionBean();
								  bean2.setTitle(object3.getString("optionName"));
								  bean2.setNum(object3.getString("optionCount"));
								  arraybean.add(bean2);
							}
							
							child_list.add(arraybean);
						}
						QuestionChartAdp adp = new QuestionChartAdp(child_list, parent_list,all);
						listView.setAdapter(adp);
						Toast.makeText(QuestionChartAty.this, "数据加载成功！", Toast.LENGTH_SHORT).show();
						
					}
				} catch (JSONException e) {
					Toast.makeText(QuestionChartAty.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		setData(2);
	}

}
