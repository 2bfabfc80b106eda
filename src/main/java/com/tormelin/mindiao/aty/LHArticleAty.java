/*
 * Loads one article by id from the server, shows its title, author and HTML body, and lets the
 * user praise it or post a comment. onCreate binds the views, reads the intent extras and the
 * "login" preferences, then calls setData. A successful load fires a hit-count post, turns the
 * content's entities back into characters, passes the result through HtmlUtils.setJs and loads it
 * into the WebView. It then sets succeed, which is the gate for every click. A static reference to
 * the live instance is kept in aty and cleared on destroy.
 */
package com.tormelin.mindiao.aty;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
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
import com.tormelin.mindiao.util.HtmlUtils;

import org.json.JSONObject;

public class LHArticleAty extends BaseActivity implements
        View.OnClickListener {

    private EditText article_reply;

    /**
     * "0" means the user has not yet praised this article; it is filled from the article's isZhan
     * node and changed to another value after a praise succeeds, which makes subPraise refuse
     * further posts.
     */
    private String isZhan = "0";

    private TextView source,title,time;
    private String article_id;
    private String user_type;

    private int position;

    private View comment, submit, article_share, article_collect, article_buttom;

    private WebView content;
    private String isDianP = "0";

    private PopupWindow part_pwd;
    /**
     * Set in onCreate; onDestroy clears it only while it still points to the instance being
     * destroyed, so a newer instance's reference is kept.
     */
    public static LHArticleAty aty;

    private ProgressDialog mDialog,mDialog1;

    private SharedPreferences preferences;

    /**
     * Becomes true only after the article has been parsed and loaded; until then onClick ignores
     * every tap.
     */
    private boolean succeed = false;

    /**
     * Replaces each listed entity with its character, in this order. Because "&amp;" is handled
     * after "&lt;", "&amp;lt;" ends as "&lt;", not "<". "&nbsp;" becomes two spaces, and "<br/> "
     * (with the trailing space) gains a CRLF after the tag.
     */
    public static String HtmlEncode(String str) {
        str = str.replace("&gt;", ">");
        str = str.replace("&lt;", "<");
        str = str.replace("&nbsp;", "  ");
        str = str.replace("&amp;", "&");
        str = str.replace("&quot;", "\"");
        str = str.replace("&92;", "\\");
        str = str.replace("&#39;", "'");
        str = str.replace("<br/> ", "<br/>\r\n");
        return str;
    }

    private void finID() {
        comment = findViewById(R.id.article_comment_submit);
        submit = findViewById(R.id.article_submit);
        source = (TextView) findViewById(R.id.article_source);
        title = (TextView) findViewById(R.id.article_title);
        time = (TextView) findViewById(R.id.article_time);
        content = (WebView) findViewById(R.id.article_content);

        article_collect = findViewById(R.id.article_collect);
        article_share = findViewById(R.id.article_share);
        article_buttom = findViewById(R.id.article_buttom);
        article_reply = (EditText) findViewById(R.id.article_reply);

        // The collect button starts hidden.
        article_collect.setVisibility(View.GONE);
    }

    private void setData() {

        // The user id comes from the "login" preferences and falls back to "26" when the key is
        // absent.
        String url = Api.API + "/api/ViewBS/GetModel/" + article_id + "?userid=" + preferences.getString("id", "26");


        RequestParams params = new RequestParams();
        // Every request in this class sends the isok value from Head.isOk as a body parameter.
        params.addBodyParameter("isok", Head.isOk());

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(LHArticleAty.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                mDialog.dismiss();
            }

            @Override
            public void onStart() {
                super.onStart();

                mDialog.setMessage("数据加载中...");
                mDialog.show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                mDialog.dismiss();
                try {
                    // The hit post runs on every successful response and before parsing, so it is
                    // sent even when the article then reports "-10" or fails to parse.
                    setHits();
                    JSONObject json = new JSONObject(arg0.result);

                    JSONObject obj1 = json.getJSONObject("Nodes");
                    // An "ID" RealValue of "-10" is treated as a failed load. A missing RealValue
                    // gives "9999999", which goes to the display branch. A missing "ID" node makes
                    // optJSONObject return null, and the resulting exception is caught below.
                    String s = obj1.optJSONObject("ID").optString("RealValue", "9999999");

                    if (s.equals("-10")) {
                        Toast.makeText(LHArticleAty.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                    } else {
                        JSONObject json_content = obj1.getJSONObject("Content");

                        // Missing isZhan or isDianP nodes also end in the catch block, so succeed
                        // stays false.
                        isZhan = obj1.optJSONObject("isZhan").optString("RealValue", "0");
                        isDianP = obj1.optJSONObject("isDianP").optString("RealValue", "0");

                        JSONObject account = obj1.getJSONObject("author");

                        String result = json_content.getString("RealValue");

                        content.getSettings().setDefaultTextEncodingName("utf-8");
                        String ma = HtmlEncode(result);
                        String ma3 = setImgJs(ma);
                        // Using Api.API as the base URL lets relative links and images in the
                        // article resolve against the server.
                        content.loadDataWithBaseURL(Api.API, ma3, "text/html", "utf-8", null);
                        content.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                        content.getSettings().setJavaScriptEnabled(true);

                        source.setText("作者：" + account.getString("RealValue"));
                        title.setText(obj1.getJSONObject("SystemName").getString("RealValue"));

                        succeed = true;
                    }

                } catch (Exception e) {
                    // Any parse or lookup error shows the same failure toast and leaves succeed
                    // false, so clicks stay disabled.
                    Toast.makeText(LHArticleAty.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Fire-and-forget: both callbacks are empty, so a failed hit update is never reported.
     */
    private void setHits() {

        String url = Api.API + "/api/ViewBS/UpdateHits/" + article_id;
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("SystemParentID", article_id);
        params.addBodyParameter("isok", Head.isOk());

        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
            }
        });
    }

    private String setImgJs(String ma) {
        String s = HtmlUtils.setJs(ma);
        return s;
    }

    /**
     * Four views share this listener, but onClick only acts on the collect id.
     */
    private void setListener() {
        comment.setOnClickListener(this);
        submit.setOnClickListener(this);
        article_share.setOnClickListener(this);
        article_collect.setOnClickListener(this);
    }

    /**
     * Called before setData so the zoom settings are already in place when the content loads.
     */
    private void settype() {
        WebSettings settings = content.getSettings();

        settings.setBuiltInZoomControls(true);

        settings.setSupportZoom(true);

    }


    /**
     * Posts only while isZhan is "0". A result of exactly "1" sets isZhan to a non-"0" value, so
     * later taps show the already-praised toast without a request. Any other result, or a network
     * failure, leaves isZhan unchanged so the user can retry. Each call creates its own
     * non-cancellable dialog.
     */
    private void subPraise(String id){

        if(isZhan.equals("0")) {

            String url = Api.API + "/api/ViewBS/UpdateZambia/" + id + "?userid=" + preferences.getString("id", "26");

            HttpUtils http = new HttpUtils();

            RequestParams params = new RequestParams();
            params.addBodyParameter("isok", Head.isOk());

            final ProgressDialog progressDialog = new ProgressDialog(this);

            http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException e, String s) {
                    progressDialog.dismiss();
                    Toast.makeText(LHArticleAty.this, "点赞失败！", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onStart() {
                    super.onStart();

                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("正在提交点赞...");
                    progressDialog.show();

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    progressDialog.dismiss();
                    if (responseInfo.result.equals("1")) {
                        Toast.makeText(LHArticleAty.this, "点赞成功！", Toast.LENGTH_SHORT).show();
                        isZhan = "5555";
                    } else {
                        Toast.makeText(LHArticleAty.this, "点赞失败！", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            Toast.makeText(LHArticleAty.this, "您已经点赞过该文章了！", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Posts a top-level comment (HFObject "-1") on this article under the stored user id. Results
     * "-10" and "0" count as failure; any other string clears the reply box and reports success.
     */
    private void submit(String content) {
        String url = Api.API + "/api/ViewBS/Comment";
        HttpUtils http = new HttpUtils();

        RequestParams params = new RequestParams();
        params.addBodyParameter("SystemParentID", article_id);
        params.addBodyParameter("isok", Head.isOk());

        String id = preferences.getString("id", "26");

        // Only an id stored as an empty string triggers the login screen; a missing key falls back
        // to "26" and goes on to post.
        if(id.equals("")) {
            Toast.makeText(LHArticleAty.this, "请先登录！", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(LHArticleAty.this, LoginAty.class);
            intent.putExtra("id", 1);
            startActivity(intent);
        } else {
            params.addBodyParameter("HFUserID", id);
            params.addBodyParameter("HFObject", "-1");

            params.addBodyParameter("Content", content);

            http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    mDialog.dismiss();
                    Toast.makeText(LHArticleAty.this, "评论失败！", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onStart() {
                    super.onStart();

                    mDialog.setMessage("正在提交评论...");
                    mDialog.show();
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    mDialog.dismiss();
                    if (arg0.result.equals("-10")) {
                        Toast.makeText(LHArticleAty.this, "评论失败！", Toast.LENGTH_SHORT).show();
                    } else if (arg0.result.equals("0")) {
                        Toast.makeText(LHArticleAty.this, "评论失败！", Toast.LENGTH_SHORT).show();
                    } else {
                        article_reply.setText("");
                        Toast.makeText(LHArticleAty.this, "评论成功！", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Taps are dropped until the article has loaded.
        if (succeed) {
            switch (id) {
                case R.id.article_collect:
                    subPraise(article_id);
                    break;
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_article);

        finID();

        setListener();

        // mDialog is shared by the load and comment requests, which both show it in onStart and
        // dismiss it in their callbacks.
        mDialog = new ProgressDialog(this);
        mDialog.setCancelable(false);
        mDialog1 = new ProgressDialog(this);
        mDialog1.setCancelable(false);
        mDialog1.setMessage("网页加载中...");

        article_id = getIntent().getStringExtra("id");
        position = getIntent().getIntExtra("position", -1);
        preferences = getSharedPreferences("login", MODE_PRIVATE);
        user_type = preferences.getString("type", "");

        aty = this;

        article_share.setVisibility(View.GONE);
        article_buttom.setVisibility(View.GONE);

        settype();
        setData();

    }

    @Override
    protected void onDestroy() {
        if (aty == this) {
            aty = null;
        }
        // The WebView is destroyed before super.onDestroy.
        content.destroy();
        super.onDestroy();
    }

}
