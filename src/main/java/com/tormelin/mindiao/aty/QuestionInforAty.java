/*
 * Shows one questionnaire, submits the user's answers, and lets the user pick an address from a
 * bundled region database. onCreate copies that database from the assets into app storage. setData
 * then fetches the questionnaire and turns its JSON tree into parent/child QuestionBean lists:
 * main questions, an optional address group and an optional sex group. It binds each list to its
 * own ExpandableListView through QuestionInforAdp. Answer state lives in those shared lists, where
 * a child's checked flag "0" means selected and "1" means not selected. onClick checks that every
 * required group is answered before commit() encodes the lists as POST fields. selectcity,
 * showDwell and showListWindow share the city/county/area fields to build the address text and the
 * Code/CitysCode values that commit sends.
 */
package com.tormelin.mindiao.aty;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormelin.mindiao.R;
import com.tormelin.mindiao.adp.QuestionInforAdp;
import com.tormelin.mindiao.adp.WindowListAdp;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.bean.AddressBean;
import com.tormelin.mindiao.bean.QuestionBean;
import com.tormelin.mindiao.news.aty.QuestionAnswerAty;
import com.tormelin.mindiao.news.aty.QuestionDZAty;
import com.tormelin.mindiao.util.CacheUtils;
import com.tormelin.mindiao.util.Head;
import com.tormelin.mindiao.util.Syste;
import com.tormelin.mindiao.view.CustomDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问卷调查
 */
public class QuestionInforAty extends BaseActivity implements View.OnClickListener{

	/**
	 * Static handle to the live instance so other screens can reach it; onDestroy clears it only
	 * when it still points at this instance, so a newer instance is not wiped out.
	 */
	public static QuestionInforAty aty;
	private View head,chart;
	private ExpandableListView expandableListView,expandableListView1_1,
	expandableListView1_2,expandableListView2_1,expandableListView2_2;
	/**
	 * adp drives the main questions and adp1 the address group; adp2 may hold the sex adapter or
	 * the address adapter, depending on the IsSex/IsAddr layout, and whichever assignment runs
	 * last in setData wins.
	 */
	private QuestionInforAdp adp,adp1,adp2;
	/**
	 * Each inner list holds the options of the parent at the same index; the main, address and sex
	 * groups use suffixes none, 1 and 2.
	 */
	private ArrayList<ArrayList<QuestionBean>> child_list,child_list1,child_list2;
	private ArrayList<QuestionBean>  parent_list,parent_list1,parent_list2;
	/**
	 * Cascading region lists read by getCitSet: city, county (qy) and area (qy_details); address
	 * is the list most recently built by getCitSet.
	 */
	private ArrayList<AddressBean> address , city,qy,qy_details;
	private ProgressDialog mDialog;
	private String type,resultIsOpen,IsRemark,Link,AskLink;
	private File file;
	/**
	 * Name of both the asset and the private copy that getCitSet opens.
	 */
	private static String FILENAME = "test.db";
	
	private TextView time,add_city,add_qy,add_qy1,brief,
	question_submit;//提交
	private View add_qy_1_p;//区域下街道隐藏视图
	
	private CustomDialog dialog,dialog2;//地区提醒
	private CustomDialog dialogid;//地区问卷提醒
	
	private SharedPreferences preferences;
	private String t_id;//问卷id
	private boolean isanswer,//判断单个小题是否已经回答完整
	all_answer = true;//大题是否回答完整
	/**
	 * Index of the row in the calling list screen; commit() passes it to that screen's notif
	 * unless it is -99, and it is -1 when no extra was supplied.
	 */
	private int position;//从上一个aty点进来的条目位置
	
	private String city_str,qy_str,qy1_str="", city_id,qy_id;
	/**
	 * "0" means no region chosen, and commit() then omits the Code/CitysCode fields; the initial
	 * values are replaced from preferences once the questionnaire loads.
	 */
	private String Code = "0";
	private String CitysCode = "0";//城市编号
	/**
	 * Holds the IsAddr flag: "3" and "4" enable the city restriction in selectcity and the
	 * county-street form of the address text.
	 */
	private String isaddr_sty;//判断地址类型
	
	/**
	 * Cache key under which the raw questionnaire JSON is stored on disk.
	 */
	private String MAINATY_SORT = "question_infor_Json";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_infor);
		aty = QuestionInforAty.this;
		
		// The region database is refreshed from the assets on every create, so getCitSet always
		// reads the bundled copy; openFileOutput in writeFiles writes into getFilesDir(), which is
		// the path held by file.
		file = new File(getFilesDir()+"/"+FILENAME);
		
		byte[] fl = readFiles();
		writeFiles(fl);
		
		file = new File(getFilesDir()+"/"+FILENAME);
		
		// The intent extras pick the endpoint (type "0", "1" or "2"), an optional base URL for
		// loading (Link) and for submitting (AskLink), whether results may be viewed, and whether
		// the intro dialog is shown.
		t_id = getIntent().getStringExtra("id");
		System.out.println("t_id========"+t_id);
		type = getIntent().getStringExtra("type");
		resultIsOpen = getIntent().getStringExtra("resultIsOpen");
		IsRemark = getIntent().getStringExtra("IsRemark");
		Link = getIntent().getStringExtra("Link");
		AskLink = getIntent().getStringExtra("AskLink");
		
		position = getIntent().getIntExtra("position", -1);
		mDialog = new ProgressDialog(QuestionInforAty.this);
		mDialog.setCancelable(false);
		preferences = getSharedPreferences("login", MODE_PRIVATE);
		// Views must be bound before setListener and setData, because the callbacks in setData
		// write into time, brief and the list views.
		finID();
		setListener();
		setData();
		// Moving focus to the header keeps focus off the list rows when the screen opens.
		head.setFocusable(true);
		head.setFocusableInTouchMode(true);
		head.requestFocus();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (aty == this) {
			aty = null;
		}
	}

	/**
	 * Shows the questionnaire intro in a dialog that cannot be cancelled; confirming only closes
	 * the dialog, while cancelling also closes the activity.
	 */
	private void dialog(String remark){
	    
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("问卷说明");
		builder.setMessage(remark);

		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});

		Dialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	
	}
	
	//查找控件id
	private void finID(){
		// The main list is always used; the four extra lists are slots above and below it, and
		// setData fills only the slots chosen by the IsSex/IsAddr flags.
		expandableListView = (ExpandableListView) findViewById(R.id.question_expandablelistview);
	
		expandableListView1_1 = (ExpandableListView) findViewById(R.id.question_expandablelistview1_1);
		expandableListView2_1 = (ExpandableListView) findViewById(R.id.question_expandablelistview2_1);
		expandableListView1_2 = (ExpandableListView) findViewById(R.id.question_expandablelistview1_2);
		expandableListView2_2 = (ExpandableListView) findViewById(R.id.question_expandablelistview2_2);
		head = findViewById(R.id.question_infor_head);
		chart = findViewById(R.id.question_infor_chart);
		time = (TextView) findViewById(R.id.question_infor_time);
		brief = (TextView) findViewById(R.id.question_infor_brief);
		question_submit = (TextView) findViewById(R.id.question_submit);
		
	}
	
	//设置监听
	private void setListener(){
		chart.setOnClickListener(this);
		question_submit.setOnClickListener(this);
	}

	//设置数据
	private void setData(){
		// Without an id extra nothing loads, parent_list stays null, and the submit handler
		// returns at once.
		if (t_id!=null) {
			
			String url = "";
			// Type "0" loads from the Link extra, falling back to Api.API when Link is null or
			// empty; types "1" and "2" use the same ZLQuestionnaire path on Api.API.
			if (type.equals("0")) {
				if (Link==null) {
					Link = Api.API;
				} else if(Link.equals("")){
					Link = Api.API;
				}
				url= Link+"/api/Questionnaire/GetModel?id="+t_id+"&userid="+preferences.getString("id", "")+"&mobile="+preferences.getString("name", "");
			} 
			if (type.equals("1")) {
				url= Api.API+"/api/ZLQuestionnaire/GetModel/"+t_id+"?userid="+preferences.getString("id", "");
			}
			if (type.equals("2")) {
				url= Api.API+"/api/ZLQuestionnaire/GetModel/"+t_id+"?userid="+preferences.getString("id", "");
			}
			
			CacheUtils.cacheDataToDisk(QuestionInforAty.this, url, "url");
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("isok", Head.isOk());
			
			httpUtils.send(HttpRequest.HttpMethod.POST,url,params,new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				mDialog.setMessage("数据加载中...");
				mDialog.show();
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				mDialog.dismiss();
				CacheUtils.cacheDataToDisk(QuestionInforAty.this, arg1, "onFailure");
				Toast.makeText(QuestionInforAty.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				mDialog.dismiss();
				
				String content = arg0.result;
				System.out.println("arg0.result======"+arg0.result);
				CacheUtils.cacheDataToDisk(QuestionInforAty.this, content, MAINATY_SORT);

				child_list = new ArrayList<ArrayList<QuestionBean>>();
				child_list1 = new ArrayList<ArrayList<QuestionBean>>();
				child_list2 = new ArrayList<ArrayList<QuestionBean>>();
				
				parent_list = new ArrayList<QuestionBean>();
				parent_list1 = new ArrayList<QuestionBean>();
				parent_list2 = new ArrayList<QuestionBean>();
				
				try {
					// Every field in the response is an object under "Nodes" whose value sits in
					// "RealValue"; a missing required field throws JSONException and ends in the
					// failure toast.
					JSONObject jsonObjectz = new JSONObject(arg0.result);
					JSONObject Nodes = jsonObjectz.getJSONObject("Nodes");
					//位置参数
					String str_123 = Nodes.getJSONObject("IsDq").optString("RealValue", "0");
					String str_345 = Nodes.getJSONObject("DqMsg").optString("RealValue", "");
					// Unless IsDq is "1", the server's DqMsg is shown and the screen closes;
					// finish() only schedules the close, so the code below still runs.
					if (!str_123.equals("1")) {
						toastString(str_345);
						finish();
					} else if (t_id.equals("162")||t_id.equals("161")) {
						
						showDwellid("本问卷为都匀市地区问卷，请非居住于都匀市地区人民不要作答，感谢您的参与！");
					} 
					// An ID of "-10" marks a failed load, and no lists are bound.
					String id = Nodes.getJSONObject("ID").getString("RealValue");
					//判断加载失败
					if (id.equals("-10")) {
					
						Toast.makeText(QuestionInforAty.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
					} else {
						//问卷起始时间
						String starttime = Nodes.getJSONObject("StarTime").getString("RealValue");
						// Only the part before "T" is kept, so a value with a time part such as
						// dateTtime shows as date.
						if (starttime.contains("T")) {
							int q = starttime.indexOf("T");
							starttime = starttime.substring(0, q);
						}
						//问卷截止日期
						String endtime = Nodes.getJSONObject("EndTime").getString("RealValue");
						if (endtime.contains("T")) {
							int q = endtime.indexOf("T");
							endtime = endtime.substring(0, q);
						}
						//问卷是否已被抢答完
						String IsLimit = Nodes.getJSONObject("IsLimit").getString("RealValue");
						//问卷简介
						String intro = Nodes.getJSONObject("Remark").getString("RealValue");
						
						JSONArray children = Nodes.getJSONArray("children");

						// Each child of the root is one question: its title, TypeID (kept in
						// ismore), Qid, and MaxSelect become the parent bean, and its own children
						// become the options.
						for(int i=0;i<children.length();i++){
							//大题数据
							QuestionBean bean0 ;	

							JSONObject jsonObject = children.getJSONObject(i);
							JSONObject jsonObject1 = jsonObject.getJSONObject("Nodes");
							bean0 = new QuestionBean();
							//父题标题
							bean0.setQuestion(jsonObject1.getJSONObject("SystemName").getString("RealValue"));
							//父题类型
							bean0.setIsmore(jsonObject1.getJSONObject("TypeID").getString("RealValue"));
							bean0.setId(jsonObject1.getJSONObject("Qid").getString("RealValue"));
							//最大的选择数量
							bean0.setMaxSelect(jsonObject1.getJSONObject("MaxSelect").getString("RealValue"));
							//默认父题需要作答
							bean0.setMustanswer("0");
							parent_list.add(bean0);


							//小题子类（小题）数据集合
							QuestionBean child_bean0;
							ArrayList<QuestionBean> array = new ArrayList<QuestionBean>();

							// Type "8" questions have no options; they get one placeholder child
							// whose answer holds the typed text, which the submit check and
							// commit() read at index 0.
							if (!jsonObject1.getJSONObject("TypeID").getString("RealValue").equals("8")) {

								String string = jsonObject1.getString("children");
								JSONArray children22 = new JSONArray(string);
								for(int j = 0;j<children22.length();j++){

									JSONObject child_object3 = children22.getJSONObject(j);

									JSONObject child_object4 = child_object3.getJSONObject("Nodes");
									child_bean0 = new QuestionBean();

									child_bean0.setQuestion(child_object4.getJSONObject("SystemName").getString("RealValue"));
									//选项id
									child_bean0.setId(child_object4.getJSONObject("Oid").getString("RealValue"));

									//前置无关作用题id
									child_bean0.setNoRelationQuestion(child_object4.getJSONObject("NoRelationQuestion").getString("RealValue"));	
									//前置相关作用题id
									child_bean0.setRelationQuestion(child_object4.getJSONObject("RelationQuestion").getString("RealValue"));	
									//前置是否有关
									child_bean0.setIsExit(child_object4.getJSONObject("IsExit").getString("RealValue"));	
									//前置无关点击选项id
									child_bean0.setNoSelectOption(child_object4.getJSONObject("NoSelectOption").getString("RealValue"));	

									child_bean0.setIsRight(child_object4.getJSONObject("IsRight").getString("RealValue"));	

									// Every option starts unselected ("1"); the relation fields
									// are copied from the server as they are, for the adapter to
									// read.
									child_bean0.setChecked("1");
									array.add(child_bean0);
								}

							} else {

								child_bean0 = new QuestionBean();
								child_bean0.setQuestion("");
								child_bean0.setAnswer("");
								child_bean0.setChecked("1");
								//前置无关作用题id
								child_bean0.setNoRelationQuestion("");	
								array.add(child_bean0);

							}

							child_list.add(array);

						}
						Syste.out();
						Syste.println("IsLimit=="+IsLimit);
						//问卷已被抢答完则提醒并关闭
						if (IsLimit.equals("1")) {
							
							Toast.makeText(QuestionInforAty.this, "该问卷已经被抢答完，感谢您的积极参与！", Toast.LENGTH_SHORT).show();
							finish();
						} 
						
						brief.setText(intro);
						
						// The intro dialog is shown when IsRemark is missing, "1" or empty, and
						// skipped for any other value.
						if (IsRemark != null) {
	
							if (IsRemark.equals("1")||IsRemark.equals("")) {
								dialog(intro);
							} 	
						} else {

							dialog(intro);
						}
						
						time.setText("问卷调查时间："+starttime+" - "+endtime);

						// getjsonString returns "0" for absent flags, so an optional sex or
						// address block is added only when its flag is not "0" and its title is
						// not empty.
						String IsSex = getjsonString(Nodes, "IsSex");
						String IsAddr = getjsonString(Nodes,  "IsAddr");
						isaddr_sty = IsAddr;
						String SexTitle = getjsonString(Nodes, "SexTitle");
						String AddrTitle = getjsonString(Nodes, "AddrTitle");
						//是否有历史地址
						String sex = preferences.getString("sex", "");
						String addr = preferences.getString("addr", "");
						CitysCode = preferences.getString("citysCode", "0");
						Code = preferences.getString("code", "0");
						//性别
						if (!IsSex.equals("0")&&!SexTitle.equals("")) {
	
							QuestionBean bean ;	
							bean = new QuestionBean();
							bean.setQuestion(SexTitle);
							bean.setIsmore("6");
							bean.setMustanswer("0");
							bean.setId("");
							parent_list2.add(bean);

							ArrayList<QuestionBean> arraysex = new ArrayList<QuestionBean>();

							QuestionBean beanb = new QuestionBean();
							beanb.setQuestion("男士");

							if (!sex.equals("")&&sex.equals("9")) {
								beanb.setChecked("0");
							} else {
								beanb.setChecked("1");
							}
							beanb.setNoRelationQuestion("");
							beanb.setRelationQuestion("");
							beanb.setNoSelectOption("");
							beanb.setIsExit("0");
							beanb.setId("");
							arraysex.add(beanb);

							QuestionBean beang = new QuestionBean();
							beang.setQuestion("女士");

							if (!sex.equals("")&&sex.equals("10")) {
								beang.setChecked("0");
							} else {
								beang.setChecked("1");
							}
							beang.setNoRelationQuestion("");
							
							beang.setIsExit("0");
							beang.setRelationQuestion("");
							beang.setNoSelectOption("");
							beang.setId("");
							arraysex.add(beang);
							child_list2.add(arraysex);
						}
						//地址
						if (!IsAddr.equals("0")&&!AddrTitle.equals("")) {
							
							QuestionBean bean ;	
							bean = new QuestionBean();
							bean.setQuestion(AddrTitle);
							
							// Address groups get a type of "-99" (IsAddr 1 or 2) or "-999" (IsAddr
							// 3 or 4); when selectcity receives "-99", showDwell hides the area
							// row.
							if (IsAddr.equals("1")||IsAddr.equals("2")) {
								bean.setIsmore("-99");
							} 
							if (IsAddr.equals("3")||IsAddr.equals("4")) {
								bean.setIsmore("-999");
							} 
							bean.setMustanswer("0");
							bean.setId("");
							
							parent_list1.add(bean);

							ArrayList<QuestionBean> arrayaddr = new ArrayList<QuestionBean>();
							
							// The single address child starts with an empty answer, so the submit
							// check blocks sending until showDwell fills it.
							QuestionBean bean2 = new QuestionBean();
						
							if (!addr.equals("") && (!CitysCode.equals("0"))&& (! Code.equals("0")) && bean.getIsmore().equals("-99")) {
								
								bean2.setAnswer("");
							} else {
								bean2.setAnswer("");
							}
							
							bean2.setId("");
							
							bean2.setChecked("1");
							bean2.setNoRelationQuestion("");
							bean2.setIsExit("0");
							bean2.setRelationQuestion("");
							bean2.setNoSelectOption("");
							arrayaddr.add(bean2);
							child_list1.add(arrayaddr);
						}
						
						// IsSex "1" places the sex group in the 2_1 slot and IsSex "2" in the 1_2
						// slot; IsAddr "2"/"3" uses 1_1 and IsAddr "1"/"4" uses 2_2.
						if (IsSex.equals("1")) {
							adp2 = new QuestionInforAdp(QuestionInforAty.this, child_list2, parent_list2, QuestionInforAty.this,false);
							expandableListView2_1.setAdapter(adp2);
							for(int i = 0;i<adp2.getGroupCount();i++){
								expandableListView2_1.expandGroup(i);
							}
						}
			
						if (IsAddr.equals("2")||IsAddr.equals("3")) {
							adp1 = new QuestionInforAdp(QuestionInforAty.this, child_list1, parent_list1, QuestionInforAty.this,false);
							expandableListView1_1.setAdapter(adp1);
							for(int i = 0;i<adp1.getGroupCount();i++){
								expandableListView1_1.expandGroup(i);
							}
						}
						
						adp = new QuestionInforAdp(QuestionInforAty.this, child_list, parent_list, QuestionInforAty.this,true);
						expandableListView.setAdapter(adp);
										
						// This reassigns adp2, replacing a sex adapter set above, so that
						// showDwell's adp2 refresh reaches the address list.
						if (IsAddr.equals("1")||IsAddr.equals("4")) {
							adp2 = new QuestionInforAdp(QuestionInforAty.this, child_list1, parent_list1, QuestionInforAty.this,false);
							expandableListView2_2.setAdapter(adp2);
							for(int i = 0;i<adp2.getGroupCount();i++){
								expandableListView2_2.expandGroup(i);
							}
						}
		
						if (IsSex.equals("2")) {
							QuestionInforAdp sexAdp = new QuestionInforAdp(QuestionInforAty.this, child_list2, parent_list2, QuestionInforAty.this,false);
							expandableListView1_2.setAdapter(sexAdp);
							for(int i = 0;i<sexAdp.getGroupCount();i++){
								expandableListView1_2.expandGroup(i);
							}
						}
						
						for(int i = 0;i<adp.getGroupCount();i++){
							expandableListView.expandGroup(i);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(QuestionInforAty.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
				}
			}
			});
		} 
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		//选择城市、地区、街道窗口点击监听
		if (id == R.id.add_cty) {
			//城市
			showListWindow(2,setAddressBeanToString(city),"选择城市",null);
		} if (id == R.id.add_qy) {
			//地区
			qy.clear();
			// The county list is reloaded from the currently chosen city_id each time, so it
			// follows any city change.
			qy = getCitSet(city_id, 3);
			showListWindow(3,setAddressBeanToString(qy),"选择区域",null);
		} if (id == R.id.add_qy_1) {
			//街道
			qy_details.clear();
			qy_details = getCitSet(qy_id, 4);
			showListWindow(4,setAddressBeanToString(qy_details),"选择区域",null);
		}
		
		if (id == R.id.question_infor_chart) {

			// resultIsOpen must be exactly "true" to open the results screen; any other value
			// shows a thank-you toast instead.
			if (!resultIsOpen.equals("true")) {
				Toast.makeText(QuestionInforAty.this, "谢谢参与本次调查！", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(QuestionInforAty.this,QuestionDZAty.class);
				intent.putExtra("id", t_id);
				intent.putExtra("url", Link);
				startActivity(intent);
			}
		}

		if (id == R.id.question_submit) {
			if (parent_list == null) {
				return;
			}
			// First pass: a choice question counts as answered when at least one option has
			// checked "0", or when its mustanswer is "1"; the result is stored as answer "0"
			// (answered) or "1" (not answered).
			all_answer = true;
			for (int i = 0; i < parent_list.size(); i++) {
				//checkbox判断大标题是否答题（外层判断）
				if (!parent_list.get(i).getIsmore().equals("8")) {
					isanswer = false;
					for (int j = 0; j < child_list.get(i).size(); j++) {
						//小题回答了
						if (child_list.get(i).get(j).getChecked().equals("0")) {
							isanswer = true;
						}
					}
					if (parent_list.get(i).getMustanswer().equals("1")) {
						isanswer = true;
					}
					if (isanswer == true ) {
						parent_list.get(i).setAnswer("0");
					} else {
						parent_list.get(i).setAnswer("1");
					}
				}
			}

			// Second pass: any unanswered choice question, or any empty type "8" text whose
			// mustanswer is not "1", blocks submission.
			for (int i = 0; i < parent_list.size(); i++) {
				//选择题（内层判断）
				if (!parent_list.get(i).getIsmore().equals("8")) {
					if (parent_list.get(i).getAnswer().equals("1")) {
						all_answer = false;
					}
				} else if (child_list.get(i).get(0).getAnswer().equals("")&&!parent_list.get(i).getMustanswer().equals("1")) {//判断简单题（内层判断）
					all_answer = false;
				}
			}
			//输入地址判断
			if (child_list1.size()!=0 && child_list1.get(0).get(0).getAnswer().equals("")) {
				all_answer = false;
			}
			//判断性别
			if (child_list2.size() !=0) {
				// The sex group passes only when at least one of its two options is selected.
				if (child_list2.get(0).get(0).getChecked().equals("1") && child_list2.get(0).get(1).getChecked().equals("1")) {
					all_answer = false;
				}
			}

			if (all_answer == true) {
				commit();
			} else {
				Toast.makeText(QuestionInforAty.this, "请回答完所有问题再提交！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Sends the answers as form fields; it expects setData to have filled all the lists, and the
	 * server's reply string picks the outcome.
	 */
	private void commit(){
		//问卷提交
		HttpUtils httpUtils = new HttpUtils();
		String url = "";
		// Uses the same endpoint choice as setData, but with AskLink as the base URL for type "0".
		if (type.equals("0")) {
			if (AskLink==null) {
				AskLink = Api.API;
			} else if(AskLink.equals("")){
				AskLink = Api.API;
			}

			url= AskLink+"/api/Questionnaire/AddAsk?";
		}
		if (type.equals("1")) {
			url= Api.API+"/api/ZLQuestionnaire/AddAsk?";
		}
		if (type.equals("2")) {
			url= Api.API+"/api/ZLQuestionnaire/AddAsk?";
		}
		
		RequestParams params = new RequestParams();
		//问卷题目数量以及问卷id
		params.addBodyParameter("Count", parent_list.size()+"-"+t_id);
		Syste.out();
		Syste.println("Count===="+parent_list.size()+"-"+t_id);
		params.addBodyParameter("isok",Head.isOk());
		Syste.out();
		Syste.println("isok===="+Head.isOk());
		Syste.out();
		Syste.println("name===="+preferences.getString("name", ""));
		params.addBodyParameter("UserID", preferences.getString("id", ""));
		params.addBodyParameter("Phone", preferences.getString("name", ""));
		String id_str ="";
		// Ids joins the question ids with commas in list order, for example "3,4,9".
		for (int i = 0; i < parent_list.size(); i++) {
			if (i==0) {
				id_str = parent_list.get(i).getId();
			} else {
				id_str = id_str+","+parent_list.get(i).getId();
			}
		}

		//问卷的题目id
		params.addBodyParameter("Ids", id_str);
		if (child_list1.size()!=0) {
			//地址
			if (isaddr_sty.equals("3")||isaddr_sty.equals("4")) {

				params.addBodyParameter("Addr1", child_list1.get(0).get(0).getAnswer());
			} else {

				params.addBodyParameter("Addr1", child_list1.get(0).get(0).getAnswer());
			}
			Syste.out();
			Syste.println("Addr===="+child_list1.get(0).get(0).getAnswer());
		}
		//提交地区编号
		if (!Code.equals("0")) {
			
			params.addBodyParameter("Code", Code);
			Syste.out();
			Syste.println("Code===="+Code);
		}
		
		Syste.out();
		Syste.println("Code===="+Code);
		//提交城市编号
		if (!CitysCode.equals("0")) {
			
			params.addBodyParameter("CitysCode", CitysCode);
			Syste.out();
			Syste.println("CitysCode===="+CitysCode);
		}
		//提交性别
		if (child_list2.size()!=0) {
			String sexnum;
			// The first sex option maps to "9" and anything else to "10"; the submit check has
			// already made sure one option is selected.
			if (child_list2.get(0).get(0).getChecked().equals("0")) {
				sexnum = "9";
			} else {
				sexnum = "10";
			}
			params.addBodyParameter("Sex",sexnum);
			Syste.out();
			Syste.println("Sex===="+sexnum);
		}

		// Each question becomes a field Title<n>, with n starting at 1, holding
		// "<qid>-<type>-<value>"; when mustanswer is "1" the value is "0" for choice questions and
		// empty for text questions.
		for (int i = 0; i < parent_list.size(); i++) {
			if (parent_list.get(i).getIsmore().equals("6")) {

				String a = "";
				if (parent_list.get(i).getMustanswer().equals("0")) {
					
					// For single choice the last selected option wins: with options 3 and 5 both
					// selected, "qid-6-5" is sent.
					for (int j = 0; j < child_list.get(i).size(); j++) {
						if (child_list.get(i).get(j).getChecked().equals("0")) {
							a = child_list.get(i).get(j).getId();
						}
					}
					params.addBodyParameter("Title"+(i+1),parent_list.get(i).getId()+"-6-"+a);
					Syste.out();
					Syste.println("Title"+(i+1)+"===="+parent_list.get(i).getId()+"-6-"+a);
					
				} else {

					params.addBodyParameter("Title"+(i+1),parent_list.get(i).getId()+"-6-0");
					Syste.out();
					Syste.println("Title"+(i+1)+"===="+parent_list.get(i).getId()+"-6-0");
				}
			} else if (parent_list.get(i).getIsmore().equals("7") ) {//多选
				
				if (parent_list.get(i).getMustanswer().equals("0")) {
					String b = "";
					for (int j = 0; j < child_list.get(i).size(); j++) {
						if (child_list.get(i).get(j).getChecked().equals("0")) {
							// Builds the list with a leading comma that the substring then strips:
							// selecting 3 and 5 gives ",3,5" and then "3,5"; with nothing selected
							// the value stays empty.
							b= b+","+child_list.get(i).get(j).getId();
						}
					}
					if (!b.equals("")) {
						b = b.substring(1, b.length());
					}
				
					params.addBodyParameter("Title"+(i+1),parent_list.get(i).getId()+"-7-"+b);
					Syste.out();
					Syste.println("Title"+(i+1)+"===="+parent_list.get(i).getId()+"-7-"+b);
				} else {

					params.addBodyParameter("Title"+(i+1),parent_list.get(i).getId()+"-7-0");
					Syste.out();
					Syste.println("Title"+(i+1)+"===="+parent_list.get(i).getId()+"-7-0");
				}
			} else if (parent_list.get(i).getIsmore().equals("8") ) {//简单题
		
				if (parent_list.get(i).getMustanswer().equals("0")) {
					String c = child_list.get(i).get(0).getAnswer();
					
					params.addBodyParameter("Title"+(i+1),parent_list.get(i).getId()+"-8-"+c);
					Syste.out();
					Syste.println("Title"+(i+1)+"===="+parent_list.get(i).getId()+"-8-"+c);
				} else {

					params.addBodyParameter("Title"+(i+1),parent_list.get(i).getId()+"-8-");
					Syste.out();
					Syste.println("Title"+(i+1)+"===="+parent_list.get(i).getId()+"-8-");
				}
			}
		}

		httpUtils.send(HttpRequest.HttpMethod.POST,url,params,new RequestCallBack<String>() {


			@Override
			public void onStart() {
				mDialog.setMessage("数据提交中...");
				mDialog.show();
				super.onStart();
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				mDialog.dismiss();
				Syste.out();
				Syste.println("arg0=onFailure=="+arg0);
				Toast.makeText(QuestionInforAty.this, "答题失败！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				mDialog.dismiss();
				Syste.out();
				Syste.println("arg0==="+arg0.result);
				// The server answers "1" for success; "-2", "-3" and "-6" have their own toasts,
				// and any other reply is treated as a failure.
				if (arg0.result.equals("1")) {
	
					Toast.makeText(QuestionInforAty.this, "问卷提交成功，谢谢您的参与！", Toast.LENGTH_LONG).show();
					// Tells the list screen that matches type to update its row, through that
					// screen's static instance.
					if (position!=-99) {
						if (type.equals("0")) {
							QuestionAty.aty.notif(position);
						} 
						if (type.equals("1")) {
							LiangHuiQuestionAty.aty.notif(position);
						}
						if (type.equals("2")) {
							GongQingQuestionAty.aty.notif(position);
						}
					}

					// For questionnaire "158" both lists go to the answer screen as Serializable
					// extras; for all others the answers are cleared in place.
					if (t_id.equals("158")) {
						//如果为158问卷则跳入答案界面
						Intent intent = new Intent(QuestionInforAty.this,QuestionAnswerAty.class);
						intent.putExtra("parent_list", parent_list);
						intent.putExtra("child_list", child_list);
						startActivity(intent);
					} else {
			
						for (int i = 0; i < parent_list.size(); i++) {
							if (parent_list.get(i).getIsmore().equals("8")) {
								child_list.get(i).get(0).setQuestion("");
								child_list.get(i).get(0).setAnswer("");
							} else {
								for (int j = 0; j < child_list.get(i).size(); j++) {
									child_list.get(i).get(j).setChecked("1");
								}
							}
						}
					}

					// The adapter refresh and group collapse run before finish(), so the main list
					// shows the cleared state while the screen closes.
					adp.notifyDataSetChanged();
					int groupCount = expandableListView.getCount();  
					for (int i=0; i<groupCount; i++) {  
						expandableListView.collapseGroup(i);  
					}  
					finish();
				} else if (arg0.result.equals("-2")) {
		
					Toast.makeText(QuestionInforAty.this, "您已经答过该问卷！", Toast.LENGTH_SHORT).show();
				} else if (arg0.result.equals("-3")) {
		
					Toast.makeText(QuestionInforAty.this, "该问卷已经被抢答完，感谢您的积极参与！", Toast.LENGTH_SHORT).show();
				} else if(arg0.result.equals("-6")){
				
					Toast.makeText(QuestionInforAty.this, "由于您的手机注册地非贵阳市，所以您不能回答此问卷！", Toast.LENGTH_SHORT).show();
				} else {
			
					Toast.makeText(QuestionInforAty.this, "答题失败！", Toast.LENGTH_SHORT).show();
				}

			}
		});



	}
	
	/**
	 * Reads the RealValue of an optional wrapped field: a missing key gives "0", because optString
	 * returns the default; a key whose value is not an object also gives "0" through the
	 * exception; an object without RealValue gives "".
	 */
	private String getjsonString(JSONObject object,String key){
		String s = "";
		try {
			
			if (object.optString(key, "0").equals("0")) {
				s = "0";
			} else {
			
				s =object.getJSONObject(key).optString("RealValue", "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			s = "0";
		}
		
		return s;
	}
	
	
	/**
	 * Loads the cities under key "1" once and caches them in city; for IsAddr "3"/"4" the list is
	 * reduced to the entry whose name matches the fixed city literal, if one exists. It then
	 * defaults to the first city, its first county and that county's first area before opening the
	 * address dialog.
	 */
	public void selectcity(String s_type){
		//城市
		if (city==null) {
			city = new ArrayList<AddressBean>();
			city = getCitSet("1", 2);
			
			AddressBean cityBean = null;
			for (int i = 0; i < city.size(); i++) {
				
				if (isaddr_sty.equals("3")||isaddr_sty.equals("4")) {
					if (city.get(i).getName().trim().equals("贵阳市")) {
						cityBean = new AddressBean();
						cityBean = city.get(i);
					} 
				} else {
					
					cityBean = new AddressBean();
					cityBean = city.get(i);
				}
			}
			
			if (isaddr_sty.equals("3")||isaddr_sty.equals("4")) {
				if (cityBean!=null) {
					
					city.clear();
					city.add(cityBean);
				} 
				
			} 
			
		}
		// Each level's sign becomes the submitted code: the city sign becomes CitysCode and the
		// county sign becomes Code.
		if (city.size() != 0) {
			city_str = city.get(0).getName();
			city_id = city.get(0).getId();
			CitysCode = city.get(0).getSign();
			//默认地区初始化
			qy = new ArrayList<AddressBean>();
			qy = getCitSet(city.get(0).getId(), 3);
		}
		if (qy.size() != 0) {
			qy_str = qy.get(0).getName();
			Code = qy.get(0).getSign();
			qy_id = qy.get(0).getId();
			qy_details = new ArrayList<AddressBean>();
			qy_details = getCitSet(qy.get(0).getId(), 4);
			
		}
		if (qy_details.size() != 0) {
			qy1_str = qy_details.get(0).getName();
		} else {
			qy1_str = "";
		}
		//三级联动（省市区）
		showDwell(s_type);
	}
	
	//获取省市区、区域三级地区联动集合
	public ArrayList<AddressBean> getCitSet(String p_id,int type){
		
		address = new ArrayList<AddressBean>();
		address.clear();
		// The database is opened and closed on every call, so each call pays the full open cost
		// but no handle is held between calls.
		SQLiteDatabase db1 = SQLiteDatabase.openOrCreateDatabase(file, null);//打开名为test.db的数据库
		
		String tavbname = "";
		String selection = null;
		if (type==1) {
			tavbname = "province";//查询省份表
		} if (type==2) {
			tavbname = "city";
			// p_id is pasted into the selection text unquoted, so it has to be a value the
			// parent_key column can be compared with directly.
			selection = "parent_key="+p_id;
		}if (type==3) {
			tavbname = "county";
			selection = "parent_key="+p_id;
		}if (type==4) {
			tavbname = "area";
			selection = "parent_key="+p_id;
		}
		Cursor cursor = db1.query(tavbname, null,selection, null, null, null, null);
		while (cursor.moveToNext()) {
			AddressBean addressBean = new AddressBean();
			String id = "";
			String pid = "";
			if (type!=4) {
				
				id = cursor.getString(cursor.getColumnIndexOrThrow("remark_key"));
			}
			String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));//获取name的值
			String sign = cursor.getString(cursor.getColumnIndexOrThrow("sign_key"));
			if (type!=1) {
				
				pid = cursor.getString(cursor.getColumnIndexOrThrow("parent_key"));
			}
			addressBean.setId(id);
			addressBean.setName(name);
			addressBean.setPid(pid);
			addressBean.setSign(sign);
			address.add(addressBean);
		}
		cursor.close();
		db1.close();
		return address;
	}
	
	//读取assets下的数据库
	private byte[] readFiles() {
		// Reads the whole asset into memory in 1 KB chunks; on any exception it returns null.
		byte[] content = null;
		try {
			InputStream fis = getResources().getAssets().open(FILENAME);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while((len=fis.read(buffer))!=-1){
				baos.write(buffer,0,len);
			}
			content = baos.toByteArray();
			fis.close();
			baos.close();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return content;
	}
	
	//吧文件写入到data/data目录下
	private void writeFiles(byte[] content){
		try {
			// MODE_PRIVATE replaces any existing copy, so each create starts from the bundled
			// database.
			FileOutputStream fos = openFileOutput(FILENAME, MODE_PRIVATE);
			fos.write(content);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the address picker dialog from the current city_str, qy_str and qy1_str; the area row
	 * is hidden when s_type is "-99".
	 */
	private void showDwell(String s_type){
		View view = LayoutInflater.from(this).inflate(R.layout.window1, null);
		findwindowsid(view);
		setOnClick();
		setwindowstext();
		
		if (s_type.equals("-99")) {
			add_qy_1_p.setVisibility(View.GONE);
		}
		
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("选择所在地");
		builder.setContentView(view);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
				String myqy = "";
				
				// Outside the special Code value the text is "county" or, for IsAddr "3"/"4" with
				// an area, "county-area". With that value CitysCode takes Code, and the text is
				// the area alone. So city A, county B and area C give "A-B-C" for IsAddr "3" and
				// "A-B" for IsAddr "2".
				if (!Code.equals("529900")) {
					if (qy1_str.trim().equals("")) {
						myqy = qy_str.trim();
					} else {
						
						if (isaddr_sty.equals("3")||isaddr_sty.equals("4")) {
							myqy = qy_str.trim()+"-"+qy1_str.trim();
						} else {
							myqy = qy_str.trim();
						}
					}
				} else {
					CitysCode = Code;
					if (qy1_str.trim().equals("")) {
						myqy = "";
					} else {
						myqy = qy1_str;
					}
				}
				
				if (child_list1!=null&&child_list1.size()!=0) {
					// The text goes into the single address child that the submit check reads;
					// both adapters are refreshed because either one may be showing this group.
					child_list1.get(0).get(0).setAnswer(city_str.trim()+"-"+myqy);
					//地址列表可能由adp1或adp2显示
					if (adp1 != null) {
						adp1.notifyDataSetChanged();
					}
					if (adp2 != null) {
						adp2.notifyDataSetChanged();
					}
				}
				// Clearing the selection text and ids after confirming leaves Code and CitysCode
				// for commit(); a later selectcity call fills the defaults again.
				city_str = "";
				qy_str = "";
				qy1_str = "";
				city_id = null;
				qy_id = null;
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		dialog = builder.create();
		dialog.show();
	}
	private void findwindowsid(View view){
		add_city = (TextView) view.findViewById(R.id.add_cty);
		add_qy = (TextView) view.findViewById(R.id.add_qy);
		add_qy1 = (TextView) view.findViewById(R.id.add_qy_1);
		add_qy_1_p = view.findViewById(R.id.add_qy_1_p);
	}
	private void setwindowstext(){
		add_city.setText(city_str);
		add_qy.setText(qy_str);
		add_qy1.setText(qy1_str);
	}
	private void setOnClick(){
		add_city.setOnClickListener(this);
		add_qy.setOnClickListener(this);
		add_qy1.setOnClickListener(this);
	}
	
	/**
	 * Turns the region beans into the name strings shown by the list window, in the same order, so
	 * a picked position indexes the bean list directly.
	 */
	private ArrayList<String> setAddressBeanToString(ArrayList<AddressBean> listbean){
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < listbean.size(); i++) {
			list.add(listbean.get(i).getName());
		}
		return list;
	}
	
	/**
	 * Shows a pick list: type 1 writes the chosen string into text, while types 2, 3 and 4 update
	 * the city, county and area choice. After each pick the address dialog labels are refreshed
	 * and the list dialog is closed.
	 */
	private void showListWindow(final int type,final ArrayList<String> list, String title, final EditText text){
		View view2 = LayoutInflater.from(this).inflate(R.layout.windowlist, null);
		ListView listView  = (ListView) view2.findViewById(R.id.window_list);
		WindowListAdp adp = new WindowListAdp(list);
		listView.setAdapter(adp);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				if (type==1) {
					text.setText(list.get(position));
				} else {
					if (type==2) {
						
						// Picking a different city reloads its counties and falls back to the
						// first county and first area, or to empty labels when the city has none.
						if (!city_id.equals(city.get(position).getId())) {
							city_id = city.get(position).getId();
							city_str = city.get(position).getName();
							CitysCode = city.get(position).getSign();
							qy.clear();
							qy = getCitSet(city_id, 3);
							if (qy.size() != 0) {
								qy_str = qy.get(0).getName();
								Code = qy.get(0).getSign();
								qy_id = qy.get(0).getId();
								//区下
								qy_details.clear();
								qy_details = getCitSet(qy_id, 4);
								if (qy_details.size() != 0) {
									qy1_str = qy_details.get(0).getName();
								} else {
									qy1_str = "";
								}
							} else {
								qy_str = "";
								qy1_str = "";
							}
						}
					} if (type==3) {
						
						// Picking a different county updates Code and reloads its areas, falling
						// back to the first area or an empty label.
						if (!qy_id.equals(qy.get(position).getId())) {
							qy_str = qy.get(position).getName();
							Code = qy.get(position).getSign();
							qy_id = qy.get(position).getId();
							//区下
							qy_details.clear();
							qy_details = getCitSet(qy_id, 4);
							if (qy_details.size() != 0) {
								qy1_str = qy_details.get(0).getName();
							} else {
								qy1_str = "";
							}
						}
					} if (type==4) {
						
						if (!qy_details.equals(qy_details.get(position).getId())) {
							qy1_str = qy_details.get(position).getName();
						}
					}
					
					setwindowstext();
				}
				dialog2.dismiss();
			}
		});

		dialog2 = new CustomDialog.Builder(this)
		.setTitle(title)
		.setContentView(view2).create();
		dialog2.show();
	}
	
	/**
	 * Shows a notice where "continue" only closes the dialog and "back" also closes the activity.
	 */
	private void showDwellid(String s){
	
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(s);
		builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				finish();
			}
		});
		dialogid = builder.create();
		dialogid.show();
	}
}
