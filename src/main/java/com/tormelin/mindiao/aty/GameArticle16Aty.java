/*
 * Shows one item as a web page loaded from the intent's "url" extra, with a progress bar, and adds
 * comment, reply and like actions keyed by the intent's "id" extra. On creation it binds views,
 * wires clicks, reports a hit to the ViewBS UpdateHits endpoint, configures the WebView and then
 * loads the page. The comment button opens CommentAty in its ViewBS mode, the reply box posts
 * straight to ViewBS/Comment, and the like button calls UpdateZambia with an MD5 signature. The
 * isZhan field carries like state between requests, and any value other than "0" blocks another
 * like request.
 */
package com.tormelin.mindiao.aty;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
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
import com.tormelin.mindiao.util.Md5Util;

import org.json.JSONObject;

public class GameArticle16Aty extends BaseActivity implements View.OnClickListener {

	private TextView source;
	private TextView title;
	private TextView time;
	private WebView content;

	private String article_id;
	/**
	 * Like state: "0" lets a like be sent. subPraise moves it off "0" once the server reports the
	 * like done or already done, and setData loads it from the server.
	 */
	private String isZhan = "0";
	private EditText article_reply;
	private View submit;
	private View comment;
	private ProgressDialog mDialog;
	private ProgressDialog mDialog1;
	private SharedPreferences preferences;
	private String user_type;
	private View article_share;
	private View ksh_article_head;
	private View article_collect;
	private String url;
	/**
	 * onClick acts only while this is true; it starts true and setData sets it true again.
	 */
	private boolean succeed = true;
	private PopupWindow part_pwd;
	private ProgressBar bar;

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before the activity is torn down, so it releases its page and
		// resources.
		content.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		content.onPause();
		// Any exception from the reflective call is caught and printed, so it cannot abort
		// onPause.
		try {
			content.getClass().getMethod("onPause").invoke(content,
					(Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Resumes the page paused in onPause; an exception here is likewise caught and
			// printed.
			content.getClass().getMethod("onResume").invoke(content);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_16_article);

		finID();
		setListener();

		mDialog = new ProgressDialog(this);
		mDialog.setCancelable(false);
		mDialog1 = new ProgressDialog(this);
		mDialog1.setCancelable(false);
		mDialog1.setMessage("网页加载中...");

		article_id = getIntent().getStringExtra("id");
		url = getIntent().getStringExtra("url");
		// The hit report goes out before the page loads, and its result is ignored.
		setHits();
		preferences = getSharedPreferences("login", MODE_PRIVATE);
		user_type = preferences.getString("type", "");
		// The share button ends up hidden for every stored user type.
		if (user_type.equals("1")) {
			article_share.setVisibility(View.GONE);
		} else {
			article_share.setVisibility(View.GONE);
		}

		settype();

		content.loadUrl(url);
		content.setInitialScale(1);
		content.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onCloseWindow(WebView window) {
				super.onCloseWindow(window);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				onCloseWindow(view);
				// At 100 the bar is hidden; below that it is made visible again if GONE (value 8)
				// and set to the current percentage, so each new navigation brings it back.
				if (newProgress == 100) {
					bar.setVisibility(View.GONE);
				} else {
					if (8 == bar.getVisibility()) {
						bar.setVisibility(View.VISIBLE);
					}
					bar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}

		});

	}

	@SuppressLint("NewApi")
	private void settype() {
		WebSettings webSettings = content.getSettings();
		webSettings.setJavaScriptEnabled(true);// 设置支持javascript
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setUseWideViewPort(true);
		// File access is off for the page and for file URLs, while JavaScript, DOM storage and
		// zoom gestures are on; LOAD_NO_CACHE makes each load come from the network.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setAllowFileAccess(false);// 设置不允许访问文件数据
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setDisplayZoomControls(false);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		content.setWebViewClient(new WebViewClient() {
			// Links followed inside the page load in this same WebView and are not handed to
			// another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return false;
			}
		});
	}

	private void setHits() {
		// The id goes both in the path and as SystemParentID; success and failure are both
		// ignored, so the count update is best effort.
		String url = Api.API + "/api/ViewBS/UpdateHits/" + article_id;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("SystemParentID", article_id);
		params.addBodyParameter("isok", Head.isOk());
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
			}
		});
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
		article_reply = (EditText) findViewById(R.id.article_reply);
		ksh_article_head = findViewById(R.id.ksh_article_head);
		ksh_article_head.setVisibility(View.GONE);
		bar = (ProgressBar) findViewById(R.id.myProgressBar);
	}

	private void setListener() {
		comment.setOnClickListener(this);
		submit.setOnClickListener(this);
		article_share.setOnClickListener(this);
		article_collect.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (succeed) {
			switch (view.getId()) {
			case R.id.article_comment_submit:
				Intent intent = new Intent(GameArticle16Aty.this,
						CommentAty.class);
				intent.putExtra("id", article_id);
				// Type "1" makes CommentAty use the ViewBS endpoints, the same family this screen
				// posts replies to.
				intent.putExtra("type", "1");
				startActivity(intent);
				break;
			case R.id.article_share:
				Intent intent2 = new Intent(GameArticle16Aty.this,
						GameZhuanJiaAty.class);
				intent2.putExtra("id", article_id);
				intent2.putExtra("type", "2");
				startActivity(intent2);
				break;
			case R.id.article_collect:
				// Login here is judged by the stored "name"; when it is empty the user is sent to
				// LoginAty with an int "id" extra of 1.
				if (preferences.getString("name", "").equals("")) {
					Toast.makeText(GameArticle16Aty.this, "请先登录！", Toast.LENGTH_SHORT).show();
					intent = new Intent(GameArticle16Aty.this, LoginAty.class);
					intent.putExtra("id", 1);
					startActivity(intent);
					return;
				}
				subPraise(article_id);
				break;
			case R.id.article_submit:
				if (preferences.getString("name", "").equals("")) {
					Toast.makeText(GameArticle16Aty.this, "请先登录！", Toast.LENGTH_SHORT).show();
					intent = new Intent(GameArticle16Aty.this, LoginAty.class);
					intent.putExtra("id", 1);
					startActivity(intent);
				} else {
					// An empty reply is refused before any request is built.
					if (article_reply.getEditableText().toString().equals("")) {
						Toast.makeText(GameArticle16Aty.this, "请输入回复内容！", Toast.LENGTH_SHORT)
								.show();
					} else {
						submit(article_reply.getEditableText().toString());
					}
				}

				break;
			}
		}
	}

	private void submit(String content) {
		String url = "";

		url = Api.API + "/api/ViewBS/Comment";

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("SystemParentID", article_id);
		params.addBodyParameter("isok", Head.isOk());
		// Posting also needs the stored "id"; if it is empty the user is sent to login even though
		// the name check in onClick passed.
		String my_id = preferences.getString("id", "");
		if (my_id.equals("")) {
			Toast.makeText(GameArticle16Aty.this, "请先登录！", Toast.LENGTH_SHORT).show();

			Intent intent = new Intent(GameArticle16Aty.this, LoginAty.class);
			intent.putExtra("id", 1);
			startActivity(intent);

		} else {
			params.addBodyParameter("HFUserID", my_id);
			params.addBodyParameter("HFObject", "-1");
			params.addBodyParameter("Content", content);
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
							super.onStart();
							mDialog.setMessage("正在提交评论...");
							mDialog.show();
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							mDialog.dismiss();
							Toast.makeText(GameArticle16Aty.this, "评论失败！", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							mDialog.dismiss();
							// As in CommentAty, a body of "-10" or "0" means failure, and any
							// other body clears the reply box. No comment list is shown on this
							// screen, so nothing is reloaded.
							if (arg0.result.equals("-10")) {
								Toast.makeText(GameArticle16Aty.this, "评论失败！", Toast.LENGTH_SHORT)
										.show();
							} else if (arg0.result.equals("0")) {
								Toast.makeText(GameArticle16Aty.this, "评论失败！", Toast.LENGTH_SHORT)
										.show();
							} else {
								article_reply.setText("");
								Toast.makeText(GameArticle16Aty.this, "评论成功！", Toast.LENGTH_SHORT)
										.show();
							}
						}
					});

		}

	}

	/**
	 * Fetches the item's model for the stored user and reads its like state into isZhan, with "0"
	 * when the key is absent; the other values read from Nodes are not used further. Each
	 * successful response also posts another hit. A missing Nodes, ID, Content or author object
	 * throws, and the exception is only printed, leaving isZhan as it was.
	 */
	private void setData() {
		String url = Api.API + "/api/ViewBS/GetModel/" + article_id + "?"
				+ "userid=" + preferences.getString("id", "");

		RequestParams key = new RequestParams();
		key.addBodyParameter("isok", Head.isOk());

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, key,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

						mDialog.dismiss();
						try {
							setHits();
							JSONObject object = new JSONObject(arg0.result);
							JSONObject Nodes = object.getJSONObject("Nodes");
							String id = Nodes.optJSONObject("ID").optString(
									"RealValue", "9999999");
							if (id.equals("-10")) {

							}
							JSONObject Content = Nodes
									.getJSONObject("Content");
							isZhan = Nodes.optJSONObject("isZhan")
									.optString("RealValue", "0");
							JSONObject author = Nodes
									.getJSONObject("author");
							String content = Content
									.getString("RealValue");

							succeed = true;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * 点赞
	 */
	private void subPraise(String id) {
		// A like is sent only while isZhan is "0"; otherwise the user is told the like was already
		// given and no request goes out.
		if (!isZhan.equals("0")) {
			Toast.makeText(GameArticle16Aty.this, "您已经点赞过该文章了！", Toast.LENGTH_SHORT).show();
		} else {
			String url = Api.API + "/api/ViewBS/UpdateZambia/" + id + "?"
					+ "userid=" + preferences.getString("id", "");
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();

			String isok = Head.isOk();
			params.addBodyParameter("isok", isok);

			// The url above already used this id, but an empty id still stops here with a toast
			// before any request is sent.
			String userid = preferences.getString("id", "");
			if (userid.equals("")) {
				toastString("请您先登录！");
				return;
			}
			// The second signature is the MD5 of isok followed by the user id: for isok "abc" and
			// user "42" it hashes "abc42".
			String isok1 = isok + userid;

			isok1 = Md5Util.md5(isok1, false);

			params.addBodyParameter("isok1", isok1);

			// This request uses its own dialog, which hides the mDialog field inside the callback
			// below.
			final ProgressDialog mDialog = new ProgressDialog(
					GameArticle16Aty.this);
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {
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
							System.out.println("arg0=onFailure===" + arg0);
							System.out.println("arg1=onFailure===" + arg1);
							Toast.makeText(GameArticle16Aty.this, "点赞失败！", Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							mDialog.dismiss();
							System.out.println("arg0=onSuccess===" + arg0.result);
							// Per the toasts, "1" is a new like and "-2" an earlier one; both move
							// isZhan off "0" so later taps are refused locally. Any other body
							// leaves isZhan unchanged, so the like can be tried again.
							if (arg0.result.equals("1")) {
								Toast.makeText(GameArticle16Aty.this, "点赞成功！", Toast.LENGTH_SHORT)
										.show();
								isZhan = "5555";
							} else if (arg0.result.equals("-2")) {
								Toast.makeText(GameArticle16Aty.this,
										"您已经点赞过该文章了！", Toast.LENGTH_SHORT).show();
								isZhan = "5555";
							} else {
								Toast.makeText(GameArticle16Aty.this, "点赞失败！", Toast.LENGTH_SHORT)
										.show();
							}
						}
					});
		}
	}

}
