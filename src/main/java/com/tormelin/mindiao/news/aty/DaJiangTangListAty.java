/*
 * Lists the top-level columns of the lecture hall for one role. onCreate keeps the "type" extra as
 * the role and calls getData, which posts it with the saved user id to /api/Vote/VoteList. Each
 * row of the reply becomes a ColumnBean holding ID, SystemName as the title, and Type. The list is
 * then handed to DaJiangTangListAdp together with the role.
 */
package com.tormelin.mindiao.news.aty;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormelin.mindiao.R;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.aty.BaseActivity;
import com.tormelin.mindiao.bean.ColumnBean;
import com.tormelin.mindiao.news.adapters.DaJiangTangListAdp;
import com.tormelin.mindiao.util.Head;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 黔统大讲堂: the lecture hall's columns, opened from Tab 3 with the user's role (RoleID) as the
 * "type" extra; DaJiangTangListAdp draws them and opens each by the role and the column's type.
 */
public class DaJiangTangListAty extends BaseActivity {
	private ListView djt_list;
	private ProgressDialog mDialog;
	/**
	 * The role from the "type" extra; it is sent as RoleID and also passed to the adapter.
	 */
	private String type;
	private ArrayList<ColumnBean> list = new ArrayList<ColumnBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.djt_list);
		djt_list = (ListView) findViewById(R.id.djt_list);
		type = getIntent().getStringExtra("type");
		mDialog = new ProgressDialog(this);
		// Not cancelable: only onSuccess or onFailure closes it.
		mDialog.setCancelable(false);
		getData();
	}

	private void getData() {
		String url = Api.API + "/api/Vote/VoteList";
		// The user id saved under "id" in the "login" preferences; when nothing is saved, the
		// default given here is sent as it stands.
		String UserID = getSharedPreferences("login", Context.MODE_PRIVATE).getString("id", "");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("isok", Head.isOk());
		// The columns are the top level, parent "0".
		params.addBodyParameter("parentID", "0");
		params.addBodyParameter("RoleID", type);
		params.addBodyParameter("UserID", UserID);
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
					// A reply without rows throws here and lands in the catch; an empty rows array
					// gives an empty list.
					JSONArray array = root.getJSONArray("rows");
					for (int i = 0; i < array.length(); i++) {
						JSONObject item = array.getJSONObject(i);
						ColumnBean bean = new ColumnBean();
						// Missing keys become "" through optString, so a column without a Type
						// still appears in the list.
						bean.setId(item.optString("ID", ""));
						bean.setTitle(item.optString("SystemName", ""));
						bean.setType(item.optString("Type", ""));
						list.add(bean);
					}
					DaJiangTangListAdp adp = new DaJiangTangListAdp(list, DaJiangTangListAty.this, type);
					djt_list.setAdapter(adp);
				} catch (JSONException e) {
					toastString("数据解析失败！");
					e.printStackTrace();
				}
			}
		});
	}
}
