/*
 * Builds a WebView in code as the fragment's whole view, enables JavaScript on it and loads the
 * lookup page from the server base in Api.API.
 */
package com.tormelin.mindiao.news.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tormelin.mindiao.api.Api;

/**
 * The data-lookup (数据查询) channel: the server's lookup page in a WebView.
 */
public class ShuJuChaXunFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		WebView webView = new WebView(getActivity());
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link taps inside this WebView instead of handing them to a
		// browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(Api.API + "/Web/Default/ShuJuChaXun");
		return webView;
	}
}
