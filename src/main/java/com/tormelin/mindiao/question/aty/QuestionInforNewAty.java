/*
 * Shows a questionnaire fetched from the server as an expandable list, lets the user pick a place
 * of residence from a bundled SQLite database, checks the answers and posts them back. onCreate
 * copies the asset database into private storage and reads the intent extras, then setData parses
 * the POST response into index-aligned group and option lists of QuestionBean, optionally with one
 * address group, and hands them to QuestionInforNewAdp. selectcity, showDwell and showListWindow
 * share the city, qy and qy_details lists, the id fields and Code, CitysCode and XzCode with
 * commit. commit sends those values plus one "Title" parameter per non-address question, then
 * either opens the score screen or notifies the list screen for its type and closes.
 */
package com.tormelin.mindiao.question.aty;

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
import com.tormelin.mindiao.adp.WindowListAdp;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.aty.BaseActivity;
import com.tormelin.mindiao.aty.GongQingQuestionAty;
import com.tormelin.mindiao.aty.LiangHuiQuestionAty;
import com.tormelin.mindiao.aty.QuestionAty;
import com.tormelin.mindiao.bean.AddressBean;
import com.tormelin.mindiao.bean.QuestionBean;
import com.tormelin.mindiao.news.aty.QuestionAnswerAty;
import com.tormelin.mindiao.news.aty.QuestionDZAty;
import com.tormelin.mindiao.question.adp.QuestionInforNewAdp;
import com.tormelin.mindiao.util.CacheUtils;
import com.tormelin.mindiao.util.Head;
import com.tormelin.mindiao.util.Md5Util;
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
 * 问卷详情界面
 */
public class QuestionInforNewAty extends BaseActivity implements View.OnClickListener {

	/**
	 * Holds the running instance so other classes can reach it; onDestroy clears it only while it
	 * still points to this instance, so a newer instance is not wiped.
	 */
	public static QuestionInforNewAty aty;
	private String t_id;// 问卷id
	private ExpandableListView expandableListView;
	/**
	 * Groups shown by the adapter; child_list.get(i) holds the options of parent_list.get(i), so
	 * the two lists must always change together.
	 */
	private ArrayList<QuestionBean> parent_list;
	private ArrayList<ArrayList<QuestionBean>> child_list;
	/**
	 * Building buffers used by setData to place the address group before or after the numbered
	 * questions.
	 */
	private ArrayList<ArrayList<QuestionBean>> child_list_cache = null;
	private ArrayList<QuestionBean> parent_list_cache;

	/**
	 * The single address question and its single child row, whose answer holds the chosen place
	 * text; the submit check and commit read child_list1.get(0).get(0).
	 */
	private ArrayList<QuestionBean> parent_list1;
	private ArrayList<ArrayList<QuestionBean>> child_list1;

	private TextView add_city, add_qy, add_qy1;

	/**
	 * Display names for the city, county and detail levels of the place picker; city_str and
	 * qy_str start out null.
	 */
	private String city_str, qy_str, qy1_str = "";
	/**
	 * Rows of the last database lookups at each level; a picked list index maps back to the row at
	 * the same index.
	 */
	private ArrayList<AddressBean> city, address, qy, qy_details;
	/**
	 * Scratch flag used by the submit loop, true when a question counts as answered.
	 */
	private boolean isanswer;
	private QuestionInforNewAdp adp;// adapter

	private TextView time;// 调查时间

	/**
	 * dialog is the place dialog; dialog2 is the list picker, closed after any pick.
	 */
	private CustomDialog dialog, dialog2;
	/**
	 * Database keys of the current city and county, used as parent_key for the next level down.
	 */
	private String city_id, qy_id;

	private View chart;
	private String type;
	private SharedPreferences preferences;
	private String resultIsOpen;
	/**
	 * Non-address groups and their options as sent by commit, also passed to the score screen;
	 * they share the bean objects of parent_list and child_list.
	 */
	private ArrayList<QuestionBean> parent_list_commit;
	private ArrayList<ArrayList<QuestionBean>> child_list_commit;
	private ProgressDialog mDialog;
	private TextView question_submit;
	/**
	 * Sign codes of the chosen county and city; "0" means none chosen, and commit leaves out a
	 * code still at "0".
	 */
	private String Code = "0";
	private String CitysCode = "0";
	/**
	 * Key under which the raw questionnaire response is cached.
	 */
	private String MAINATY_SORT = "question_infor_Json";
	/**
	 * Server flag; "1" makes a successful submit open the score screen instead of closing.
	 */
	private String hasShowIsRight = "0";
	private boolean all_answer = true;
	private String IsRemark, Link, AskLink;

	/**
	 * Number of submitted questions and of those answered correctly, the inputs of the score
	 * percentage.
	 */
	private int allquestion = 0;
	private int allIsRight = 0;
	/**
	 * IsAddr value from the response, kept for the place dialog and commit.
	 */
	private String isaddr_sty;
	private View add_qy_1_p;
	/**
	 * List position passed by the caller, -1 when absent; -99 skips notifying the list screen
	 * after submit.
	 */
	private int position;
	/**
	 * DQCode, when non-empty, limits which region may answer, with DqMsg as the refusal text;
	 * isXzCode "0" hides the detail-area row in the place dialog.
	 */
	private String DQCode = "";
	private String DqMsg = "";
	private String XzCode = "";
	private String isXzCode="";
	/**
	 * Sets up the screen, then loads the questionnaire; nothing is shown until the setData request
	 * returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_infor_new);
		aty = this;
		// file is the path getCitSet opens; the asset copy below overwrites it on every creation,
		// so the database always starts from the bundled asset.
		file = new File(getFilesDir() + "/" + FILENAME);
		byte[] content = readFiles();
		writeFiles(content);
		file = new File(getFilesDir() + "/" + FILENAME);
		t_id = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		resultIsOpen = getIntent().getStringExtra("resultIsOpen");
		IsRemark = getIntent().getStringExtra("IsRemark");
		Link = getIntent().getStringExtra("Link");
		AskLink = getIntent().getStringExtra("AskLink");
		// -1 is the fallback when the caller passes no position.
		position = getIntent().getIntExtra("position", -1);
		System.out.println("position===" + position);
		mDialog = new ProgressDialog(this);
		// The progress dialog cannot be cancelled, so the screen stays blocked until a callback
		// dismisses it.
		mDialog.setCancelable(false);

		// The "login" preferences supply id and name, sent as user id and mobile number.
		preferences = getSharedPreferences("login", MODE_PRIVATE);
		// finID must run before setListener and setData, which use the views it looks up.
		finID();
		setListener();
		setData();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (aty == this) {
			aty = null;
		}
	}

	// 问卷说明
	private void dialog(String dialogMsg) {
		CustomDialog.Builder builder = new CustomDialog.Builder(QuestionInforNewAty.this);

		builder.setTitle("问卷说明");
		builder.setMessage(dialogMsg);

		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				QuestionInforNewAty.this.finish();
			}
		});

		Dialog dialog_input = builder.create();
		dialog_input.setCancelable(false);
		dialog_input.show();
	}

	/**
	 * Looks up the views; the header view holds the survey time and is added as a non-selectable
	 * list item.
	 */
	private void finID() {
		expandableListView = (ExpandableListView) findViewById(R.id.question_expandablelistview);
		View headView = LayoutInflater.from(this).inflate(R.layout.expandablelistview_head, null, false);
		expandableListView.addHeaderView(headView, null, false);

		chart = findViewById(R.id.question_infor_chart);
		time = (TextView) headView.findViewById(R.id.question_infor_time);
		question_submit = (TextView) findViewById(R.id.question_submit);

	}

	private void setListener() {
		chart.setOnClickListener(this);
		question_submit.setOnClickListener(this);
	}

	private void setData() {

		// Without an id from the intent no request is made and the list stays empty.
		if (t_id != null) {
			String url = "";
			// type picks the endpoint: "0" uses APIFZ and the Questionnaire path with mobile
			// number, "1" and "2" use the same ZLQuestionnaire path; any other value leaves url
			// empty.
			if (type.equals("0")) {
				// Link defaults to Api.API when null or empty; it is later passed to QuestionDZAty
				// as its url.
				if (Link == null) {
					Link = Api.API;
				} else if (Link.equals("")) {
					Link = Api.API;
				}
				url = Api.APIFZ + "/api/Questionnaire/GetModel?id=" + t_id + "&userid="
						+ preferences.getString("id", "") + "&mobile=" + preferences.getString("name", "");
			}
			if (type.equals("1")) {

				url = Api.API + "/api/ZLQuestionnaire/GetModel/" + t_id + "?userid="
						+ preferences.getString("id", "");
			}
			if (type.equals("2")) {
				url = Api.API + "/api/ZLQuestionnaire/GetModel/" + t_id + "?userid="
						+ preferences.getString("id", "");
			}
			Syste.out();
			Syste.println("url===" + url);
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			// isok and Version travel in the POST body on every request.
			params.addBodyParameter("isok", Head.isOk());
			params.addBodyParameter("Version", Api.VERSION);
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

				@Override
				public void onStart() {
					super.onStart();

					mDialog.setMessage("数据加载中...");
					mDialog.show();
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					mDialog.dismiss();
					Syste.out();
					Syste.println("arg0=onFailure==" + arg0);
					Syste.out();
					Syste.println("arg0=onFailure==" + arg1);
					Toast.makeText(QuestionInforNewAty.this, "数据加载失败！", Toast.LENGTH_SHORT).show();

				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					Syste.out();
					Syste.println("arg0=onSuccess==" + arg0.result);

					// The raw response is cached before parsing, so it is stored even when parsing
					// fails.
					CacheUtils.cacheDataToDisk(QuestionInforNewAty.this, arg0.result, MAINATY_SORT);

					// Fresh lists on each success, so a repeated load cannot append to older data.
					child_list = new ArrayList<ArrayList<QuestionBean>>();
					child_list_cache = new ArrayList<ArrayList<QuestionBean>>();
					child_list1 = new ArrayList<ArrayList<QuestionBean>>();
					parent_list = new ArrayList<QuestionBean>();
					parent_list_cache = new ArrayList<QuestionBean>();
					parent_list1 = new ArrayList<QuestionBean>();
					

					try {
						JSONObject object2 = new JSONObject(arg0.result);
						
						// Any IsDq other than "1" shows DqMsg and finishes; finish() does not
						// return from this method, so parsing below still runs.
						String str_123 = object2.optString("IsDq", "0");
						String str_345 = object2.optString("DqMsg", "");
						DQCode = object2.optString("DQCode", "");
						DqMsg = object2.optString("DqMsg", "");
						hasShowIsRight = object2.optString("IsRight", "0");
						isXzCode=object2.optString("XzCode", "0");
						if (!str_123.equals("1")) {
							toastString(str_345);
							finish();
						}
						// A missing ID falls back to "-10" and is treated as a failed load.
						if (object2.optString("ID", "-10").equals("-10")) {
							mDialog.dismiss();
							Toast.makeText(QuestionInforNewAty.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
						} else {
							String starttime = object2.optString("StarTime", "");
							// Keeps only the part before "T", so a combined date-time value shows
							// as its date alone.
							if (starttime.contains("T")) {
								starttime = starttime.substring(0, starttime.indexOf("T"));
							}
							String endtime = object2.optString("EndTime", "");
							if (endtime.contains("T")) {
								endtime = endtime.substring(0, endtime.indexOf("T"));
							}
							String IsLimit = object2.optString("IsLimit", "");
							
							String intro = object2.optString("Remark", "");
							// getJSONArray throws when "children" is missing, which lands in the
							// catch and shows the load-failure toast.
							JSONArray array = object2.getJSONArray("children");
							for (int i = 0; i < array.length(); i++) {
								JSONObject object3 = array.getJSONObject(i);
								QuestionBean bean = new QuestionBean();
								String s_Question = object3.optString("SystemName", "");
								bean.setQuestion(s_Question);

								bean.setIsmore(object3.optString("TypeID", ""));
								bean.setId(object3.optString("Qid", ""));
								bean.setMaxSelect(object3.optString("MaxSelect", ""));
								// Every question starts with mustanswer "0"; the submit checks
								// treat "1" as already answered.
								bean.setMustanswer("0");
								parent_list.add(bean);

								ArrayList<QuestionBean> arrayList = new ArrayList<QuestionBean>();
								// TypeID "8" is a free-text question and gets one placeholder
								// child with an empty answer; other types parse their option list
								// from "children", where the "[]" default gives none.
								if (!"8".equals(object3.optString("TypeID", ""))) {
									String string = object3.optString("children", "[]");
									JSONArray array2 = new JSONArray(string);

									for (int j = 0; j < array2.length(); j++) {
										JSONObject child_object3 = array2.getJSONObject(j);
										QuestionBean child_bean = new QuestionBean();

										String s_child_Answer = child_object3.optString("SystemName", "");
										child_bean.setQuestion(s_child_Answer);

										child_bean.setId(child_object3.optString("Oid", ""));
										child_bean.setNoRelationQuestion(child_object3.optString("NoRelationQuestion",
												""));
										child_bean.setRelationQuestion(child_object3.optString("RelationQuestion", ""));
										child_bean.setIsExit(child_object3.optString("IsExit", ""));
										child_bean.setNoSelectOption(child_object3.optString("NoSelectOption", ""));
										child_bean.setIsRight(child_object3.optString("IsRight", ""));
										// checked "1" means not selected and "0" means selected,
										// as the submit loop reads it.
										child_bean.setChecked("1");
										arrayList.add(child_bean);
									}
								} else {
									QuestionBean child_bean = new QuestionBean();
									child_bean.setQuestion("");
									child_bean.setAnswer("");
									child_bean.setChecked("1");
									child_bean.setNoRelationQuestion("");
									arrayList.add(child_bean);

								}

								child_list.add(arrayList);
							}

							Syste.out();
							Syste.println("IsLimit==" + IsLimit);
							// IsLimit "1" means the questionnaire is full, so the screen closes.
							if (IsLimit.equals("1")) {
								Toast.makeText(QuestionInforNewAty.this, "该问卷已经被抢答完，感谢您的积极参与！", Toast.LENGTH_SHORT).show();
								finish();

							}
							// The description dialog shows when the IsRemark extra is absent, "1"
							// or empty.
							if (IsRemark != null) {
								if (IsRemark.equals("1") || IsRemark.equals("")) {
									dialog(intro);
								}
							} else {
								dialog(intro);
							}

							time.setText("问卷调查时间：" + starttime + " - " + endtime);
							String IsSex = getjsonString(object2, "IsSex");
							String IsAddr = getjsonString(object2, "IsAddr");
							isaddr_sty = IsAddr;
							getjsonString(object2, "SexTitle");
							String AddrTitle = getjsonString(object2, "AddrTitle");
							preferences.getString("sex", "");
							String addr = preferences.getString("addr", "");
							CitysCode = preferences.getString("citysCode", "0");
							Code = preferences.getString("code", "0");
							// The address group exists only when IsAddr is not "0" and AddrTitle
							// is non-empty; Ismore "-99" marks IsAddr 1 or 2 and "-999" marks 3 or
							// 4.
							if (!IsAddr.equals("0") && !AddrTitle.equals("")) {
								QuestionBean bean = new QuestionBean();
								bean.setQuestion(AddrTitle);
								if (IsAddr.equals("1") || IsAddr.equals("2")) {
									bean.setIsmore("-99");
								}
								if (IsAddr.equals("3") || IsAddr.equals("4")) {
									bean.setIsmore("-999");
								}
								bean.setMustanswer("0");
								bean.setId("");
								// isaddr "0" marks the address group; commit skips it and
								// showDwell writes the chosen place into it.
								bean.setIsaddr("0");
								parent_list1.add(bean);

								ArrayList<QuestionBean> arrayListaddr = new ArrayList<QuestionBean>();
								QuestionBean bean2 = new QuestionBean();
								if (addr.equals("") || CitysCode.equals("0") || Code.equals("0")
										|| !bean.getIsmore().equals("-99")) {
									bean2.setAnswer("");
								} else {
									bean2.setAnswer("");
								}

								bean2.setId("");
								bean2.setChecked("1");// 不默认被选中
								bean2.setNoRelationQuestion("");
								bean2.setIsExit("0");
								bean2.setRelationQuestion("");
								bean2.setNoSelectOption("");
								arrayListaddr.add(bean2);
								child_list1.add(arrayListaddr);

							}

							// IsAddr "2" or "3" puts the address group ahead of the questions.
							if (IsAddr.equals("2")||IsAddr.equals("3")) {
								for (int i = 0; i < parent_list1.size(); i++) {
									parent_list_cache.add(parent_list1.get(i));
									child_list_cache.add(child_list1.get(i));
								}
							}

							for (int i = 0; i < parent_list.size(); i++) {
								// Only real questions get a number, so the address group keeps its
								// plain title.
								String s_parent_text = (i + 1) + "、" + parent_list.get(i).getQuestion();
								parent_list.get(i).setQuestion(s_parent_text);

								parent_list_cache.add(parent_list.get(i));
								child_list_cache.add(child_list.get(i));
							}
							
							if(IsAddr.equals("1")||IsAddr.equals("4")){
								for (int i = 0; i < parent_list1.size(); i++) {
									parent_list_cache.add(parent_list1.get(i));
									child_list_cache.add(child_list1.get(i));
								}
							}

							if (IsSex.equals("2") && !(IsAddr.equals("1") || IsAddr.equals("2") || IsAddr.equals("3") || IsAddr.equals("4"))) {
								for (int i = 0; i < parent_list1.size(); i++) {
									parent_list_cache.add(parent_list1.get(i));
									child_list_cache.add(child_list1.get(i));
								}
							}

							// parent_list and child_list are the lists the adapter holds, so they
							// are refilled in the merged order rather than replaced.
							parent_list.clear();
							child_list.clear();

							// The merged list is what the adapter shows, in this order: for IsAddr
							// "2" or "3" the address group comes first, then the numbered
							// questions, then for IsAddr "1" or "4" the address group at the end.
							// With IsSex "2" it is added at the end when IsAddr placed none. For
							// example, three questions with IsAddr "2" give [address, "1、…",
							// "2、…", "3、…"]. parent_list and child_list must stay index-aligned,
							// because every later loop reads child_list.get(i) for
							// parent_list.get(i).
							for (int i = 0; i < parent_list_cache.size(); i++) {
								parent_list.add(parent_list_cache.get(i));
								child_list.add(child_list_cache.get(i));
							}

							adp = new QuestionInforNewAdp(QuestionInforNewAty.this, child_list, parent_list,
									QuestionInforNewAty.this, true, expandableListView);
							expandableListView.setAdapter(adp);
							// Every group is expanded so all options are visible at once.
							for (int i = 0; i < adp.getGroupCount(); i++) {
								expandableListView.expandGroup(i);
							}
							mDialog.dismiss();
						}

					} catch (JSONException e) {
						e.printStackTrace();
						mDialog.dismiss();
						Toast.makeText(QuestionInforNewAty.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
					}
				}
			});

		}

	}

	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		switch (id) {
		case R.id.add_cty:
			showListWindow(2, setAddressBeanToString(city), "选择城市", null);
			break;
		case R.id.add_qy:
			// The county list is queried again from the current city_id so it matches the chosen
			// city.
			qy.clear();
			qy = getCitSet(city_id, 3);
			showListWindow(3, setAddressBeanToString(qy), "选择区域", null);
			break;
		case R.id.add_qy_1:
			// The detail list is queried again from the current qy_id.
			qy_details.clear();
			qy_details = getCitSet(qy_id, 4);
			showListWindow(4, setAddressBeanToString(qy_details), "选择详细区域", null);
			break;
		case R.id.question_infor_chart:

			// Results open only when the caller passed resultIsOpen "true"; otherwise a thank-you
			// toast is shown.
			if (!resultIsOpen.equals("true")) {
				Toast.makeText(this, "谢谢参与本次调查！", Toast.LENGTH_SHORT).show();
			} else {

				Intent intent = new Intent(QuestionInforNewAty.this, QuestionDZAty.class);
				intent.putExtra("id", t_id);
				intent.putExtra("url", Link);
				startActivity(intent);
			}

			break;
		case R.id.question_submit:
			// For t_id "178" a detail area must be picked before submitting; the list scrolls to
			// group 0.
			if(t_id.equals("178")){
				if(XzCode.equals("")){
					Toast.makeText(this, "请在居住地中选择详细区域后在提交！", Toast.LENGTH_SHORT).show();
					expandableListView.setSelectedGroup(0);
					break;
				}
			}
			all_answer = true;
			// Marks each non-text question answered ("0") when any option has checked "0" or
			// mustanswer is "1"; for example three options all at "1" with mustanswer "0" give
			// answer "1".
			for (int i = 0; i < parent_list.size(); i++) {
				if (!parent_list.get(i).getIsmore().equals("8")) {
					isanswer = false;
					for (int j = 0; j < child_list.get(i).size(); j++) {
						if (child_list.get(i).get(j).getChecked().equals("0")) {
							isanswer = true;
						}
					}
					if (parent_list.get(i).getMustanswer().equals("1")) {
						isanswer = true;
					}
					if (isanswer) {
						parent_list.get(i).setAnswer("0");
					} else {
						parent_list.get(i).setAnswer("1");
					}
				}

			}
			
			// An empty place answer blocks submit and scrolls to the first group with isaddr "0".
			if(child_list1.size()!=0){
				if(child_list1.get(0).get(0).getAnswer().equals("")){
					for(int i=0;i<parent_list.size();i++){
						if(parent_list.get(i).getIsaddr().equals("0")){
							expandableListView.setSelectedGroup(i);
							break;
						}
					}
					
					all_answer=false;
					Toast.makeText(this, "请回答\"" + parent_list1.get(0).getQuestion() + "\"后再提交！", Toast.LENGTH_SHORT).show();
					return ;
				}
			}

			// Single-choice "6" and multi-choice "7" need answer "0"; free text "8" needs
			// non-empty text unless mustanswer is "1"; the first failing group is scrolled to and
			// the method returns.
			for (int i = 0; i < parent_list.size(); i++) {
				if (parent_list.get(i).getIsmore().equals("6") || parent_list.get(i).getIsmore().equals("7")) {
					if (parent_list.get(i).getAnswer().equals("1")) {
						all_answer = false;
						expandableListView.setSelectedGroup(i);
						Toast.makeText(this, "请回答\"" + parent_list.get(i).getQuestion() + "\"后再提交！", Toast.LENGTH_SHORT).show();
						return;
					}
				} else if (parent_list.get(i).getIsmore().equals("8")) {
					if (child_list.get(i).get(0).getAnswer().equals("") && parent_list.get(i).getMustanswer().equals("0")) {
						all_answer = false;
						expandableListView.setSelectedGroup(i);
						Toast.makeText(this, "请回答\"" + parent_list.get(i).getQuestion() + "\"后再提交！", Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}

			if (all_answer) {
				
				// Focus is turned off while the request runs; commit's callbacks turn it back on
				// after failure or a parsed reply.
				question_submit.setFocusable(false);
				question_submit.setFocusableInTouchMode(false);
				commit();

			} else {
				Toast.makeText(this, "请回答完所有问题再提交！", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/** 网络连接提交 */
	private void commit() {

		HttpUtils httpUtils = new HttpUtils();
		String url = "";
		if (type.equals("0")) {
			if (AskLink == null) {
				AskLink = Api.API;
			} else if (AskLink.equals("")) {
				AskLink = Api.API;
			}
			url = Api.APIFZ + "/api/Questionnaire/AddAsk?";
		}
		if (type.equals("1")) {
			url = Api.API + "/api/ZLQuestionnaire/AddAsk?";
		}
		if (type.equals("2")) {
			url = Api.API + "/api/ZLQuestionnaire/AddAsk?";
		}
		parent_list_commit = new ArrayList<QuestionBean>();
		child_list_commit = new ArrayList<ArrayList<QuestionBean>>();

		// Only groups whose isaddr is not "0" are sent, so the address group never becomes a Title
		// parameter.
		for (int i = 0; i < parent_list.size(); i++) {
			if (!parent_list.get(i).getIsaddr().equals("0")) {
				QuestionBean bean = parent_list.get(i);
				ArrayList<QuestionBean> child_list_commit1 = new ArrayList<QuestionBean>();
				parent_list_commit.add(bean);
				for (int j = 0; j < child_list.get(i).size(); j++) {
					QuestionBean bean1 = child_list.get(i).get(j);
					child_list_commit1.add(bean1);
				}
				child_list_commit.add(child_list_commit1);
			}
		}
		allquestion = parent_list_commit.size();
		allIsRight = 0;

		RequestParams params = new RequestParams();
		// Count joins the question count and the questionnaire id, for example 3 questions and id
		// 12 give "3-12".
		params.addBodyParameter("Count", parent_list_commit.size() + "-" + t_id);
		String isok = Head.isOk();
		params.addBodyParameter("isok", isok);
		String userid = preferences.getString("id", "");
		if (userid.equals("")) {
			toastString("请您先登录！");
		}
		// isok1 is the MD5 of isok followed by the user id, letting the server match the request
		// to the user.
		String signSource = isok + userid;
		String isok_new = Md5Util.md5(signSource, false);
		params.addBodyParameter("isok1", isok_new);
		params.addBodyParameter("Version", Api.VERSION);
		params.addBodyParameter("UserID", preferences.getString("id", ""));
		params.addBodyParameter("Phone", preferences.getString("name", ""));
		String id_str = "";
		// Ids joins the question ids with commas in send order, for example "5,8,9".
		for (int i = 0; i < parent_list_commit.size(); i++) {
			if (i == 0) {
				id_str = parent_list_commit.get(i).getId();
			} else {
				id_str = id_str + "," + parent_list_commit.get(i).getId();
			}
		}
		params.addBodyParameter("Ids", id_str);

		// The place text goes out as Addr1 together with XzCode for every IsAddr style.
		if (child_list1.size() != 0) {
			if(isaddr_sty.equals("3")||isaddr_sty.equals("4")){
				params.addBodyParameter("Addr1", child_list1.get(0).get(0).getAnswer());
				params.addBodyParameter("XzCode", XzCode);
			}else{
				params.addBodyParameter("Addr1", child_list1.get(0).get(0).getAnswer());
				params.addBodyParameter("XzCode", XzCode);
			}
			Syste.out();
			Syste.println("Addr====" + child_list1.get(0).get(0).getAnswer());
		}
		if(!Code.equals("0")){
			params.addBodyParameter("Code", Code);
			Syste.out();
			Syste.println("Code====" + Code);
		}
		Syste.out();
		Syste.println("Code====" + Code);
		if(!CitysCode.equals("0")){
			params.addBodyParameter("CitysCode", CitysCode);
		}
		
		// Title parameters are numbered from 1 by position in the commit list; types other than 6,
		// 7 and 8 send none.
		for (int i = 0; i < parent_list_commit.size(); i++) {
			if (parent_list_commit.get(i).getIsmore().equals("6")) {
				String answerId = "";
				// Single choice sends the last selected option id, for example question 5 with
				// option 21 gives "5-6-21", and counts as right when that option has IsRight "1";
				// mustanswer other than "0" sends 0 as the option.
				if (parent_list_commit.get(i).getMustanswer().equals("0")) {
					for (int j = 0; j < child_list_commit.get(i).size(); j++) {
						if (child_list_commit.get(i).get(j).getChecked().equals("0")) {
							answerId = child_list_commit.get(i).get(j).getId();
							if (child_list_commit.get(i).get(j).getIsRight().equals("1")) {
								allIsRight++;
							}
						}
					}
					params.addBodyParameter("Title" + (i + 1), parent_list_commit.get(i).getId() + "-6-" + answerId);
				} else {
					params.addBodyParameter("Title" + (i + 1), parent_list_commit.get(i).getId() + "-6-" + 0);
				}
			} else if (parent_list_commit.get(i).getIsmore().equals("7")) {
				// Multi choice sends the selected ids comma-joined and counts as right only if
				// every selected option is right and no right option is left unselected; selecting
				// 3 (right) and leaving 4 (wrong) gives "q-7-3" and one point.
				if (parent_list_commit.get(i).getMustanswer().equals("0")) {

					String idList = "";
					boolean dxallIsRight = true;
					for (int j = 0; j < child_list_commit.get(i).size(); j++) {

						if (child_list_commit.get(i).get(j).getChecked().equals("0")) {
							idList = idList + "," + child_list_commit.get(i).get(j).getId();
							if (child_list_commit.get(i).get(j).getIsRight().equals("0")) {
								dxallIsRight = false;
							}
						} else {
							if (child_list_commit.get(i).get(j).getIsRight().equals("1")) {
								dxallIsRight = false;
							}
						}

					}
					if (dxallIsRight) {
						allIsRight++;
					}
					if (!idList.equals("")) {
						// Drops the leading comma that the join loop adds before the first id.
						idList = idList.substring(1, idList.length());

					}

					params.addBodyParameter("Title" + (i + 1), parent_list_commit.get(i).getId() + "-7-" + idList);
				} else {
					params.addBodyParameter("Title" + (i + 1), parent_list_commit.get(i).getId() + "-7-" + 0);
				}
			}

			else if (parent_list_commit.get(i).getIsmore().equals("8")) {
				// Free text sends the typed answer after "-8-", or nothing after it when
				// mustanswer is not "0".
				if (parent_list_commit.get(i).getMustanswer().equals("0")) {
					String answer = child_list_commit.get(i).get(0).getAnswer();
					params.addBodyParameter("Title" + (i + 1), parent_list_commit.get(i).getId() + "-8-" + answer);
				} else {
					params.addBodyParameter("Title" + (i + 1), parent_list_commit.get(i).getId() + "-8-");
				}
			}
		}

		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				mDialog.setMessage("数据提交中...");
				mDialog.show();
				super.onStart();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				mDialog.dismiss();
				question_submit.setFocusable(true);
				question_submit.setFocusableInTouchMode(true);
				Syste.out();
				Syste.println("arg0=onFailure==" + arg0);
				Toast.makeText(QuestionInforNewAty.this, "答题失败！", Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				mDialog.dismiss();

				try {
					JSONObject object = new JSONObject(arg0.result);
					String submit_type = object.optString("ID", "0");
					String submit_Msg = object.optString("Msg", "0");
					question_submit.setFocusable(true);
					question_submit.setFocusableInTouchMode(true);

					if (submit_type.equals("1")) {
						Toast.makeText(QuestionInforNewAty.this, "问卷提交成功，谢谢您的参与！", Toast.LENGTH_LONG).show();
						System.out.println("position===" + position);
						if (hasShowIsRight.equals("1")) {// 0未显示正确率1显示正确率
							// Integer percentage, for example 2 right of 3 gives 66; with no
							// submitted questions the division throws and the catch shows the
							// failure toast.
							int numfen = allIsRight * 100 / allquestion;

							Intent intent = new Intent(QuestionInforNewAty.this, QuestionAnswerAty.class);
							intent.putExtra("parent_list", parent_list_commit);
							intent.putExtra("child_list", child_list_commit);
							intent.putExtra("numfen", "" + numfen);
							intent.putExtra("numti", "" + allIsRight);
							startActivity(intent);
						} else {
							// A position other than -99 tells the list screen for this type,
							// through its static instance, which row was answered.
							if (position != -99) {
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

							// Selections and typed text are cleared before the screen closes.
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

							adp.notifyDataSetChanged();
							int groupCount = expandableListView.getCount();
							for (int i = 0; i < groupCount; i++) {
								expandableListView.collapseGroup(i);
							}
							finish();
						}

					} else {
						Toast.makeText(QuestionInforNewAty.this, submit_Msg, Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(QuestionInforNewAty.this, "答题失败！", Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	/**
	 * Returns the field as a string, falling back to "0" when it is missing or reading it fails.
	 */
	private String getjsonString(JSONObject obj, String value) {
		String reValue = "0";
		try {
			reValue = obj.optString(value, "0");
			if (reValue.equals("0")) {
				reValue = "0";
			}
		} catch (Exception e) {
			e.printStackTrace();
			reValue = "0";
		}
		return reValue;
	}

	/** 地址选择框 */
	public void selectcity(String dwellmsg) {
		// The city list is loaded once; cities come from the rows whose parent_key is "1".
		if (city == null) {
			city = new ArrayList<AddressBean>();
			city = getCitSet("1", 2);//设定默认值
			AddressBean bean=null;
			for(int i=0;i<city.size();i++){
				// For IsAddr "3" or "4" only the city whose name matches is kept; if none matches,
				// the full list stays.
				if(!isaddr_sty.equals("3")&&!isaddr_sty.equals("4")){
					bean=new AddressBean();
					bean=city.get(i);
				}else if(city.get(i).getName().trim().equals("贵阳市")){
					bean=new AddressBean();
					bean=city.get(i);
				}
			}
			
			if(isaddr_sty.equals("3")||isaddr_sty.equals("4")){
				if(bean!=null){
					city.clear();
					city.add(bean);
				}
			}
		}
		// Defaults to the first city, its first county and that county's first detail area; for
		// t_id "178" the seventh city is used, so at least seven cities must exist.
		if (city.size() != 0) {
			city_str = city.get(0).getName();
			city_id = city.get(0).getId();
			CitysCode = city.get(0).getSign();
			qy = new ArrayList<AddressBean>();
			qy = getCitSet(city.get(0).getId(), 3);
			if(t_id.equals("178")){
				city_str = city.get(6).getName();
				city_id = city.get(6).getId();
				CitysCode = city.get(6).getSign();
				qy = new ArrayList<AddressBean>();
				qy = getCitSet(city.get(6).getId(), 3);
			}
		}
		if (qy.size() != 0) {
			qy_str = qy.get(0).getName();
			Code = qy.get(0).getSign();
			qy_id = qy.get(0).getId();
			qy_details = new ArrayList<AddressBean>();
			qy_details = getCitSet(qy.get(0).getId(), 4);
		}
		if(qy_details.size()!=0){
			// For t_id "178" the detail area is left empty, which the submit check then requires
			// the user to fill.
			if(t_id.equals("178")){
				XzCode="";
				qy1_str="";
			}else{
				qy1_str=qy_details.get(0).getName();
				XzCode=qy_details.get(0).getSign();
			}
			
		}else{
			qy1_str="";
			XzCode="";
		}
		showDwell(dwellmsg);
	}

	/**
	 * Returns the rows of one level: type 1 province, 2 city, 3 county, 4 area; types 2 to 4
	 * filter by parent_key equal to p_id.
	 */
	public ArrayList<AddressBean> getCitSet(String p_id, int type) {// type父级表查询
		// address is replaced by a new list on each call, so lists returned earlier keep their
		// contents.
		address = new ArrayList<AddressBean>();
		address.clear();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		String tavbname = "";
		String selection = null;
		if (type == 1) {
			tavbname = "province";
		}
		if (type == 2) {
			tavbname = "city";
			selection = "parent_key=" + p_id;
		}
		if (type == 3) {
			tavbname = "county";
			selection = "parent_key=" + p_id;
		}
		if (type == 4) {
			tavbname = "area";
			selection = "parent_key=" + p_id;
		}
		// The database at file is opened and closed on every call.
		Cursor cursor = db.query(tavbname, null, selection, null, null, null, null);
		while (cursor.moveToNext()) {
			AddressBean addressBean = new AddressBean();
			String id = "";
			String pid = "";
			// Area rows have no remark_key read, so their ids stay empty; province rows get no
			// parent id.
			if (type != 4) {
				id = cursor.getString(cursor.getColumnIndexOrThrow("remark_key"));
			}
			String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
			String sign = cursor.getString(cursor.getColumnIndexOrThrow("sign_key"));
			if (type != 1) {
				pid = cursor.getString(cursor.getColumnIndexOrThrow("parent_key"));
			}
			addressBean.setId(id);
			addressBean.setName(name);
			addressBean.setPid(pid);
			addressBean.setSign(sign);
			address.add(addressBean);
		}
		cursor.close();
		db.close();
		return address;
	}

	/**
	 * Name of both the asset database and its copy in private storage.
	 */
	private static String FILENAME = "test.db";

	/**
	 * Reads the whole asset into memory in 1 KB chunks; returns null if reading fails.
	 */
	private byte[] readFiles() {
		byte[] content = null;
		try {
			InputStream fis = getResources().getAssets().open(FILENAME);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = -1;
			while ((len = fis.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			content = baos.toByteArray();
			fis.close();
			baos.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return content;
	}

	/**
	 * Overwrites the private copy; a null from readFiles makes the write throw, which is caught
	 * and printed.
	 */
	private void writeFiles(byte[] content) {
		try {
			FileOutputStream fos = openFileOutput(FILENAME, MODE_PRIVATE);
			fos.write(content);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private File file;
	/**
	 * Each call inflates a new dialog view and rebinds add_city, add_qy and add_qy1 to it, so
	 * setwindowstext always updates the newest dialog.
	 */
	private void showDwell(String _msg) {
		
		View view = LayoutInflater.from(this).inflate(R.layout.window1, null);
		findwindowsid(view);
		setOnClick();
		setwindowstext();
		if("0".equals(isXzCode)){
			add_qy_1_p.setVisibility(View.GONE);
		}
		
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("选择所在地");
		builder.setContentView(view);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// With DQCode set, a place whose county and city codes both differ from it shows
				// DqMsg and closes the screen.
				if(!DQCode.equals("")){
					if(!DQCode.equals(Code)){
						if(!DQCode.equals(CitysCode)){
							Toast.makeText(QuestionInforNewAty.this, DqMsg, Toast.LENGTH_SHORT).show();
							finish();
						}
					}
				}
				String myqy = "";
				// For a county code of "529900" the city code is set to it and the text uses only
				// the detail name; otherwise it is county alone or county-detail, for example
				// "A-B-C".
				if (!Code.equals("529900")) {
					if (qy1_str.trim().equals("")) {
						myqy = qy_str.trim();
					} else {
						// When isXzCode is "0" and IsAddr is neither "3" nor "4", the detail name
						// is left out of the text.
						if(!isaddr_sty.equals("3")&&!isaddr_sty.equals("4")&&"0".equals(isXzCode)){
							myqy = qy_str.trim();
						}else{
							myqy = qy_str.trim() + "-" + qy1_str.trim();
						}
					}
				} else {
					CitysCode=Code;
					if (qy1_str.trim().equals("")) {
						myqy = "";
					} else {
						myqy = qy1_str;
					}
				}
				if (child_list1 == null || child_list1.size() == 0) {
				} else {
					// After setData's merge, child_list1's row is the same object the address
					// group holds, so both writes reach the row the adapter shows.
					child_list1.get(0).get(0).setAnswer(city_str.trim() + "-" + myqy);
					for (int i = 0; i < parent_list.size(); i++) {

						if (parent_list.get(i).getIsaddr().equals("0")) {
							child_list.get(i).get(0).setAnswer(city_str.trim() + "-" + myqy);
						}
					}

					adp.notifyDataSetChanged();
				}

				// Display names and ids are reset, while Code, CitysCode and XzCode are kept for
				// commit.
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

	/**
	 * Looks up the rows of the newest place dialog, including the detail-area row that showDwell
	 * may hide.
	 */
	private void findwindowsid(View view) {
		add_city = (TextView) view.findViewById(R.id.add_cty);
		add_qy = (TextView) view.findViewById(R.id.add_qy);
		add_qy1 = (TextView) view.findViewById(R.id.add_qy_1);
		add_qy_1_p=view.findViewById(R.id.add_qy_1_p);
	}

	/**
	 * Copies the current level names into the dialog's rows.
	 */
	private void setwindowstext() {
		add_city.setText(city_str);
		add_qy.setText(qy_str);
		add_qy1.setText(qy1_str);
	}

	/**
	 * Routes clicks on the place rows to onClick, which opens the list picker for that level.
	 */
	private void setOnClick() {
		add_city.setOnClickListener(this);
		add_qy.setOnClickListener(this);
		add_qy1.setOnClickListener(this);
	}

	/**
	 * Names in the same order as the beans, so a picked index maps back to the bean list.
	 */
	private ArrayList<String> setAddressBeanToString(ArrayList<AddressBean> listbean) {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < listbean.size(); i++) {
			list.add(listbean.get(i).getName());
		}

		return list;
	}

	/**
	 * Type 1 writes the pick into text; types 2 to 4 change city, county or detail and reset the
	 * lower levels to their first entries.
	 */
	private void showListWindow(final int type, final ArrayList<String> list, String title, final EditText text) {
		View view = LayoutInflater.from(this).inflate(R.layout.windowlist, null);
		ListView listView = (ListView) view.findViewById(R.id.window_list);
		WindowListAdp adp = new WindowListAdp(list);
		listView.setAdapter(adp);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (type == 1) {
					text.setText(list.get(arg2));
				} else {
					if (type == 2) {
						// Picking the city already chosen changes nothing; a new city reloads its
						// counties and their detail areas.
						if (!city_id.equals(city.get(arg2).getId())) {
							city_id = city.get(arg2).getId();
							city_str = city.get(arg2).getName();
							CitysCode = city.get(arg2).getSign();

							qy.clear();

							qy = getCitSet(city_id, 3);

							if (qy.size() != 0) {
								qy_str = qy.get(0).getName();
								Code = qy.get(0).getSign();
								qy_id = qy.get(0).getId();
								qy_details.clear();
								qy_details = getCitSet(qy_id, 4);
								if (qy_details.size() != 0) {
									if(t_id.equals("178")){
										XzCode="";
										qy1_str="";
									}else{
										qy1_str = qy_details.get(0).getName();
										XzCode=qy_details.get(0).getSign();
									}
									
								} else {
									qy1_str = "";
								}

							} else {
								qy_str = "";
								qy1_str = "";
							}
						}
					}
					if (type == 3) {
						// A different county reloads its detail areas and takes the first, except
						// for t_id "178", which leaves the detail area empty.
						if (!qy_id.equals(qy.get(arg2).getId())) {
							qy_str = qy.get(arg2).getName();
							Code = qy.get(arg2).getSign();
							qy_id = qy.get(arg2).getId();
							qy_details.clear();
							qy_details = getCitSet(qy_id, 4);
							if (qy_details.size() != 0) {
								if(t_id.equals("178")){
									XzCode="";
									qy1_str="";
								}else{
									qy1_str = qy_details.get(0).getName();
									XzCode=qy_details.get(0).getSign();
								}
								
							} else {
								qy1_str = "";
							}

						}
					}

					// A detail pick sets the shown name and the XzCode sent with the answers.
					if (type == 4) {
						if (!qy_details.equals(qy_details.get(arg2).getId())) {
							qy1_str = qy_details.get(arg2).getName();
							XzCode=qy_details.get(arg2).getSign();
						}
					}
					// Refreshes the place dialog so it shows the new names.
					setwindowstext();
				}
				dialog2.dismiss();
			}
		});
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(title);
		builder.setContentView(view);
		dialog2 = builder.create();
		dialog2.show();
	}
}
