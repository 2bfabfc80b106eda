/*
 * Shows one article. On create it posts to the ViewBS GetModel endpoint with the article id from
 * the launching intent and the stored user id, then fills the author and title views and renders
 * the returned HTML body in a WebView. A successful load also fires a hit-count request and sets
 * succeed, which unlocks click handling; until then onClick ignores every tap. The praise and
 * comment requests share the article id, the login preferences and the mDialog progress dialog
 * created in onCreate, so onCreate must finish that setup before calling setData.
 */
package com.tormelin.mindiao.news.aty;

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
import com.tormelin.mindiao.aty.BaseActivity;
import com.tormelin.mindiao.aty.LoginAty;
import com.tormelin.mindiao.util.Head;
import com.tormelin.mindiao.util.HtmlUtils;

import org.json.JSONObject;

/*新闻详细页*/
public class ShengtaiArticleaty extends BaseActivity  implements View.OnClickListener {
	private WebView content;
	private View article_collect, article_share, article_buttom, submit, comment;
	private String article_id;
	private ProgressDialog mDialog, mDialog1;
	private EditText article_reply;
	private TextView source, title, time;
	private String user_type;
	private PopupWindow part_pwd;
	private SharedPreferences preferences;
	/**
	 * Points at the live instance so other code can reach it statically; onDestroy clears it only
	 * if it still refers to this one.
	 */
	public static ShengtaiArticleaty aty;
	private int position;
	private String isDianP="0";
	/**
	 * "0" means the user has not praised the article. The value is filled from the load response
	 * and set to a non-zero marker after a successful praise, which makes subPraise refuse a
	 * second attempt.
	 */
	private String isZhan="0";//是否已点赞
	/**
	 * Becomes true only when setData has parsed and rendered an article; onClick returns early
	 * while it is false.
	 */
	private boolean succeed=false;
	/**
	 * Turns HTML entities back into characters, then adds a line break after each "<br/> " (the
	 * tag followed by a space). Order matters: "&lt;" is replaced before "&amp;", so "&amp;lt;"
	 * becomes "&lt;", not "<". "&nbsp;" becomes two spaces.
	 */
	public static String HtmlEncode(String source) {
		source = source.replace("&gt;", ">").replace("&lt;", "<")
				.replace("&nbsp;", "  ").replace("&amp;", "&")
				.replace("&quot;", "\"").replace("&92;", "\\")
				.replace("&#39;", "'");
		source = source.replace("<br/> ", "<br/>\r\n");

		return source;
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
		// The collect button is hidden here, and it is the only view onClick acts on.
		article_collect.setVisibility(View.GONE);
	}
	private void setData() {
		// The user id falls back to "26" when the login preferences hold none. preferences must
		// already be assigned, which onCreate does before calling setData.
		String url = Api.API + "/api/ViewBS/GetModel/" + article_id+"?userid="+preferences.getString("id", "26");
		RequestParams params = new RequestParams();
		params.addBodyParameter("isok", Head.isOk());
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(ShengtaiArticleaty.this, "数据加载失败！", Toast.LENGTH_SHORT)
								.show();
						mDialog.dismiss();
					}

					@Override
					public void onStart() {
						super.onStart();
						mDialog.setMessage("数据加载中...");
						// mDialog is not cancelable, so it blocks the screen until onSuccess or
						// onFailure dismisses it.
						mDialog.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						mDialog.dismiss();
						try {
							// The hit-count post is sent as soon as any response arrives, before
							// parsing, so it runs even when the body reports -10 or fails to
							// parse.
							setHits();
							
							// Every field sits under "Nodes" as an object whose "RealValue" holds
							// the actual value.
							JSONObject jsonObject = new JSONObject(info.result).getJSONObject("Nodes");
		
							// An ID of "-10" marks a failed load; a missing RealValue defaults to
							// "9999999" so it cannot match. A missing ID object makes
							// optJSONObject return null and the chained call throw, which the
							// catch below turns into the same failure toast.
							if(jsonObject.optJSONObject("ID").optString("RealValue","9999999").equals("-10")){
								Toast.makeText(ShengtaiArticleaty.this,"数据加载失败！",Toast.LENGTH_SHORT).show();
							}else{
								JSONObject contentObj = jsonObject.getJSONObject("Content");
								// Missing flags default to "0", so praising stays allowed.
								ShengtaiArticleaty.this.isZhan =jsonObject.optJSONObject("isZhan").optString("RealValue","0");
								ShengtaiArticleaty.this.isDianP =jsonObject.optJSONObject("isDianP").optString("RealValue","0");
								JSONObject authorObj = jsonObject.getJSONObject("author");
								String liType = contentObj.getString("RealValue");
								content.getSettings()
										.setDefaultTextEncodingName("utf-8");
							
								// The body goes through entity decoding first and then
								// HtmlUtils.setJs, so setJs receives real tags rather than escaped
								// text.
								liType=ShengtaiArticleaty. HtmlEncode(liType);
								liType=setImgJs(liType);
								// Passing Api.API as the base URL lets relative image and link
								// paths in the body resolve against the API host.
								content.loadDataWithBaseURL(Api.API, liType, "text/html", "utf-8", null);
								content.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
								content.getSettings().setJavaScriptEnabled(true);
		
								source.setText("作者："+authorObj.getString("RealValue"));
								title.setText(jsonObject.getJSONObject("SystemName").getString("RealValue"));
		
								// Reached only after every field above has been read without
								// error.
								succeed = true;
							}
						} catch (Exception e) {
							// Any JSON error, including a missing Content, author or SystemName
							// node, ends here, and succeed stays false.
							Toast.makeText(ShengtaiArticleaty.this,"数据加载失败！",Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}

				});
	}
	/*浏览量*/
	private void setHits(){
		// Fire-and-forget: both callbacks are empty, so a failed hit count is neither reported nor
		// retried.
		String url=Api.API+"/api/ViewBS/UpdateHits/"+article_id;
		HttpUtils httpUtils=new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("SystemParentID", article_id);
		params.addBodyParameter("isok",Head.isOk());
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {

			}
		});
	}
	private String setImgJs(String liType) {
		String js = HtmlUtils.setJs(liType);
		return js;
	}
	// 绑定监听器
	private void setListener() {
		comment.setOnClickListener(this);
		submit.setOnClickListener(this);
		article_share.setOnClickListener(this);
		article_collect.setOnClickListener(this);
	}

	private void settype() {
		WebSettings settings = content.getSettings();
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
	}
	/*点赞*/
	private void subPraise(String id){
		// Any value other than "0" blocks a repeat, whether it came from the server's isZhan field
		// or from the "5555" set after a successful praise.
		if(!isZhan.equals("0")){
			Toast.makeText(this,"您已经点赞过该文章了！",Toast.LENGTH_SHORT).show();
		}else{
			String url=Api.API+"/api/ViewBS/UpdateZambia/"+id+"?userid="+preferences.getString("id", "26");
			HttpUtils httpUtils=new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("isok", Head.isOk());
			// This dialog is local to this call and separate from the shared mDialog.
			final ProgressDialog progressDialog=new ProgressDialog(this);
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					progressDialog.dismiss();
					Toast.makeText(ShengtaiArticleaty.this,"点赞失败！",Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onStart() {
					super.onStart();
					progressDialog.setCancelable(false);
					progressDialog.setMessage("正在提交点赞...");
					progressDialog.show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> info) {
					progressDialog.dismiss();
					// Only a body of exactly "1" counts as success; any other text shows the
					// failure toast.
					if(info.result.equals("1")){
						Toast.makeText(ShengtaiArticleaty.this, "点赞成功！", Toast.LENGTH_SHORT)
								.show();
						// This is held only in the field, so reopening the screen takes the value
						// from the next load response again.
						isZhan="5555";
					}else{
						Toast.makeText(ShengtaiArticleaty.this, "点赞失败！", Toast.LENGTH_SHORT)
								.show();
					}
				}
			});
		}
	}
	/*评论*/
	private void submit(String text) {
		String url = Api.API + "/api/ViewBS/Comment";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("SystemParentID", article_id);
		params.addBodyParameter("isok", Head.isOk());
		// Because of the "26" fallback, the login branch below is taken only when the stored id is
		// an explicit empty string.
		String id = preferences.getString("id", "26");
		if (id.equals("")) {
			Toast.makeText(ShengtaiArticleaty.this, "请先登录！", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(ShengtaiArticleaty.this, LoginAty.class);
			intent.putExtra("id", 1);
			startActivity(intent);
		} else {
			params.addBodyParameter("HFUserID", id);
			params.addBodyParameter("HFObject", "-1");
			params.addBodyParameter("Content", text);
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							mDialog.dismiss();
							Toast.makeText(ShengtaiArticleaty.this, "评论失败！", Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void onStart() {
							super.onStart();
							mDialog.setMessage("正在提交评论...");
							mDialog.show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> info) {
							mDialog.dismiss();
							// "-10" and "0" are the failure codes; any other body counts as
							// success and clears the reply box.
							if (info.result.equals("-10")) {
								Toast.makeText(ShengtaiArticleaty.this, "评论失败！",
										Toast.LENGTH_SHORT).show();
							} else if (info.result.equals("0")) {
								Toast.makeText(ShengtaiArticleaty.this, "评论失败！",
										Toast.LENGTH_SHORT).show();
							} else {
								article_reply.setText("");
								Toast.makeText(ShengtaiArticleaty.this, "评论成功！",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		}

	}

	// 点击事件
	@Override
	public void onClick(View v) {
		// Taps are ignored until the article has loaded successfully.
		if (!succeed)
			return;
		switch (v.getId()) {
			case R.id.article_collect:
				subPraise(article_id);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_article);
		finID();
		setListener();
		mDialog = new ProgressDialog(this);
		mDialog.setCancelable(false);
		mDialog1 = new ProgressDialog(this);
		mDialog1.setCancelable(false);
		mDialog1.setMessage("网页加载中...");
		// If the launcher omitted this extra, article_id is null and gets concatenated into the
		// request URLs as the text "null".
		article_id = getIntent().getStringExtra("id");
		position = getIntent().getIntExtra("position", -1);
		preferences = getSharedPreferences("login", MODE_PRIVATE);
		user_type = preferences.getString("type", "");
		aty = this;
		article_share.setVisibility(View.GONE);
		article_buttom.setVisibility(View.GONE);
		// Zoom settings and the load request come last because setData's callbacks use mDialog and
		// preferences, both assigned above.
		settype();
		setData();
	}

	@Override
	protected void onDestroy() {
		if (aty == this) {
			aty = null;
		}
		// Releases the WebView before super.onDestroy tears down the activity.
		content.destroy();
		super.onDestroy();
	}
}
