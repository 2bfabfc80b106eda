/*
 * Shows the files attached to one entry, whose id and title arrive in the launching intent.
 * onCreate shows the title, asks for storage permission and requests the entry. setData's success
 * callback reads the "file" array of the single returned record into MainBeans holding each file's
 * name and path, then hands them to the list adapter. Its type code decides whether the list and
 * adapter are rebuilt (1 and 2) or the adapter is only notified (3).
 */
package com.tormelin.mindiao.news.aty;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormelin.mindiao.R;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.aty.BaseActivity;
import com.tormelin.mindiao.bean.MainBean;
import com.tormelin.mindiao.news.adp.KeJianDetailAdp;
import com.tormelin.mindiao.util.Head;
import com.tormelin.mindiao.util.ListUtil;
import com.tormelin.mindiao.util.PermissionUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XueXiKeJianDetailAty extends BaseActivity {
	
		private ListView main_list;
		private KeJianDetailAdp adp;
		private ArrayList<MainBean> arrayList;
		private PullToRefreshScrollView pullToRefreshScrollView;
		private TextView mytitle;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.xuexikejian);
			findID();
			// id is the ID sent to the server and title labels the screen.
			String id = getIntent().getExtras().getString("id");
			String title = getIntent().getExtras().getString("title");
			// Storage permission is requested as the screen opens, before any file in the list is
			// used.
			PermissionUtils.requestStoragePermissions(this, 10000000);
			mytitle.setText(title);
			setData(1,id);
			pullToRefreshScrollView.getRefreshableView()
			.smoothScrollTo(0, 0);
		}
		
		private void findID() {
			pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.main_scrollview);
			main_list = (ListView) findViewById(R.id.main_list);
			mytitle = (TextView) findViewById(R.id.mytitle);
			// Cleared here so nothing shows until onCreate sets the entry's title.
			mytitle.setText("");
			mytitle.setTextSize(14);
		}
		/**参数：ID*/
		private int page = 2;
		/**
		 * Unlike the list screen, index is the entry ID rather than a page number, and the whole
		 * reply is applied at once.
		 */
		private void setData(final int type,String index){
			HttpUtils httpUtils = new HttpUtils();
			RequestParams requestParams = new RequestParams();
			String url = Api.API + "/api/ZYDKT/GetZYKTModel";
			System.out.println("url===" + url);
			requestParams.addBodyParameter("ID", index);
			requestParams.addBodyParameter("isok", Head.isOk());
			httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
				
				@Override
				public void onStart() {
					if(type == 1){
					}
					super.onStart();
				}
				
				@Override
				public void onFailure(HttpException arg0, String arg1) {
						// Ends any pull animation; on failure the list is left untouched and no
						// message is shown.
						pullToRefreshScrollView.onRefreshComplete();
						System.out.println("arg1===" + arg1);
				}
				
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					main_list.setFocusable(false);
						System.out.println("arg0===" + arg0.result);
						pullToRefreshScrollView.onRefreshComplete();
					// For types 1 and 2 the list is replaced before parsing, so rows are never
					// duplicated; type 3 appends to the adapter's list, and page is counted up
					// even if the reply then fails.
					if(type == 1){
						arrayList = new ArrayList<MainBean>();
					}else if(type == 3){
						page++;
					}else if(type == 2){
						page = 2;
						arrayList = new ArrayList<MainBean>();
					}
					try {
						JSONObject jsonObject = new JSONObject(arg0.result);
						if(jsonObject.optString("Status", "5555").equals("1")){
								JSONArray jsonArray = jsonObject.getJSONArray("Data");
								// Only a Data array with exactly one record is shown; an empty or
								// longer array changes nothing on screen and shows no message.
								if(jsonArray.length() == 1){
									JSONArray jsonArray2 = jsonArray.getJSONObject(0).getJSONArray("file");
									for (int i = 0; i < jsonArray2.length(); i++) {
										JSONObject object = jsonArray2.getJSONObject(i);
										MainBean bean = new MainBean();
										bean.setTitle(object.getString("Name"));
										// Path goes into the bean's htmlUrl field for the adapter
										// to use.
										bean.setHtmlUrl(object.getString("Path"));
										arrayList.add(bean);
									}
									// Types 1 and 2 need a new adapter because arrayList was
									// replaced above; type 3 added to the adapter's own list, so a
									// notify refreshes it.
									if(type == 1){
										adp = new KeJianDetailAdp(arrayList, XueXiKeJianDetailAty.this);
										main_list.setAdapter(adp);
									}else if(type == 3){
										adp.notifyDataSetChanged();
									}else if(type ==2){
										adp = new KeJianDetailAdp(arrayList, XueXiKeJianDetailAty.this);
										main_list.setAdapter(adp);
									}
									ListUtil.setListViewHeightBasedOnChildren(main_list);
								}
						}else{
							Toast.makeText(XueXiKeJianDetailAty.this, "获取数据失败！", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						// Parse errors reach the user only on the first load; other types just log
						// the trace.
						if(type == 1){
							Toast.makeText(XueXiKeJianDetailAty.this, "获取数据失败！", Toast.LENGTH_SHORT).show();
						}
						e.printStackTrace();
					} 
				}
		});
			
		}
		
	
}
