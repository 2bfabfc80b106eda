/*
 * Shows one article, fetched by id from the server, in a WebView, and lets the user comment on it,
 * praise it, or open the comment list and another screen. onCreate binds the views, wires the
 * clicks, reads the id and position from the Intent and the login preferences, configures the
 * WebView, then calls setData. setData's success handler first fires the hit-count request, then
 * fills the WebView and header and sets succeed, which gates every click in onClick. isZhan is
 * loaded by setData and changed by subPraise, so a second praise is stopped locally. A static
 * field holds the live instance until it is destroyed.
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

public class GameArticle1Aty extends BaseActivity implements View.OnClickListener{
	private View comment,submit;
	private String article_id;
	private TextView source,title,time;
	private WebView content;
	private View article_collect,article_share;
	private SharedPreferences preferences;
	private String user_type;
	private ProgressDialog mDialog,mDialog1;
	private EditText article_reply;
	private PopupWindow part_pwd;
	/**
	 * Becomes true only after the article has been parsed and shown; if loading fails it stays
	 * false and onClick ignores all clicks.
	 */
	private boolean succeed=false;
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this instance, so
	 * destroying an older instance does not clear a newer one.
	 */
	public static GameArticle1Aty aty;
	/**
	 * isZhan equal to "0" means the article is not yet praised; any other value makes subPraise
	 * refuse. Both fields are refreshed from the article response, and isDianP can also be changed
	 * through setisDianP.
	 */
	private String isZhan="0",isDianP="0";
	/**
	 * Read from the Intent with -1 when the extra is absent, and only forwarded to
	 * GameZhuanJia1Aty.
	 */
	private int position;
	@Override
	protected void onPause() {
		super.onPause();
				try {
					// The WebView's onPause is called by reflection; any exception from the lookup
					// or the call is caught and logged, so the activity's pause still completes.
					content .getClass().getMethod("onPause").invoke(content,(Object[])null);	
				} catch (Exception e) {
					e.printStackTrace();
				}
	}
	@Override
	protected void onDestroy() {
		// The WebView is destroyed before super.onDestroy runs.
		content.destroy();
		if(aty==this){
			aty=null;
		}
		super.onDestroy();
	}
	@Override
	protected void onResume(){
		super.onResume();
		try {
			content .getClass().getMethod("onResume").invoke(content,(Object[])null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_article);
		finID();
		setListener();
		mDialog=new ProgressDialog(this);
		mDialog.setCancelable(false);
		mDialog1=new ProgressDialog(this);
		mDialog1.setCancelable(false);
		mDialog1.setMessage("网页加载中...");
		article_id=getIntent().getStringExtra("id");
		position=getIntent().getIntExtra("position", -1);
		preferences=getSharedPreferences("login", MODE_PRIVATE);
		user_type=preferences.getString("type", "");
		aty=this;
		// The share view is hidden, so its click case only runs if the view is made visible again.
		article_share.setVisibility(View.GONE);
		// WebView settings are applied before setData starts the request that later loads content
		// into it.
		settype();
		setData();
	}
	private void settype(){
		WebSettings webSettings = content.getSettings();
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setLoadWithOverviewMode(true);
		// This second layout call overrides the SINGLE_COLUMN set above; setData's success handler
		// sets SINGLE_COLUMN again after loading.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
	}
	private void setData(){
		// The stored user id is appended as a query value; when no one is logged in it is the
		// empty string.
		String url=Api.API+"/api/ViewBS/GetModel/"+article_id+"?userid="+preferences.getString("id", "");
		RequestParams params=new RequestParams();
		params.addBodyParameter("isok", Head.isOk());
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url,params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				mDialog.setMessage("数据加载中...");
				mDialog.show();
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(GameArticle1Aty.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
				mDialog.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				mDialog.dismiss();
				try {
					// The hit-count request is sent for any successful HTTP reply, before parsing,
					// so it still goes out when the body is "-10" or fails to parse.
					setHits();
					JSONObject jo=new JSONObject(info.result);
					JSONObject jsonObject=jo.getJSONObject("Nodes");
					// An ID RealValue of "-10" means failure. A missing RealValue defaults to
					// "9999999" and counts as success, while a missing ID object yields null,
					// throws, and is reported by the catch block below.
					if(jsonObject.optJSONObject("ID").optString("RealValue","9999999").equals("-10")){
						Toast.makeText(GameArticle1Aty.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
					}else{
						JSONObject Content=jsonObject.getJSONObject("Content");
						// Both flags fall back to "0" when RealValue is absent.
						isZhan=jsonObject.optJSONObject("isZhan").optString("RealValue", "0");
						isDianP=jsonObject.optJSONObject("isDianP").optString("RealValue", "0");
						JSONObject Source=jsonObject.getJSONObject("author");
						String html =Content.getString("RealValue");
						content.getSettings().setDefaultTextEncodingName("utf-8"); 
						// Entities are unescaped first so that HtmlUtils.setJs sees real tags
						// rather than escaped text.
						html=HtmlEncode(html);
						html=setImgJs(html);
						// Api.API is the base URL, so relative links and images in the article
						// resolve against the server.
						content.loadDataWithBaseURL(Api.API, html, "text/html","utf-8", null);
						content.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
						content.getSettings().setJavaScriptEnabled(true);
						source.setText("作者："+Source.getString("RealValue"));
						title.setText(jsonObject.getJSONObject("SystemName").getString("RealValue"));
						// Set last, so any exception above leaves clicks disabled.
						succeed=true;
					}
				} catch (Exception e) {
					Toast.makeText(GameArticle1Aty.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
					
			}
		});
	}
	private String setImgJs(String s) {

		String newHtmlContent = HtmlUtils.setJs(s);
		return newHtmlContent;
	}

	/**
	 * Replaces a fixed set of HTML entities with characters, in order. For example,
	 * "&lt;p&gt;a&amp;nbsp;b" becomes "<p>a  b". "&amp;nbsp;" and "&nbsp;" each become two spaces,
	 * "&amp;" on its own is left as it is, and "<br/> " followed by a space gains a CRLF.
	 */
	public static String HtmlEncode(String theString) {
		String s =theString;
		s = s.replace("&gt;", ">");
		s = s.replace("&lt;", "<");
		s = s.replace("&nbsp;", "  ");
		s = s.replace("&amp;nbsp;", "  ");
		s = s.replace("&quot;", "\"");
		s = s.replace("&#39;", "'");
		s = s.replace("<br/> ", "<br/>\r\n");
		return s;
	}
	/**
	 * Fire-and-forget: both callbacks are empty and the reply is ignored.
	 */
	private  void setHits(){
		String url=Api.API+"/api/ViewBS/UpdateHits/"+article_id;
		HttpUtils httpUtils=new HttpUtils();
		RequestParams params=new RequestParams();
		params.addBodyParameter("SystemParentID", article_id);
		params.addBodyParameter("isok", Head.isOk());
		httpUtils.send(HttpRequest.HttpMethod.POST, url,params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				
			}
		});
	}
	private void finID(){
		comment=findViewById(R.id.article_comment_submit);
		submit=findViewById(R.id.article_submit);
		source=(TextView) findViewById(R.id.article_source);
		title=(TextView) findViewById(R.id.article_title);
		time=(TextView) findViewById(R.id.article_time);
		content=(WebView) findViewById(R.id.article_content);
		article_collect=findViewById(R.id.article_collect);
		article_share=findViewById(R.id.article_share);
		article_reply=(EditText) findViewById(R.id.article_reply);
	}
	private void setListener(){
		comment.setOnClickListener(this);
		submit.setOnClickListener(this);
		article_share.setOnClickListener(this);
		article_collect.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Clicks are ignored until the article has loaded.
		if(succeed){
			switch (v.getId()) {
			case R.id.article_comment_submit:
				Intent intent=new Intent(GameArticle1Aty.this, CommentAty.class);
				intent.putExtra("id", article_id);
				intent.putExtra("type", "1");
				startActivity(intent);
				break;
			case R.id.article_share:
				Intent intent1=new Intent(this,GameZhuanJia1Aty.class);
				intent1.putExtra("id", article_id);
				intent1.putExtra("position", position);
				startActivity(intent1);
				break;
			case R.id.article_collect:
				// Login is judged by a non-empty stored "name"; otherwise a toast is shown and
				// LoginAty opens with id 1.
				if(preferences.getString("name","").equals("")){
					Toast.makeText(GameArticle1Aty.this, "请先登录！", Toast.LENGTH_SHORT).show();
					Intent intent2=new Intent(GameArticle1Aty.this,LoginAty.class);
					intent2.putExtra("id", 1);
					startActivity(intent2);
				}else{
					subPraise(article_id);
				}
				break;
			case R.id.article_submit:
				if(preferences.getString("name","").equals("")){
					Toast.makeText(GameArticle1Aty.this, "请先登录！", Toast.LENGTH_SHORT).show();
					Intent intent2=new Intent(GameArticle1Aty.this,LoginAty.class);
					intent2.putExtra("id", 1);
					startActivity(intent2);
				}else{
					// Only an exactly empty reply is rejected; whitespace-only text is still
					// submitted.
					if(article_reply.getEditableText().toString().equals("")){
						Toast.makeText(GameArticle1Aty.this, "请输入回复内容！", Toast.LENGTH_SHORT).show();
					}else{
						submit(article_reply.getEditableText().toString());
					}
				}
				break;
			default:
				break;
			}
		}
	}
	/**
	 * The parameter named content shadows the WebView field and holds the reply text.
	 */
	private void submit(String content){
		String url=Api.API+"/api/ViewBS/Comment";
		HttpUtils httpUtils=new HttpUtils();
		RequestParams params=new RequestParams();
		params.addBodyParameter("SystemParentID", article_id);
		params.addBodyParameter("isok", Head.isOk());
		String my_id=preferences.getString("id", "");
		// This checks the stored user id, which is the value the request sends as HFUserID; if it
		// is empty, no request is made.
		if(my_id.equals("")){
			Toast.makeText(GameArticle1Aty.this, "请先登录！", Toast.LENGTH_SHORT).show();
			Intent intent=new Intent(GameArticle1Aty.this,LoginAty.class);
			intent.putExtra("id", 1);
			startActivity(intent);
		}else{
			params.addBodyParameter("HFUserID", my_id);
			params.addBodyParameter("HFObject", "-1");
			params.addBodyParameter("Content", content);
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
					mDialog.setMessage("正在提交评论...");
					mDialog.show();
					
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					mDialog.dismiss();
					Toast.makeText(GameArticle1Aty.this, "评论失败！", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> info) {
					mDialog.dismiss();
					// A body of "-10" or "0" is treated as failure. Any other body counts as
					// success and clears the reply box.
					if(info.result.equals("-10")){
						Toast.makeText(GameArticle1Aty.this, "评论失败！", Toast.LENGTH_SHORT).show();
					}else if(info.result.equals("0")){
						Toast.makeText(GameArticle1Aty.this, "评论失败！", Toast.LENGTH_SHORT).show();
					}else{
						article_reply.setText("");
						Toast.makeText(GameArticle1Aty.this, "评论成功！", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	private void subPraise(String id){
		// After a successful praise, or when the server reports one, later taps only show a toast
		// and send nothing.
		if(!isZhan.equals("0")){
			Toast.makeText(GameArticle1Aty.this, "您已经点赞过该文章了！", Toast.LENGTH_SHORT).show();
		}else{
			String url=Api.API+"/api/ViewBS/UpdateZambia/"+id+"?userid="+preferences.getString("id", "");
			HttpUtils httpUtils=new HttpUtils();
			// This local dialog shadows the mDialog field, so each praise request shows and
			// dismisses its own dialog.
			final ProgressDialog mDialog=new ProgressDialog(this);
			RequestParams params=new RequestParams();
			params.addBodyParameter("isok", Head.isOk());
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
					mDialog.setCancelable(false);
					mDialog.setMessage("正在提交点赞...");
					mDialog.show();
					
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					mDialog.dismiss();
					Toast.makeText(GameArticle1Aty.this, "点赞失败！", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> info) {
					mDialog.dismiss();
					// Only a body of exactly "1" is success. isZhan is then set to a value other
					// than "0", which blocks further praise requests on this screen.
					if(info.result.equals("1")){
						Toast.makeText(GameArticle1Aty.this, "点赞成功！", Toast.LENGTH_SHORT).show();
						isZhan="5555";
					}else{
						Toast.makeText(GameArticle1Aty.this, "点赞失败！", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
	/**
	 * Lets other code update isDianP on this instance, for example through the static aty
	 * reference.
	 */
	public void setisDianP(String type){
		isDianP=type;
	}
}
