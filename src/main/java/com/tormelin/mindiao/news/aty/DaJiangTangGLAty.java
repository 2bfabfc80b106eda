/*
 * Shows the vote results of one column. onCreate reads the extras "name" for the title, plus "id"
 * and "type". It then posts id as parentID and type as RoleID to /api/Vote/VoteResult. Each object
 * of the reply's rows array becomes a DJTouPDaFBean, and the list goes to DJTDFTPAdp only once
 * every row is read.
 */
package com.tormelin.mindiao.news.aty;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormelin.mindiao.R;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.aty.BaseActivity;
import com.tormelin.mindiao.news.adapters.DJTDFTPAdp;
import com.tormelin.mindiao.news.bean.DJTouPDaFBean;
import com.tormelin.mindiao.util.Head;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The managing role's view of one column: its vote and score results as the server counts them,
 * drawn by DJTDFTPAdp (section titles and ranked entries).
 */
public class DaJiangTangGLAty extends BaseActivity {
	private ListView djt_gl_list;
	private ProgressDialog mDialog;
	/**
	 * Filled only by onSuccess and never cleared; getData runs once per onCreate, so the list
	 * holds a single reply.
	 */
	private ArrayList<DJTouPDaFBean> list = new ArrayList<DJTouPDaFBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.djt_gl);
		djt_gl_list = (ListView) findViewById(R.id.djt_gl_list);
		TextView title = (TextView) findViewById(R.id.djt_gl_title);
		title.setText(getIntent().getStringExtra("name"));
		mDialog = new ProgressDialog(this);
		// Not cancelable, so the screen stays blocked until the request ends in onSuccess or
		// onFailure, both of which dismiss it.
		mDialog.setCancelable(false);
		getData(getIntent().getStringExtra("id"), getIntent().getStringExtra("type"));
	}

	private void getData(String id, String type) {
		String url = Api.API + "/api/Vote/VoteResult";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("isok", Head.isOk());
		params.addBodyParameter("parentID", id);
		params.addBodyParameter("RoleID", type);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				mDialog.setMessage("数据加载中...");
				mDialog.show();
				super.onStart();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				mDialog.dismiss();
				toastString("数据加载失败！");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				mDialog.dismiss();
				try {
					JSONObject root = new JSONObject(arg0.result);
					// getJSONArray throws JSONException when the reply has no rows array, and the
					// catch below then shows the parse error; an empty array yields an empty list.
					JSONArray array = root.getJSONArray("rows");
					for (int i = 0; i < array.length(); i++) {
						JSONObject item = array.getJSONObject(i);
						DJTouPDaFBean bean = new DJTouPDaFBean();
						// optString turns a missing key into "", so a row lacking a field still
						// becomes a bean.
						bean.setType(item.optString("Type", ""));
						bean.setName(item.optString("Name", ""));
						bean.setMC(item.optString("MC", ""));
						bean.setWork(item.optString("Work", ""));
						bean.setVoteCount(item.optString("VoteCount", ""));
						list.add(bean);
					}
					// Built after the loop, so a parse error part-way leaves no adapter set, even
					// though earlier rows were already added to list.
					DJTDFTPAdp adp = new DJTDFTPAdp(list, DaJiangTangGLAty.this);
					djt_gl_list.setAdapter(adp);
				} catch (JSONException e) {
					toastString("数据解析失败！");
					e.printStackTrace();
				}
			}
		});
	}
}
