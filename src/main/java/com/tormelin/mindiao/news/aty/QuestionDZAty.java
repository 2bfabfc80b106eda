/*
 * Loads a question's page in a WebView. The "url" extra supplies the base (or Api.API when it is
 * absent or empty), and the "id" extra supplies the question id. A WebViewClient tracks whether
 * the current load failed and switches between the loading and load-failed views. The pause,
 * resume and destroy lifecycle calls are forwarded to the WebView, and on destroy all cookies and
 * the cache are cleared.
 */
package com.tormelin.mindiao.news.aty;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.aty.BaseActivity;

public class QuestionDZAty extends BaseActivity{
	private ProgressDialog mDialog;
	private WebView content;
	private String articleurl;
	private View load_fail;
	private View loadding;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_dizhi);
		finID();
		mDialog = new ProgressDialog(this);
		mDialog.setCancelable(false);
		articleurl = getIntent().getStringExtra("url");
		String id = getIntent().getStringExtra("id");
		// For example, with no "url" extra and id "42", the page is Api.API +
		// "/Web/Default/QuestionCode?questionid=42". A supplied base gets the same path appended.
		if(articleurl == null || articleurl.equals("")){
			articleurl = Api.API+"/Web/Default/QuestionCode?questionid="+id;
		}else{
			articleurl = articleurl+"/Web/Default/QuestionCode?questionid="+id;
		}
		
		WebSettings webSettings = content.getSettings();
		webSettings.setBuiltInZoomControls(true); // 显示放大缩小
		webSettings.setSupportZoom(true);
		// 设置单列布局
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Caching is off, so each load fetches the page anew.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);		
		
		content.loadUrl(articleurl); // 设置网址
		load_fail.setVisibility(View.GONE);
		loadding.setVisibility(View.VISIBLE);
		content.setWebViewClient(new WebViewClient() {

			// The error mark is cleared at the start of each load, so only a failure during this
			// load counts.
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				myfailingUrl = "";
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// The failing URL is remembered so onPageFinished can tell whether the page that
				// finished is the one that failed.
				myfailingUrl = failingUrl;
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The loading view is hidden in every case. The failure view appears only when the
				// finished URL equals the one that reported an error.
				if (myfailingUrl.equals(url)) {
					loadding.setVisibility(View.GONE);
					load_fail.setVisibility(View.VISIBLE);
				} else {
					if (url.equals(articleurl)) {
						loadding.setVisibility(View.GONE);
						load_fail.setVisibility(View.GONE);
					} else {
						loadding.setVisibility(View.GONE);
						load_fail.setVisibility(View.GONE);
					}
				}
			}
		});	
	}
	/**
	 * Holds the URL of the last load error. It is reset by each onPageStarted.
	 */
	private String myfailingUrl;

	private void finID() {
		content = (WebView) findViewById(R.id.article_content);
		load_fail = findViewById(R.id.load_fail);
		loadding = findViewById(R.id.loadding);
	}
	
	/**
	 * WebView.onPause is called by reflection, and any exception is only printed, so the activity
	 * still pauses.
	 */
	protected void onPause() {
        super.onPause();
        try {
            content.getClass().getMethod("onPause").invoke(content,(Object[])null);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
	protected void onDestroy() {
        // removeAllCookie clears the app-wide cookie store, not just this page's cookies. sync
        // flushes the removal.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();

        // The clients are detached before destroy, so no callback reaches views of a finished
        // activity.
        content.setWebChromeClient(null);
        content.setWebViewClient(null);
        content.getSettings().setJavaScriptEnabled(false);
        content.clearCache(true);
        content.destroy();
        super.onDestroy();
    }

    /**
     * Mirrors onPause by calling WebView.onResume by reflection.
     */
    protected void onResume() {
        super.onResume();
         try {
            content.getClass().getMethod("onResume").invoke(content,(Object[])null);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
	
}
