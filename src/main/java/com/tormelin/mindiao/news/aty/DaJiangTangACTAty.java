/*
 * Shows one article by its id: onCreate fills the title from the Intent, hides the collect and
 * bottom bars, configures the WebView and posts the id to the GetSayModel endpoint. The HTML in
 * the response's Nodes.Content.RealValue is unescaped by HtmlEncode, passed through
 * HtmlUtils.setJs and loaded into the WebView with Api.API as its base URL. A ProgressDialog that
 * cannot be cancelled covers the request and is dismissed on success or failure. The lifecycle
 * callbacks pause, resume and finally tear down the WebView, clearing cookies and cache.
 */
package com.tormelin.mindiao.news.aty;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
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
import com.tormelin.mindiao.util.HtmlUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DaJiangTangACTAty extends BaseActivity {
	private WebView content;
	private ProgressDialog mDialog;
	private View article_collect, article_buttom;
	private TextView article_title;

	// 通过反射调用WebView的onPause()
	@Override
	protected void onPause() {
		super.onPause();

		try {
			// Any reflection or invocation error is caught and only printed, so pausing the
			// activity does not fail on it.
			this.content.getClass().getMethod("onPause")
					.invoke(this.content, (Object[])null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 通过反射调用WebView的onResume()
	@Override
	protected void onResume() {
		super.onResume();

		try {
			this.content.getClass().getMethod("onResume")
					.invoke(this.content, (Object[])null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onDestroy() {
		// CookieManager is a single app-wide instance, so this removes every cookie, not only
		// those of this page. The sync call then pushes the removal to storage.
		CookieSyncManager.createInstance(this);  
		CookieManager cookieManager = CookieManager.getInstance();  
		cookieManager.removeAllCookie();  
		CookieSyncManager.getInstance().sync(); 
		// The clients are detached and JavaScript is turned off first, so the WebView holds no
		// client that refers to this activity when destroy() runs. super.onDestroy() runs last.
		this.content.setWebChromeClient(null);
		content.setWebViewClient(null);
		content.getSettings().setJavaScriptEnabled(false);
		content.clearCache(true);
		content.destroy();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_article);
		mDialog = new ProgressDialog(this);
		mDialog.setCancelable(false);
		String title = getIntent().getStringExtra("title");
		String id = getIntent().getStringExtra("id");
		article_buttom = findViewById(R.id.article_buttom);
		article_collect = findViewById(R.id.article_collect);
		article_title = (TextView) findViewById(R.id.article_title);
		article_collect.setVisibility(View.GONE);
		article_buttom.setVisibility(View.GONE);
		article_title.setText(title);
		// content must be assigned before settype() and getData(), which both read it.
		content = (WebView) findViewById(R.id.article_content);
		settype();
		getData(id);
	}

	private void getData(String id) {
		String url = Api.API + "/api/Vote/GetSayModel";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// Head.isOk() supplies the isok field of this request, and ID is the article id taken from
		// the Intent.
		params.addBodyParameter("isok", Head.isOk());
		params.addBodyParameter("ID", id);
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
						String s = arg0.result;
						System.out.println("s===" + s);
						try {
							JSONObject jsonObject = new JSONObject(s);
							// getJSONObject throws when Nodes or Content is missing, which lands
							// in the catch below. A missing RealValue instead yields an empty
							// string and a blank page.
							JSONObject nodes_object = jsonObject
									.getJSONObject("Nodes");
							JSONObject Content_object = nodes_object
									.getJSONObject("Content");
							String content_str = Content_object.optString(
									"RealValue", "");
							content_str = HtmlEncode(content_str);
							content_str = setImgJs(content_str);
							content.getSettings().setDefaultTextEncodingName(
									"utf-8");
							// Using Api.API as the base URL lets relative links and image paths in
							// the HTML resolve against it.
							content.loadDataWithBaseURL(Api.API, content_str,
									"text/html", "utf-8",
									null);
							content.getSettings().setLayoutAlgorithm(
									WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
							content.getSettings().setJavaScriptEnabled(true);
						} catch (JSONException e) {
							
							toastString("数据解析失败！");
							e.printStackTrace();
						}
					}
				});
	}
	private void settype() {
		WebSettings webSettings = content.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setJavaScriptEnabled(true);
		// LOAD_NO_CACHE makes every load go to the network instead of the WebView cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	}
	/**
	 * Delegates to HtmlUtils.setJs and returns its result unchanged.
	 */
	private String setImgJs(String s) {
		String newHtmlContent = HtmlUtils
				.setJs(s);
		return newHtmlContent;
	}
	// 解码HtmlEncode
	public static String HtmlEncode(String theString) {
		// Null gives "". Each &nbsp; or &amp;nbsp; becomes two spaces, a lone &amp; is left as is,
		// and only "<br/>" followed by a space gets a CRLF after it. Example: "&lt;p&gt;a&nbsp;b"
		// becomes "<p>a  b".
		if (theString == null) {
			return "";
		} else {
			return (theString.replace("&gt;", ">").replace("&lt;", "<")
					.replace("&nbsp;", "  ").replace("&amp;nbsp;", "  ")
					.replace("&quot;", "\"").replace("&#39;", "'")
					.replace("<br/> ", "<br/>\r\n"));
		}
	}
}
