/*
 * Loads a list of service users for the type passed in the launching Intent and shows it in a
 * ListView. onCreate reads the "type" extra and only then calls getDate, which POSTs it together
 * with the isok value to the GetServerUser endpoint. The xUtils callback shows a progress dialog
 * in onStart. In onSuccess it turns each element of the response's "rows" array into a
 * ZiXunListBean and binds the list through a new ZiXunListAdp. Both the success and the failure
 * paths dismiss the dialog.
 */
package com.tormelin.mindiao.aty;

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
import com.tormelin.mindiao.adp.ZiXunListAdp;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.bean.ZiXunListBean;
import com.tormelin.mindiao.util.Head;
import com.tormelin.mindiao.util.Syste;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*****************************************************************
 * 
 * 咨询列表
 * 
 * Filename: ZiXunListAty.java
 * ****************************************************************/
public class ZiXunListAty extends BaseActivity {

	private ListView chart_list;
	private TextView zixun_title;
	private ZiXunListAdp adp;
	private ProgressDialog dialog;
	private ArrayList<ZiXunListBean> arrayList = new ArrayList<ZiXunListBean>();
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chart_list);
		
		chart_list = (ListView) findViewById(R.id.chart_list);
		zixun_title = (TextView) findViewById(R.id.zixun_title);
		zixun_title.setText("服务");
		
		// Without a "type" extra no request is sent, and the list stays empty under the title.
		type = getIntent().getStringExtra("type");
		if (type!=null) {
			getDate();
		}
	}

	/**
	 * 获取数据
	 */
	private void getDate() {
		HttpUtils http = new HttpUtils();
		String url = Api.API + "/api/AppUser/GetServerUser";
		RequestParams params = new RequestParams();
		params.addBodyParameter("TypeID", type);
		params.addBodyParameter("isok", Head.isOk());
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						toastString("数据加载失败！");
						dialog.dismiss();
					}

					@Override
					public void onStart() {
						// The dialog is created only once the request starts, and onFailure and
						// onSuccess both call dismiss on it, so they depend on onStart having run
						// first.
						dialog = new ProgressDialog(ZiXunListAty.this);
						dialog.setMessage("数据加载中...");
						dialog.setCancelable(false);
						dialog.show();
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Syste.out();
						Syste.println("arg1--------onSuccess------" + arg0.result);
						try {
							JSONObject js = new JSONObject(arg0.result);
							JSONArray jsonArray = js.getJSONArray("rows");
							// Each row must carry UserID, Sex and SystemName. If one is missing,
							// getString throws JSONException and control jumps to the catch, so no
							// adapter is set even for rows already added.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = jsonArray.getJSONObject(i);
								ZiXunListBean bean = new ZiXunListBean();
								bean.setId(object.getString("UserID"));
								bean.setSex(object.getString("Sex"));
								bean.setPone(object.getString("SystemName"));
								arrayList.add(bean);
							}
							adp = new ZiXunListAdp(arrayList, ZiXunListAty.this);
							chart_list.setAdapter(adp);
							dialog.dismiss();
						} catch (JSONException e) {
							dialog.dismiss();
							toastString("数据加载失败！");
							e.printStackTrace();
						}
					}
				});
	}

}
