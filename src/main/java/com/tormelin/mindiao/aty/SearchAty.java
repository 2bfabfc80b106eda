/*
 * Lets the user search articles by title. Tapping the search icon reads the trimmed text, rejects
 * an empty query with a toast, and otherwise posts the query to the server's search endpoint. A
 * blocking progress dialog built in onCreate is shown when the request starts and is dismissed on
 * success or failure. The rows in a successful response become MainBean items, which a new
 * SearchAdp binds to the list, replacing the earlier results.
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
import com.tormelin.mindiao.adp.SearchAdp;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.bean.MainBean;
import com.tormelin.mindiao.util.Head;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchAty extends BaseActivity implements View.OnClickListener {

	
	private ProgressDialog mDialog;// 进度条

	private ImageView seach_img;
	
	// 获取接口返回值
	private ArrayList<MainBean> arrayList;

	private ListView seach_list;

	private EditText search_content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		// Looks up the views and registers the click listener, so it must run after
		// setContentView.
		findID();
		
		// 创建ProgressDialog对象
		 mDialog = new ProgressDialog(SearchAty.this);
		 // Because the dialog cannot be cancelled, the user cannot back out of a running search,
		 // so both onFailure and onSuccess dismiss it.
		 mDialog.setCancelable(false);// 加载状态时禁止返回键
		 // 设置ProgressDialog 提示信息
		 mDialog.setMessage("数据加载...");
	}
	private void findID() {
		seach_img=(ImageView) findViewById(R.id.search_img);
		seach_list=(ListView) findViewById(R.id.search_list);
		search_content=(EditText) findViewById(R.id.search_content);

		seach_img.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.search_img) {
			// 获取输入文本内容
			String content = search_content.getEditableText().toString().trim();
			if (content.equals("")) {
				Toast.makeText(SearchAty.this, "请输入搜索内容！", Toast.LENGTH_SHORT).show();
				
			}else {
				search(content);
				
			}
		}
	}

	private void search(final String content) {
		// Only the first page is requested (pageIndex is 1 below), so at most 100 matches are ever
		// listed.
		String url= Api.API+"/api/Article/SearchList?pageSize=100";
		HttpUtils httpUtils=new HttpUtils();
		RequestParams params=new RequestParams();
		params.addBodyParameter("title", content);
		params.addBodyParameter("Departmentid","0");
		params.addBodyParameter("pageIndex","1");
		params.addBodyParameter("orderBy", "1");
		params.addBodyParameter("type","1");
		params.addBodyParameter("isok",Head.isOk());
		httpUtils.send(HttpRequest.HttpMethod.POST, url,params,new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						// 发送请求前调用，显示进度条
						mDialog.show();
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(SearchAty.this, "搜索失败！", Toast.LENGTH_SHORT).show();
						mDialog.dismiss();// 让进度条消失
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						mDialog.dismiss();
						System.out.println("arg0==="+response.result);
						
						// Rebuilt for every response so items from an earlier search are not
						// carried over.
						arrayList=new ArrayList<MainBean>();
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(response.result);
							// The fallback equals the value compared against, so a response with
							// no ID field is handled the same as a matching one.
							if (jsonObject.optString("ID", "5555").equals("5555")) {
								//获取数组
								arrayList=new ArrayList<MainBean>();
								JSONArray array=jsonObject.getJSONArray("rows");
								// An empty result still falls through and sets an empty adapter,
								// which clears the previous results from the list.
								if (array.length()<1) {
									Toast.makeText(SearchAty.this, "没有与\"" + content+"\"相关文章！", Toast.LENGTH_SHORT).show();
								}
								for (int i = 0; i < array.length(); i++) {
									JSONObject object=array.getJSONObject(i);
									MainBean bean=new MainBean();
									bean.setTitle(object.getString("SystemName"));
									bean.setId(object.getString("ID"));
									// The server path has its tilde removed and is appended to the
									// API base, so "~/img/a.jpg" becomes Api.API + "/img/a.jpg".
									String img=Api.API+object.getString("RelativePath").replace("~", "");
									bean.setImg(img);
									bean.setTime(object.getString("SystemCreateDate"));
									bean.setContent(object.getString("Remark"));
									bean.setAttention(object.getString("Hits"));//浏览次数
									// optString yields an empty string when Url is missing, but
									// the getString calls above throw; the catch then shows a
									// failure toast and leaves the list as it was.
									bean.setUrl(object.optString("Url"));

									arrayList.add(bean);
								}
								//关联adapter
								SearchAdp adp=new SearchAdp(arrayList,SearchAty.this);
								System.out.println("arrayList.size()==="+arrayList.size());
								seach_list.setAdapter(adp);
								
							}else {
								Toast.makeText(SearchAty.this, "搜索失败！", Toast.LENGTH_SHORT).show();
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(SearchAty.this, "搜索失败！", Toast.LENGTH_SHORT).show();
						}
										
					}
				});
		
	}
}
