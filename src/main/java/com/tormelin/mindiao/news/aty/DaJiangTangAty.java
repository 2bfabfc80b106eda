/*
 * Loads a list of entries from the vote service and lets the user either select entries for a vote
 * or give each entry five scores, then submits the choice. The intent's "type" extra picks the
 * mode: "1" fills a vote adapter and "2" fills a scoring adapter. getData runs once from onCreate,
 * fills arrayList, and attaches the adapter. The submit button checks the beans in arrayList and
 * opens a confirmation dialog, whose confirm button calls setPL or setDaFen to post them. All
 * requests share one non-cancelable progress dialog.
 */
package com.tormelin.mindiao.news.aty;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormelin.mindiao.R;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.aty.BaseActivity;
import com.tormelin.mindiao.news.adapters.DJTDFPAdp;
import com.tormelin.mindiao.news.adapters.DJTTouPAdp;
import com.tormelin.mindiao.news.bean.DaJTBean;
import com.tormelin.mindiao.util.Head;
import com.tormelin.mindiao.view.CustomDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投票与打分页面
 * 
 */
public class DaJiangTangAty extends BaseActivity implements View.OnClickListener {
	/**
	 * Shows whichever adapter getData attaches for the current mode.
	 */
	private ListView djt_main_list;
	private TextView submit,title;
	private ProgressDialog mDialog;
	/**
	 * Parent id from the intent; it is sent as parentID/ParentID and forms the first half of the
	 * local score keys.
	 */
	private String id ;
	/**
	 * Mode string: "1" for voting, "2" for scoring; it is also sent as RoleID when loading.
	 */
	private String type ;
	/**
	 * One bean per row of the loaded list; the submit checks and both upload methods read their
	 * values back from here.
	 */
	private ArrayList<DaJTBean> arrayList=new ArrayList<DaJTBean>();
	private Dialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.djt_main);
		djt_main_list=(ListView) findViewById(R.id.djt_main_list);
		submit=(TextView) findViewById(R.id.submit);
		title=(TextView) findViewById(R.id.title);
		
		type=getIntent().getExtras().getString("type");
		id=getIntent().getExtras().getString("id");
		String title_str=getIntent().getStringExtra("name");
		title.setText(title_str);
		
		mDialog=new ProgressDialog(this);
		// Non-cancelable, so the user cannot dismiss it while a request is running.
		mDialog.setCancelable(false);
		
		// Load type 1 shows the progress dialog while loading.
		getData(1);
		
		submit.setOnClickListener(this);
	}	
	
	/**
	 * Only a load_type of 1 shows and hides the progress dialog; other values load without it.
	 */
	private void getData(final int load_type){
		String url=Api.API+"/api/Vote/VoteList";
		String UserID=getSharedPreferences("login", Context.MODE_PRIVATE).getString("id", "");
		HttpUtils httpUtils=new HttpUtils();
		RequestParams params=new RequestParams();
		params.addBodyParameter("isok",Head.isOk());
		params.addBodyParameter("parentID",id);
		params.addBodyParameter("RoleID",type);
		params.addBodyParameter("UserID",UserID);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				if(load_type==1){
					mDialog.setMessage("数据加载中...");
					mDialog.show();
				}
				super.onStart();
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if(load_type==1){
					mDialog.dismiss();
				}
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if(load_type==1){
					mDialog.dismiss();
				}
				System.out.println("arg0==="+arg0.result);
				
				try {
					JSONObject root=new JSONObject(arg0.result);
					// Reads IsVote but keeps no result; the vote state used later comes from each
					// row's VoteIs.
					root.optString("IsVote", "0");
					// getJSONArray throws if "rows" is missing, which ends in the load-failed
					// toast below.
					JSONArray array=root.getJSONArray("rows");
					for (int i = 0; i < array.length(); i++) {
						DaJTBean bean=new DaJTBean();
						JSONObject item=array.getJSONObject(i);
						String SystemName=item.optString("SystemName", "");
						String ID=item.optString("ID", "");
						String Work=item.optString("Work", "");
						String RelativePath=item.optString("RelativePath", "");
						bean.setID(ID);
						bean.setWork(Work);
						bean.setRelativePath(RelativePath);
						bean.setSystemName(SystemName);
						// In vote mode only the row's VoteIs flag is kept, defaulting to "0" (not
						// selected).
						if(type.equals("1")){
							String VoteIs=item.optString("VoteIs", "0");
							bean.setIsVote(VoteIs);
						}
						if(type.equals("2")){
							// Scores saved on the device are read first, under the key "<id>-<row
							// ID>", with the five values joined by "-".
							SharedPreferences preferences=getSharedPreferences("dajiangtang", Context.MODE_PRIVATE);
							String s_id=id+"-"+ID;
							String Score_c=preferences.getString(s_id, "");
							if(!Score_c.equals("")){
								String[] strs_c=Score_c.split("-");
								if(strs_c.length>0){
									bean.setScore1(strs_c[0]);
								}
								if(strs_c.length>1){
									bean.setScore2(strs_c[1]);
								}
								if(strs_c.length>2){
									bean.setScore3(strs_c[2]);
								}
								if(strs_c.length>3){
									bean.setScore4(strs_c[3]);
								}
								if(strs_c.length>4){
									bean.setScore5(strs_c[4]);
								}
							}
							// Non-empty server scores then overwrite the local ones field by
							// field. Example: local "8-7-9" and server "6--5" split into
							// ["6","","5"], giving scores 6, 7, 5.
							String Score=item.optString("Score", "");
							bean.setScore(Score);
							// An empty Score splits into one empty string, so the local values
							// stay unchanged.
							String[] strs=Score.split("-");
							if(strs.length>0){
								if(!strs[0].equals("")){
									bean.setScore1(strs[0]);
								}
							}
							if(strs.length>1){
								if(!strs[1].equals("")){
									bean.setScore2(strs[1]);
								}
							}
							if(strs.length>2){
								if(!strs[2].equals("")){
									bean.setScore3(strs[2]);
								}
							}
							if(strs.length>3){
								if(!strs[3].equals("")){
									bean.setScore4(strs[3]);
								}
							}
							if(strs.length>4){
								if(!strs[4].equals("")){
									bean.setScore5(strs[4]);
								}
							}
						}
						arrayList.add(bean);
					}
					// The adapter is built only after every row has been parsed into arrayList.
					if(type.equals("1")){
						DJTTouPAdp adp=new DJTTouPAdp(arrayList, DaJiangTangAty.this);
						djt_main_list.setAdapter(adp);
					}
					if(type.equals("2")){
						// The scoring adapter also receives the parent id.
						DJTDFPAdp adp=new DJTDFPAdp(arrayList, DaJiangTangAty.this,id);
						djt_main_list.setAdapter(adp);
					}
					
				} catch (JSONException e) {
					toastString("数据加载失败！");
					e.printStackTrace();
				}				
			}
			
			});		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			// Scoring mode requires all five scores to be non-empty for every entry; an empty list
			// passes this check and goes on to the confirmation dialog.
			if(type.equals("2")){
				boolean hasno=false;
				for (int i = 0; i < arrayList.size(); i++) {
					if(arrayList.get(i).getScore1().equals("")){
						hasno=true;
					}
					if(arrayList.get(i).getScore2().equals("")){
						hasno=true;
					}
					if(arrayList.get(i).getScore3().equals("")){
						hasno=true;
					}
					if(arrayList.get(i).getScore4().equals("")){
						hasno=true;
					}
					if(arrayList.get(i).getScore5().equals("")){
						hasno=true;
					}
				}
				if(hasno){
					toastString("请为所有选手打完分后再提交！");
				}else{
					showOpenDialog("您是否确认提交，提交后将不能修改！", "2");
				}
			}
			
			// Vote mode needs at least one entry whose IsVote is "1".
			if(type.equals("1")){
				boolean hassel=false;
				for (int i = 0; i <arrayList.size(); i++) {
					if(arrayList.get(i).getIsVote().equals("1")){
						hassel=true;
					}
				}
				if(!hassel){
					toastString("请选择投票选手后再提交！");
				}else{
					showOpenDialog("您是否确认提交，提交后将不能修改！", "1");
				}
			}				
			break;
		default:
			break;
		}
	}
	
	/**
	 * Joins the IDs of the selected entries with "-" in list order, e.g. selected IDs 3 and 7 give
	 * "3-7", and posts them to AddVote.
	 */
	private void setPL(){
		boolean hassel=false;
		String Vote="";
		for (int i = 0; i <arrayList.size(); i++) {
			if(arrayList.get(i).getIsVote().equals("1")){
				hassel=true;
				if(Vote.equals("")){
					Vote=arrayList.get(i).getID();
				}else{
					Vote=Vote+"-"+arrayList.get(i).getID();
				}				
			}
		}
		// Repeats the selection check from onClick before sending.
		if(!hassel){
			toastString("请选择投票选手后再提交！");
		}else{
			System.out.println("Vote=="+Vote);
			String url=Api.API+"/api/Vote/AddVote";
			String UserID=getSharedPreferences("login", Context.MODE_PRIVATE).getString("id", "");
			HttpUtils httpUtils=new HttpUtils();
			RequestParams params=new RequestParams();
			params.addBodyParameter("isok",Head.isOk());
			params.addBodyParameter("ParentID",id);
			params.addBodyParameter("VoteID",Vote);
			params.addBodyParameter("UserID",UserID);
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
				
				@Override
				public void onStart() {
					mDialog.setMessage("提交中...");
					mDialog.show();
					super.onStart();
				}
				
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					mDialog.dismiss();
					System.out.println("arg1==="+arg1);
					toastString("提交失败！");
				}
				
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					mDialog.dismiss();
					System.out.println("arg0==="+arg0.result);
					try {
						JSONObject jsonObject=new JSONObject(arg0.result);
						String Status=jsonObject.optString("Status", "");
						String Msg=jsonObject.optString("Msg", "");
						
						// Both branches show the server's Msg; only the comment marks which one
						// means success.
						if(Status.equals("1")){
							//操作成功
							toastString(Msg);
						}else{
							//操作失败
							toastString(Msg);
						}
					} catch (JSONException e) {
						// Shown when the response body is not valid JSON.
						toastString("投票失败！");
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Builds one string for all entries: each one is "ID@s1-s2-s3-s4-s5", and entries are joined
	 * by "|". Example: IDs 3 and 4 give "3@1-2-3-4-5|4@5-4-3-2-1".
	 */
	private void setDaFen(){
		String Score="";
		for (int i = 0; i < arrayList.size(); i++) {
			if(i==0){
				Score=arrayList.get(i).getID()+"@"
						+arrayList.get(i).getScore1()+"-"+arrayList.get(i).getScore2()+"-"
						+arrayList.get(i).getScore3()+"-"+arrayList.get(i).getScore4()+"-"
						+arrayList.get(i).getScore5();
			}else{
				Score=Score+"|"+arrayList.get(i).getID()+"@"
						+arrayList.get(i).getScore1()+"-"+arrayList.get(i).getScore2()+"-"
						+arrayList.get(i).getScore3()+"-"+arrayList.get(i).getScore4()+"-"
						+arrayList.get(i).getScore5();
			}
		}
		String url=Api.API+"/api/Vote/AddVoteScore";
		String UserID=getSharedPreferences("login", Context.MODE_PRIVATE).getString("id", "");
		HttpUtils httpUtils=new HttpUtils();
		RequestParams params=new RequestParams();
		params.addBodyParameter("isok",Head.isOk());
		params.addBodyParameter("ParentID",id);
		// The scores are only posted here; nothing in this method writes them to the "dajiangtang"
		// preferences.
		params.addBodyParameter("Score",Score);
		params.addBodyParameter("UserID",UserID);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			
			@Override
			public void onStart() {
				mDialog.setMessage("提交中...");
				mDialog.show();
				super.onStart();
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				mDialog.dismiss();
				toastString("提交失败！");
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				mDialog.dismiss();
				try {
					JSONObject jsonObject=new JSONObject(arg0.result);
					String Status=jsonObject.optString("Status", "");
					String Msg=jsonObject.optString("Msg", "");
					if(Status.equals("1")){
						//操作成功
						toastString(Msg);
					}else{
						//操作失败
						toastString(Msg);
					}	
				} catch (JSONException e) {
					// Parse errors in the reply end here, not in onFailure.
					toastString("打分失败！");
					e.printStackTrace();
				}
			}
		});
	}
	
	//对话框
	private void showOpenDialog(String str,final String type) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(str);
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(type.equals("1")){
							setPL();
						}
						if(type.equals("2")){
							setDaFen();
						}
						// The request has already been started when the dialog closes; its
						// progress dialog takes over.
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();						
					}
				});
		// Kept in a field; it cannot be cancelled, so the user must choose one of the two buttons.
		dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}
}
