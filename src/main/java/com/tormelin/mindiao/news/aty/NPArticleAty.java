/*
 * Shows one article in an Android activity. onCreate reads the id, url and title extras, sets up
 * the WebView and calls setData. setData POSTs to the article GetModel endpoint; on success it
 * counts a hit, decodes the HTML body, passes it through HtmlUtils and loads it into the WebView,
 * then fills in the source, title and date. The succeed flag is set by that load, or by the
 * WebView finishing the article url without an error, and onClick ignores every button until it is
 * true. Commenting and collecting read the "login" SharedPreferences, and the lifecycle methods
 * forward pause and resume to the WebView and tear it down on destroy.
 */
package com.tormelin.mindiao.news.aty;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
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

import org.json.JSONObject;

import java.lang.reflect.Method;

public class NPArticleAty extends BaseActivity implements View.OnClickListener {
	private View article_collect, article_share, comment, submit;
	private WebView content;
	private TextView source, title, time;
	/**
	 * myfailingUrl holds the url of the last load error; onPageStarted resets it to "" so that
	 * only an error in the current load counts in onPageFinished.
	 */
	private String article_id, articleurl, article_title, myfailingUrl;
	private PopupWindow part_pwd;
	/**
	 * Gate for all button handling in onClick, so users cannot comment or share before the article
	 * has loaded.
	 */
	private boolean succeed = false;
	private ProgressDialog mDialog;
	private EditText article_reply;
	/**
	 * The "login" store, where an empty "name" means no user is logged in and "id" is sent as the
	 * user id in comment and collect requests.
	 */
	SharedPreferences preferences;
	int i = 0;

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// onPause is looked up by name through reflection; any exception is only printed, so
			// the activity's own pause still completes.
			Method m = content.getClass().getMethod("onPause");
			m.invoke(content, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// CookieSyncManager.createInstance must run before getInstance, or getInstance throws; all
		// WebView cookies are removed and synced when the article closes.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();

		// The clients are detached and script is disabled before destroy(), which comes last
		// because the WebView must not be used after it.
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
			Method m = content.getClass().getMethod("onResume");
			m.invoke(content, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article);
		// finID must run before setListener and the settings below, since both use the views it
		// looks up.
		finID();
		setListener();
		// One non-cancelable dialog is shared by the load, comment and collect requests; each
		// request's callbacks show and dismiss it.
		mDialog = new ProgressDialog(NPArticleAty.this);
		mDialog.setCancelable(false);
		article_id = getIntent().getStringExtra("id");// 初始化文章id
		articleurl = getIntent().getStringExtra("url");
		article_title = getIntent().getStringExtra("title");
		preferences = getSharedPreferences("login", MODE_PRIVATE);
		WebSettings webSettings = this.content.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// setData only starts an asynchronous request; the WebView content is loaded later, in its
		// onSuccess.
		setData();
		content.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				myfailingUrl = "";
				super.onPageStarted(view, url, favicon);

			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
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
				// Marks success when the page that finished is the article url and is not the url
				// that just failed; for example, if loading articleurl raised onReceivedError,
				// myfailingUrl equals it and succeed is left unchanged.
				if (!myfailingUrl.equals(url) && url.equals(articleurl)) {
					succeed = true;
				}
			}
		});
	}

	private void setData() {
		// The article id is appended to the path, and the same "isok" value from Head.isOk() is
		// sent as a body parameter on every request in this class.
		String url = Api.API + "/api/Article/GetModel/" + article_id;
		RequestParams params = new RequestParams();
		params.addBodyParameter("isok", Head.isOk());
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						mDialog.setMessage("数据加载中...");
						mDialog.show();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(NPArticleAty.this, "数据加载失败！",
								Toast.LENGTH_SHORT).show();
						mDialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						mDialog.dismiss();
						try {
							// The hit update is sent before the body is parsed, so the hit is
							// counted even when parsing then fails.
							setHits();
							// The response is expected to be an object with "Nodes", where each
							// field is an object holding its value under "RealValue".
							JSONObject js = new JSONObject(responseInfo.result)
									.getJSONObject("Nodes");
							// An ID RealValue of "-10" marks a failed lookup. The "9999999"
							// default lets a missing RealValue pass as success, but a missing "ID"
							// node throws here and falls into the catch with the same toast.
							if (js.optJSONObject("ID").optString("RealValue",
									"9999999").equals("-10")) {
								Toast.makeText(NPArticleAty.this, "数据加载失败！",
										Toast.LENGTH_SHORT).show();
							} else {
								JSONObject Content = js
										.getJSONObject("Content");
								JSONObject Source = js.getJSONObject("Source");
								String content_str = Content
										.getString("RealValue");
								content.getSettings().setDefaultTextEncodingName(
										"utf-8");
								// Entities are decoded before setImgJs so that HtmlUtils sees real
								// tags rather than escaped ones.
								content_str = HtmlEncode(content_str);
								content_str = setImgJs(content_str);
								// Api.API is the base URL, so relative links and image paths in
								// the body resolve against the server.
								content.loadDataWithBaseURL(Api.API,
										content_str, "text/html", "utf-8",
										null);
								content.getSettings().setLayoutAlgorithm(
										WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
								content.getSettings().setJavaScriptEnabled(true);
								source.setText("来源：" + Source.getString("RealValue"));
								title.setText(js.getJSONObject("SystemName")
										.getString("RealValue"));
								time.setText(js.getJSONObject("SystemCreateDate")
										.getString("RealValue").substring(0, 10));
								succeed = true;
							}
						} catch (Exception e) {
							Toast.makeText(NPArticleAty.this, "数据加载失败！",
									Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}
				});
	}

	private String setImgJs(String string) {
		String newHtmlContent = HtmlUtils.setJs(string);
		return newHtmlContent;
	}

	/**
	 * Despite its name, this decodes a fixed set of entities one after another. For example,
	 * "&lt;p&gt;a&nbsp;b&lt;/p&gt;" becomes "<p>a  b</p>", with each nbsp turned into two spaces.
	 * A plain "&amp;" is left unchanged.
	 */
	public static String HtmlEncode(String theString) {
		theString = theString.replace("&gt;", ">");
		theString = theString.replace("&lt;", "<");
		theString = theString.replace("&nbsp;", "  ");
		theString = theString.replace("&amp;nbsp;", "  ");
		theString = theString.replace("&quot;", "\"");
		theString = theString.replace("&#39;", "'");
		// Only a "<br/>" followed by a space is matched, and it gains a CRLF line break.
		theString = theString.replace("<br/> ", "<br/>\r\n");
		return theString;
	}

	/**
	 * Reports the article view to the server; both callbacks are empty, so the outcome is never
	 * shown to the user.
	 */
	private void setHits() {
		String url = Api.API + "/api/Article/UpdateHits/" + article_id;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("SystemParentID", article_id);
		params.addBodyParameter("isok", Head.isOk());
		httpUtils.send(HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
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
		// Share is forced visible and collect is hidden, so the collect listener set in
		// setListener only fires if something later shows that view.
		article_share.setVisibility(View.VISIBLE);
		article_collect.setVisibility(View.GONE);
	}

	private void setListener() {
		comment.setOnClickListener(this);
		submit.setOnClickListener(this);
		article_share.setOnClickListener(this);
		article_collect.setOnClickListener(this);
	}

	/**
	 * Each id is tested with its own if, and the local i shadows the field of the same name.
	 */
	@Override
	public void onClick(View v) {
		if (succeed) {
			int i = v.getId();
			if (i == R.id.article_comment_submit) {
				Intent it = new Intent(NPArticleAty.this, CommentAty.class);
				it.putExtra("id", article_id);
				startActivity(it);
			}
			if (i == R.id.article_share) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, article_title + "\n"
						+ articleurl);
				// NEW_TASK is set on the send intent, and it is wrapped in a chooser so the user
				// picks the app that shares the title and url.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(intent, "请选择分享方式："));
			}
			if (i == R.id.article_collect) {
				initcollect_view(v);
			}
			if (i == R.id.article_submit) {
				// An empty stored name counts as logged out, and LoginAty is opened with an "id"
				// extra of 1.
				if (preferences.getString("name", "").equals("")) {
					Toast.makeText(NPArticleAty.this, "请先登录！",
							Toast.LENGTH_SHORT).show();
					Intent it = new Intent(NPArticleAty.this, LoginAty.class);
					it.putExtra("id", 1);
					startActivity(it);
				} else {
					// Only a completely empty reply is rejected; whitespace-only text is still
					// submitted.
					if (article_reply.getEditableText().toString().equals("")) {
						Toast.makeText(NPArticleAty.this, "请输入回复内容！",
								Toast.LENGTH_SHORT).show();
					} else {
						submit(article_reply.getEditableText().toString());
					}
				}
			}
		}
	}

	/**
	 * Inflates the share popup below parent and replaces article_share's click listener, so later
	 * taps reopen this popup instead of going through onClick; each of the three share rows only
	 * shows a toast.
	 */
	private void initshare_view(View parent) {
		// 利用layoutInflater获得View
		LayoutInflater inflaterDl = LayoutInflater.from(NPArticleAty.this);
		View view = inflaterDl.inflate(R.layout.popupwindow, null);

		WindowManager windowManager = getWindowManager();
		windowManager.getDefaultDisplay().getWidth();
		part_pwd = new PopupWindow(view,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set so the popup can be dismissed by touches outside it.
		ColorDrawable cd = new ColorDrawable(0x000000);
		part_pwd.setBackgroundDrawable(cd);
		part_pwd.showAsDropDown(parent);
		part_pwd.setOutsideTouchable(true);
		// 必须要给pw设置焦点，不然按返回键不会隐藏
		part_pwd.setFocusable(true);

		// update() applies the outside-touch and focus settings, which were changed after
		// showAsDropDown had already displayed the popup.
		part_pwd.update();
		LinearLayout qq = (LinearLayout) view
				.findViewById(R.id.web_share_QQ_zone);
		LinearLayout web = (LinearLayout) view
				.findViewById(R.id.web_share_xinlang_friend);
		LinearLayout friend = (LinearLayout) view
				.findViewById(R.id.web_share_weixin_friends);

		article_share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				part_pwd.showAsDropDown(v);
			}
		});
		qq.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(NPArticleAty.this, "该功能调试中...", Toast.LENGTH_SHORT)
						.show();
			}
		});
		web.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(NPArticleAty.this, "该功能调试中...", Toast.LENGTH_SHORT)
						.show();
			}
		});
		friend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(NPArticleAty.this, "该功能调试中...", Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	/**
	 * Shows the collect popup below vv. Both rows repeat the login check before either calling
	 * setCollect or opening MyCollectAty.
	 */
	private void initcollect_view(View vv) {
		// 利用layoutInflater获得View
		LayoutInflater inflaterDl = LayoutInflater.from(NPArticleAty.this);
		View view = inflaterDl.inflate(R.layout.collect_wd, null);

		WindowManager windowManager = getWindowManager();
		windowManager.getDefaultDisplay().getWidth();
		part_pwd = new PopupWindow(view,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		ColorDrawable cd = new ColorDrawable(0x000000);
		part_pwd.setBackgroundDrawable(cd);
		part_pwd.showAsDropDown(vv);
		part_pwd.setOutsideTouchable(true);
		// 必须要给pw设置焦点，不然按返回键不会隐藏
		part_pwd.setFocusable(true);

		part_pwd.update();
		LinearLayout collect_article = (LinearLayout) view
				.findViewById(R.id.collect_article);
		LinearLayout collect_my = (LinearLayout) view
				.findViewById(R.id.collect_my);
		collect_article.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (preferences.getString("name", "").equals("")) {
					Toast.makeText(NPArticleAty.this, "请先登录！",
							Toast.LENGTH_SHORT).show();
					Intent it = new Intent(NPArticleAty.this, LoginAty.class);
					it.putExtra("id", 1);
					startActivity(it);
				} else {
					setCollect();
				}
			}
		});
		collect_my.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (preferences.getString("name", "").equals("")) {
					Toast.makeText(NPArticleAty.this, "请先登录！",
							Toast.LENGTH_SHORT).show();
					Intent it = new Intent(NPArticleAty.this, LoginAty.class);
					it.putExtra("id", 1);
					startActivity(it);
				} else {
					Intent it = new Intent(NPArticleAty.this, MyCollectAty.class);
					startActivity(it);
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void submit(String content) {
		String url = Api.API + "/api/Article/Comment";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("SystemParentID", article_id);
		params.addBodyParameter("isok", Head.isOk());
		String my_id = preferences.getString("id", "");
		if (my_id.equals("")) {
			Toast.makeText(NPArticleAty.this, "请先登录！", Toast.LENGTH_SHORT)
					.show();
			Intent it = new Intent(NPArticleAty.this, LoginAty.class);
			it.putExtra("id", 1);
			startActivity(it);
		} else {
			params.addBodyParameter("HFUserID", my_id);
			params.addBodyParameter("HFObject", "-1");
			params.addBodyParameter("Content", content);
			httpUtils.send(HttpMethod.POST, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
							super.onStart();
							mDialog.setMessage("正在提交评论...");
							mDialog.show();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							mDialog.dismiss();
							Toast.makeText(NPArticleAty.this, "评论失败！",
									Toast.LENGTH_SHORT).show();

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							mDialog.dismiss();
							// The server answers with a plain string: "-10" and "0" mean failure,
							// and any other value is success, which clears the reply box.
							if (responseInfo.result.equals("-10")) {
								Toast.makeText(NPArticleAty.this, "评论失败！",
										Toast.LENGTH_SHORT).show();
							} else if (responseInfo.result.equals("0")) {
								Toast.makeText(NPArticleAty.this, "评论失败！",
										Toast.LENGTH_SHORT).show();
							} else {
								article_reply.setText("");
								Toast.makeText(NPArticleAty.this, "评论成功！",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}

	private void setCollect() {
		String url = Api.API + "/api/Article/Collection";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("ArticleID", article_id);
		params.addBodyParameter("UserID", preferences.getString("id", ""));
		params.addBodyParameter("isok", Head.isOk());
		httpUtils.send(HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						// Unlike the other callbacks, this one shows the dialog before calling
						// super.onStart.
						mDialog.setMessage("正在收藏文章...");
						mDialog.show();
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mDialog.dismiss();
						Toast.makeText(NPArticleAty.this, "收藏失败！",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println("arg0--=========" + responseInfo.result);
						mDialog.dismiss();
						// -99 is the fallback when the body is not an integer. For example, "15"
						// parses to 15 and shows success, "-2" means the article is already
						// collected, and "abc" stays -99 and shows failure.
						int result = -99;
						try {
							result = Integer.parseInt(responseInfo.result);
						} catch (Exception e) {
						}
						if (result == -2) {
							Toast.makeText(NPArticleAty.this, "您已经收藏过该文章了！",
									Toast.LENGTH_SHORT).show();
						} else if (result > 0) {
							Toast.makeText(NPArticleAty.this, "收藏成功！",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(NPArticleAty.this, "收藏失败！",
									Toast.LENGTH_SHORT).show();
						}
					}

				});
	}

}
