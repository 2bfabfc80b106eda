/*
 * Shows one expert's profile: the name and photo come from the intent extras, and the description
 * is loaded from the server. onCreate fills in the name and image, then getdata posts the id to
 * GetTLiveExpertModel behind a non-cancelable dialog. On Status "1", Data's Remark is written into
 * the info view.
 */
package com.tormelin.mindiao.aty;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormelin.mindiao.R;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.util.Head;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhiboZhuanjiaAty extends BaseActivity {
	
	/**
	 * Set from the "id" extra in onCreate before getdata runs, which sends it as the ID parameter.
	 */
	private String id;
	private ImageView zb_zj_head;
	private TextView zb_zj_infor;
	private TextView zb_zj_name;
	
	private ProgressDialog mDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zb_zhuanjia_infor);
		
		zb_zj_head = (ImageView) findViewById(R.id.zb_zj_head);
		zb_zj_infor = (TextView) findViewById(R.id.zb_zj_infor);
		zb_zj_name = (TextView) findViewById(R.id.zb_zj_name);
		
		String url  = getIntent().getExtras().getString("img");
		id = getIntent().getExtras().getString("id");
		String name  = getIntent().getExtras().getString("name");
		
		zb_zj_name.setText(name);
		
		// The "img" extra is loaded as a complete URL, as given. Picasso shows the loading
		// drawable while it works and the error drawable if the load fails.
		Picasso.with(this).load(url).placeholder(R.drawable.loading_c).error(R.drawable.loading_e_c).into(zb_zj_head);
		
		mDialog = new ProgressDialog(this);
		mDialog.setCancelable(false);
		mDialog.setMessage("数据加载中...");
		
		getdata();
	}

	private void getdata() {
		String url = Api.API+"/api/TLive/GetTLiveExpertModel";
		
		System.out.println("url==="+url);
		
		HttpUtils utils = new HttpUtils();
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("isok",Head.isOk());
		params.addBodyParameter("ID", id);
		
		utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				mDialog .show();
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				System.out.println("arg0==onFailure="+arg0);
				Toast.makeText(ZhiboZhuanjiaAty.this, "获取数据失败！", Toast.LENGTH_SHORT).show();
				mDialog.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// Closed before parsing, so the catch path cannot leave the dialog showing.
				mDialog.dismiss();
				System.out.println("arg0=="+arg0.result);
				
				try {
					JSONObject object =new JSONObject(arg0.result);
					String status = object.optString("Status","");
					// Any other status leaves the info view as it was and shows no toast.
					if(status.equals("1")){
						String infor = object.getJSONObject("Data").optString("Remark", "");
						// The server sends newlines and tabs as "&#92;n" and "&#92;t", where &#92;
						// is the HTML entity for a backslash, so they are turned back into real
						// control characters here.
						zb_zj_infor.setText(infor.replace("&#92;n","\n").replace("&#92;t","\t"));
					}
					
				} catch (JSONException e) {
					Toast.makeText(ZhiboZhuanjiaAty.this, "获取数据失败！", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		});
	}
}
