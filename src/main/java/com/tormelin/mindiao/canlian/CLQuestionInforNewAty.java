/*
 * Shows a questionnaire fetched from the server by id, lets the user answer it in an expandable
 * list, and posts the answers back. setData requests the questionnaire and parses the nested
 * "Nodes"/"children" JSON into two parallel lists: parent_list holds one bean per question, and
 * child_list holds that question's options at the same index. When the response asks for an
 * address, an extra address question is built and placed before or after the numbered questions.
 * The address is picked through showDwell and showListWindow, which read region rows with
 * getCitSet from a SQLite file copied out of the assets in onCreate. On submit, onClick checks
 * that every required question is answered, then commit encodes the answers as Title fields and
 * calls notif on the list screen chosen by type.
 */
package com.tormelin.mindiao.canlian;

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
 * 问卷调查界面
 */
public class CLQuestionInforNewAty extends BaseActivity implements View.OnClickListener {
    /**
     * Static handle to the live instance, so other code can reach this screen; onDestroy clears
     * it.
     */
    public static CLQuestionInforNewAty aty;
    private SharedPreferences preferences;
    private TextView time;
    private View chart;
    private ExpandableListView expandableListView;
    private TextView question_submit;
    private CLQuestionInforNewAdp adp;
    private ProgressDialog mDialog;
    /**
     * parent_list and child_list are parallel: group i in the adapter is parent_list.get(i) with
     * options child_list.get(i). The *_cache lists are only used to assemble the final order, the
     * *1 lists hold the address question, and the *_commit lists are rebuilt on each submit.
     */
    private ArrayList<QuestionBean> parent_list, parent_list_cache, parent_list1, parent_list_commit;
    private ArrayList<ArrayList<QuestionBean>> child_list, child_list_cache, child_list1, child_list_commit;
    /**
     * type selects the endpoint and the list screen to call back; isaddr_sty keeps the IsAddr
     * value from the response for the address dialog and for commit.
     */
    private String type, t_id, resultIsOpen, IsRemark, Link, AskLink, isaddr_sty;
    private String city_str, city_id, qy_str, qy_id, qy1_str = "";
    /**
     * "0" means no city or district code has been chosen; commit sends Code and CitysCode only
     * when they differ from "0".
     */
    private String Code = "0", CitysCode = "0";
    private File file;
    /**
     * Name of the region database both in the assets and in internal storage.
     */
    private final static String FILENAME = "test.db";
    private CustomDialog dialog,dialog2;
    private TextView add_city, add_qy, add_qy1;
    /**
     * city, qy and qy_details are the current city, district and sub-area rows for the address
     * pickers; address is the last list built by getCitSet.
     */
    private ArrayList<AddressBean> city, qy, address, qy_details;
    private View add_qy_1_p;
    /**
     * Row of this questionnaire in the calling list, used for the notif callback after a
     * successful submit; -1 when the extra is missing, and -99 skips the callback.
     */
    private int position;
    /**
     * Key under which the raw questionnaire response is cached to disk.
     */
    private String MAINATY_SORT = "question_infor_Json";
    
    /**
     * 问卷调查界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_infor_new);
        aty = this;
        
        /**将*.db文件复制到本地*/
        file = new File(getFilesDir() + "/" + FILENAME);
        // The asset is copied over the internal file on every creation, so getCitSet always reads
        // the packaged version.
        byte[] b = readFiles();
        writeFiles(b);
        file = new File(getFilesDir() + "/" + FILENAME);
        
        // type is compared with equals in setData and commit, so the caller must supply it
        // whenever it supplies id.
        t_id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        resultIsOpen = getIntent().getStringExtra("resultIsOpen");
        IsRemark = getIntent().getStringExtra("IsRemark");
        Link = getIntent().getStringExtra("Link");
        AskLink = getIntent().getStringExtra("AskLink");
        position = getIntent().getIntExtra("position", -1);

        mDialog = new ProgressDialog(this);
        // The loading dialog can't be dismissed by the user; each request callback dismisses it on
        // every outcome.
        mDialog.setCancelable(false);

        preferences = getSharedPreferences("login", MODE_PRIVATE);
        // Views must be found before setListener attaches click handlers to them.
        finID();
        setListener();
        
        setData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clear the static handle only if it still points here, so an older instance being
        // destroyed doesn't wipe out a newer one.
        if (aty == this) {
            aty = null;
        }
    }

    /**
     * Modal notice. Confirm only closes it, cancel also finishes the activity, and
     * setCancelable(false) forces one of the two choices.
     */
    private void dialog(String message) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("问卷说明");
        builder.setMessage(message);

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

    private void finID() {
        expandableListView = (ExpandableListView) findViewById(R.id.question_expandablelistview);

        // The header carries the survey time text. It is added before setAdapter is called, as
        // older ListView versions require.
        View headView = LayoutInflater.from(this).inflate(R.layout.expandablelistview_head, null, false);

        expandableListView.addHeaderView(headView, null, false);

        chart = findViewById(R.id.question_infor_chart);
        // time is looked up in the header view, not in the activity layout, because it lives
        // inside the list header.
        time = (TextView) headView.findViewById(R.id.question_infor_time);
        question_submit = (TextView) findViewById(R.id.question_submit);
    }

    private void setListener() {
        chart.setOnClickListener(this);
        question_submit.setOnClickListener(this);
    }

    /**
     * 设置数据 1
     */
    private void setData() {
        // Without an id nothing is loaded and the list stays empty.
        if (t_id != null) {
            String url = "";
            // Type "0" uses the APIFZ host with the user id and mobile number. Types "1" to "3"
            // share one ZLQuestionnaire URL on the API host, and any other type leaves url empty.
            if (type.equals("0")) {
                if(Link == null){
                    Link = Api.API;
                }else{
                    if(Link.equals("")){
                        Link = Api.API;
                    }
                }
                url = Api.APIFZ + "/api/Questionnaire/GetModel?id=" + t_id + "&userid=" + preferences.getString("id", "") + "&mobile=" + preferences.getString("name", "");
            }
            if (type.equals("1")) {
                url = Api.API + "/api/ZLQuestionnaire/GetModel/" + t_id + "?userid=" + preferences.getString("id", "");
            }
            if (type.equals("2")) {
                url = Api.API + "/api/ZLQuestionnaire/GetModel/" + t_id + "?userid=" + preferences.getString("id", "");
            }
            if (type.equals("3")) {
                url = Api.API + "/api/ZLQuestionnaire/GetModel/" + t_id + "?userid=" + preferences.getString("id", "");
            }
            Syste.out();
            Syste.println("url===" + url);

            HttpUtils httpUtils = new HttpUtils();
            RequestParams params_t = new RequestParams();
            // Every request carries the isok value from Head as a body parameter.
            params_t.addBodyParameter("isok", Head.isOk());
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params_t, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                    mDialog.setMessage("数据加载中...");
                    mDialog.show();
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    Syste.out();
                    Syste.println("arg0=onSuccess==" + arg0.result);
                    
                    Object object_t = arg0.result;
                    // The raw response string is written to the disk cache before parsing, so it
                    // is stored even if parsing fails.
                    CacheUtils.cacheDataToDisk(CLQuestionInforNewAty.this, object_t, MAINATY_SORT);
					/*转json解析*/
                    child_list = new ArrayList<ArrayList<QuestionBean>>();
                    // All lists are recreated for each response, so a reload never appends to old
                    // data.
                    child_list_cache = new ArrayList<ArrayList<QuestionBean>>();
                    child_list1 = new ArrayList<ArrayList<QuestionBean>>();
                    parent_list = new ArrayList<QuestionBean>();
                    parent_list_cache = new ArrayList<QuestionBean>();
                    parent_list1 = new ArrayList<QuestionBean>();

                    try {
                        JSONObject json = new JSONObject(arg0.result);
                        JSONObject Nodes = json.getJSONObject("Nodes");

                        // An ID of "-10" is the server's not-found or failure marker; the list is
                        // left unbuilt.
                        String id = Nodes.getJSONObject("ID").getString("RealValue");
                        if (id.equals("-10")) {
                            mDialog.dismiss();
                            Toast.makeText(CLQuestionInforNewAty.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                        } else {
                            String StarTime = Nodes.getJSONObject("StarTime").getString("RealValue");
                            /*只保留日期部分*/
                            if (StarTime.contains("T")) {
                                // Keep only the text before the first "T", so a date-time value
                                // shows as its date part.
                                StarTime = StarTime.substring(0, StarTime.indexOf("T"));
                            }
                            String EndTime = Nodes.getJSONObject("EndTime").getString("RealValue");
                            if (EndTime.contains("T")) {
                                EndTime = EndTime.substring(0, EndTime.indexOf("T"));
                            }
                            String IsLimit = Nodes.getJSONObject("IsLimit").getString("RealValue");
                            Nodes.getJSONObject("Remark").getString("RealValue");
                            // Each element of children is one question; its own Nodes object holds
                            // SystemName, TypeID and Qid.
                            JSONArray children = Nodes.getJSONArray("children");
                            for (int i = 0; i < children.length(); i++) {
                                JSONObject node = children.getJSONObject(i);//该方法可获取json对象中的json对象
                                JSONObject Nodes_t = node.getJSONObject("Nodes");
                                QuestionBean bean = new QuestionBean();
                                bean.setQuestion(Nodes_t.getJSONObject("SystemName").getString("RealValue"));
                                // TypeID is stored as Ismore and drives everything later: "6" is
                                // single choice, "7" is multiple choice, and "8" is free text with
                                // no options.
                                bean.setIsmore(Nodes_t.getJSONObject("TypeID").getString("RealValue"));
                                bean.setId(Nodes_t.getJSONObject("Qid").getString("RealValue"));
                                // Mustanswer "0" marks a question that validation and commit treat
                                // as active; "1" makes both skip it.
                                bean.setMustanswer("0");
                                parent_list.add(bean);
                                ArrayList<QuestionBean> child_bean = new ArrayList<QuestionBean>();

                                // Only non-"8" questions have option children. The children value
                                // is read as a string and re-parsed as an array.
                                if (!Nodes_t.getJSONObject("TypeID").getString("RealValue").equals("8")) {
                                    String children_t = Nodes_t.getString("children");//该方法使得json对象中的json对象变为一个字符串
                                    JSONArray node_t = new JSONArray(children_t);
                                    for (int j = 0; j < node_t.length(); j++) {
                                        JSONObject node_h = node_t.getJSONObject(j);//该方法可获取json对象中的json对象
                                        JSONObject Nodes_h = node_h.getJSONObject("Nodes");
                                        QuestionBean bean_h = new QuestionBean();
                                        bean_h.setQuestion(Nodes_h.getJSONObject("SystemName").getString("RealValue"));
                                        bean_h.setId(Nodes_h.getJSONObject("Oid").getString("RealValue"));
                                        bean_h.setNoRelationQuestion(Nodes_h.getJSONObject("NoRelationQuestion").getString("RealValue"));
                                        bean_h.setRelationQuestion(Nodes_h.getJSONObject("RelationQuestion").getString("RealValue"));
                                        // Checked "1" means not selected; selecting an option sets
                                        // it to "0", which the submit checks look for.
                                        bean_h.setIsExit("0");
                                        bean_h.setNoSelectOption(Nodes_h.getJSONObject("NoSelectOption").getString("RealValue"));
                                        bean_h.setChecked("1");
                                        child_bean.add(bean_h);
                                    }
                                } else {
                                    // A free-text question gets one blank child bean whose answer
                                    // field will hold the typed text.
                                    QuestionBean bean_h = new QuestionBean();
                                    bean_h.setQuestion("");
                                    bean_h.setAnswer("");
                                    bean_h.setChecked("1");
                                    bean_h.setNoRelationQuestion("");
                                    child_bean.add(bean_h);
                                }
                                child_list.add(child_bean);
                            }
                            Syste.out();
                            Syste.println("IsLimit==" + IsLimit);
                            // IsLimit "1" means the quota of answers is already used up.
                            if (IsLimit.equals("1")) {
                                Toast.makeText(CLQuestionInforNewAty.this, "该问卷已经被抢答完，感谢您的积极参与！", Toast.LENGTH_SHORT).show();
                                finish();
                            }

                            time.setText("问卷调查时间：" + StarTime + " - " + EndTime);

                            // getjsonString returns "0" when the field is missing, so IsSex and
                            // IsAddr default to "0" (no sex or address question).
                            String IsSex = getjsonString(Nodes, "IsSex");
                            String IsAddr = getjsonString(Nodes, "IsAddr");
                            isaddr_sty = IsAddr;//判断地址是否有选项
                            
                            getjsonString(Nodes, "SexTitle");//性别题目
                            String AddrTitle = getjsonString(Nodes, "AddrTitle");//地址题目
                            
                            preferences.getString("sex", "");//性别用户选项
                            String addr = preferences.getString("addr", "");//地址用户选项
                            // City and district codes saved in the "login" preferences become the
                            // defaults for Code and CitysCode.
                            CitysCode = preferences.getString("citysCode", "0");//市代码
                            Code = preferences.getString("code", "0");//区代码

                            //有地址题目时生成地址题
                            if (!(IsAddr.equals("0") || AddrTitle.equals(""))) {
                            	// The synthetic address question gets Ismore "-99" for IsAddr 1 or
                            	// 2 and "-999" for 3 or 4, an empty id, and Isaddr "0". commit
                            	// uses that Isaddr marker to exclude it from the Title fields.
                            	QuestionBean bean = new QuestionBean();
                                bean.setQuestion(AddrTitle);
                                if(IsAddr.equals("1") || IsAddr.equals("2")){
									bean.setIsmore("-99");
								}
                                if(IsAddr.equals("3") || IsAddr.equals("4")){
                                	bean.setIsmore("-999");
								}
                                bean.setMustanswer("0");
                                bean.setId("");
                                bean.setIsaddr("0");
                                parent_list1.add(bean);
                                ArrayList<QuestionBean> child_bean = new ArrayList<QuestionBean>();
                                // The single child bean holds the chosen address text in its
                                // answer. It starts empty, which makes submit validation fail
                                // until an address is picked.
                                QuestionBean child_bean1 = new QuestionBean();
                                if((!addr.equals("") && !CitysCode.equals("0") && !Code.equals("0")) && bean.getIsmore().equals("-99")){
									child_bean1.setAnswer("");
								}else{
									child_bean1.setAnswer("");
								}
                                child_bean1.setId("");
                                child_bean1.setChecked("1");
                                child_bean1.setNoRelationQuestion("");
                                child_bean1.setIsExit("0");
                                child_bean1.setRelationQuestion("");
                                child_bean1.setNoSelectOption("");
                                child_bean.add(child_bean1);
                                // child_list1 now holds exactly one group; submit and showDwell
                                // test its size to know whether an address question exists.
                                child_list1.add(child_bean);
                                
                            }
                            
                            // IsAddr "2" or "3" puts the address question before the numbered
                            // questions.
                            if (IsAddr.equals("2") || IsAddr.equals("3")) {//将地址合并到问卷中
								for (int j = 0; j < parent_list1.size(); j++) {
									parent_list_cache.add(parent_list1.get(j));
									child_list_cache.add(child_list1.get(j));
								}
							}
                            
                            // Only server questions are numbered, so with the address placed
                            // first, server question one still shows as "1、" followed by its text.
                            for (int i = 0; i < parent_list.size(); i++) {//给题目编号并加入缓存
								String str = (i + 1) + "、" + parent_list.get(i).getQuestion();
								parent_list.get(i).setQuestion(str);
								
								parent_list_cache.add(parent_list.get(i));
								child_list_cache.add(child_list.get(i));
							}
                            
                            // IsAddr "1" or "4" appends the address question after the numbered
                            // questions.
                            if (IsAddr.equals("1") || IsAddr.equals("4")) {//将地址合并到问卷中
								for (int j = 0; j < parent_list1.size(); j++) {
									parent_list_cache.add(parent_list1.get(j));
									child_list_cache.add(child_list1.get(j));
								}
							}
                            
                            // When IsSex is "2" and IsAddr is none of 1 to 4, any address question
                            // is also appended at the end.
                            if (IsSex.equals("2") && !(IsAddr.equals("1") || IsAddr.equals("2") || IsAddr.equals("3") || IsAddr.equals("4"))) {//将地址合并到问卷中
								for (int j = 0; j < parent_list1.size(); j++) {
									parent_list_cache.add(parent_list1.get(j));
									child_list_cache.add(child_list1.get(j));
								}
							}

                            //将add到其他list中的缓存list的值全部add到list中
                            parent_list.clear();
                            // parent_list and child_list are cleared and refilled from the cache
                            // lists, so the adapter sees the final order with the address question
                            // in place.
                            child_list.clear();
							for (int i = 0; i < parent_list_cache.size(); i++) {
								parent_list.add(parent_list_cache.get(i));
								child_list.add(child_list_cache.get(i));
							}

                            //设置适配器
                            adp = new CLQuestionInforNewAdp(CLQuestionInforNewAty.this, child_list, parent_list, CLQuestionInforNewAty.this, true, expandableListView);
                            // The adapter receives the live lists and this activity, so later
                            // changes to the beans show after notifyDataSetChanged.
                            expandableListView.setAdapter(adp);

					        /*默认打开子选项*/
                            for (int i = 0; i < adp.getGroupCount(); i++) {
                                // Every group starts expanded so all options are visible without
                                // tapping.
                                expandableListView.expandGroup(i);
                            }
                            mDialog.dismiss();

                        }
                    } catch (JSONException e) {
                        // Any missing key in the response lands here and shows the same failure
                        // toast as a network error.
                        e.printStackTrace();
                        mDialog.dismiss();
                        Toast.makeText(CLQuestionInforNewAty.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    // Network failure: hide the loader and report the error; the list is not
                    // built.
                    mDialog.dismiss();
                    Syste.out();
                    Syste.println("arg0=onFailure==" + arg0);
                    Syste.out();
                    Syste.println("arg0=onFailure==" + arg1);
                    Toast.makeText(CLQuestionInforNewAty.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        // One handler serves the activity's chart and submit views and the three address fields
        // inside the dialog from showDwell.
        int viewId = view.getId();

		/*选择城市*/
        if (viewId == R.id.add_cty) {
            // Level 2 opens the city picker over the cached city list.
            showListWindow(2, setAddressBeanToString(city), "选择城市", null);
        }

		/*选择区域*/
        if (viewId == R.id.add_qy) {
            // The district list is reloaded from the database for the current city_id before the
            // picker opens.
            qy.clear();
            qy = getCitSet(city_id, 3);
            showListWindow(3, setAddressBeanToString(qy), "选择区域", null);
        }
        /*选择区域1*/
        if (viewId == R.id.add_qy_1) {
            // The sub-area list is reloaded for the current district id.
            qy_details.clear();
            qy_details = getCitSet(qy_id, 4);
            showListWindow(4, setAddressBeanToString(qy_details), "选择区域", null);
        }

        /*仅显示图表*/
        if (viewId == R.id.question_infor_chart) {
            // The results screen opens only when the resultIsOpen extra is exactly "true";
            // otherwise a thank-you toast is shown.
            if (resultIsOpen.equals("true")) {
                Intent intent = new Intent(this, QuestionDZAty.class);
                intent.putExtra("id", t_id);
                intent.putExtra("url", Link);
                startActivity(intent);
            } else {
                Toast.makeText(this, "谢谢参与本次调查！", Toast.LENGTH_SHORT).show();
            }
        }

        /*提交*/
        if (viewId == R.id.question_submit) {
            // Reset before each submit attempt, so an earlier failure doesn't block a later one.
            all_answer = true;
			/*判断是否全部回答*/
			/*遍历*/
            for (int i = 0; i < parent_list.size(); i++) {
                // First pass sets each non-text question's answer flag: "0" when any option has
                // Checked "0" or the question has Mustanswer "1", otherwise "1". For example,
                // three options all Checked "1" with Mustanswer "0" give "1".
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

            // Second pass stops at the first unanswered single or multiple choice question, or the
            // first active free-text question with empty text, and scrolls the list to that group.
            for (int i = 0; i < parent_list.size(); i++) {
                if (parent_list.get(i).getIsmore().equals("6") || parent_list.get(i).getIsmore().equals("7")) {
                    if (parent_list.get(i).getAnswer().equals("1")) {
                        all_answer = false;
                        expandableListView.setSelectedGroup(i);
                        break;
                    } else {
                        continue;
                    }
                } else if (parent_list.get(i).getIsmore().equals("8")) {
                    if (child_list.get(i).get(0).getAnswer().equals("") && parent_list.get(i).getMustanswer().equals("0")) {
                        all_answer = false;
                        expandableListView.setSelectedGroup(i);
                        break;
                    } else {
                        continue;
                    }
                }
            }
            // When an address question exists and its answer is still empty, the list scrolls to
            // the group marked Isaddr "0" and the submit is blocked.
            if (child_list1.size() != 0) {
                if (child_list1.get(0).get(0).getAnswer().equals("")) {
                    for (int i = 0; i < parent_list.size(); i++) {
                        if (parent_list.get(i).getIsaddr().equals("0")) {
                            expandableListView.setSelectedGroup(i);
                            break;
                        }
                    }
                    all_answer = false;
                }
            }

            // The submit button is made unfocusable during the request; both commit callbacks
            // restore it.
            if (all_answer) {
                question_submit.setFocusable(false);
                question_submit.setFocusableInTouchMode(false);
                commit();
            } else {
                Toast.makeText(this, "请回答完所有问题再提交！", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * 提交问卷
     */
    private void commit() {
        // Builds the answer request from parent_list/child_list as they stand after onClick
        // validation.
        HttpUtils httpUtils = new HttpUtils();
        String url = "";
        // The AddAsk URL follows the same type split as setData: APIFZ for type "0", and the API
        // host for "1" to "3".
        if (type.equals("0")) {
            if(AskLink == null){
                AskLink = Api.API;
            }else{
                if(AskLink.equals("")){
                    AskLink = Api.API;
                }
            }
            url = Api.APIFZ + "/api/Questionnaire/AddAsk?";
        }
        if (type.equals("1")) {
            url = Api.API + "/api/ZLQuestionnaire/AddAsk?";
        }
        if (type.equals("2")) {
            url = Api.API + "/api/ZLQuestionnaire/AddAsk?";
        }
        if (type.equals("3")) {
            url = Api.API + "/api/ZLQuestionnaire/AddAsk?";
        }

        parent_list_commit = new ArrayList<QuestionBean>();
        child_list_commit = new ArrayList<ArrayList<QuestionBean>>();
        
        // The commit lists take every group except the address question (Isaddr "0"), keeping
        // order, so Title numbers run 1..n over real questions only.
        for (int i = 0; i < parent_list.size(); i++) {
			if (!parent_list.get(i).getIsaddr().equals("0")) {
				QuestionBean bean = parent_list.get(i);
				ArrayList<QuestionBean> child_list_commit_i = new ArrayList<QuestionBean>();
				parent_list_commit.add(bean);
				for (int j = 0; j < child_list.get(i).size(); j++) {
					QuestionBean child_bean = child_list.get(i).get(j);
					child_list_commit_i.add(child_bean);
				}
				child_list_commit.add(child_list_commit_i);
			}
		}

        RequestParams params_new = new RequestParams();
        // Count is the number of submitted questions joined to the questionnaire id with "-"; for
        // example, 3 questions with id 42 give "3-42".
        params_new.addBodyParameter("Count", parent_list_commit.size() + "-" + t_id);
        Syste.out();
        Syste.println("Count====" + parent_list_commit.size() + "-" + t_id);
        params_new.addBodyParameter("isok", Head.isOk());
        Syste.out();
        Syste.println("isok====" + Head.isOk());
        Syste.out();
        Syste.println("name====" + preferences.getString("name", ""));
        params_new.addBodyParameter("UserID", preferences.getString("id", ""));
        params_new.addBodyParameter("Phone", preferences.getString("name", ""));
        // The address answer is sent as Addr1 whenever an address question exists; both branches
        // send the same text.
        if (child_list1.size() != 0) {
            if(isaddr_sty.equals("3") || isaddr_sty.equals("4")){
                params_new.addBodyParameter("Addr1", child_list1.get(0).get(0).getAnswer());
            }else{
                params_new.addBodyParameter("Addr1", child_list1.get(0).get(0).getAnswer());
            }
            Syste.out();
            Syste.println("Addr====" + child_list1.get(0).get(0).getAnswer());
        }
        // Codes are sent only when a value other than the "0" default was set, either from
        // preferences or from the address pickers.
        if (!Code.equals("0")) {
            params_new.addBodyParameter("Code", Code);
            Syste.out();
            Syste.println("Code====" + Code);
        }
        Syste.out();
        Syste.println("Code====" + Code);
        if (!CitysCode.equals("0")) {
            params_new.addBodyParameter("CitysCode", CitysCode);
            Syste.out();
            Syste.println("CitysCode====" + CitysCode);
        }

        // Each answer becomes "Title<n>" = "<question id>-<type>-<answer>". A question with
        // Mustanswer other than "0" sends "-6-0", "-7-0" or "-8-" with no answer.
        for (int i = 0; i < parent_list_commit.size(); i++) {
            if (parent_list_commit.get(i).getIsmore().equals("6")) {//是否参加
                String answer = "";
                if (parent_list_commit.get(i).getMustanswer().equals("0")) {
                    for (int j = 0; j < child_list_commit.get(i).size(); j++) {
                        if (child_list_commit.get(i).get(j).getChecked().equals("0")) {
                            // If several options are Checked "0", the last one in list order wins
                            // for a single-choice question.
                            answer = child_list_commit.get(i).get(j).getId();
                        }
                    }
                    params_new.addBodyParameter("Title" + (i + 1), parent_list_commit.get(i).getId() + "-6-" + answer);
                    Syste.out();
                    Syste.println("Title" + (i + 1) + "====" + parent_list_commit.get(i).getId() + "-6-" + answer);
                } else {
                    params_new.addBodyParameter("Title" + (i + 1), parent_list_commit.get(i).getId() + "-6-0");
                    Syste.out();
                    Syste.println("Title" + (i + 1) + "====" + parent_list_commit.get(i).getId() + "-6-0");
                }
            } else if (parent_list_commit.get(i).getIsmore().equals("7")) {//多项型
                if (parent_list_commit.get(i).getMustanswer().equals("0")) {
                    String answer = "";
                    for (int j = 0; j < child_list_commit.get(i).size(); j++) {
                        if (child_list_commit.get(i).get(j).getChecked().equals("0")) {
                            // Selected ids are joined with a leading comma, so options 11 and 13
                            // build ",11,13".
                            answer += "," + child_list_commit.get(i).get(j).getId();
                        }
                    }
                    if (!answer.equals("")) {
                        // Drop the leading comma: ",11,13" becomes "11,13", giving "<id>-7-11,13";
                        // with no selection the answer stays empty.
                        answer = answer.substring(1, answer.length());
                    }

                    params_new.addBodyParameter("Title" + (i + 1), parent_list_commit.get(i).getId() + "-7-" + answer);
                    Syste.out();
                    Syste.println("Title" + (i + 1) + "====" + parent_list_commit.get(i).getId() + "-7-" + answer);
                } else {
                    params_new.addBodyParameter("Title" + (i + 1), parent_list_commit.get(i).getId() + "-7-0");
                    Syste.out();
                    Syste.println("Title" + (i + 1) + "====" + parent_list_commit.get(i).getId() + "-7-0");
                }
            } else if (parent_list_commit.get(i).getIsmore().equals("8")) {//选择型
                if (parent_list_commit.get(i).getMustanswer().equals("0")) {
                    // Free text is taken from the single placeholder child built for type "8" in
                    // setData.
                    String answer = child_list_commit.get(i).get(0).getAnswer();
                    params_new.addBodyParameter("Title" + (i + 1), parent_list_commit.get(i).getId() + "-8-" + answer);
                    Syste.out();
                    Syste.println("Title" + (i + 1) + "====" + parent_list_commit.get(i).getId() + "-8-" + answer);
                } else {
                    params_new.addBodyParameter("Title" + (i + 1), parent_list_commit.get(i).getId() + "-8-");
                    Syste.out();
                    Syste.println("Title" + (i + 1) + "====" + parent_list_commit.get(i).getId() + "-8-");
                }
            }
        }

        // Response body codes: "1" success, "-2" already answered, "-3" quota used up, "-6"
        // rejected by the registration-location rule; anything else is a generic failure.
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params_new, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                mDialog.setMessage("数据提交中...");
                mDialog.show();
                super.onStart();
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                mDialog.dismiss();
                // Re-enable the submit button so the user can retry after a network error.
                question_submit.setFocusable(true);
                question_submit.setFocusableInTouchMode(true);
                Syste.out();
                Syste.println("arg0=onFailure==" + arg0);
                Toast.makeText(CLQuestionInforNewAty.this, "答题失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                mDialog.dismiss();
                Syste.out();
                Syste.println("arg0===" + arg0.result);
                question_submit.setFocusable(true);
                question_submit.setFocusableInTouchMode(true);
                if (arg0.result.equals("1")) {
                    Toast.makeText(CLQuestionInforNewAty.this, "问卷提交成功，谢谢您的参与！", Toast.LENGTH_LONG).show();
                    finish();
                    // The list screen to update is picked by type through each class's static aty
                    // field; position -99 skips this step.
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
                        if (type.equals("3")) {
                            CLQuestionAty.aty.notif(position);
                        }
                    }

                    // After success, every option is reset to Checked "1" and free-text answers
                    // are cleared, so the reused beans show a blank form.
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
                    adp.notifyDataSetChanged();//刷新数据
                    /*关闭listview*/
                    int count = expandableListView.getCount();
                    // Collapse every group after the reset; the count comes from the list view.
                    for (int i = 0; i < count; i++) {
                        expandableListView.collapseGroup(i);
                    }

                } else if (arg0.result.equals("-2")) {
                    Toast.makeText(CLQuestionInforNewAty.this, "您已经答过该问卷！", Toast.LENGTH_SHORT).show();

                } else if (arg0.result.equals("-3")) {
                    Toast.makeText(CLQuestionInforNewAty.this, "该问卷已经被抢答完，感谢您的积极参与！", Toast.LENGTH_SHORT).show();
                } else if(arg0.result.equals("-6")){
                    Toast.makeText(CLQuestionInforNewAty.this, "由于您的手机注册地非贵阳市，所以您不能回答此问卷！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(CLQuestionInforNewAty.this, "答题失败！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Work flags for onClick's validation: isanswer per question, all_answer for the whole form.
     */
    private boolean isanswer, all_answer = true;

    /**
     * Reads name as an object and returns its RealValue. A missing field, or a plain "0", gives
     * "0"; a missing RealValue gives "". For example, {"IsAddr":{"RealValue":"3"}} yields "3".
     */
    private String getjsonString(JSONObject jsonobj, String name) {
        String s = "0";
        try {
            if (jsonobj.optString(name, "0").equals("0")) {
                s = "0";
                return s;
            } else {
                s = jsonobj.getJSONObject(name).optString("RealValue", "");
                return s;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * 以下区域选择
     */
    // 区域选择
    public void selectcity(String isAddr) {
        //获取城市，如果是3或4则只放入贵阳市，否则放入全部
        if (city == null) {
            // The city list is built once and kept. For IsAddr 3 or 4 it is reduced to the one row
            // whose trimmed name equals the literal in the loop, if such a row exists.
            city = new ArrayList<AddressBean>();
            city = getCitSet("1", 2);
            AddressBean bean = null;
            for (int i = 0; i < city.size(); i++) {
                if (isaddr_sty.equals("3") || isaddr_sty.equals("4")) {
                    if (city.get(i).getName().trim().equals("贵阳市")) {
                        bean = new AddressBean();
                        bean = city.get(i);
                    }
                } else {
                    bean = new AddressBean();
                    bean = city.get(i);
                }
            }
            if (isaddr_sty.equals("3") || isaddr_sty.equals("4")) {
                if (bean != null) {
                    city.clear();
                    city.add(bean);
                }
            }
        }
        // Each opening of the dialog reselects the first city, its first district and that
        // district's first sub-area, and overwrites CitysCode and Code with their sign values.
        if (city.size() != 0) {
            city_str = city.get(0).getName();//默认显示市1的名字
            city_id = city.get(0).getId();//市1的id
            CitysCode = city.get(0).getSign();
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
        
        // An empty sub-area list leaves the third field blank rather than keeping a stale name.
        if(qy_details.size() != 0){
        	qy1_str = qy_details.get(0).getName();
        }else{
        	qy1_str = "";
        }
            
        // isAddr is passed through to showDwell, where "-99" hides the sub-area row.
        showDwell(isAddr);
    }

    /**
     * Levels 1 to 4 read the province, city, county and area tables. Levels 2 to 4 filter by
     * parent_key equal to p_id, built by string concatenation. Each call opens and closes the
     * database and returns a new list, which is also kept in address.
     */
    public ArrayList<AddressBean> getCitSet(String p_id, int type) {  //按级别查询地区表

        address = new ArrayList<AddressBean>();
        address.clear();

        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);

        String tavbname = "";
        String s_ddd = null;
        if (type == 1) {
            tavbname = "province";
            s_ddd = null;
        }
        if (type == 2) {
            tavbname = "city";
            s_ddd = "parent_key=" + p_id;
        }
        if (type == 3) {
            tavbname = "county";
            s_ddd = "parent_key=" + p_id;
        }
        if (type == 4) {
            tavbname = "area";
            s_ddd = "parent_key=" + p_id;
        }
        // Level 1 passes a null selection, so every province row is returned.
        Cursor cursor = db.query(tavbname, null, s_ddd, null, null, null, null);
        while (cursor.moveToNext()) {
            AddressBean addressBean = new AddressBean();
            String id = "";
            // The area table has no remark_key, so level-4 rows get an empty id and are told apart
            // by name only.
            if (type != 4) {
                id = cursor.getString(cursor.getColumnIndexOrThrow("remark_key"));
            }
            String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            String sign_key = cursor.getString(cursor.getColumnIndexOrThrow("sign_key"));
            String parent_key ="";
            // Province rows have no parent_key column, so their parent id stays empty.
            if(type != 1){
            	parent_key = cursor.getString(cursor.getColumnIndexOrThrow("parent_key"));
            }

            addressBean.setId(id);
            addressBean.setName(name);
            addressBean.setPid(parent_key);
            addressBean.setSign(sign_key);
            
            address.add(addressBean);
        }
        cursor.close();
        db.close();
        return address;
    }

    /**
     * 读取文件转换为字节
     */
    private byte[] readFiles() {
        // Reads the whole asset into memory in 1 KB chunks. On any error the exception is printed
        // and null is returned.
        byte[] buffer = null;
        try {
            InputStream is = getResources().getAssets().open(FILENAME);
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int len;
            while ((len = is.read(b)) != -1) {
                bo.write(b, 0, len);
            }
            buffer = bo.toByteArray();
            is.close();
            bo.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * 将字节转换为文件
     */
    private void writeFiles(byte[] b) {
        try {
            // MODE_PRIVATE replaces any existing copy. Errors, including a null array from a
            // failed read, are printed and ignored.
            FileOutputStream fos = openFileOutput(FILENAME, MODE_PRIVATE);
            fos.write(b);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 动态显示地址
     */
    private void showDwell(String isAddr) {
        // Builds the address dialog from window1: it finds the three fields, attaches this
        // activity as their click listener, and fills them from city_str, qy_str and qy1_str.
        View contentView = LayoutInflater.from(this).inflate(R.layout.window1, null);
        findwindowsid(contentView);
        setOnClick();
        setwindowstext();

        // The sub-area row is hidden when isAddr is "-99".
        if (isAddr.equals("-99")) {
            add_qy_1_p.setVisibility(View.GONE);// 具体地址
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("选择所在地");
        builder.setContentView(contentView);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	
                    	String qy_all = "";
                        // Unless Code is 529900, the answer is city-district, plus "-" and the
                        // sub-area only when isaddr_sty is 3 or 4 and a sub-area exists. For
                        // example, city A, district B and sub-area C with style "3" give "A-B-C",
                        // while style "1" gives "A-B".
                        if(!Code.equals("529900")){
                        	if(qy1_str.trim().equals("")){
                        		qy_all = qy_str.trim();
                        	}else{
                        		if(isaddr_sty.equals("3") || isaddr_sty.equals("4")){
                        			qy_all = qy_str.trim() + "-" + qy1_str.trim();
                        		}else{
                        			qy_all = qy_str.trim();
                        		}
                        	}
                        }else{
                        	// For Code 529900, CitysCode is set to the same code and the answer is
                        	// the city plus only the sub-area name, such as "A-C", or "A-" with no
                        	// sub-area.
                        	CitysCode = Code;
                        	if(qy1_str.trim().equals("")){
                        		qy_all = "";
                        	}else{
                        		qy_all = qy1_str;
                        	}
                        }

                        // The answer is written to the standalone address bean and to every group
                        // marked Isaddr "0" in the live list; when the question was merged these
                        // are the same object. The adapter is then refreshed.
                        if(child_list1 != null){
                            if(child_list1.size() != 0){
                                child_list1.get(0).get(0).setAnswer(city_str.trim() +"-"+ qy_all);

                                //同步到问卷中的地址题
                                for(int i=0;i<parent_list.size();i++){
                                    if(parent_list.get(i).getIsaddr().equals("0")){
                                        child_list.get(i).get(0).setAnswer(city_str.trim() + "-" + qy_all);
                                    }
                                }
                                adp.notifyDataSetChanged();
                            }
                        }

                        // The selection is cleared after confirming; the next selectcity call
                        // defaults it again from the first rows.
                        city_str = "";
                        qy_str = "";
                        qy1_str = "";
                        city_id = null;
                        qy_id = null;

                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // Kept in the field dialog, separate from dialog2 used by the list pickers.
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Must run before setOnClick and setwindowstext, which use these fields.
     */
    private void findwindowsid(View contentView) {
        add_city = (TextView) contentView.findViewById(R.id.add_cty);
        add_qy = (TextView) contentView.findViewById(R.id.add_qy);
        add_qy1 = (TextView) contentView.findViewById(R.id.add_qy_1);
        add_qy_1_p = contentView.findViewById(R.id.add_qy_1_p);
    }

    private void setwindowstext() {
        // Copies the current selection into the dialog after each pick so the three fields stay in
        // step.
        add_city.setText(city_str);
        add_qy.setText(qy_str);
        add_qy1.setText(qy1_str);
    }

    private void setOnClick() {
        add_city.setOnClickListener(this);
        add_qy.setOnClickListener(this);
        add_qy1.setOnClickListener(this);
    }

    /**
     * Maps the rows to their names in the same order, so a clicked position indexes the matching
     * AddressBean.
     */
    private ArrayList<String> setAddressBeanToString(ArrayList<AddressBean> listbean) {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < listbean.size(); i++) {
            list.add(listbean.get(i).getName());
        }
        return list;
    }

    /**
     * Shows a picker for one address level. Level 1 writes into the given EditText; levels 2 to 4
     * update the shared selection fields and the open address dialog.
     */
    private void showListWindow(final int type, final ArrayList<String> list, String title, final EditText text) {//1所在地，2，市，3区县，4行政地址
        View dview = LayoutInflater.from(this).inflate(R.layout.windowlist, null);
        ListView listview = (ListView) dview.findViewById(R.id.window_list);
        WindowListAdp adp = new WindowListAdp(list);
        listview.setAdapter(adp);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Level 1 is the only case that uses text; the other levels pass null here.
                if (type == 1) {
                    text.setText(list.get(position));
                } else {
                    if (type == 2) {
                        // Picking a different city reloads its districts and selects the first
                        // district and that district's first sub-area; a city without districts
                        // clears both names.
                        if (!city_id.equals(city.get(position).getId())) {
                            city_id = city.get(position).getId();
                            city_str = city.get(position).getName();
                            CitysCode = city.get(position).getSign();
                            qy.clear();
                            qy = getCitSet(city_id, 3);
                            if(qy.size() != 0){
                                qy_str = qy.get(0).getName();
                                Code = qy.get(0).getSign();
                                qy_id = qy.get(0).getId();
                                qy_details.clear();
                                qy_details = getCitSet(qy_id, 4);
                                if(qy_details.size() != 0){
                                    qy1_str = qy_details.get(0).getName();
                                }else{
                                    qy1_str = "";
                                }
                            }else{
                                qy_str = "";
                                qy1_str = "";
                            }
                        }
                    }
                    // Picking a different district reloads its sub-areas and selects the first
                    // one, updating Code to the district's sign.
                    if (type == 3) {
                        if (!qy_id.equals(qy.get(position).getId())) {
                            qy_str = qy.get(position).getName();
                            Code = qy.get(position).getSign();
                            qy_id = qy.get(position).getId();
                            qy_details.clear();
                            qy_details = getCitSet(qy_id, 4);
                            if(qy_details.size() != 0){
                                qy1_str = qy_details.get(0).getName();
                            }else{
                                qy1_str = "";
                            }
                        }
                    }
                    // A sub-area pick only changes the name shown; Code stays the district's code.
                    if (type == 4) {
                        if (!qy_details.equals(qy_details.get(position).getId())) {
                            qy1_str = qy_details.get(position).getName();
                        }
                    }
                    setwindowstext();
                }
                // Any pick closes the picker; dialog2 always refers to the picker opened most
                // recently.
                dialog2.dismiss();
            }
        });
        // The picker is stored in dialog2 so the item click handler can close it.
        dialog2 = new CustomDialog.Builder(this).setTitle(title).setContentView(dview).create();
        dialog2.show();
    }
}
