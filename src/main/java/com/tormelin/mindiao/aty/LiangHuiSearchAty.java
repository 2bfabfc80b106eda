/*
 * Searches articles by title for a year chosen by the caller and lists the results. onCreate turns
 * the "type" extra into a numeric type code, wires the views through findID and prepares a
 * progress dialog that cannot be cancelled. Tapping the search icon sends the trimmed query to
 * search, which posts it to the server and, on success, fills the list with a LiangHuiZiLiaoAdp
 * built from the returned rows. The type code chosen in onCreate is reused by every later search.
 */
package com.tormelin.mindiao.aty;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormelin.mindiao.R;
import com.tormelin.mindiao.adp.LiangHuiZiLiaoAdp;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.bean.MainBean;
import com.tormelin.mindiao.util.Head;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiangHuiSearchAty extends BaseActivity implements
		android.view.View.OnClickListener {
	private ImageView seach_img;
	private ListView seach_list;
	private EditText search_content;
	private ProgressDialog mDialog;
	private ArrayList<MainBean> arrayList;
	private View search_title;
	private String type_str;
	/**
	 * Defaults to 4, which also applies when the "type" extra matches none of the four years
	 * checked in onCreate.
	 */
	private int type = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The launching intent must carry a "type" string extra, because the bundle and the string
		// are used without a null check; for example "2018" sets type to 6.
		type_str = bundle.getString("type");
		if (type_str.equals("2016")) {
			type = 4;
		}
		if (type_str.equals("2017")) {
			type = 5;
		}
		if (type_str.equals("2018")) {
			type = 6;
		}
		if (type_str.equals("2019")) {
			type = 7;
		}
		findID();
		mDialog = new ProgressDialog(this);
		mDialog.setCancelable(false);
		mDialog.setMessage("数据加载...");
		search_title.setBackgroundResource(R.drawable.title_bg);
	}

	private void findID() {
		seach_img = (ImageView) findViewById(R.id.search_img);
		seach_list = (ListView) findViewById(R.id.search_list);
		search_content = (EditText) findViewById(R.id.search_content);
		search_title = findViewById(R.id.search_title);
		seach_img.setOnClickListener(this);
	}

	/**
	 * Only the first page of at most 100 rows is requested; classid and type travel in the query
	 * string, while the search text and paging fields go in the POST body.
	 */
	private void search(final String content) {
		String url = Api.API + "/api/ViewBS/SearchList?pageSize=100&classid=3"
				+ "&type=" + type;
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("title", content);
		params.addBodyParameter("pageIndex", "1");
		params.addBodyParameter("orderBy", "1");
		params.addBodyParameter("isok", Head.isOk());
		utils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(LiangHuiSearchAty.this, "搜索失败！",
								Toast.LENGTH_SHORT).show();
						mDialog.dismiss();
					}

					@Override
					public void onStart() {
						super.onStart();
						mDialog.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						mDialog.dismiss();
						arrayList = new ArrayList<MainBean>();
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							// A reply whose "ID" is anything other than "5555" counts as failure;
							// a reply with no "ID" at all falls back to "5555" and is treated as
							// success.
							if (!jsonObject.optString("ID", "5555").equals(
									"5555")) {
								Toast.makeText(LiangHuiSearchAty.this, "搜索失败！",
										Toast.LENGTH_SHORT).show();
							} else {
								arrayList = new ArrayList<MainBean>();
								JSONArray array = jsonObject
										.getJSONArray("rows");
								// With no rows only a toast is shown and the adapter is left
								// alone, so the results of an earlier search stay in the list.
								if (array.length() < 1) {
									Toast.makeText(LiangHuiSearchAty.this,
											"没有与\"" + content + "\"相关文章！",
											Toast.LENGTH_SHORT).show();
								} else {
									for (int i = 0; i < array.length(); i++) {
										JSONObject jsonObject2 = array
												.getJSONObject(i);
										MainBean mainBean = new MainBean();
										mainBean.setTitle(jsonObject2
												.getString("SystemName"));
										mainBean.setId(jsonObject2
												.getString("ID"));
										// Every "~" is stripped from the relative path before the
										// API root is prefixed, e.g. "~/up/a.jpg" becomes Api.API
										// + "/up/a.jpg".
										mainBean.setImg(Api.API
												+ jsonObject2.getString(
														"RelativePath")
														.replace("~", ""));
										mainBean.setTime(jsonObject2
												.getString("SystemCreateDate"));
										mainBean.setContent(jsonObject2
												.getString("Remark"));
										mainBean.setAttention(jsonObject2.getString("Hits"));
										arrayList.add(mainBean);
									}
									LiangHuiZiLiaoAdp adp = new LiangHuiZiLiaoAdp(
											arrayList,
											LiangHuiSearchAty.this,
											LiangHuiSearchAty.this);
									seach_list.setAdapter(adp);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// The adapter is only set after the loop, so a missing field or
							// malformed body clears the list instead of showing the rows parsed
							// before the error.
							seach_list.setAdapter(null);
							Toast.makeText(LiangHuiSearchAty.this, "搜索失败！",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_img:
			// Whitespace-only input trims to an empty string and is rejected before any request is
			// made.
			String content = search_content.getEditableText().toString()
					.trim();
			if (content.equals("")) {
				Toast.makeText(LiangHuiSearchAty.this, "请输入搜索内容！",
						Toast.LENGTH_SHORT).show();
			} else {
				search(content);
			}
			break;

		default:
			break;
		}
	}

}
