/*
 * Shows one article in a WebView loaded from the "url" intent extra, and lets the user comment on,
 * share or bookmark it, with comments and bookmarks sent as HTTP POST calls to the Api.API server.
 * onCreate reads the "id", "url" and "title" extras and installs a WebViewClient whose callbacks
 * switch between the loading and failure views, and which sets the shared succeed flag once the
 * article URL finishes without a recorded error. onClick ignores every tap until that flag is set.
 * Login state comes from the "login" SharedPreferences: an empty "name" or "id" sends the user to
 * LoginAty instead of posting. One ProgressDialog is shared by the requests, and on destroy all
 * WebView cookies are cleared and the WebView is detached and destroyed.
 */
package com.tormelin.mindiao.news.aty;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.tormelin.mindiao.R;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.aty.BaseActivity;
import com.tormelin.mindiao.aty.CommentAty;
import com.tormelin.mindiao.aty.LoginAty;
import com.tormelin.mindiao.aty.MyCollectAty;
import com.tormelin.mindiao.util.Head;
import com.tormelin.mindiao.util.HtmlUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

public class YueBaoWebAty extends BaseActivity implements OnClickListener
{
    private TextView source;
    private TextView title;
    private TextView time;
    private WebView content;
    private View comment;
    private View submit;
    private String articleurl;
    private ProgressDialog mDialog;
    private String article_id;
    private EditText article_reply;
    /**
     * URL of the last load error since the latest page start; onPageStarted resets it to empty,
     * and onPageFinished shows the failure view only when the finished URL equals it.
     */
    private String myfailingUrl;
    private View article_collect;
    private View article_share;
    SharedPreferences preferences;
    private String article_title;
    /**
     * Shared by both popup builders; each call replaces the reference with a new PopupWindow.
     */
    private PopupWindow part_pwd;
    /**
     * Gate for onClick: the buttons stay inert until the article URL finishes loading or setData
     * fills in parsed content, and nothing here sets it back to false.
     */
    private boolean succeed = false;
    private View load_fail;
    private View loadding;
    int i = 0;

    @Override
    protected void onPause()
    {
        super.onPause();
        try
        {
            // WebView.onPause is reached through reflection, so any exception (for example, no
            // such method) is only printed and the activity still pauses normally.
            content.getClass().getMethod("onPause").invoke(content, (Object[]) null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    @Override
    protected void onDestroy()
    {
        // createInstance must run before CookieSyncManager.getInstance() below, which throws
        // otherwise. The cookies are removed from the app-wide CookieManager, so every WebView in
        // the app loses them, not just this one.
        CookieSyncManager ck = CookieSyncManager.createInstance(YueBaoWebAty.this);
        CookieManager ckm = CookieManager.getInstance();
        ckm.removeAllCookie();
        CookieSyncManager.getInstance().sync();
        // The clients are detached first so no WebViewClient callback touches the loading or
        // failure views while the WebView is torn down.
        content.setWebChromeClient(null);
        content.setWebViewClient(null);
        content.getSettings().setJavaScriptEnabled(false);
        content.clearCache(true);
        // The WebView is taken out of its parent before destroy(), so the view hierarchy no longer
        // holds it when it is destroyed.
        if (content.getParent() instanceof ViewGroup)
        {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        content.destroy();
        super.onDestroy();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        try
        {
            // Mirrors onPause: WebView.onResume is called through reflection, and a failure is
            // only printed.
            content.getClass().getMethod("onResume").invoke(content, (Object[]) null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_article);
        finID();
        setListener();
        mDialog = new ProgressDialog(this);
        mDialog.setCancelable(false);
        
        article_id = getIntent().getStringExtra("id");
        articleurl = getIntent().getStringExtra("url");
        article_title = getIntent().getStringExtra("title");
        // Login data is read from the "login" preferences: "name" gates commenting and
        // bookmarking, and "id" is sent as the user id.
        preferences = getSharedPreferences("login", MODE_PRIVATE);
        WebSettings webSettings = content.getSettings();
        
        // 设置WebView属性，能够执行JavaScript脚本
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load go to the network instead of a cached copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Loading starts here with the loading view shown and the failure view hidden;
        // onPageFinished hides the loading view again.
        content.loadUrl(articleurl);
        load_fail.setVisibility(View.GONE);
        loadding.setVisibility(View.VISIBLE);
        content.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                // Clearing the error at each start keeps an error from an earlier page from
                // marking this page as failed.
                myfailingUrl = "";
                super.onPageStarted(view, url, favicon);
            }
            
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {

                // Records the URL that failed; the page still reaches onPageFinished, which
                // compares the two URLs to choose the failure view.
                myfailingUrl = failingUrl;
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {

                // The default (false) lets this WebView follow links itself instead of handing
                // them to another app.
                return super.shouldOverrideUrlLoading(view, url);
            }
            
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                String decodeurl = "";
                try
                {
                    // The decoded form lets an articleurl passed unencoded still match a
                    // percent-encoded finished URL. If decoding throws, decodeurl stays "" and
                    // only the raw comparison can match.
                    decodeurl = URLDecoder.decode(url, "UTF-8");
                }
                catch (UnsupportedEncodingException e)
                {

                    e.printStackTrace();
                }
                // For example, if an error was recorded for U and U then finishes, the failure
                // view shows and succeed is left unchanged, so the buttons stay inert when the
                // first load fails.
                if (myfailingUrl.equals(url))
                {
                    loadding.setVisibility(View.GONE);
                    load_fail.setVisibility(View.VISIBLE);
                }
                else
                {
                    // Only the article URL, raw or decoded, sets succeed. A link or redirect
                    // target that finishes hides both views but does not enable the buttons, and
                    // it does not clear a flag that is already set.
                    if (url.equals(articleurl) || decodeurl.equals(articleurl))
                    {
                        succeed = true;
                    }
                    loadding.setVisibility(View.GONE);
                    load_fail.setVisibility(View.GONE);
                }
            }
            
        });
    }
    
    /**
     * Fetches the article from Article/GetModel/<id> and fills the WebView and header fields. Each
     * value sits at Nodes.<name>.RealValue in the JSON.
     */
    private void setData()
    {
        String url = Api.API + "/api/Article/GetModel/" + article_id;
        RequestParams params = new RequestParams();
        
        // Every request in this file sends the same isok value from Head.isOk().
        params.addBodyParameter("isok", Head.isOk());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>()
        {
            // 请求开始时调用
            public void onStart()
            {
                super.onStart();
                mDialog.setMessage("数据加载中...");
                System.out.println("onStart===");
                mDialog.show();
            }
            
            @Override
            public void onFailure(HttpException error, String msg)
            {
                System.out.println("onFailure===" + msg);
                Toast.makeText(YueBaoWebAty.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                mDialog.dismiss();
            }
            
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                System.out.println("onSuccess===" + responseInfo.result);
                mDialog.dismiss();
                try
                {
                    // The hit counter is bumped as soon as any response arrives, before parsing,
                    // so it also counts responses that turn out to be errors or unparsable.
                    setHits();
                    JSONObject jo = new JSONObject(responseInfo.result);
                    JSONObject nodes = jo.getJSONObject("Nodes");
                    // An ID RealValue of "-10" marks a failed lookup. A missing RealValue defaults
                    // to 9999999, which falls through to the else branch, while a missing ID node
                    // makes optJSONObject return null and the call ends in the catch.
                    if (nodes.optJSONObject("ID").optString("RealValue", "9999999").equals("-10"))
                    {
                        Toast.makeText(YueBaoWebAty.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // ob_time holds the Content node, which is the HTML body, and ob_title
                        // holds the Source node.
                        JSONObject ob_time = nodes.getJSONObject("Content");
                        JSONObject ob_title = nodes.getJSONObject("Source");
                        
                        String str = ob_time.getString("RealValue");
                        content.getSettings().setDefaultTextEncodingName("utf-8");
                        // Entities are unescaped first, so HtmlUtils.setJs works on real tags
                        // rather than escaped text.
                        str = HtmlEncode(str);
                        str = setImgJs(str);
                        // Api.API is the base URL, so relative links and image paths in the body
                        // resolve against the server.
                        content.loadDataWithBaseURL(Api.API, str, "text/html", "utf-8", null);
                        content.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
                        content.getSettings().setJavaScriptEnabled(true);
                        source.setText("来源：" + ob_title.getString("RealValue"));
                        title.setText(nodes.getJSONObject("SystemName").getString("RealValue"));
                        // Keeps the first ten characters. A shorter value throws
                        // StringIndexOutOfBoundsException, which the catch turns into the failure
                        // toast after the source and title are already shown and before succeed is
                        // set.
                        time.setText(nodes.getJSONObject("SystemCreateDate").getString("RealValue").substring(0, 10));
                        succeed = true;
                    }
                }
                catch (Exception e)
                {
                    Toast.makeText(YueBaoWebAty.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });
    }
    
    private String setImgJs(String str)
    {
        return HtmlUtils.setJs(str);
    }
    
    /**
     * Only this fixed set of entities is replaced, and plain "&amp;" passes through. "&nbsp;"
     * becomes two spaces. "<br/> " matches only with its trailing space. A null argument throws.
     */
    public static String HtmlEncode(String theString)
    {
        // The replacements run in the order shown, each over the whole string. For example,
        // "&lt;b&gt;x&nbsp;y" becomes "&lt;b>x&nbsp;y", then "<b>x&nbsp;y", then "<b>x  y".
        theString = theString.replace("&gt;", ">");
        theString = theString.replace("&lt;", "<");
        theString = theString.replace("&nbsp;", "  ");
        // "&amp;nbsp;" does not contain "&nbsp;", so the earlier replace leaves it whole for this
        // line.
        theString = theString.replace("&amp;nbsp;", "  ");
        theString = theString.replace("&quot;", "\"");
        theString = theString.replace("&#39;", "'");
        theString = theString.replace("<br/> ", "<br/>\r\n");
        return theString;
    }
    
    /**
     * Fire-and-forget POST to UpdateHits: both callbacks are empty, so its result and any failure
     * are ignored.
     */
    private void setHits()
    {
        String url = Api.API + "/api/Article/UpdateHits/" + article_id;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("SystemParentID", article_id);
        params.addBodyParameter("isok", Head.isOk());
        httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>()
        {
            
            @Override
            public void onFailure(HttpException error, String msg)
            {}
            
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {}
            
        });
    }
    
    private void finID()
    {
        comment = findViewById(R.id.article_comment_submit);
        submit = findViewById(R.id.article_submit);
        source = (TextView) findViewById(R.id.article_source);
        title = (TextView) findViewById(R.id.article_title);
        time = (TextView) findViewById(R.id.article_time);
        content = (WebView) findViewById(R.id.article_content);
        article_collect = findViewById(R.id.article_collect);
        article_share = findViewById(R.id.article_share);
        article_reply = (EditText) findViewById(R.id.article_reply);
        load_fail = findViewById(R.id.load_fail);
        loadding = findViewById(R.id.loadding);
        // Forces the share button visible whatever its visibility in the layout.
        article_share.setVisibility(View.VISIBLE);
    }
    
    private void setListener()
    {
        comment.setOnClickListener(this);
        submit.setOnClickListener(this);
        article_share.setOnClickListener(this);
        article_collect.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v)
    {
        // Taps made before succeed is set are dropped silently, with no toast.
        if (succeed)
        {
            switch (v.getId())
            {
                case R.id.article_comment_submit:
                    Intent intent = new Intent(this, CommentAty.class);
                    intent.putExtra("id", article_id);
                    startActivity(intent);
                    break;
                
                case R.id.article_share:
                    Intent intent1 = new Intent(Intent.ACTION_SEND);
                    intent1.setType("text/plain");
                    // The shared text is the title and the URL on two lines; a missing title extra
                    // is written as "null" by string concatenation.
                    intent1.putExtra(Intent.EXTRA_TEXT, article_title + "\n" + articleurl);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(intent1, "请选择分享方式："));
                    break;
                case R.id.article_collect:
                    initcollect_view(v);
                    break;
                
                case R.id.article_submit:

                    // This check uses "name", while submit also requires "id", so a stored name
                    // without an id is still sent to LoginAty from there.
                    if (preferences.getString("name", "").equals(""))
                    {
                        Toast.makeText(YueBaoWebAty.this, "请先登录！", Toast.LENGTH_SHORT).show();
                        Intent intent2 = new Intent(YueBaoWebAty.this, LoginAty.class);
                        intent2.putExtra("id", 1);
                        startActivity(intent2);
                    }
                    else if (article_reply.getEditableText().toString().equals(""))
                    {
                        Toast.makeText(YueBaoWebAty.this, "请输入回复内容！", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        submit(article_reply.getEditableText().toString());
                    }
                    
                    break;
                
                default:
                    break;
            }
        }
    }
    
    /**
     * Builds a share popup whose three entries only show a toast.
     */
    private void initshare_view(View v)
    {
        View contentview = LayoutInflater.from(YueBaoWebAty.this).inflate(R.layout.popupwindow, null);
        WindowManager wm = getWindowManager();
        Display dm = wm.getDefaultDisplay();
        int width = dm.getWidth();
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height, so the popup sizes
        // to its layout.
        part_pwd = new PopupWindow(contentview, -2, -2);
        ColorDrawable cd = new ColorDrawable(0x000000);
        part_pwd.setBackgroundDrawable(cd);
        part_pwd.showAsDropDown(v);
        part_pwd.setOutsideTouchable(true);
        part_pwd.setFocusable(true);
        part_pwd.update();
        
        LinearLayout qq = (LinearLayout) contentview.findViewById(R.id.web_share_QQ_zone);
        
        LinearLayout web = (LinearLayout) contentview.findViewById(R.id.web_share_xinlang_friend);
        LinearLayout friend = (LinearLayout) contentview.findViewById(R.id.web_share_weixin_friends);
        
        // Replaces the activity's listener on the share button, so later taps reopen this popup
        // instead of the system share chooser.
        article_share.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View view)
            {
                part_pwd.showAsDropDown(view);
            }
        });
        qq.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View view)
            {
                Toast.makeText(YueBaoWebAty.this, "该功能调试中...", Toast.LENGTH_SHORT).show();
            }
        });
        web.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View view)
            {
                Toast.makeText(YueBaoWebAty.this, "该功能调试中...", Toast.LENGTH_SHORT).show();
            }
        });
        friend.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View view)
            {
                Toast.makeText(YueBaoWebAty.this, "该功能调试中...", Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    /**
     * Popup anchored under the bookmark button with two entries: bookmark this article, or open
     * MyCollectAty. Both entries require a stored login name.
     */
    private void initcollect_view(View v)
    {
        View contentview = LayoutInflater.from(YueBaoWebAty.this).inflate(R.layout.collect_wd, null);
        WindowManager wm = getWindowManager();
        Display dm = wm.getDefaultDisplay();
        int width = dm.getWidth();
        part_pwd = new PopupWindow(contentview, -2, -2);
        // Alpha is zero, so the background is fully transparent. A background drawable lets taps
        // outside the popup dismiss it.
        ColorDrawable cd = new ColorDrawable(0x000000);
        part_pwd.setBackgroundDrawable(cd);
        // The popup is shown before outside-touch and focus are enabled; update() then applies
        // those flags to the popup already on screen.
        part_pwd.showAsDropDown(v);
        part_pwd.setOutsideTouchable(true);
        part_pwd.setFocusable(true);
        part_pwd.update();
        
        LinearLayout collect_article = (LinearLayout) contentview.findViewById(R.id.collect_article);
        
        LinearLayout collect_my = (LinearLayout) contentview.findViewById(R.id.collect_my);
        
        collect_article.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View view)
            {
                if (preferences.getString("name", "").equals(""))
                {
                    Toast.makeText(YueBaoWebAty.this, "请先登录！", Toast.LENGTH_SHORT).show();
                    Intent intent2 = new Intent(YueBaoWebAty.this, LoginAty.class);
                    intent2.putExtra("id", 1);
                    startActivity(intent2);
                }
                else
                {
                    setCollect();
                }
            }
        });
        collect_my.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View view)
            {
                if (preferences.getString("name", "").equals(""))
                {
                    Toast.makeText(YueBaoWebAty.this, "请先登录！", Toast.LENGTH_SHORT).show();
                    Intent intent2 = new Intent(YueBaoWebAty.this, LoginAty.class);
                    intent2.putExtra("id", 1);
                    startActivity(intent2);
                }
                else
                {
                    Intent intent = new Intent(YueBaoWebAty.this, MyCollectAty.class);
                    startActivity(intent);
                }
            }
        });
    }
    
    /**
     * Posts replyContent as a comment on this article, signed with the stored user id.
     */
    private void submit(String replyContent)
    {
        String url = Api.API + "/api/Article/Comment";
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("SystemParentID", article_id);
        params.addBodyParameter("isok", Head.isOk());
        String my_id = preferences.getString("id", "");
        // A missing user id sends the user to LoginAty and posts nothing.
        if (my_id.equals(""))
        {
            Toast.makeText(YueBaoWebAty.this, "请先登录！", Toast.LENGTH_SHORT).show();
            Intent intent2 = new Intent(YueBaoWebAty.this, LoginAty.class);
            intent2.putExtra("id", 1);
            startActivity(intent2);
        }
        else
        {
            params.addBodyParameter("HFUserID", my_id);
            params.addBodyParameter("HFObject", "-1");
            params.addBodyParameter("Content", replyContent);
            httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>()
            {
                // 请求开始时调用
                public void onStart()
                {
                    super.onStart();
                    mDialog.setMessage("正在提交评论...");
                    mDialog.show();
                }
                
                @Override
                public void onFailure(HttpException error, String msg)
                {
                    mDialog.dismiss();
                    Toast.makeText(YueBaoWebAty.this, "评论失败！", Toast.LENGTH_SHORT).show();
                }
                
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo)
                {
                    mDialog.dismiss();
                    // Only the exact bodies "-10" and "0" count as failure. Any other body, such
                    // as "1" or an empty string, counts as success and clears the reply box.
                    if (responseInfo.result.equals("-10"))
                    {
                        Toast.makeText(YueBaoWebAty.this, "评论失败！", Toast.LENGTH_SHORT).show();
                    }
                    else if (responseInfo.result.equals("0"))
                    {
                        Toast.makeText(YueBaoWebAty.this, "评论失败！", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        article_reply.setText("");
                        Toast.makeText(YueBaoWebAty.this, "评论成功！", Toast.LENGTH_SHORT).show();
                    }
                    
                }
            });
        }
    }
    
    /**
     * Bookmarks the article for the stored user. It is reached only after initcollect_view has
     * checked the stored name.
     */
    private void setCollect()
    {
        String url = Api.API + "/api/Article/Collection";
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("ArticleID", article_id);
        params.addBodyParameter("UserID", preferences.getString("id", ""));
        params.addBodyParameter("isok", Head.isOk());
        httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>()
        {
            // 请求开始时调用
            public void onStart()
            {
                mDialog.setMessage("正在收藏文章...");
                mDialog.show();
                super.onStart();
            }
            
            @Override
            public void onFailure(HttpException error, String msg)
            {
                mDialog.dismiss();
                Toast.makeText(YueBaoWebAty.this, "收藏失败！", Toast.LENGTH_SHORT).show();
            }
            
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                System.out.println("arg0--=========" + responseInfo.result);
                mDialog.dismiss();
                // -99 is the fallback when the body is not an integer, so unparsable bodies land
                // in the failure branch.
                int collect = -99;
                try
                {
                    collect = Integer.parseInt(responseInfo.result);
                }
                catch (Exception e)
                {
                }
                
                // For example, "-2" means already bookmarked, "5" means success, and "0" or "abc"
                // means failure.
                if (collect == -2)
                {
                    Toast.makeText(YueBaoWebAty.this, "您已经收藏过该文章了！", Toast.LENGTH_SHORT).show();
                }
                else if (collect > 0)
                {
                    Toast.makeText(YueBaoWebAty.this, "收藏成功！", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(YueBaoWebAty.this, "收藏失败！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
