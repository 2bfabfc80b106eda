/*
 * Plays one item's video inside a WebView. onCreate reads the title and id extras and calls
 * getdata, which posts the id to the same model endpoint KF70Aty uses. On Status "1", the last
 * Data entry's Src is escaped into an HTML5 video tag and loaded with the API root as its base
 * URL. onPause and onResume pause and resume the WebView along with its timers, and onDestroy
 * dismisses the dialog, clears cookies and cache, and destroys the WebView.
 */
package com.tormelin.mindiao.news.aty;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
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
import com.tormelin.mindiao.util.Head;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视频的播放页面
 */
public class KF70ShiPingWebAty extends BaseActivity {
	private WebView content;
	private ProgressDialog mDialog;
	private String myid;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kfshipingweb);
		content = (WebView) findViewById(R.id.web);
		title = (TextView) findViewById(R.id.title);
		getIntent().getExtras().getString("type");// 这个参数暂无用
		String title_str = getIntent().getExtras().getString("title");
		myid = getIntent().getExtras().getString("id");
		title.setText(title_str);
		mDialog = new ProgressDialog(this);
		mDialog.setCancelable(false);
		mDialog.setMessage("数据加载中...");

		getdata();

	}

	@Override
	public void onPause() {
		super.onPause();
		// pauseTimers is global to every WebView in the process, so onResume must call
		// resumeTimers or all of them stay halted.
		content.onPause();
		content.pauseTimers();
	}

	@Override
	public void onResume() {
		super.onResume();
		content.resumeTimers();
		content.onResume();
	}

	@Override
	protected void onDestroy() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// CookieSyncManager must be created before getInstance or sync is called; the cookie store
		// is emptied before the WebView is torn down.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
		// Detaching both clients and disabling JavaScript before destroy stops further callbacks
		// into this activity.
		content.setWebChromeClient(null);
		content.setWebViewClient(null);
		content.getSettings().setJavaScriptEnabled(false);
		content.clearCache(true);
		content.destroy();
		// The field is nulled after destroy, so no code here may touch content after onDestroy.
		content = null;
		super.onDestroy();
	}

	private void getdata() {
		String url = Api.API + "/api/ViewBS/GetModelTjR";
		System.out.println("url===" + url);
		System.out.println("myid===" + myid);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("ID", myid);
		params.addBodyParameter("isok", Head.isOk());
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						mDialog.show();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						toastString("数据加载失败！");
						mDialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						mDialog.dismiss();
						String string = arg0.result;
						System.out.println("string===" + string);
						try {
							JSONObject jo = new JSONObject(string);
							if (jo.optString("Status", "").equals("1")) {
								String picstring = "";
								JSONArray ja = jo.getJSONArray("Data");
								// Each pass overwrites picstring, so with several entries only the
								// last Src is played; an empty array leaves it as "".
								for (int i = 0; i < ja.length(); i++) {
									JSONObject jo2 = ja.getJSONObject(i);
									String Src = jo2.optString("Src", "");
									picstring = Src;
								}
								// 转义后再放入 HTML 属性
								picstring = picstring.replace("&", "&amp;")
										.replace("\"", "&quot;")
										.replace("<", "&lt;")
										.replace(">", "&gt;");
								WebSettings webSettings = content.getSettings();
								webSettings
										.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
								webSettings.setJavaScriptEnabled(true);
								// LOAD_NO_CACHE makes the WebView fetch the content fresh each
								// time instead of reusing cached copies.
								webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
								webSettings.setDefaultTextEncodingName("utf-8");// 设置编码格式
								webSettings
										.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
								webSettings.setJavaScriptEnabled(true);
								// 加载网络上视频文件
								String videoUrl = "<div ><video controls=\""
										+ "\" autoplay=\"" + "\" name=\"media\" width=\"100%\""
												+ ">"
										+ "<source src=\""
										+ picstring
										+ "\" type=\"video/mp4\">"
										+ "</video></div>";
								// Using Api.API as the base URL lets a relative Src, e.g.
								// "/v/a.mp4", resolve against the API host.
								content.loadDataWithBaseURL(Api.API, videoUrl,
										"text/html", "utf-8", null);
							} else {
								toastString("数据加载失败！");
							}
						} catch (Exception e) {
							e.printStackTrace();
							toastString("数据加载失败！");
						}
					}
				});

	}
}
