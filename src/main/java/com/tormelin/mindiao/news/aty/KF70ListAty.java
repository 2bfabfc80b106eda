/*
 * Lists the items of one category passed in through the "mytype" extra. onCreate sets the title
 * from the "title" extra and calls getdata(1), which posts the type to the list endpoint. The
 * callback turns each Data entry into a MainBean holding its SystemName, SImg, ImgOrVideo and ID
 * values, then binds a new KF70ListAdp. The type argument selects the feedback: 1 means a first
 * load behind a blocking dialog, and 0 a refresh reported only by toasts.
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
import com.tormelin.mindiao.news.adp.KF70ListAdp;
import com.tormelin.mindiao.util.Head;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 列表页面
 */
public class KF70ListAty extends BaseActivity {
	private ListView list;
	/**
	 * Reused across responses; it is cleared before each successful parse so entries do not pile
	 * up.
	 */
	private ArrayList<MainBean> list_data = new ArrayList<MainBean>();
	private KF70ListAdp adp;
	private ProgressDialog mDialog;
	private String mytype;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kf70_list);
		list = (ListView) findViewById(R.id.list);
		title = (TextView) findViewById(R.id.title);
		mytype = getIntent().getExtras().getString("mytype");
		String title_str = getIntent().getExtras().getString("title");
		title.setText(title_str);
		mDialog = new ProgressDialog(this);
		mDialog.setMessage("数据加载中...");
		mDialog.setCancelable(false);
		getdata(1);

	}

	/**
	 * type is final so the anonymous callback can still read it after getdata returns.
	 */
	private void getdata(final int type) {
		String url = Api.API + "/api/ViewBS/GetListTjR";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("Type", mytype);
		params.addBodyParameter("isok", Head.isOk());
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						// Only the first load (type 1) blocks with the dialog; a refresh stays
						// silent until its result toast.
						if (type == 1) {
							mDialog.show();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (type == 1) {
							toastString("数据加载失败！");
							mDialog.dismiss();
						}
						if (type == 0) {
							toastString("数据刷新失败！");
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (type == 1) {
							mDialog.dismiss();
						}
						String string = arg0.result;
						System.out.println("string===" + string);
						try {
							JSONObject jo = new JSONObject(string);
							// When Status is not "1", the list keeps its previous contents, yet
							// the adapter below is still rebuilt from it, so the screen shows the
							// old entries (empty on first load) without any toast.
							if (jo.optString("Status", "").equals("1")) {
								list_data.clear();
								JSONArray ja = jo.getJSONArray("Data");
								for (int i = 0; i < ja.length(); i++) {
									MainBean bean = new MainBean();
									JSONObject jo2 = ja.getJSONObject(i);
									String ImgOrVideo = jo2.optString("ImgOrVideo", "");
									String SystemName = jo2.optString("SystemName", "");
									String SImg = jo2.optString("SImg", "");
									String ID = jo2.optString("ID", "");
									// The optString defaults make missing fields empty strings
									// rather than throwing.
									bean.setTitle(SystemName);
									bean.setImg(SImg);
									bean.setSource(ImgOrVideo);
									bean.setId(ID);
									list_data.add(bean);
								}

							}
							// A new adapter is built on each response, and mytype is passed on to
							// it.
							adp = new KF70ListAdp(list_data, KF70ListAty.this,
									mytype);
							list.setAdapter(adp);
							if (type == 0) {
								toastString("数据刷新成功！");
							}
						} catch (Exception e) {
							// Parse errors, e.g. a body that is not JSON or has no Data array,
							// land here with the toast matching the call type.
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
