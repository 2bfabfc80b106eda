/*
 * Searches server items by title and shows the matches in a list. A tap on the search icon trims
 * the input, rejects an empty string and calls search, which POSTs the title with fixed page,
 * order and isok body fields. The non-cancelable progress dialog built in onCreate is shown in
 * onStart and dismissed in both callbacks. A successful response is parsed into MainBean rows and
 * bound through a new LiangHuiZiLiaoAdp each time. An empty result only shows a toast.
 */
package com.tormelin.mindiao.aty;

import android.app.ProgressDialog;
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

/**
 * 搜索界面
 */
public class GongQingSearch extends BaseActivity implements View.OnClickListener {

	private ImageView seach_img;
	private ListView seach_list;
	private EditText search_content;
	/**
	 * Replaced on every successful response, so it holds only the latest search's rows.
	 */
	private ArrayList<MainBean> arrayList;
	private ProgressDialog mDialog;
	private View search_title;

	private void findID() {

		seach_img = (ImageView) findViewById(R.id.search_img);
		seach_list = (ListView) findViewById(R.id.search_list);
		search_content = (EditText) findViewById(R.id.search_content);
		search_title = findViewById(R.id.search_title);

		seach_img.setOnClickListener(this);

	}

	/**
	 * Searches classid 10 items (the releases GongQingAty lists) by title. Only the first page of up to 100 results is requested.
	 */
	private void search(final String document) {
		System.out.println("search===");
		// pageSize and classid travel in the query string while title, pageIndex, orderBy and isok
		// go in the body.
		String url = Api.API+"/api/ViewBS/SearchList?pageSize=100&classid=10";

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("title", document);
		params.addBodyParameter("pageIndex", "1");
		params.addBodyParameter("orderBy", "1");
		params.addBodyParameter("isok", Head.isOk());
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(GongQingSearch.this, "搜索失败！",
								Toast.LENGTH_SHORT).show();
						// Without this dismiss, the non-cancelable dialog would stay up after a
						// network failure.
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
						System.out.println("arg0===" + arg0.result);
						arrayList = new ArrayList<MainBean>();
						try {
							JSONObject obj = new JSONObject(arg0.result);
							// A response without ID counts as success, matching the default
							// "5555"; any other ID is reported as a failed search.
							if (obj.optString("ID", "5555").equals("5555")) {
								arrayList = new ArrayList<MainBean>();
								JSONArray array = obj.getJSONArray("rows");
								// No rows: the toast quotes the query, and since setAdapter isn't
								// called, the previous results stay on screen.
								if (array.length() < 1) {
									Toast.makeText(GongQingSearch.this,
											"没有与\"" + document + "\"相关文章！",
											Toast.LENGTH_SHORT).show();
								} else {
									for (int i = 0; i < array.length(); i++) {
										JSONObject jsonObject = array
												.getJSONObject(i);
										MainBean mMainBean = new MainBean();
										mMainBean.setTitle(jsonObject
												.getString("SystemName"));
										mMainBean.setId(jsonObject.getString("ID"));
										// Every "~" is stripped from RelativePath before
										// prefixing, e.g. "~/upload/a.jpg" becomes Api.API +
										// "/upload/a.jpg".
										mMainBean.setImg(Api.API+jsonObject
												.getString("RelativePath").replace("~", ""));
										mMainBean.setTime(jsonObject
												.getString("SystemCreateDate"));
										mMainBean.setContent(jsonObject
												.getString("Remark"));
										mMainBean.setAttention(jsonObject
												.getString("Hits"));
										arrayList.add(mMainBean);
									}
									LiangHuiZiLiaoAdp adp = new LiangHuiZiLiaoAdp(
											arrayList, GongQingSearch.this,
											GongQingSearch.this);
									System.out.println("arrayList.size()===" + arrayList.size());
									seach_list.setAdapter(adp);
								}
							} else {
								Toast.makeText(GongQingSearch.this, "搜索失败！",
										Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							// A malformed response is logged and reported to the user.
							e.printStackTrace();
							Toast.makeText(GongQingSearch.this, "搜索失败！",
									Toast.LENGTH_SHORT).show();
						}

					}
				});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.search_img) {
			// Because of trim, input of only spaces counts as empty and no request is sent.
			String str_search = search_content.getEditableText().toString()
					.trim();
			if (str_search.equals("")) {
				Toast.makeText(GongQingSearch.this, "请输入搜索内容！",
						Toast.LENGTH_SHORT).show();
			} else {
				search(str_search);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		findID();
		// The dialog is built here, after findID, and must exist before any click reaches search.
		mDialog = new ProgressDialog(this);
		mDialog.setCancelable(false);
		mDialog.setMessage("数据加载...");
		search_title.setBackgroundResource(R.drawable.gq_bg);
	}

}
