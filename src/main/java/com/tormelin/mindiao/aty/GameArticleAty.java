/*
 * Shows one article fetched from the server by the id passed in the intent, and lets a logged-in
 * user comment on it or praise it. onCreate binds the views, configures the WebView and posts the
 * GetModel request. Its success callback records a hit, decodes the HTML, loads it into the
 * WebView, fills the author and title, and sets succeed. Buttons do nothing until succeed is true.
 * The praise state in isZhan is read from the same response and later checked and updated by
 * subPraise.
 */
package com.tormelin.mindiao.aty;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.tormelin.mindiao.R;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.util.Head;
import com.tormelin.mindiao.util.HtmlUtils;

import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * 游戏文章界面
 */
public class GameArticleAty extends BaseActivity implements OnClickListener {
	private TextView title, source, time;
	private WebView content;
	private View comment, submit, article_collect, article_share;
	private EditText article_reply;
	private String article_id;
	private PopupWindow part_pwd;

	private SharedPreferences preferences;
	private String user_type;
	private ProgressDialog mDialog, mDialog1;
	/**
	 * Gates every click in onClick; becomes true only after a response whose ID is not "-10" has
	 * been fully parsed and shown without an exception.
	 */
	private boolean succeed = false;
	/**
	 * "0" means the user has not praised this article yet; any other value makes subPraise refuse.
	 * It is filled from the server's isZhan field and replaced after a successful praise.
	 */
	private String isZhan = "0";

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Forwards the activity pause to the WebView through reflection; any exception is
			// printed and swallowed, so the activity lifecycle still completes.
			Method method = WebView.class.getMethod("onPause");
			method.invoke(content);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			Method method = WebView.class.getMethod("onResume");
			method.invoke(content);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the WebView before the base class tears the activity down.
		content.destroy();
		super.onDestroy();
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
		// A missing "id" extra leaves this null, and string concatenation then puts the literal
		// text "null" into every request URL.
		article_id = getIntent().getStringExtra("id");
		preferences = getSharedPreferences("login", MODE_PRIVATE);
		user_type = preferences.getString("type", "");
		article_share.setVisibility(View.GONE);
		// Settings are applied here, before setData starts the request, so they are already in
		// place when the content is loaded.
		settype();
		setData();

		content.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onCloseWindow(WebView window) {
				super.onCloseWindow(window);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				onCloseWindow(view);
				super.onProgressChanged(view, newProgress);
			}

		});
	}

	private void settype() {
		WebSettings webSettings = content.getSettings();
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setLoadWithOverviewMode(true);
		// The last call wins, so the layout is NARROW_COLUMNS until onSuccess switches it to
		// SINGLE_COLUMN after loading content.
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
	}

	private void setData() {
		// For example, id "42" with stored user id "7" gives Api.API +
		// "/api/ViewBS/GetModel/42?userid=7"; with no stored id the query ends in "?userid=".
		String url = Api.API + "/api/ViewBS/GetModel/" + article_id
				+ "?userid=" + preferences.getString("id", "");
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
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(GameArticleAty.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
						mDialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						mDialog.dismiss();
						try {
							// Runs before the body is parsed, so a hit is posted for every
							// successful HTTP response, even one that is later rejected or fails
							// to parse.
							setHits();
							JSONObject object = new JSONObject(arg0.result);
							JSONObject object1 = object
									.getJSONObject("Nodes");
							// The payload is an object named Nodes whose fields are objects that
							// each hold a RealValue. A missing RealValue defaults to "9999999",
							// which is not "-10", so loading continues. A missing ID object makes
							// optJSONObject return null, and the resulting exception is caught
							// below and shown as a load failure.
							if (object1.optJSONObject("ID")
									.optString("RealValue", "9999999")
									.equals("-10")) {
								Toast.makeText(GameArticleAty.this, "数据加载失败！",
										Toast.LENGTH_SHORT).show();
							} else {
								JSONObject object2 = object1
										.getJSONObject("Content");
								// A missing RealValue counts as not yet praised; a missing isZhan
								// object throws and ends in the catch block.
								isZhan = object1
										.optJSONObject("isZhan").optString(
												"RealValue", "0");
								JSONObject object5 = object1
										.getJSONObject("author");
								String content_str = object2
										.getString("RealValue");
								content.getSettings().setDefaultTextEncodingName("utf-8");
								// Entities are decoded first, so the script added by
								// HtmlUtils.setJs is inserted into real markup rather than escaped
								// text.
								content_str = HtmlEncode(content_str);
			    				content_str = setImgJs(content_str);
								// Using Api.API as the base URL lets relative links and image
								// paths in the article resolve against the server.
								content.loadDataWithBaseURL(Api.API, content_str, "text/html", "utf-8", null);
								
								//自适应屏幕
			    				content.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
			    				content.getSettings().setJavaScriptEnabled(true);
								source.setText("作者：" + object5.getString("RealValue"));
								title.setText(object1.getJSONObject("SystemName")
										.getString("RealValue"));
								succeed = true;
							}
						} catch (Exception e) {
							Toast.makeText(GameArticleAty.this, "数据加载失败！", Toast.LENGTH_SHORT)
									.show();
							e.printStackTrace();
						}
					}
				});
	}
	
	private String setImgJs(String s) {
		String newHtmlContent = HtmlUtils.setJs(s);
		return  newHtmlContent;
	}
	/**
	 * Despite its name, this decodes a fixed set of entities. For example,
	 * "&lt;p&gt;a&nbsp;b&lt;/p&gt;" becomes "<p>a  b</p>". Other entities, including a bare
	 * "&amp;", stay as they are.
	 */
	public static String HtmlEncode(String theString)
	{
	    theString = theString.replace("&gt;", ">");
	    theString = theString.replace("&lt;", "<");
	    theString = theString.replace("&nbsp;", "  ");
	    theString = theString.replace("&amp;nbsp;", "  ");
	    theString = theString.replace("&quot;", "\"");
	    theString = theString.replace("&#39;", "'");
	    // Only "<br/>" followed by a space matches; that space is replaced by a CRLF.
	    theString = theString.replace("<br/> ", "<br/>\r\n");
	    return theString;
	    
	}
	
	/**
	 * Reports a view of the article; both callbacks are empty, so the outcome is ignored.
	 */
	private void setHits() {
		String url = Api.API + "/api/ViewBS/UpdateHits/" + article_id;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("SystemParentID", article_id);
		params.addBodyParameter("isok", Head.isOk());
		httpUtils.send(HttpMethod.POST, url, params,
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
	    // Until the article has loaded successfully, taps on every button are ignored.
	    if(succeed){
		int id = v.getId();
		if (id == R.id.article_comment_submit) {
			Intent intent = new Intent(this, CommentAty.class);
			intent.putExtra("id", article_id);
			intent.putExtra("type", "1");
			startActivity(intent);
		}

		// The share view is set to GONE in onCreate, so this branch runs only if it is shown
		// again.
		if (id == R.id.article_share) {
			Intent intent = new Intent(this, GameZhuanJiaAty.class);
			intent.putExtra("id", article_id);
			intent.putExtra("type", "1");
			startActivity(intent);
		}
		if (id == R.id.article_collect) {
			// Login is judged by the stored "name"; submit later also needs the stored "id", so a
			// user with a name but no id is sent to login a second time there.
			if (preferences.getString("name", "").equals("")) {
				Toast.makeText(this, "请先登录！", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this, LoginAty.class);
				intent.putExtra("id", 1);
				startActivity(intent);
			} else {
			    subPraise(article_id);
				
			}
		}
		if (id == R.id.article_submit) {
			if (preferences.getString("name", "").equals("")) {
				Toast.makeText(this, "请先登录！", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this, LoginAty.class);
				intent.putExtra("id", 1);
				startActivity(intent);
			} else {
				if (article_reply.getEditableText().toString().equals("")) {
					Toast.makeText(this, "请输入回复内容！", Toast.LENGTH_SHORT).show();
				} else {
					submit(article_reply.getEditableText().toString());
				}
			}
		}
	    
	    }
	}

	/**
	 * The parameter content hides the WebView field of the same name inside this method.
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
			Intent intent = new Intent(this, LoginAty.class);
			intent.putExtra("id", 1);
			startActivity(intent);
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
						public void onFailure(HttpException arg0, String arg1) {
							mDialog.dismiss();
							Toast.makeText(GameArticleAty.this, "评论失败！",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							mDialog.dismiss();
							// The server replies with plain text; "-10" and "0" are failures, and
							// any other reply counts as success and clears the reply box.
							if (arg0.result.equals("-10")) {
								Toast.makeText(GameArticleAty.this, "评论失败！",
										Toast.LENGTH_SHORT).show();
							} else if (arg0.result.equals("0")) {
								Toast.makeText(GameArticleAty.this, "评论失败！",
										Toast.LENGTH_SHORT).show();
							} else {
								article_reply.setText("");
								Toast.makeText(GameArticleAty.this, "评论成功！",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}

	private void subPraise(String id) {
	    // The check uses only the locally cached isZhan, so no request is made once it is non-"0".
	    if(!isZhan.equals("0")){
		Toast.makeText(this, "您已经点赞过该文章了！", Toast.LENGTH_SHORT).show();
	    }else{
		String url = Api.API + "/api/ViewBS/UpdateZambia/" + id + "?userid="
				+ preferences.getString("id", "");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("isok", Head.isOk());
		// This local dialog hides the shared mDialog field, so a praise request never reuses or
		// dismisses the dialogs used for loading and commenting.
		final ProgressDialog mDialog = new ProgressDialog(this);
		httpUtils.send(HttpMethod.POST, url, params,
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
						Toast.makeText(GameArticleAty.this, "点赞失败！",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						mDialog.dismiss();
						if (arg0.result.equals("1")) {
							Toast.makeText(GameArticleAty.this, "点赞成功！",
									Toast.LENGTH_SHORT).show();
							// Any value other than "0" works here; it makes later taps report that
							// the article is already praised without another request.
							isZhan = "5555";
						} else {
							Toast.makeText(GameArticleAty.this, "点赞失败！",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	    }
	}

}
