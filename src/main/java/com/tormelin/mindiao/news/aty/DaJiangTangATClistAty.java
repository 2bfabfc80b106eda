/*
 * Lists the articles of one type: the Intent's id is posted as Type to VoteSayList. When the
 * reply's status is "1", each entry of its Data array becomes a MainBean with id, title and
 * content. The finished list is handed to a new DaJiangTangATClistAdp set on the ListView. Any
 * other status shows the server's Msg or a default message, and a ProgressDialog that cannot be
 * cancelled covers the request.
 */
package com.tormelin.mindiao.news.aty;

import android.app.ProgressDialog;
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
import com.tormelin.mindiao.bean.MainBean;
import com.tormelin.mindiao.news.adapters.DaJiangTangATClistAdp;
import com.tormelin.mindiao.util.Head;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaJiangTangATClistAty extends BaseActivity {
	private ProgressDialog mDialog;
	private ListView djt_act_list;
	private ArrayList<MainBean> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.djt_atc_list);
		// The id extra is read as a String and is sent below as the Type parameter.
		String p_id = getIntent().getStringExtra("id");
		mDialog = new ProgressDialog(this);
		mDialog.setCancelable(false);
		djt_act_list = (ListView) findViewById(R.id.djt_act_list);
		getData(p_id);
	}

	private void getData(String p_id) {
		String url = Api.API + "/api/Vote/VoteSayList";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("isok", Head.isOk());
		params.addBodyParameter("Type", p_id);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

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
						System.out.println("arg0===" + arg0.result);
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							// optString turns a numeric 1 into "1" as well, while a missing status
							// gives "" and leads to the else branch.
							String num = jsonObject.optString("status", "");
							if (num.equals("1")) {
								// A fresh list is built on each successful reply and replaces the
								// earlier one, together with a new adapter.
								list = new ArrayList<MainBean>();
								JSONArray array = jsonObject
										.getJSONArray("Data");
								for (int i = 0; i < array.length(); i++) {
									MainBean bean = new MainBean();
									JSONObject object = array.getJSONObject(i);
									String ID = object.optString("ID", "");
									String Title = object.optString("Title", "");
									String Content = object.optString(
											"Content", "");
									bean.setId(ID);
									bean.setTitle(Title);
									bean.setContent(Content);
									list.add(bean);
								}
								DaJiangTangATClistAdp adp = new DaJiangTangATClistAdp(
										list, DaJiangTangATClistAty.this);
								djt_act_list.setAdapter(adp);
							} else {
								String Msg = jsonObject.optString("Msg",
										"数据加载失败！");
								toastString(Msg);
							}
						} catch (JSONException e) {
							
							toastString("数据解析失败！");
							e.printStackTrace();
						}
					}
				});
	}
}
