/*
 * Shows a questionnaire in a WebView, using a URL built from intent extras and the stored login
 * token, and switches between the page, a loading view and a failure view. onCreate stops unless a
 * token is stored, builds the URL from AskLink or Api.API, configures the WebView and loads it.
 * The WebViewClient records a failing URL in onReceivedError and compares it in onPageFinished.
 * That check also sets succeed, which gates the chart button that opens the results screen. When
 * one fixed questionnaire id navigates to its finished URL, the page's list extras are forwarded
 * to QuestionAnswerAty. onPause and onResume call the WebView's methods reflectively, and
 * onDestroy clears cookies and tears the view down.
 */
package com.tormelin.mindiao.aty;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.bean.QuestionBean;
import com.tormelin.mindiao.news.aty.QuestionAnswerAty;
import com.tormelin.mindiao.news.aty.QuestionDZAty;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 问卷调查webView形式
 */
public class QuestionWebAty extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onPause() {
        super.onPause();
        try {
            Method m = null;

            // Looks up a public no-argument onPause on the WebView's runtime class and invokes it;
            // if the lookup or call fails, the error is logged and the activity still pauses.
            m = content.getClass().getMethod("onPause");
            m.invoke(content, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        //这三句是清理cookie
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
        // Detaching the clients and turning off JavaScript before destroy keeps later page events
        // from reaching the client set up in onCreate.
        content.setWebChromeClient(null);
        content.setWebViewClient(null);

        content.getSettings().setJavaScriptEnabled(false);

        content.clearCache(true);
        content.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            Method m = null;
            // Mirror of onPause: resumes the page reflectively, and any failure is only logged.
            m = content.getClass().getMethod("onResume");
            m.invoke(content, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private WebView content;
    private ProgressDialog mDialog;
    /**
     * Becomes true once onPageFinished reports exactly articleurl with no recorded failure;
     * nothing sets it back to false.
     */
    private boolean succeed = false;
    private View chart;
    int i = 0;
    private View load_fail;
    private String myfailingUrl;
    private View loadding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_web);
        finID();
        setListener();

        mDialog = new ProgressDialog(this);
        mDialog.setCancelable(false);
        t_id = getIntent().getStringExtra("id");
        AskLink = getIntent().getStringExtra("AskLink");
        child_list = (ArrayList<ArrayList<QuestionBean>>) getIntent()
                .getSerializableExtra("child_list");
        parent_list = (ArrayList<QuestionBean>) getIntent()
                .getSerializableExtra("parent_list");
        numfen = (String) getIntent().getSerializableExtra("numfen");
        numti = (String) getIntent().getSerializableExtra("numti");
        SharedPreferences preferences = getSharedPreferences("login", Context.MODE_PRIVATE);
        String uid = preferences.getString("id", "");
        String token = preferences.getString("token", "");
        // An empty stored token shows a login toast and closes the screen before any URL is built.
        if ("".equals(token) || token == null) {
            toastString("请您先登录！");
            finish();
            return;
        }
        // With no AskLink extra, the URL uses Api.API with T=test and no uid. With an empty
        // AskLink, Api.API becomes the base: base B, t_id "5", uid "7" and token "k" give
        // B/W/Q/S/5?uid=7&vvv=0&T=k.
        if (AskLink == null) {
            articleurl = Api.API + "/W/Q/S/" + t_id + "?T=test";
        } else {
            if (AskLink.equals("")) {
                AskLink = Api.API;
            }
            articleurl = AskLink + "/W/Q/S/" + t_id + "?uid=" + uid + "&vvv=0&T=" + token;
        }
        resultIsOpen = getIntent().getStringExtra("resultIsOpen");

        WebSettings webseting = content.getSettings();
        webseting.setBuiltInZoomControls(true);
        webseting.setSupportZoom(true);
        webseting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webseting.setJavaScriptEnabled(true);
        webseting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        content.loadUrl(articleurl);
        // Starting state: the loading view is visible and the failure view is hidden until
        // onPageFinished decides.
        load_fail.setVisibility(View.GONE);
        loadding.setVisibility(View.VISIBLE);
        content.setWebViewClient(new WebViewClient() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                System.out.println("url======shouldInterceptRequest=========" + request.getUrl());
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                //加载一个页面时，要注意清空上次错误的url.否则，后面加载的正常页面因为没有错误，就不会回掉显示失败了
                myfailingUrl = "";
                System.out.println("url==========" + url);
                super.onPageStarted(view, url, favicon);
            }

            //记录加载失败的url，在onPageFinished里显示失败页面
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                myfailingUrl = failingUrl;
                System.out.println("failingUrl==========" + failingUrl);
                System.out.println("description==========" + description);
                super.onReceivedError(view, errorCode, description, failingUrl);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println("url===shouldOverrideUrlLoading=======" + url);
                // When the page navigates to a URL containing the finished path while t_id is
                // "224", the page's lists and counts are passed to QuestionAnswerAty and this
                // screen closes. A null numfen or numti is sent as the text "null".
                if (url.contains("api/WQuestionnaire/finished/?") &&
                        t_id.equals("224")) {
                    Intent intent = new Intent(QuestionWebAty.this, QuestionAnswerAty.class);
                    intent.putExtra("parent_list", parent_list);
                    intent.putExtra("child_list", child_list);
                    intent.putExtra("numfen", numfen + "");
                    intent.putExtra("numti", numti + "");
                    startActivity(intent);
                    finish();

                }
                return super.shouldOverrideUrlLoading(view, url);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                System.out.println("url===onPageFinished=======" + url);
                // Failure is shown only when the finished URL equals the recorded failing URL
                // exactly; otherwise both overlays are hidden.
                if (myfailingUrl.equals(url)) {
                    loadding.setVisibility(View.GONE);
                    load_fail.setVisibility(View.VISIBLE);

                } else {
                    // An exact match is needed, so a redirect that finishes on a different URL
                    // leaves succeed false and the chart button inactive.
                    if (url.equals(articleurl)) {

                        succeed = true;
                    }

                    loadding.setVisibility(View.GONE);
                    load_fail.setVisibility(View.GONE);
                }
            }
        });


    }

    /**
     * Turns a fixed set of HTML entities back into characters, one replace pass each, so
     * "a&lt;b&gt;" becomes "a<b>". "<br/>" is replaced only when a space follows it, and a null
     * input throws NullPointerException.
     */
    public static String HtmlEncode(String strhtml) {
        String strOutput;
        strOutput = strhtml.replace("&gt;", ">");
        strOutput = strOutput.replace("&lt;", "<");
        strOutput = strOutput.replace("&nbsp;", "  ");
        strOutput = strOutput.replace("&amp;nbsp;", "  ");
        strOutput = strOutput.replace("&quot;", "\"");
        strOutput = strOutput.replace("&#39;", "'");
        strOutput = strOutput.replace("<br/> ", "\r\n");
        return strOutput;

    }

    /**
     * Binds the views; it has to run before setListener and before onCreate touches content,
     * load_fail or loadding.
     */
    private void finID() {
        content = (WebView) findViewById(R.id.article_content);
        chart = findViewById(R.id.question_infor_chart);
        load_fail = findViewById(R.id.load_fail);
        loadding = findViewById(R.id.loadding);
    }

    private void setListener() {

        chart.setOnClickListener(this);
    }


    private String t_id = "";
    private String resultIsOpen = "";
    private String articleurl = "";
    private String AskLink = "";

    @Override
    public void onClick(View view) {

        // Clicks do nothing until the questionnaire page has loaded. After that, the chart button
        // either thanks the user when resultIsOpen is not "true", or opens QuestionDZAty with the
        // id and an empty url.
        if (succeed) {
            if (view.getId() == R.id.question_infor_chart) {
                if (!resultIsOpen.equals("true")) {
                    Toast.makeText(this, "谢谢参与本次调查！", Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent(this, QuestionDZAty.class);
                intent.putExtra("id", t_id);
                intent.putExtra("url", "");
                startActivity(intent);
            }
        }
    }

    /**
     * These come from the intent extras and are only passed on to QuestionAnswerAty.
     */
    private ArrayList<QuestionBean> parent_list;
    private ArrayList<ArrayList<QuestionBean>> child_list;

    private String numfen;
    private String numti;


}
