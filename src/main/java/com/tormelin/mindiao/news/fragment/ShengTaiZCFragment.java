/*
 * Shows a web page for the item id passed in the "myid_key" argument, which is built into myURL
 * when the view is created. onActivityCreated configures the WebView and calls loadurl, which the
 * retry text also calls. loadurl starts the load, shows the loading view and installs a
 * WebViewClient whose callbacks share myfailingUrl. When a page finishes, that field decides
 * whether the failure view appears. tel: links go to the dialer instead of being loaded.
 */
package com.tormelin.mindiao.news.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.api.Api;

/**
 * @description 生态文明政策
 * 
 */
public class ShengTaiZCFragment extends Fragment{
	
	private WebView content;// 内容
	private TextView add_again;// 重新加载
	private String  myfailingUrl,myURL;
	private View view,load_fail,loadding;
	private int myid =0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 获取传递的参数
		 Bundle bundle = getArguments();
		if (null != bundle) {
			myid= bundle.getInt("myid_key");
		}
		view = inflater.inflate(R.layout.shengtaihy_fw, container,
				false);
		// myid is appended at the end, so an absent bundle yields id 0.
		myURL = Api.host("http://203.0.113.10/Web/Default/StwmHy?id=")+myid;
		findID(view);
		return view;
	}

	/**
	 * 找到ID
	 */
	private void findID(View view) {
		
		content = (WebView) view.findViewById(R.id.article_content);
		load_fail = view.findViewById(R.id.load_fail);
		loadding = view.findViewById(R.id.loadding);
		add_again = (TextView) view.findViewById(R.id.add_again);

		add_again.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadurl();
			}
		});

	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 初始化加载
		WebSettings webSettings = content.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// support javaScript
		webSettings.setJavaScriptEnabled(true);
		// LOAD_NO_CACHE makes each load and retry go to the network.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		loadurl();
	}
	
	/**
	 * 加载地址
	 */
	private void loadurl(){
		System.out.println("myid======"+myid);
		content.loadUrl(myURL);
		
		// Indicators are set for a pending load; onPageFinished hides the loading view again.
		load_fail.setVisibility(View.GONE);
		loadding.setVisibility(View.VISIBLE);
		
		content.setWebChromeClient(new WebChromeClient());
		content.setWebViewClient(new WebViewClient() {

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Clearing this on each start means an error from an earlier load cannot mark a
				// later successful page as failed.
				myfailingUrl = "";
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				System.out.println("onReceivedError====" + failingUrl);
				// Remembered so that onPageFinished, which fires for the failed URL as well, can
				// tell a failed page from a successful one.
				myfailingUrl = failingUrl;
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				System.out.println("url===" + url);
				boolean flag = false;
				if (url.contains("tel:")) {// 电话
					String number = url.substring(Math.max(url.lastIndexOf("/"), url.indexOf("tel:") + 3) + 1);
					Uri uri = Uri.parse("tel:" + number);
					Intent intent = new Intent(Intent.ACTION_DIAL, uri);
					startActivity(intent);
					// Returning true stops the WebView from loading the tel: URL itself.
					flag = true;
				} else {
					flag = super.shouldOverrideUrlLoading(view, url);
				}
				return flag;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				System.out.println("onPageFinished====" + url);
				super.onPageFinished(view, url);
				// The failure view appears only when the finished URL is the one that last
				// reported an error; otherwise both indicators are hidden.
				if (myfailingUrl.equals(url)) {
					loadding.setVisibility(View.GONE);
					load_fail.setVisibility(View.VISIBLE);
				} else {
					if (url.equals(myURL)) {
					}
					loadding.setVisibility(View.GONE);
					load_fail.setVisibility(View.GONE);
				}
			}
		});
	}
}
