/*
 * Shows a fixed web page, whose address is built through Api.host, in a WebView with a loading
 * view, a failure view and a retry button. loadurl starts the load and installs a WebViewClient
 * that records the URL reported by onReceivedError. When a page finishes, the client shows the
 * failure view if the finished URL matches that record and hides both views otherwise.
 * onPageStarted clears the record for each new page, and links containing tel: open the dialer
 * instead of loading.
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

public class ShengTaiHYFragment extends Fragment {
	private TextView add_again;
	private View view;
	private WebView content;
	private int myid = 0;
	private View load_fail;
	private View loadding;
	private String myfailingUrl;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Bundle bundle = getArguments();
		if (bundle != null) {
			myid = bundle.getInt("myid_key");
		}

		view = inflater.inflate(R.layout.shengtaihy_fw, container, false);
		findID(view);
		return view;
	}

	private void findID(View view) {
		content = (WebView) view.findViewById(R.id.article_content);
		load_fail = view.findViewById(R.id.load_fail);
		loadding = view.findViewById(R.id.loadding);
		add_again = (TextView) view.findViewById(R.id.add_again);

		add_again.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry reruns the whole load, which resets both views and installs new clients.
				loadurl();

			}
		});

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		WebSettings webSettings = content.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setJavaScriptEnabled(true);
		// With LOAD_NO_CACHE, each load and retry goes to the network instead of showing a cached
		// copy.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		loadurl();
	}

	private void loadurl() {
		content.loadUrl(Api.host("http://203.0.113.10/JTHtml/index.html"));
		load_fail.setVisibility(View.GONE);
		loadding.setVisibility(View.VISIBLE);
		content.setWebChromeClient(new WebChromeClient());
		content.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				myfailingUrl = "";
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, final String failingUrl) {
				myfailingUrl = failingUrl;
				super.onReceivedError(view, errorCode, description, failingUrl);

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.contains("tel:")) {// 打电话
					String num = url.substring(Math.max(url.lastIndexOf("/"), url.lastIndexOf(":")) + 1);
					Uri uri = Uri.parse("tel:" + num);
					Intent it = new Intent(Intent.ACTION_DIAL, uri);
					startActivity(it);
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				System.out.println("onPageFinished====" + url);
				super.onPageFinished(view, url);
				// The failure view is shown only when the page that finished is the one that
				// reported an error.
				if (myfailingUrl.equals(url)) {
					loadding.setVisibility(View.GONE);
					load_fail.setVisibility(View.VISIBLE);
				} else {
					if (url.equals(Api.host("http://203.0.113.10/JTHtml/index.html"))) {
					} 
					loadding.setVisibility(View.GONE);
					load_fail.setVisibility(View.GONE);
				}

			}
		});
	}

}
