/*
 * Fetches one list from the server and shows it in a ListView. onCreate builds the views and a
 * non-cancelable progress dialog, then calls getdata(1). The xUtils callbacks show and dismiss
 * that dialog only in first-load mode, and toast success or failure according to the mode. When
 * the reply's Status is "1", list_data is replaced with one MainBean per element of Data. A new
 * KFXCListAdp is then set on the list after every parsed reply.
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
import com.tormelin.mindiao.bean.MainBean;
import com.tormelin.mindiao.news.adp.KFXCListAdp;
import com.tormelin.mindiao.util.Head;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class KFXCListBannerAty extends BaseActivity {

	private ListView list;
	/**
	 * Reused across requests: it is cleared and refilled inside onSuccess, and the same instance
	 * is handed to each new adapter.
	 */
	private ArrayList<MainBean> list_data = new ArrayList<MainBean>();
	private KFXCListAdp adp;
	private TextView title;
	/**
	 * Sent as the "Type" body parameter and passed to the adapter; it is set once in onCreate and
	 * never changed.
	 */
	private String mytype;
	private ProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kf70_list);
		list = (ListView) findViewById(R.id.list);
		title = (TextView) findViewById(R.id.title);
		mytype = "50";
		title.setText("");
		// Must exist before the first getdata call, because that request's onStart shows it.
		mDialog = new ProgressDialog(this);
		mDialog.setMessage("数据加载中...");
		mDialog.setCancelable(false);
		getdata(1);

	}

	// type == 1：首次加载（显示进度框）；type == 0：刷新
	private void getdata(final int type) {
		String url = Api.API + "/api/ViewBS/GetListTjR";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// Both values go in the POST form body; "isok" comes from Head.isOk().
		params.addBodyParameter("Type", mytype);
		params.addBodyParameter("isok", Head.isOk());
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						if (type == 1) {
							mDialog.show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (type == 1) {
							toastString("数据加载失败！");
							mDialog.dismiss();
						}
						if (type == 0) {
							toastString("数据刷新失败！");
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (type == 1) {
							mDialog.dismiss();
						}
						String json = responseInfo.result;
						System.out.println("string===" + json);
						try {
							JSONObject rootObj = new JSONObject(json);
							// optString falls back to "" for an absent field. Any other value than
							// "1" skips the rebuild, so list_data keeps its earlier rows.
							String Status = rootObj.optString("Status", "");
							if (Status.equals("1")) {
								list_data.clear();
								// getJSONArray throws when Data is missing or not an array. The
								// catch below then reports failure for the current mode.
								JSONArray array = rootObj.getJSONArray("Data");
								for (int i = 0; i < array.length(); i++) {
									MainBean bean = new MainBean();
									JSONObject obj = array.getJSONObject(i);
									String ImgOrVideo = obj.optString(
											"ImgOrVideo", "");
									String SystemName = obj.optString(
											"SystemName", "");
									String SImg = obj.optString("SImg", "");
									String ID = obj.optString("ID", "");
									bean.setTitle(SystemName);
									bean.setImg(SImg);
									bean.setSource(ImgOrVideo);
									bean.setId(ID);
									list_data.add(bean);
								}
							}
							// The adapter is replaced even when Status is not "1", so the list
							// redraws with whatever list_data already holds.
							adp = new KFXCListAdp(list_data,
									KFXCListBannerAty.this, mytype);
							list.setAdapter(adp);
							if (type == 0) {
								toastString("数据刷新成功！");
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (type == 1) {
								toastString("数据加载失败！");
							}
							if (type == 0) {
								toastString("数据刷新失败！");
							}
						}

					}
				});
	}

}
