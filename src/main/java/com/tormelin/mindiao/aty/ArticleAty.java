/*
 * Shows one article and handles the actions on it. onCreate reads the extras, sets up the WebView
 * and calls setData, which posts to GetModel; only when that reply parses does it fill the page,
 * count a hit through setHits and set succeed. onClick does nothing until succeed is true; comment
 * and share then work for anyone, while like, collect and reply must first pass isLogin. Each
 * action is a separate POST with Head.isOk() in the body, and its reply picks the toast shown.
 */
package com.tormelin.mindiao.aty;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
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
import com.tormelin.mindiao.util.Head;
import com.tormelin.mindiao.util.HtmlUtils;

import org.json.JSONObject;

/**
 * An article: its body from /api/Article/GetModel/, a hit counted, like, collect, share, comment
 * and the comment list. Extras: "id" (and from the lists "title", "time", "source", "url").
 */
public class ArticleAty extends BaseActivity implements View.OnClickListener {
	private View article_collect, article_share, comment, submit;
	private TextView source, title, time, article_zan;
	private WebView content;
	private EditText article_reply;
	/**
	 * article_title starts as the "title" extra and is replaced by the server's SystemName once
	 * loaded, so sharing uses the loaded title.
	 */
	private String article_id, articleurl, article_title;
	private PopupWindow part_pwd;
	/**
	 * Set only after the article body has loaded and been parsed; onClick ignores every click
	 * while it is false.
	 */
	private boolean succeed = false;
	private ProgressDialog mDialog;
	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_article);
		comment = findViewById(R.id.article_comment_submit);
		submit = findViewById(R.id.article_submit);
		source = (TextView) findViewById(R.id.article_source);
		title = (TextView) findViewById(R.id.article_title);
		time = (TextView) findViewById(R.id.article_time);
		content = (WebView) findViewById(R.id.article_content);
		article_collect = findViewById(R.id.article_collect);
		article_share = findViewById(R.id.article_share);
		article_reply = (EditText) findViewById(R.id.article_reply);
		article_zan = (TextView) findViewById(R.id.article_zan);
		article_zan.setVisibility(View.VISIBLE);
		comment.setOnClickListener(this);
		submit.setOnClickListener(this);
		article_share.setOnClickListener(this);
		article_collect.setOnClickListener(this);
		article_zan.setOnClickListener(this);
		mDialog = new ProgressDialog(this);
		mDialog.setCancelable(false);
		article_id = getIntent().getStringExtra("id");
		articleurl = getIntent().getStringExtra("url");
		article_title = getIntent().getStringExtra("title");
		preferences = getSharedPreferences("login", MODE_PRIVATE);
		WebSettings webSettings = content.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		setData();
	}

	private void setData() {
		String url = Api.API + "/api/Article/GetModel/" + article_id;
		RequestParams params = new RequestParams();
		params.addBodyParameter("isok", Head.isOk());
		new HttpUtils().send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				// The dialog was made non-cancelable in onCreate, so the screen stays blocked
				// until the request ends either way.
				mDialog.setMessage("数据加载中...");
				mDialog.show();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mDialog.dismiss();
				toastString("数据加载失败！");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mDialog.dismiss();
				try {
					// Every field sits under "Nodes" as an object holding a "RealValue"; a missing
					// object or key throws and lands in the catch, which shows the same failure
					// toast.
					JSONObject js = new JSONObject(responseInfo.result).getJSONObject("Nodes");
					// An ID of "-10" marks a failed lookup; a missing ID value defaults to
					// "9999999" and so does not count as failure, while a missing ID object throws
					// instead.
					if (js.optJSONObject("ID").optString("RealValue", "9999999").equals("-10")) {
						toastString("数据加载失败！");
						return;
					}
					// The hit is counted only after a successful load, once for each loaded
					// opening of the screen.
					setHits();
					// Entities in the stored body are turned back into markup before loading;
					// Api.API as base URL lets relative links and images resolve against the
					// server.
					String content_str = HtmlEncode(js.getJSONObject("Content").getString("RealValue"));
					content.loadDataWithBaseURL(Api.API, HtmlUtils.setJs(content_str), "text/html", "utf-8", null);
					article_title = js.getJSONObject("SystemName").getString("RealValue");
					title.setText(article_title);
					source.setText("来源：" + js.getJSONObject("Source").getString("RealValue"));
					// Keeps only the first ten characters, such as the date part of a value shaped
					// like yyyy-MM-dd HH:mm:ss; a shorter string throws and is caught below.
					time.setText(js.getJSONObject("SystemCreateDate").getString("RealValue").substring(0, 10));
					// A missing like count shows "赞 0"; subPraise later parses the number back out
					// of this label.
					article_zan.setText("赞 " + js.optJSONObject("Zambia").optString("RealValue", "0"));
					succeed = true;
				} catch (Exception e) {
					toastString("数据加载失败！");
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Replaces five HTML entities with their characters in a fixed order, with "&nbsp;" becoming
	 * two spaces; other entities stay as they are, and null input throws.
	 */
	public static String HtmlEncode(String theString) {
		return theString.replace("&gt;", ">").replace("&lt;", "<").replace("&nbsp;", "  ")
				.replace("&quot;", "\"").replace("&#39;", "'");
	}

	/**
	 * Both callbacks are empty, so a failed hit count is neither shown nor retried.
	 */
	private void setHits() {
		String url = Api.API + "/api/Article/UpdateHits/" + article_id;
		RequestParams params = new RequestParams();
		params.addBodyParameter("SystemParentID", article_id);
		params.addBodyParameter("isok", Head.isOk());
		new HttpUtils().send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (!succeed) {
			return;
		}
		int i = v.getId();
		// Comment list and share need no login; every branch after the isLogin test does.
		if (i == R.id.article_comment_submit) {
			Intent it = new Intent(this, CommentAty.class);
			it.putExtra("id", article_id);
			startActivity(it);
		} else if (i == R.id.article_share) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			// Share text is the title, a newline, then the "url" extra, or nothing after the
			// newline when that extra is absent.
			intent.putExtra(Intent.EXTRA_TEXT, article_title + "\n" + (articleurl == null ? "" : articleurl));
			startActivity(Intent.createChooser(intent, "请选择分享方式："));
		} else if (!isLogin()) {
			return;
		} else if (i == R.id.article_zan) {
			subPraise();
		} else if (i == R.id.article_collect) {
			initcollect_view(v);
		} else if (i == R.id.article_submit) {
			// An empty reply is refused locally without a request; whitespace-only text still goes
			// out.
			if (article_reply.getEditableText().toString().equals("")) {
				toastString("请输入回复内容！");
			} else {
				submit(article_reply.getEditableText().toString());
			}
		}
	}

	/** Logged in when "login" holds a name; otherwise LoginAty opens. */
	private boolean isLogin() {
		// Both name and id must be non-empty; either one missing counts as logged out.
		if (!preferences.getString("name", "").equals("") && !preferences.getString("id", "").equals("")) {
			return true;
		}
		toastString("请先登录！");
		Intent it = new Intent(this, LoginAty.class);
		it.putExtra("id", 1);
		startActivity(it);
		return false;
	}

	/** 点赞: once per user, marked in "praise_article_<user id>" as NewMainAdp does. */
	private void subPraise() {
		// One preferences file per user id, with each praised article id mapped to "1".
		final SharedPreferences praised = getSharedPreferences("praise_article_" + preferences.getString("id", ""), MODE_PRIVATE);
		if (praised.getString(article_id, "").equals("1")) {
			toastString("您已经点赞过该文章了！");
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("isok", Head.isOk());
		new HttpUtils().send(HttpMethod.POST, Api.API + "/api/Article/UpdateZambia/" + article_id, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						toastString("点赞失败！");
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						// Only the exact reply "1" counts as success; anything else leaves the
						// article unmarked, so the user can try again.
						if (response.result.equals("1")) {
							praised.edit().putString(article_id, "1").commit();
							// Takes the count from the label, e.g. "赞 12" gives 12, and shows "赞
							// 13" without reloading from the server.
							int n = Integer.parseInt(article_zan.getText().toString().replace("赞 ", "").trim());
							article_zan.setText("赞 " + (n + 1));
							toastString("点赞成功！");
						} else {
							toastString("点赞失败！");
						}
					}
				});
	}

	private void initcollect_view(View vv) {
		View view = LayoutInflater.from(this).inflate(R.layout.collect_wd, null);
		part_pwd = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The background drawable lets the outside-touchable popup close when the user taps
		// outside it.
		part_pwd.setBackgroundDrawable(new ColorDrawable(0x000000));
		part_pwd.setOutsideTouchable(true);
		part_pwd.setFocusable(true);
		// Shown below the collect button; the first option collects this article, the second opens
		// the collection list.
		part_pwd.showAsDropDown(vv);
		LinearLayout collect_article = (LinearLayout) view.findViewById(R.id.collect_article);
		LinearLayout collect_my = (LinearLayout) view.findViewById(R.id.collect_my);
		collect_article.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				part_pwd.dismiss();
				setCollect();
			}
		});
		collect_my.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				part_pwd.dismiss();
				startActivity(new Intent(ArticleAty.this, MyCollectAty.class));
			}
		});
	}

	private void submit(String text) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("SystemParentID", article_id);
		params.addBodyParameter("isok", Head.isOk());
		params.addBodyParameter("HFUserID", preferences.getString("id", ""));
		params.addBodyParameter("HFObject", "-1");
		params.addBodyParameter("Content", text);
		new HttpUtils().send(HttpMethod.POST, Api.API + "/api/Article/Comment", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				toastString("评论失败！");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Replies "-10" and "0" mean failure; any other body, an empty one included,
				// counts as success and clears the input.
				if (responseInfo.result.equals("-10") || responseInfo.result.equals("0")) {
					toastString("评论失败！");
				} else {
					article_reply.setText("");
					toastString("评论成功！");
				}
			}
		});
	}

	private void setCollect() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("ArticleID", article_id);
		params.addBodyParameter("UserID", preferences.getString("id", ""));
		params.addBodyParameter("isok", Head.isOk());
		new HttpUtils().send(HttpMethod.POST, Api.API + "/api/Article/Collection", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				toastString("收藏失败！");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// A non-numeric reply keeps -99 and so ends in the failure toast.
				int result = -99;
				try {
					result = Integer.parseInt(responseInfo.result);
				} catch (Exception e) {
				}
				// -2 means already collected and any positive number success; 0 and every other
				// negative value fail, e.g. "5" shows 收藏成功.
				if (result == -2) {
					toastString("您已经收藏过该文章了！");
				} else if (result > 0) {
					toastString("收藏成功！");
				} else {
					toastString("收藏失败！");
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before super.onDestroy so its resources go with the screen.
		content.destroy();
		super.onDestroy();
	}
}
