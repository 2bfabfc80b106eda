/*
 * Shows the video list using the fixed category "49" and a fixed title instead of intent extras.
 * getdata posts the category to the list endpoint, builds a MainBean from each Data entry, and
 * binds a new KFXCListAdp. Its argument of 1 marks a first load behind a blocking dialog, and 0 a
 * refresh reported only by toasts.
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

/**
 * 视频展示的列表页面
 */
public class KFXCListAty extends BaseActivity {
	private ListView list;
	private ArrayList<MainBean> list_data = new ArrayList<MainBean>();
	private KFXCListAdp adp;
	private ProgressDialog mDialog;
	private String mytype;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the kf70_list layout, so that layout must contain both the list and the title
		// ids.
		setContentView(R.layout.kf70_list);
		list = (ListView) findViewById(R.id.list);
		title = (TextView) findViewById(R.id.title);
		// The category is hard-coded; it is sent as the Type parameter and also passed to the
		// adapter.
		mytype = "49";
		String title_str = "视频展示";
		title.setText(title_str);
		mDialog = new ProgressDialog(this);
		mDialog.setMessage("数据加载中...");
		mDialog.setCancelable(false);
		getdata(1);

	}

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
						// The progress dialog appears only for type 1, and only type 1 dismisses
						// it in the callbacks below.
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
							// A status other than "1" leaves list_data untouched but still
							// rebinds, so old rows (none on first load) stay and no toast appears.
							if (jo.optString("Status", "").equals("1")) {
								// Clearing before refilling keeps rows from doubling when getdata
								// runs again.
								list_data.clear();
								JSONArray ja = jo.getJSONArray("Data");
								for (int i = 0; i < ja.length(); i++) {
									MainBean bean = new MainBean();
									JSONObject jo2 = ja.getJSONObject(i);
									String ImgOrVideo = jo2.optString("ImgOrVideo", "");
									String SystemName = jo2.optString("SystemName", "");
									String SImg = jo2.optString("SImg", "");
									String ID = jo2.optString("ID", "");
									bean.setTitle(SystemName);
									bean.setImg(SImg);
									bean.setSource(ImgOrVideo);
									bean.setId(ID);
									list_data.add(bean);
								}

							}
							// The adapter is recreated on each response with the same list
							// instance and category.
							adp = new KFXCListAdp(list_data, KFXCListAty.this,
									mytype);
							list.setAdapter(adp);
							if (type == 0) {
								toastString("数据刷新成功！");
							}
						} catch (Exception e) {
							// A malformed body or a missing Data array ends up here, and the toast
							// wording follows the call type.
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
