/*
 * Displays one article fetched by id from the ViewBS API in a WebView, and lets the user open its
 * comments, post a reply and like it. onCreate finds the views, wires the click listeners, reads
 * the "id" and "position" extras and the "login" preferences, then calls setData. When the load
 * succeeds, setData fills the WebView and the header, fires a hit update and sets succeed; onClick
 * ignores every tap until then. The static aty field holds the live instance so other screens can
 * reach it, for example through setisDianP.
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

/**
 * The click handler is this activity itself; the share view gets a listener but is hidden in
 * onCreate.
 */
public class JinDuArticleAty extends BaseActivity implements View.OnClickListener {
	private WebView content;
	private TextView source, title, time;
	private String article_id;
	private ProgressDialog mDialog;
	private View comment, article_collect, submit, article_share;
	private EditText article_reply;
	private ProgressDialog mDialog1;
	private SharedPreferences preferences;
	/**
	 * isZhan and isDianP come from the server response; any isZhan value other than "0" makes
	 * subPraise refuse a second like.
	 */
	private String user_type, isZhan = "0", isDianP = "0";
	private PopupWindow part_pwd;
	private int position;
	/**
	 * Stays false until an article parses, so onClick drops taps on a failed or still-loading
	 * page.
	 */
	private boolean succeed = false;

	public static JinDuArticleAty aty;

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
		article_id = getIntent().getStringExtra("id");
		position = getIntent().getIntExtra("position", -1);
		preferences = getSharedPreferences("login", MODE_PRIVATE);
		user_type = preferences.getString("type", "");
		aty = this;

		// The share button is hidden here even though setListener registers it and onClick still
		// handles its id.
		article_share.setVisibility(View.GONE);

		settype();

		setData();
	}

	private void settype() {
		WebSettings webSettings = content.getSettings();
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setUseWideViewPort(true);
		// 自适应屏幕
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true); // 设置出现缩放工具
		webSettings.setSupportZoom(true); // 支持缩放
		// 自适应屏幕
		webSettings.setLoadWithOverviewMode(true);
		// This second layout call replaces the SINGLE_COLUMN set above, so NARROW_COLUMNS applies
		// until setData's success path switches back to SINGLE_COLUMN.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
	}

	private void setData() {

		// The stored user id is appended as a query parameter, so the response can carry that
		// user's isZhan and isDianP flags; when nobody is logged in, it is empty.
		String url = Api.API + "/api/ViewBS/GetModel/" + article_id + "?userid="
				+ preferences.getString("id", "");

		RequestParams params = new RequestParams();
		params.addBodyParameter("isok", Head.isOk());

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						mDialog.setMessage("数据加载中...");
						mDialog.show();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(JinDuArticleAty.this, "数据加载失败！", Toast.LENGTH_SHORT)
								.show();
						mDialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						mDialog.dismiss();
						try {
							// The hit count is posted as soon as any response arrives, before
							// parsing, so it is counted even when the article then fails to load.
							setHits();
							JSONObject object = new JSONObject(arg0.result)
									.getJSONObject("Nodes");

							// If the "ID" node is missing, optJSONObject returns null and the call
							// throws; the catch below then shows the same failure toast.
							if (object.optJSONObject("ID").optString(
									"RealValue", "9999999").equals("-10")) {
								Toast.makeText(JinDuArticleAty.this,
										"数据加载失败！", Toast.LENGTH_SHORT).show();
							} else {
								JSONObject Content = object
										.getJSONObject("Content");
								isZhan = object.optJSONObject("isZhan").optString("RealValue","0");
								isDianP = object.optJSONObject("isDianP").optString("RealValue","0");

								JSONObject Source = object
										.getJSONObject("author");

								String content_str = Content
										.getString("RealValue");
								content.getSettings().setDefaultTextEncodingName(
										"utf-8");
								// Entities are decoded first so that HtmlUtils.setJs receives real
								// tags rather than escaped text.
								content_str = HtmlEncode(content_str);
								content_str = setImgJs(content_str);
								System.out.println("content_str==" + content_str);
								// Api.API is the base URL, so relative image and link paths in the
								// article resolve against the server.
								content.loadDataWithBaseURL(Api.API,
										content_str, "text/html", "utf-8",
										null);
								content.getSettings().setLayoutAlgorithm(
										WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
								// JavaScript is turned on only after the content is loaded, which
								// the injected image script needs.
								content.getSettings().setJavaScriptEnabled(true);

								source.setText("作者：" + Source.getString("RealValue"));
								title.setText(object
										.getJSONObject("SystemName").getString(
												"RealValue"));
								succeed = true;
							}
						} catch (Exception e) {
							Toast.makeText(JinDuArticleAty.this, "数据加载失败！", Toast.LENGTH_SHORT)
									.show();
							e.printStackTrace();
						}

					}
				});
	}

	private String setImgJs(String content) {
		String newHtmlContent = HtmlUtils.setJs(content);
		return newHtmlContent;
	}

	// html 特殊符号转换
	public static String HtmlEncode(String theString) {
		// The replacements run in order, so "&lt;p&gt;" becomes "<p>". "&amp;" on its own is left
		// as it is, and only "<br/>" followed by a space gets a CRLF.
		return theString.replace("&gt;", ">").replace("&lt;", "<")
				.replace("&nbsp;", "  ").replace("&amp;nbsp;", "  ")
				.replace("&quot;", "\"").replace("&#39;", "'")
				.replace("<br/> ", "<br/>\r\n");
	}

	/**
	 * Fire-and-forget: both callbacks are empty, so a failed hit update is never reported.
	 */
	private void setHits() {
		String url = Api.API + "/api/ViewBS/UpdateHits/" + article_id;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("SystemParentID", article_id);
		params.addBodyParameter("isok", Head.isOk());
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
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
	}

	private void setListener() {
		comment.setOnClickListener(this);
		submit.setOnClickListener(this);
		article_share.setOnClickListener(this);
		article_collect.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The login check here tests the stored "name", while submit re-checks the stored "id"
		// before posting.
		if (!succeed)
			return;
		switch (v.getId()) {
		case R.id.article_comment_submit:
			Intent intent = new Intent(this, CommentAty.class);
			intent.putExtra("id", article_id);
			intent.putExtra("type", "1");
			startActivity(intent);
			break;
		case R.id.article_share:
			Intent intent1 = new Intent(this, GameZhuanJia1Aty.class);
			intent1.putExtra("id", article_id);
			// The list position from the launching intent is passed on unchanged; when it was
			// absent, it is -1.
			intent1.putExtra("position", position);
			startActivity(intent1);
			break;
		case R.id.article_collect:
			if (preferences.getString("name", "").equals("")) {
				Toast.makeText(this, "请先登录！", Toast.LENGTH_SHORT).show();
				Intent intent2 = new Intent(this, LoginAty.class);
				intent2.putExtra("id", 1);
				startActivity(intent2);
			} else {
				subPraise(article_id);
			}

			break;
		case R.id.article_submit:
			if (preferences.getString("name", "").equals("")) {
				Toast.makeText(this, "请先登录！", Toast.LENGTH_SHORT).show();
				Intent intent2 = new Intent(this, LoginAty.class);
				intent2.putExtra("id", 1);
				startActivity(intent2);
			} else {
				if (article_reply.getEditableText().toString().equals("")) {
					Toast.makeText(this, "请输入回复内容！", Toast.LENGTH_SHORT).show();
				} else {
					submit(article_reply.getEditableText().toString());
				}
			}
			break;
		}
	}

	/**
	 * Shares mDialog with setData. The body reply text is posted with HFObject "-1" as a top-level
	 * reply to article_id.
	 */
	private void submit(String content) {
		String url = Api.API + "/api/ViewBS/Comment";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("SystemParentID", article_id);
		params.addBodyParameter("isok", Head.isOk());
		String my_id = preferences.getString("id", "");
		if (my_id.equals("")) {
			Toast.makeText(this, "请先登录！", Toast.LENGTH_SHORT).show();
			Intent intent2 = new Intent(this, LoginAty.class);
			intent2.putExtra("id", 1);
			startActivity(intent2);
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
							Toast.makeText(JinDuArticleAty.this, "评论失败！",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							mDialog.dismiss();
							// A result of "-10" or "0" counts as failure. Any other body, such as
							// "1" or an id, clears the input and reports success.
							if (arg0.result.equals("-10")) {
								Toast.makeText(JinDuArticleAty.this, "评论失败！",
										Toast.LENGTH_SHORT).show();
							} else {
								if (arg0.result.equals("0")) {
									Toast.makeText(JinDuArticleAty.this,
											"评论失败！", Toast.LENGTH_SHORT)
											.show();
								} else {
									article_reply.setText("");
									Toast.makeText(JinDuArticleAty.this,
											"评论成功！", Toast.LENGTH_SHORT)
											.show();
								}
							}
						}
					});
		}

	}

	private void subPraise(String id) {
		if(!isZhan.equals("0")){
			Toast.makeText(this, "您已经点赞过该文章了！", Toast.LENGTH_SHORT).show();
		}else{
	    String url = Api.API + "/api/ViewBS/UpdateZambia/"
				+ id + "?userid=" + preferences.getString("id", "");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("isok", Head.isOk());
		// A local dialog shadows the mDialog field, so a like in progress does not clash with a
		// comment submission.
		final ProgressDialog mDialog = new ProgressDialog(this);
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
						Toast.makeText(JinDuArticleAty.this, "点赞失败！",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						mDialog.dismiss();
						if (arg0.result.equals("1")) {
							Toast.makeText(JinDuArticleAty.this, "点赞成功！",
									Toast.LENGTH_SHORT).show();
							// Any value other than "0" blocks repeat likes in this session; the
							// server's flag is read again only when setData runs.
							isZhan = "5555";
						} else {
							Toast.makeText(JinDuArticleAty.this, "点赞失败！",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
		}
	}

	/**
	 * Lets other screens that hold the static aty update the like state on this page.
	 */
	public void setisDianP(String value) {
		isDianP = value;
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// WebView.onPause is called by reflection; if the lookup or the call fails, the error
			// is logged and the pause continues.
			content.getClass().getMethod("onPause").invoke(content, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			content.getClass().getMethod("onResume").invoke(content, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// The static field is cleared only if it still points at this instance, so a newer
		// instance already registered there is kept.
		if (aty == this) {
			aty = null;
		}
		// The WebView is destroyed before super.onDestroy, and it must not be used after this
		// point.
		content.destroy();
		super.onDestroy();
	}
}
