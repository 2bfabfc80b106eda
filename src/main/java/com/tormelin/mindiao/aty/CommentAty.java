/*
 * Shows a paged comment list for one article and lets a signed-in user post to it. The article id
 * and an optional type come from the launching intent: a type of "1" sends every list and post
 * request to the ViewBS endpoints, and any other value or none sends them to the Article
 * endpoints. setData is the single loader, and its type code decides the dialog, the list reset
 * and how the adapter is refreshed: 1 is the first load, 2 a pull-down reload, 3 a pull-up append
 * of the next page, and 4 the reload after a successful post. The page field holds the last page
 * fetched and is shared by both pull handlers.
 */
package com.tormelin.mindiao.aty;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormelin.mindiao.R;
import com.tormelin.mindiao.adp.CommentAdp;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.bean.CommentBean;
import com.tormelin.mindiao.util.Head;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentAty extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView listView;
	private TextView comment_num;
	/**
	 * 1-based index of the last page appended; every full reload resets it to 1, and only
	 * onPullUpToRefresh advances it.
	 */
	private int page = 1;
	private ProgressDialog mDialog;
	private CommentAdp adp;
	/**
	 * Backing list for the adapter; full reloads replace it and type 3 appends to it, so it stays
	 * null until the first successful load.
	 */
	private ArrayList<CommentBean> commentbeanlist;
	private SharedPreferences preferences;
	private String article_id;
	private TextView comment_submit;
	private EditText comment_edt;

	private String my_type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment);

		// Login state lives in the "login" preferences; an empty "id" there is treated as not
		// signed in.
		preferences = getSharedPreferences("login", MODE_PRIVATE);
		mDialog = new ProgressDialog(this);
		mDialog.setCancelable(false);
		article_id = getIntent().getStringExtra("id");

		my_type = getIntent().getStringExtra("type");

		// Views must be bound before the list is configured and the first load starts, since both
		// use them.
		finID();
		setPullToRefreshListView();
		setData(1, 1);
		comment_submit.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(android.view.View v) {
				if (preferences.getString("id", "").equals("")) {
					Toast.makeText(CommentAty.this, "请先登录！", Toast.LENGTH_SHORT).show();
				} else if (comment_edt.getText().toString().equals("")) {
					Toast.makeText(CommentAty.this, "请输入回复内容！", Toast.LENGTH_SHORT).show();
				} else {
					submit(comment_edt.getText().toString(), preferences.getString("id", ""));
				}
			}
		});
	}

	private void setPullToRefreshListView() {
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// Only the end (pull-up) loading layout gets these labels; the start layout is left as the
		// library sets it.
		listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_footer_pull_label));
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
			getString(R.string.pull_to_refresh_footer_refreshing_label));
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel(
			getString(R.string.pull_to_refresh_footer_release_label));
		listView.setOnRefreshListener(this);
	}

	private void finID() {
		listView = (PullToRefreshListView) findViewById(R.id.comment_list);
		comment_num = (TextView) findViewById(R.id.comment_num);
		comment_submit = (TextView) findViewById(R.id.comment_submit);
		comment_edt = (EditText) findViewById(R.id.comment_edt);
	}

	private void submit(String content, String my_id) {
		String url = "";
		if (my_type == null) {
			url = Api.API + "/api/Article/Comment";
		} else {
			if (my_type.equals("1")) {
				url = Api.API + "/api/ViewBS/Comment";
			} else {
				url = Api.API + "/api/Article/Comment";
			}
		}

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The post sends the article id as SystemParentID, the poster as HFUserID, a fixed
		// HFObject of "-1" and the text.
		params.addBodyParameter("isok", Head.isOk());
		params.addBodyParameter("SystemParentID", article_id);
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
				Toast.makeText(CommentAty.this, "评论失败！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				mDialog.dismiss();
				// A body of "-10" or "0" counts as failure; any other body is taken as success,
				// which reloads page 1 with a dialog (type 4) and clears the input.
				if (arg0.result.equals("-10")) {
					Toast.makeText(CommentAty.this, "评论失败！", Toast.LENGTH_SHORT).show();
				} else if (arg0.result.equals("0")) {
					Toast.makeText(CommentAty.this, "评论失败！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(CommentAty.this, "评论成功！", Toast.LENGTH_SHORT).show();
					setData(4, 1);
					comment_edt.setText("");
				}
			}
		});
	}

	private void setData(final int type, int page_index) {
		// Paging goes in the query string with a fixed size of 10; the POST body carries only
		// isok.
		String url = "";
		if (my_type == null) {
			url = Api.API + "/api/Article/GetCommentList?ArticleID=" + article_id + "&pageSize=10"
					+ "&pageIndex=" + page_index;
		} else {
			if (my_type.equals("1")) {
				url = Api.API + "/api/ViewBS/GetCommentList?ArticleID=" + article_id + "&pageSize=10"
						+ "&pageIndex=" + page_index;
			} else {
				url = Api.API + "/api/Article/GetCommentList?ArticleID=" + article_id + "&pageSize=10"
						+ "&pageIndex=" + page_index;
			}
		}

		System.out.println("url==" + url);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("isok", Head.isOk());
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				// Only the full loads with codes 1 and 4 show the blocking dialog; pull refreshes
				// use the list's own indicator.
				if (type == 1) {
					mDialog.setMessage("数据加载中...");
					mDialog.show();
				} else if (type == 4) {
					mDialog.setMessage("正在刷新列表...");
					mDialog.show();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if (type == 1 || type == 4) {
					Toast.makeText(CommentAty.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
					mDialog.dismiss();
				} else {
					listView.onRefreshComplete();
					// A failed pull-up steps page back so the next pull-up asks for the same page:
					// at page 2 a failure returns it to 1 and the retry requests 2 again.
					if (type == 3) {
						page--;
					}
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// Codes 1, 4 and 2 start a fresh list at page 1; code 3 keeps the existing list
				// and appends to it.
				if (type == 1 || type == 4) {
					mDialog.dismiss();
					page = 1;
					commentbeanlist = new ArrayList<CommentBean>();
				} else {
					listView.onRefreshComplete();
					if (type == 2) {
						page = 1;
						commentbeanlist = new ArrayList<CommentBean>();
					}
				}
				System.out.println("arg0==" + arg0.result);
				System.out.println("commentbeanlist==" + commentbeanlist.size());
				try {
					// Expects an object with "total", shown as the comment count, and a "rows"
					// array with one object per comment; a missing key throws JSONException, which
					// stops the loop and shows the load-failure toast.
					JSONObject object = new JSONObject(arg0.result);
					String total = object.getString("total");
					JSONArray jsonArray = object.getJSONArray("rows");
					for (int i = 0; i < jsonArray.length(); i++) {
						object = jsonArray.getJSONObject(i);
						CommentBean bean = new CommentBean();
						bean.setName(object.getString("UserName"));
						bean.setContent(object.getString("Content"));
						bean.setTime(object.getString("SystemCreateDate"));
						bean.setPraise(object.getString("Zambia"));
						bean.setId(object.getString("ID"));
						bean.setSex(object.getString("Sex"));
						commentbeanlist.add(bean);
					}

					comment_num.setText(total);

					// Full reloads bind a new adapter over the new list; an append only calls
					// notifyDataSetChanged on the adapter built at the last full reload.
					if (type == 1 || type == 4) {
						adp = new CommentAdp(commentbeanlist, CommentAty.this, article_id, my_type);
						listView.setAdapter(adp);
					} else if (type == 2) {
						adp = new CommentAdp(commentbeanlist, CommentAty.this, article_id, my_type);
						listView.setAdapter(adp);
					} else {
						adp.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(CommentAty.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		setData(2, 1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With no adapter there is no list to append to, so a pull-up before any successful load
		// falls back to a page-1 reload like a pull-down.
		if (adp == null) {
			setData(2, 1);
			return;
		}
		page++;
		setData(3, page);
	}

}
