/*
 * Runs one face-to-face questionnaire interview: it loads the question definition from the server
 * or a disk cache, shows the questions and a separate address question in two expandable lists,
 * and records audio from mf_start until mf_stop while photos, one video and a location fix can be
 * attached. Every cache path and preference key is suffixed with the intent's dbid, id and time_s,
 * so reopening the same interview restores its media lists, location, recording path and, once all
 * four answer caches exist, the finished answers in locked form. The calls must come in order:
 * start, then stop (which validates and caches the answers), then submit. Submit chains uploads
 * through AsyncTask callbacks: each pending image, then the video in chunks, then the audio in
 * chunks, and finally commit posts the answers. A city, district and sub-area picker reads an
 * SQLite file copied from assets, fills the address answer and sets the Code and CitysCode values
 * sent with the answers.
 */
package com.tormelin.mindiao.news.aty;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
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
import com.tormelin.mindiao.bean.AddressBean;
import com.tormelin.mindiao.bean.QuestionBean;
import com.tormelin.mindiao.news.Interface.MFqusetionInterface;
import com.tormelin.mindiao.news.adp.MFGridAdp;
import com.tormelin.mindiao.news.adp.MFQuestionInforAdp;
import com.tormelin.mindiao.news.bean.MFAddBean;
import com.tormelin.mindiao.util.CacheUtils;
import com.tormelin.mindiao.util.FileAccessI;
import com.tormelin.mindiao.util.Head;
import com.tormelin.mindiao.util.Syste;
import com.tormelin.mindiao.view.CustomDialog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MFQuestionInforAty extends BaseActivity implements View.OnClickListener,
		MFqusetionInterface {
	/**
	 * Image grid entries. A newly captured image replaces the trailing add entry. Entries whose
	 * type is "0" are skipped when uploading and when building the Imgs parameter.
	 */
	private ArrayList<MFAddBean> img_list;
	/**
	 * Video grid entries; after a capture this list holds only the one captured video.
	 */
	private ArrayList<MFAddBean> video_list;
	private GridView mf_grid_img, mf_grid_video;
	private MFGridAdp adp_img, adp_video;
	/**
	 * Add-entry beans put into each list at start; uptype "0" marks the image grid and "1" the
	 * video grid.
	 */
	private MFAddBean addbean_img, addbean_video;
	private TextView mf_dw, mf_start, mf_stop, question_title;
	private TextView question_submit;
	private ExpandableListView expandableListView, expandableListView1_1;
	/**
	 * Set false by the mf_stop validation when any question or the address answer is still empty;
	 * reset to true at the start of each check.
	 */
	private boolean all_answer = true;
	private ArrayList<AddressBean> address, city, qy, qy_details;
	private ArrayList<QuestionBean> parent_list, parent_list1;
	private ArrayList<ArrayList<QuestionBean>> child_list, child_list1;
	private TextView add_city, add_qy, add_qy1;
	private CustomDialog dialog, dialog2;
	private ProgressBar bar_load;
	private TextView textView_load;
	private Dialog dialog_up;
	private String city_str, qy_str;
	private String city_id, qy_id;
	private String t_id;
	/**
	 * Scratch flag for one question during mf_stop validation: true once any option has checked
	 * "0" or the question's mustanswer is "1".
	 */
	private boolean isanswer;
	private SharedPreferences preferences;

	private String qy1_str = "";
	/**
	 * District and city sign codes from the address database, sent as Code and CitysCode on
	 * commit; "0" means nothing chosen. They are saved under CODEKEY and CITYSCODEKEY on pause and
	 * on stop, and read back in onCreate.
	 */
	private  String Code = "0";
	private String CitysCode = "0";
	/**
	 * Base cache keys. onCreate appends "_" plus dbid, id and time_s to every key except the
	 * question key, which only gets the id, so all interviews of one questionnaire share the
	 * downloaded definition. For example dbid "3", id "12" and time_s "t" turn IMG_PATH into
	 * "MF/pic/pic_mf_infor_3_12_t".
	 */
	private String MAINATY_SORT = "MF/question/question_mf_infor";
	private String IMG_PATH = "MF/pic/pic_mf_infor";
	private String VIDEO_PATH = "MF/video/video_mf_infor";
	/**
	 * Not suffixed, so recorder failures from every interview are written to this one cache entry.
	 */
	private String VIDEO_FAIL_PATH = "MF/video/video_fail_infor";
	private String ANSWER_PATH_C = "MF/Answer/mf_child_infor";
	private String ANSWER_PATH1_C = "MF/Answer/mf_child1_infor";
	private String ANSWER_PATH_P = "MF/Answer/mf_parent_infor";
	private String ANSWER_PATH1_P = "MF/Answer/mf_parent1_infor";
	/**
	 * Root folder on external storage for photos, videos and the audio file; set in onCreate.
	 */
	private String VIDEO_JCPATH = "";
	/**
	 * Local audio file path. init creates it once, and it is kept across pauses so a resumed
	 * recording reuses the same file.
	 */
	private String yp_path = "";
	/**
	 * Server URL of the uploaded audio; when non-empty, submit skips the audio upload and commits
	 * directly.
	 */
	private  String yp_path_url = "";
	/**
	 * Readable address text from the location callback, sent as Jwd.
	 */
	private String addr = "";
	/**
	 * "longitude,latitude" from the location callback, sent as AddrCode. An empty value means no
	 * fix yet and lets a tap on mf_dw retry.
	 */
	private String addr_jwd = "";
	/**
	 * Chunk readers over the video and audio files, reopened each time uploadFile is called with
	 * type "2" or "4".
	 */
	private FileAccessI fileAccessI;
	private FileAccessI fileAccessIyp;
	/**
	 * "1" locks the answers. It is set when the interview stops, when cached answers are restored,
	 * or when comittype is "1", and it is passed to the adapters when they are built.
	 */
	private String isend = "0";
	private ProgressDialog mDialog;
	/**
	 * Interview phase: "0" not started, "1" recording after mf_start, "2" stopped. onResume
	 * restarts the recorder only in phase "1".
	 */
	private String ismfing = "0";
	/**
	 * Preference keys in the "answer" file, each suffixed in onCreate like the cache paths.
	 */
	private String JWDKEY = "";
	private String JWDCODEKEY = "";
	private String ISMFKEY = "";
	private String YPPATHKEY = "";
	private String YPPATHURLKEY = "";
	private String CODEKEY = "";
	private String CITYSCODEKEY = "";
	private View mf_questioninfor, add_qy_1_p;
	private SharedPreferences answer_preferences;
	private MFQuestionInforAdp adp;
	private MFQuestionInforAdp adp1;
	/**
	 * "1" opens the interview read-only: answers are locked and the submit button stays hidden.
	 */
	private String comittype = "0";
	private String IsAudo = "1";//是否录音--1录音，0不录音
	private  String time_s = "";
	/**
	 * Name of the address database, both in assets and in the app's files directory.
	 */
	private static String FILENAME = "test.db";
	private File file;
	private  String mydbname = "";
	private static final int MEDIA_TYPE_IMAGE = 1;
	private static final int MEDIA_TYPE_VIDEO = 2;
	private String dbid;
	/**
	 * Set true on submit when any image or video entry has a type other than "0"; they decide
	 * whether the upload chain includes images and the video.
	 */
	private boolean hasimg = false;
	private boolean hasvideo = false;
	/**
	 * True after MediaRecorder.prepare succeeds in init; recorderClick starts only a prepared
	 * recorder.
	 */
	private Boolean prepared = false;
	private MediaRecorder mr;
	private String video_path = "";
	private String img_path = "";
	/**
	 * True while the recorder is started or paused. onPause and onResume use it to choose between
	 * pause/resume and stop/restart.
	 */
	private boolean ismring = false;
	// 声音管理器
	private AudioManager audioManager;
	/**
	 * Byte offset of the next video chunk. The background task advances it, and it is used to
	 * compute isEnd and the progress percentage.
	 */
	private int nStartPos = 0;
	/**
	 * Name the server returns with an accepted video chunk, sent as Name with each later chunk.
	 */
	private String myfileName = "";
	/**
	 * The same offset and server name for the audio upload.
	 */
	private int nStartPosyp = 0;
	private  String myypfileName = "";
	/**
	 * Static handle to the running instance; onDestroy clears it only if it still points to this
	 * one.
	 */
	public static MFQuestionInforAty aty;

	/**
	 * Order matters here. IsAudo must be read before finID sets the title from it. setCacheData
	 * must fill the media lists before the grid adapters are built. isend must be decided before
	 * any adapter is created, because each adapter receives it at construction.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mf_question_infor);
		aty = this;
		// Copies the bundled address database over the one in the files directory on every launch,
		// so getCitSet always reads the asset version.
		file = new File(getFilesDir() + "/" + FILENAME);
		byte[] fl = readFiles();
		writeFiles(fl);
		VIDEO_JCPATH = Environment.getExternalStorageDirectory().getPath()
				+ "/tongjiju/pageCache/MF/";// SDCARD目录
		// 初始化地址数据库数据
		file = new File(getFilesDir() + "/" + FILENAME);
		t_id = getIntent().getStringExtra("id");
		Link = getIntent().getStringExtra("Link");
		AskLink = getIntent().getStringExtra("AskLink");
		dbid = getIntent().getStringExtra("dbid");
		time_s = getIntent().getStringExtra("time_s");
		mydbname = getIntent().getStringExtra("mydbname");
		IsAudo = getIntent().getStringExtra("IsAudo");
		comittype = getIntent().getStringExtra("comittype");
		MAINATY_SORT = MAINATY_SORT + "_" + t_id;
		IMG_PATH = IMG_PATH + "_" + dbid + "_" + t_id + "_" + time_s;
		VIDEO_PATH = VIDEO_PATH + "_" + dbid + "_" + t_id + "_" + time_s;

		ANSWER_PATH1_P = ANSWER_PATH1_P + "_" + dbid + "_" + t_id + "_" + time_s;
		ANSWER_PATH_P = ANSWER_PATH_P + "_" + dbid + "_" + t_id + "_" + time_s;
		ANSWER_PATH1_C = ANSWER_PATH1_C + "_" + dbid + "_" + t_id + "_" + time_s;
		ANSWER_PATH_C = ANSWER_PATH_C + "_" + dbid + "_" + t_id + "_" + time_s;
		JWDKEY = "jwdkey" + "_" + dbid + "_" + t_id + "_" + time_s;
		JWDCODEKEY = "jwdcodekey" + "_" + dbid + "_" + t_id + "_" + time_s;
		ISMFKEY = "ismfkey" + "_" + dbid + "_" + t_id + "_" + time_s;
		YPPATHKEY = "yppathkey" + "_" + dbid + "_" + t_id + "_" + time_s;
		YPPATHURLKEY = "yppathurlkey" + "_" + dbid + "_" + t_id + "_" + time_s;
		CODEKEY = "codekey" + "_" + dbid + "_" + t_id + "_" + time_s;
		CITYSCODEKEY = "cityscodekey" + "_" + dbid + "_" + t_id + "_" + time_s;
		answer_preferences = getSharedPreferences("answer", MODE_PRIVATE);
		mDialog = new ProgressDialog(MFQuestionInforAty.this);
		mDialog.setCancelable(false);
		preferences = getSharedPreferences("login", MODE_PRIVATE);
		addbean_img = new MFAddBean();
		addbean_img.setUptype("0");
		addbean_video = new MFAddBean();
		addbean_video.setUptype("1");
		img_list = new ArrayList<MFAddBean>();
		video_list = new ArrayList<MFAddBean>();
		img_list.add(addbean_img);
		video_list.add(addbean_video);
		finID();
		setCacheData();
		// Restores the location, audio path and URL, and codes saved by onPause; the "0" defaults
		// mean no city or district was chosen.
		addr = answer_preferences.getString(JWDKEY, "");
		addr_jwd = answer_preferences.getString(JWDCODEKEY, "");
		addr = answer_preferences.getString(JWDKEY, "");
		yp_path = answer_preferences.getString(YPPATHKEY, "");
		yp_path_url = answer_preferences.getString(YPPATHURLKEY, "");
		Code = answer_preferences.getString(CODEKEY, "0");
		CitysCode = answer_preferences.getString(CITYSCODEKEY, "0");
		// With both a saved address and coordinates the last fix is shown; otherwise a new
		// location request runs and a failure is shown in mf_dw.
		if (!addr_jwd.equals("") && !addr.equals("")) {
			mf_dw.setText(addr);
		} else {
			dingwei("0");
		}
		setListener();
		Object objstr = CacheUtils.readCacheDataFromDisk(this, MAINATY_SORT);
		Object objstranswer1p = CacheUtils.readCacheDataFromDisk(this, ANSWER_PATH1_P);
		Object objstranswerp = CacheUtils.readCacheDataFromDisk(this, ANSWER_PATH_P);
		Object objstranswer1c = CacheUtils.readCacheDataFromDisk(this, ANSWER_PATH1_C);
		Object objstranswerc = CacheUtils.readCacheDataFromDisk(this, ANSWER_PATH_C);

		// All four answer caches exist only after mf_stop or stopmf has run, so their presence
		// means the interview was finished. The answers are restored locked, start and stop are
		// hidden, and submit is shown unless comittype is "1".
		if (objstranswer1p != null && objstranswerp != null
				&& objstranswerc != null && objstranswer1c != null) {
			// 存在进行答案缓存
			System.out.println("1");
			isend = "1";

			String string_answeip = objstranswerp.toString();
			String string_answei1p = objstranswer1p.toString();
			String string_answeic = objstranswerc.toString();
			String string_answei1c = objstranswer1c.toString();
			setQuestionAnswerCacheData(string_answeip, string_answei1p, string_answeic, string_answei1c);
			mf_questioninfor.setVisibility(View.VISIBLE);
			mf_stop.setVisibility(View.GONE);
			mf_start.setVisibility(View.GONE);
			if (comittype.equals("1")) {
				question_submit.setVisibility(View.GONE);
			} else {
				question_submit.setVisibility(View.VISIBLE);
			}
		} else {
			isend = "0";
			if (comittype.equals("1")) {
				isend = "1";
			}
			// Without a cached questionnaire the definition is downloaded; setData caches the
			// response so later launches parse it from disk.
			if (objstr == null) {
				setData();
			} else {
				String string_question = objstr.toString();
				System.out.println("string_question===" + string_question);
				setQuestionCacheData(string_question);
			}
		}
		adp_img = new MFGridAdp(MFQuestionInforAty.this, img_list,
				MFQuestionInforAty.this, "0", comittype, isend);
		adp_video = new MFGridAdp(MFQuestionInforAty.this, video_list,
				MFQuestionInforAty.this, "1", comittype, isend);
		mf_grid_video.setAdapter(adp_video);
		mf_grid_img.setAdapter(adp_img);

	}

	/**
	 * Rebuilds both lists from the JSON written by QuestionListtoJsonStrP and
	 * QuestionListtoJsonStrC. Parent arrays hold one object per question and child arrays hold one
	 * inner array per question, so index i of child_list belongs to index i of parent_list. Any
	 * parse error is printed and leaves the lists as far as they were filled, possibly with no
	 * adapters set.
	 */
	private void setQuestionAnswerCacheData(String string_answeip,	String string_answei1p, String string_answeic, String string_answei1c) {
		// 解析数据缓存答案缓存
		child_list = new ArrayList<ArrayList<QuestionBean>>();
		child_list1 = new ArrayList<ArrayList<QuestionBean>>();
		parent_list = new ArrayList<QuestionBean>();
		parent_list1 = new ArrayList<QuestionBean>();
		try {
			JSONArray arrayp = new JSONArray(string_answeip);
			JSONArray array1p = new JSONArray(string_answei1p);
			for (int i = 0; i < arrayp.length(); i++) {
				JSONObject object = arrayp.getJSONObject(i);
				QuestionBean bean = JsonToQuestionBean(object);
				parent_list.add(bean);
			}
			for (int i = 0; i < array1p.length(); i++) {
				JSONObject object = array1p.getJSONObject(i);
				QuestionBean bean = JsonToQuestionBean(object);
				parent_list1.add(bean);
			}
			JSONArray arrayc = new JSONArray(string_answeic);
			JSONArray array1c = new JSONArray(string_answei1c);
			System.out.println("arrayc==" + arrayc.length());
			System.out.println("arrayc==" + string_answeic);
			System.out.println("array1c==" + array1c.length());
			System.out.println("array1c==" + string_answei1c);
			for (int i = 0; i < arrayc.length(); i++) {
				ArrayList<QuestionBean> arrayList0 = new ArrayList<QuestionBean>();
				JSONArray array0 = arrayc.getJSONArray(i);
				System.out.println("array0==" + array0.length());
				for (int j = 0; j < array0.length(); j++) {
					JSONObject object = array0.getJSONObject(j);
					QuestionBean bean = JsonToQuestionBean(object);
					arrayList0.add(bean);
				}
				child_list.add(arrayList0);

			}
			for (int i = 0; i < array1c.length(); i++) {
				ArrayList<QuestionBean> arrayList0 = new ArrayList<QuestionBean>();
				JSONArray array0 = array1c.getJSONArray(i);
				for (int j = 0; j < array0.length(); j++) {
					JSONObject object = array0.getJSONObject(j);
					QuestionBean bean = JsonToQuestionBean(object);
					arrayList0.add(bean);
				}
				child_list1.add(arrayList0);
			}
			adp = new MFQuestionInforAdp(this, child_list, parent_list, this,
					false, isend, MFQuestionInforAty.this);
			expandableListView.setAdapter(adp);
			adp1 = new MFQuestionInforAdp(this, child_list1, parent_list1,
					this, false, isend, MFQuestionInforAty.this);

			expandableListView1_1.setAdapter(adp1);

			// Every group is expanded so all options are visible without tapping.
			for (int i = 0; i < adp1.getGroupCount(); i++) {
				expandableListView1_1.expandGroup(i);

			}

			for (int i = 0; i < adp.getGroupCount(); i++) {
				expandableListView.expandGroup(i);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads every field with optString and a "" default, so a key missing from the cache becomes
	 * an empty string instead of an exception. The key names must match those written by
	 * QuestionListtoJsonStrP and QuestionListtoJsonStrC. isceshi is not read back and is always
	 * set false.
	 */
	private QuestionBean JsonToQuestionBean(JSONObject jsonObject) {
		QuestionBean bean = new QuestionBean();
		bean.setTitle(jsonObject.optString("title", ""));
		bean.setTime(jsonObject.optString("time", ""));
		bean.setContent(jsonObject.optString("content", ""));
		bean.setQuestion(jsonObject.optString("question", ""));
		bean.setAnswer(jsonObject.optString("answer", ""));
		bean.setIsanswer(jsonObject.optString("isanswer", ""));
		bean.setNum(jsonObject.optString("num", ""));
		bean.setIscheck(jsonObject.optString("ischeck", ""));
		bean.setChecked(jsonObject.optString("checked", ""));
		bean.setIsmore(jsonObject.optString("ismore", ""));
		bean.setId(jsonObject.optString("id", ""));
		bean.setResultIsOpen(jsonObject.optString("resultIsOpen", ""));
		bean.setIsExit(jsonObject.optString("IsExit", ""));
		bean.setMaxSelect(jsonObject.optString("MaxSelect", ""));
		bean.setHasvisibility(jsonObject.optString("hasvisibility", ""));
		bean.setChangevisibility(jsonObject.optString("changevisibility", ""));
		bean.setIsaddr(jsonObject.optString("isaddr", ""));
		bean.setIssex(jsonObject.optString("issex", ""));
		bean.setIsceshi(false);
		bean.setLink(jsonObject.optString("Link", ""));
		bean.setAskLink(jsonObject.optString("AskLink", ""));
	    bean.setIsRight(jsonObject.optString("isRight", ""));
		bean.setIsNum(jsonObject.optString("IsNum", ""));
		bean.setIsAsk(jsonObject.optString("isAsk", ""));
		bean.setNoRelationQuestion(jsonObject.optString("noRelationQuestion", ""));
		bean.setMustanswer(jsonObject.optString("mustanswer", ""));;
		bean.setNoSelectOption(jsonObject.optString("noSelectOption", ""));
		bean.setRelationQuestion(jsonObject.optString("RelationQuestion", ""));
		bean.setIsRemark(jsonObject.optString("IsRemark", ""));
		return bean;
	}

	/**
	 * Parses the server questionnaire format, in which each field is an object whose value sits
	 * under "RealValue". This method handles the disk copy and repeats the parsing done inside
	 * setData. A missing field raises JSONException, which is printed and stops the parse.
	 */
	private void setQuestionCacheData(String string_question) {
		child_list = new ArrayList<ArrayList<QuestionBean>>();
		child_list1 = new ArrayList<ArrayList<QuestionBean>>();
		parent_list = new ArrayList<QuestionBean>();
		parent_list1 = new ArrayList<QuestionBean>();
		try {
			JSONObject object = new JSONObject(string_question);
			JSONObject object2 = object.getJSONObject("Nodes");
			String str_123 = object2.getJSONObject("IsDq").optString(
					"RealValue", "0");
			String str_345 = object2.getJSONObject("DqMsg").optString(
					"RealValue", "");
			// An IsDq value other than "1" shows the DqMsg text and finishes the activity.
			if (!str_123.equals("1")) {
				toastString(str_345);
				finish();
			}
			// An ID of "-10" makes the parse stop after a load-failure toast; the lists stay empty
			// and no adapters are set.
			if (object2.getJSONObject("ID").getString("RealValue")
					.equals("-10")) {
				Toast.makeText(MFQuestionInforAty.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
				return;
			} else {
				String starttime = object2.getJSONObject("StarTime").getString(
						"RealValue");
				// Keeps only the text before the first "T", so a date-time value is cut to its
				// date part; a value without "T" is kept whole.
				if (starttime.contains("T")) {
					starttime = starttime.substring(0, starttime.indexOf("T"));
				}
				String endtime = object2.getJSONObject("EndTime").getString(
						"RealValue");
				if (endtime.contains("T")) {
					endtime = endtime.substring(0, endtime.indexOf("T"));
				}
				String IsLimit1 = object2.getJSONObject("IsLimit").getString(
						"RealValue");
				String Sstatus1 = object2.getJSONObject("Remark").getString(
						"RealValue");
				JSONArray array = object2.getJSONArray("children");
				for (int i = 0; i < array.length(); i++) {
					JSONObject object3 = array.getJSONObject(i);
					JSONObject object4 = object3.getJSONObject("Nodes");
					QuestionBean bean0 = new QuestionBean();
					bean0.setQuestion(object4.getJSONObject("SystemName")
							.getString("RealValue"));
					// TypeID is stored in ismore and drives validation and commit: commit sends
					// type "6" with one selected option id, "7" with a comma list of ids and "8"
					// with the child's answer text.
					bean0.setIsmore(object4.getJSONObject("TypeID").getString(
							"RealValue"));
					bean0.setId(object4.getJSONObject("Qid").getString(
							"RealValue"));
					bean0.setIsNum(object4.getJSONObject("IsNum").getString(
							"RealValue"));
					bean0.setMaxSelect(object4.getJSONObject("MaxSelect")
							.getString("RealValue"));
					// mustanswer starts at "0". mf_stop treats "1" as answered even with no
					// selection, and commit then sends a fixed value.
					bean0.setMustanswer("0");
					parent_list.add(bean0);
					ArrayList<QuestionBean> arrayList0 = new ArrayList<QuestionBean>();
					// Non-text questions get one child per option, each starting with checked "1".
					// mf_stop and commit count a child with checked "0" as selected.
					if (!object4.getJSONObject("TypeID").getString("RealValue")
							.equals("8")) {
						String string = object4.getString("children");
						JSONArray array2 = new JSONArray(string);
						for (int j = 0; j < array2.length(); j++) {
							JSONObject object3_c = array2.getJSONObject(j);
							JSONObject object4_c = object3_c
									.getJSONObject("Nodes");
							QuestionBean bean0_c = new QuestionBean();
							bean0_c.setQuestion(object4_c
									.getJSONObject("SystemName").getString(
											"RealValue"));
							bean0_c.setId(object4_c.getJSONObject("Oid")
									.getString("RealValue"));
							bean0_c.setNoRelationQuestion(object4_c
									.getJSONObject("NoRelationQuestion")
									.getString("RealValue"));
							bean0_c.setRelationQuestion(object4_c
									.getJSONObject("RelationQuestion")
									.getString("RealValue"));
							bean0_c.setIsExit(object4_c.getJSONObject("IsExit")
									.getString("RealValue"));
							bean0_c.setNoSelectOption(object4_c
									.getJSONObject("NoSelectOption").getString(
											"RealValue"));
							bean0_c.setIsRight(object4_c.getJSONObject("IsRight")
									.getString("RealValue"));
							bean0_c.setChecked("1");
							arrayList0.add(bean0_c);
						}
					} else {
						// A free-text question (TypeID "8") gets one blank child whose answer
						// field holds the text.
						QuestionBean bean0_c = new QuestionBean();
						bean0_c.setQuestion("");
						bean0_c.setAnswer("");
						bean0_c.setChecked("1");
						bean0_c.setNoRelationQuestion("");
						arrayList0.add(bean0_c);
					}
					child_list.add(arrayList0);
				}
				Syste.out();
				Syste.println("IsLimit==" + IsLimit1);
				// IsLimit "1" shows the quota-full toast and finishes the activity.
				if (IsLimit1.equals("1")) {
					Toast.makeText(MFQuestionInforAty.this,
							"该问卷已经被抢答完，感谢您的积极参与！", Toast.LENGTH_SHORT).show();
					MFQuestionInforAty.this.finish();
				}
				// getjsonString returns "0" for absent fields, so a questionnaire without IsAddr
				// leaves isaddr_sty at "0" and the city list unrestricted.
				String IsSex = getjsonString(object2, "IsSex");
				String IsAddr = getjsonString(object2, "IsAddr");
				isaddr_sty = IsAddr;
				String SexTitle = getjsonString(object2, "SexTitle");
				String AddrTitle = getjsonString(object2, "AddrTitle");
				String sex = preferences.getString("sex", "");
				String addr = preferences.getString("addr", "");
				CitysCode = preferences.getString("citysCode", "0");
				Code = preferences.getString("code", "0");
				// 地址
				if (!AddrTitle.equals("")) {
					// The address question is added only when AddrTitle is set. Its ismore is
					// "-99" for IsAddr "1"/"2" and "-999" for "3"/"4". Its single child starts
					// with an empty answer, which mf_stop rejects until the picker fills it.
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
					parent_list1.add(bean);
					ArrayList<QuestionBean> arrayListaddr = new ArrayList<QuestionBean>();
					QuestionBean bean2 = new QuestionBean();
					if (!addr.equals("") && !CitysCode.equals("0")
							&& !Code.equals("0") && bean.getIsmore().equals("-99")) {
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
					arrayListaddr.add(bean2);
					child_list1.add(arrayListaddr);

				}
				adp = new MFQuestionInforAdp(this, child_list, parent_list,
						this, true, isend, MFQuestionInforAty.this);
				expandableListView.setAdapter(adp);
				adp1 = new MFQuestionInforAdp(this, child_list1, parent_list1,
						this, false, isend, MFQuestionInforAty.this);
				expandableListView1_1.setAdapter(adp1);
				for (int i = 0; i < adp1.getGroupCount(); i++) {
					expandableListView1_1.expandGroup(i);
				}

				for (int i = 0; i < adp.getGroupCount(); i++) {
					expandableListView.expandGroup(i);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Restores both media grids from the JSON that VideoListtoJsonStr writes in onPause; a cached
	 * list replaces the single add entry built in onCreate. Bitmaps are not stored, so each entry
	 * comes back with a null bitmap and only its path, with any backslashes removed.
	 */
	private void setCacheData() {
		Object objimg = CacheUtils.readCacheDataFromDisk(this, IMG_PATH);
		if (objimg != null) {
			try {
				String string_img = objimg.toString();
				JSONArray array_img = new JSONArray(string_img);
				// The list is cleared only after the cache string parses as an array, so an
				// unreadable cache leaves the add entry in place; a failure inside the loop keeps
				// the entries read so far.
				img_list.clear();
				for (int i = 0; i < array_img.length(); i++) {
					JSONObject object_img = array_img.getJSONObject(i);
					MFAddBean addBean = new MFAddBean();
					addBean.setIsup(object_img.getString("isup"));
					addBean.setPath(object_img.getString("path").replace("\\",
							""));
					addBean.setImgbitmaap(null);
					addBean.setPathurl(object_img.getString("pathurl"));
					addBean.setType(object_img.getString("type"));
					addBean.setUptype(object_img.getString("uptype"));
					img_list.add(addBean);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		Object objvideo = CacheUtils
				.readCacheDataFromDisk(this, VIDEO_PATH);
		if (objvideo != null) {
			try {
				String string_video = objvideo.toString();
				JSONArray array_video = new JSONArray(string_video);
				video_list.clear();
				for (int i = 0; i < array_video.length(); i++) {
					JSONObject object_img = array_video.getJSONObject(i);
					MFAddBean addBean = new MFAddBean();
					addBean.setIsup(object_img.getString("isup"));
					addBean.setPath(object_img.getString("path").replace("\\",
							""));
					addBean.setImgbitmaap(null);
					addBean.setPathurl(object_img.getString("pathurl"));
					addBean.setType(object_img.getString("type"));
					addBean.setUptype(object_img.getString("uptype"));
					video_list.add(addBean);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Refreshes the image grid each time the activity becomes visible, for example on return from
	 * the camera.
	 */
	protected void onStart() {
		adp_img.notifyDataSetChanged();
		super.onStart();
	}

	/**
	 * Binds the main views. IsAudo "0" selects the scoring title and any other value the survey
	 * title, so IsAudo must already be set.
	 */
	private void finID() {
		expandableListView = (ExpandableListView) findViewById(R.id.question_expandablelistview);
		expandableListView1_1 = (ExpandableListView) findViewById(R.id.question_expandablelistview1_1);
		mf_dw = (TextView) findViewById(R.id.mf_dw);
		mf_start = (TextView) findViewById(R.id.mf_start);
		mf_stop = (TextView) findViewById(R.id.mf_stop);
		question_submit = (TextView) findViewById(R.id.question_submit);
		mf_questioninfor = findViewById(R.id.mf_questioninfor);
		mf_grid_video = (GridView) findViewById(R.id.mf_grid_video);
		mf_grid_img = (GridView) findViewById(R.id.mf_grid_img);
		question_title = (TextView) findViewById(R.id.question_title);
		if (IsAudo.equals("0")) {
			question_title.setText("评估打分");
		} else {
			question_title.setText("问卷调查");
		}
	}

	private void setListener() {
		mf_start.setOnClickListener(this);
		mf_stop.setOnClickListener(this);
		mf_dw.setOnClickListener(this);
		question_submit.setOnClickListener(this);

	}

	/**
	 * Downloads the questionnaire definition with a POST that carries the isok value, then parses
	 * it the same way as setQuestionCacheData. Nothing is requested when the intent gave no id.
	 * Link is set to Api.API when null or empty; the URL itself is built from Api.APIFZ.
	 */
	private void setData() {
		if (t_id != null) {
			if (Link == null) {
				Link = Api.API;
			} else if (Link.equals("")) {
				Link = Api.API;
			}
			final String url = Api.APIFZ + "/api/ThrQuestionnaire/GetModel/" + t_id;
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("isok", Head.isOk());
			httpUtils.send(HttpRequest.HttpMethod.POST, url,
					params, new RequestCallBack<String>() {
						@Override
						public void onStart() {
							super.onStart();
							mDialog.setMessage("数据加载中...");
							mDialog.show();
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							mDialog.dismiss();
							Toast.makeText(MFQuestionInforAty.this, "数据加载失败！",
									Toast.LENGTH_SHORT).show();

						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							// The progress dialog shown in onStart is dismissed before parsing, so
							// a parse exception cannot leave it open.
							mDialog.dismiss();

							Object object_t = arg0.result;
							System.out.println("object_t==" + object_t);
							child_list = new ArrayList<ArrayList<QuestionBean>>();
							child_list1 = new ArrayList<ArrayList<QuestionBean>>();
							parent_list = new ArrayList<QuestionBean>();
							parent_list1 = new ArrayList<QuestionBean>();
							try {
								JSONObject object = new JSONObject(
										arg0.result);
								JSONObject object2 = object
										.getJSONObject("Nodes");
								String str_123 = object2.getJSONObject("IsDq")
										.optString("RealValue", "0");
								String str_345 = object2.getJSONObject("DqMsg")
										.optString("RealValue", "");
								if (!str_123.equals("1")) {
									toastString(str_345);
									finish();
								}
								if (object2.getJSONObject("ID")
										.getString("RealValue").equals("-10")) {
									Toast.makeText(MFQuestionInforAty.this,
											"数据加载失败！", Toast.LENGTH_SHORT)
											.show();
									return;
								} else {
									String starttime = object2.getJSONObject(
											"StarTime").getString("RealValue");
									if (starttime.contains("T")) {
										starttime = starttime.substring(0,
												starttime.indexOf("T"));
									}
									String endtime = object2.getJSONObject(
											"EndTime").getString("RealValue");
									if (endtime.contains("T")) {
										endtime = endtime.substring(0,
												endtime.indexOf("T"));
									}
									String IsLimit1 = object2.getJSONObject(
											"IsLimit").getString("RealValue");
									String Sstatus1 = object2
											.getJSONObject("Remark").getString(
													"RealValue");
									JSONArray array = object2
											.getJSONArray("children");
									for (int i = 0; i < array.length(); i++) {
										JSONObject object3 = array
												.getJSONObject(i);
										JSONObject object4 = object3
												.getJSONObject("Nodes");
										QuestionBean bean0 = new QuestionBean();
										bean0.setQuestion(object4
												.getJSONObject("SystemName")
												.getString("RealValue"));
										bean0.setIsmore(object4.getJSONObject(
												"TypeID").getString(
												"RealValue"));
										bean0.setId(object4.getJSONObject("Qid")
												.getString("RealValue"));
										bean0.setIsNum(object4.getJSONObject(
												"IsNum").getString("RealValue"));
										bean0.setMaxSelect(object4
												.getJSONObject("MaxSelect")
												.getString("RealValue"));
										bean0.setMustanswer("0");
										parent_list.add(bean0);
										ArrayList<QuestionBean> arrayList0 = new ArrayList<QuestionBean>();
										if (!object4
												.getJSONObject("TypeID")
												.getString("RealValue")
												.equals("8")) {
											String string = object4
													.getString("children");
											JSONArray array2 = new JSONArray(
													string);
											for (int j = 0; j < array2.length(); j++) {
												JSONObject object3_c = array2
														.getJSONObject(j);
												JSONObject object4_c = object3_c
														.getJSONObject("Nodes");
												QuestionBean bean0_c = new QuestionBean();
												bean0_c.setQuestion(object4_c
														.getJSONObject(
																"SystemName")
														.getString("RealValue"));
												bean0_c.setId(object4_c
														.getJSONObject("Oid")
														.getString("RealValue"));
												bean0_c.setNoRelationQuestion(object4_c
														.getJSONObject(
																"NoRelationQuestion")
														.getString("RealValue"));
												bean0_c.setRelationQuestion(object4_c
														.getJSONObject(
																"RelationQuestion")
														.getString("RealValue"));
												bean0_c.setIsExit(object4_c
														.getJSONObject("IsExit")
														.getString("RealValue"));
												bean0_c.setNoSelectOption(object4_c
														.getJSONObject(
																"NoSelectOption")
														.getString("RealValue"));
												bean0_c.setIsRight(object4_c
														.getJSONObject("IsRight")
														.getString("RealValue"));
												bean0_c.setChecked("1");
												arrayList0.add(bean0_c);
											}
										} else {
											QuestionBean bean0_c = new QuestionBean();
											bean0_c.setQuestion("");
											bean0_c.setAnswer("");
											bean0_c.setChecked("1");
											bean0_c.setNoRelationQuestion("");
											arrayList0.add(bean0_c);
										}
										child_list.add(arrayList0);
									}
									Syste.out();
									Syste.println("IsLimit==" + IsLimit1);
									if (IsLimit1.equals("1")) {
										Toast.makeText(MFQuestionInforAty.this,
												"该问卷已经被抢答完，感谢您的积极参与！",
												Toast.LENGTH_SHORT).show();
										MFQuestionInforAty.this.finish();
									}
									String IsSex = getjsonString(object2,
											"IsSex");
									String IsAddr = getjsonString(object2,
											"IsAddr");
									isaddr_sty = IsAddr;
									String SexTitle = getjsonString(object2,
											"SexTitle");
									String AddrTitle = getjsonString(object2,
											"AddrTitle");
									String sex = preferences.getString("sex","");
									String addr = preferences.getString("addr", "");
									CitysCode = preferences.getString("citysCode", "0");
									Code = preferences.getString("code","0");
									// 地址
									if (!AddrTitle.equals("")) {
										QuestionBean bean = new QuestionBean();
										bean.setQuestion(AddrTitle);
										if (IsAddr.equals("1")|| IsAddr.equals("2")) {
											bean.setIsmore("-99");
										}
										if (IsAddr.equals("3")|| IsAddr.equals("4")) {
											bean.setIsmore("-999");
										}
										bean.setMustanswer("0");
										bean.setId("");
										parent_list1.add(bean);
										ArrayList<QuestionBean> arrayListaddr = new ArrayList<QuestionBean>();
										QuestionBean bean2 = new QuestionBean();
										if (!addr.equals("")
												&& !CitysCode
														.equals("0")
												&& !Code.equals("0")
												&& bean.getIsmore().equals(
														"-99")) {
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
										arrayListaddr.add(bean2);
										child_list1.add(arrayListaddr);
									}
									adp = new MFQuestionInforAdp(
											MFQuestionInforAty.this,
											child_list, parent_list,
											MFQuestionInforAty.this, true,
											isend, MFQuestionInforAty.this);
									expandableListView.setAdapter(adp);
									adp1 = new MFQuestionInforAdp(
											MFQuestionInforAty.this,
											child_list1, parent_list1,
											MFQuestionInforAty.this, false,
											isend, MFQuestionInforAty.this);
									expandableListView1_1.setAdapter(adp1);
									for (int i = 0; i < adp1.getGroupCount(); i++) {
										expandableListView1_1.expandGroup(i);
									}

									for (int i = 0; i < adp.getGroupCount(); i++) {
										expandableListView.expandGroup(i);
									}
									// The raw response is cached under MAINATY_SORT only when IsDq
									// is "1", so a blocked questionnaire is fetched again next
									// time.
									if (str_123.equals("1")) {
										CacheUtils.cacheDataToDisk(
												MFQuestionInforAty.this, object_t,
												MAINATY_SORT);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * Handles both the main screen buttons and the three rows of the location dialog; setOnClick
	 * binds those rows to this listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_cty:
			showListWindow(2, setAddressBeanToString(city), "选择城市", null);
			break;
		// The district list is reloaded for the chosen city before it is shown; sub-areas are
		// likewise reloaded for the chosen district.
		case R.id.add_qy:
			qy.clear();
			qy = getCitSet(city_id, 3);
			showListWindow(3, setAddressBeanToString(qy), "选择区域", null);
			break;
		case R.id.add_qy_1:
			qy_details.clear();
			qy_details = getCitSet(qy_id, 4);
			showListWindow(4, setAddressBeanToString(qy_details), "选择区域", null);
			break;
		// If starting the recorder throws IOException, the interview does not begin: the error is
		// cached under VIDEO_FAIL_PATH and the start button stays. On success a silent location
		// refresh runs ("1" suppresses the failure text), the phase becomes "1" and the questions
		// appear.
		case R.id.mf_start:
			System.out.println("录音-------mf_start-------");
			try {
				recorderClick();
			} catch (IOException e) {
				toastString("录音失败！");
				e.printStackTrace();
				CacheUtils.cacheDataToDisk(this, e.toString(), VIDEO_FAIL_PATH);
				return;
			}
			dingwei("1");
			ismfing = "1";
			mf_questioninfor.setVisibility(View.VISIBLE);
			mf_start.setVisibility(View.GONE);
			break;
		// Ending needs loaded adapters. Validation first derives each question's answered state,
		// then reports the first missing one, and only after that stops the recorder and saves.
		case R.id.mf_stop: // 停止按钮
			if (adp == null || adp1 == null) {
				Toast.makeText(MFQuestionInforAty.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
				return;
			}
			all_answer = true;
			// First pass: for every non-text question, an option with checked "0" or a mustanswer
			// of "1" marks it answered, stored as answer "0"; otherwise the answer becomes "1".
			// Example: options checked "1","0","1" give answer "0".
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
			
			// The second pass stops at the first unanswered question in list order and names it. A
			// text question counts as unanswered when its child answer is empty and mustanswer is
			// not "1".
			for (int i = 0; i < parent_list.size(); i++) {
				if (!parent_list.get(i).getIsmore().equals("8")) {
					if (parent_list.get(i).getAnswer().equals("1")) {
						all_answer = false;
						Toast.makeText(MFQuestionInforAty.this, "请您先回答："+ parent_list.get(i).getQuestion(), Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					if (child_list.get(i).get(0).getAnswer().equals("") && !parent_list.get(i).getMustanswer().equals("1")) {
						all_answer = false;
						Toast.makeText(MFQuestionInforAty.this, "请您先回答："+ parent_list.get(i).getQuestion(), Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}
			// The address answer (first child of the first address group) must also be non-empty;
			// a missing address only gets the generic message.
			if (child_list1.size() != 0 && child_list1.get(0).get(0).getAnswer().equals("")) {
				all_answer = false;
			}
			
			if (!all_answer) {
				Toast.makeText(MFQuestionInforAty.this, "请回答完所有问题,才能结束面访！", Toast.LENGTH_SHORT).show();
				return;
			}
			stopClick();
			adp.setisend();
			adp1.setisend();
			adp_video.setisend();
			adp_img.setisend();
			isend = "1";
			ismfing = "2";
			// The phase and codes go to preferences. Then the four lists are serialized, and
			// writing all four caches makes the next onCreate reopen the interview as finished.
			SharedPreferences.Editor editor = answer_preferences.edit();
			editor.putString(ISMFKEY, isend);
			editor.putString(CODEKEY, Code);
			editor.putString(CITYSCODEKEY, CitysCode);
			editor.commit();
			
			Object object_t_p = QuestionListtoJsonStrP(parent_list);
			CacheUtils.cacheDataToDisk(this, object_t_p, ANSWER_PATH_P);
			Object object_t_p1 = QuestionListtoJsonStrP(parent_list1);
			CacheUtils.cacheDataToDisk(this, object_t_p1, ANSWER_PATH1_P);
			
			Object object_t_c = QuestionListtoJsonStrC(child_list);
			CacheUtils.cacheDataToDisk(this, object_t_c, ANSWER_PATH_C);
			Object object_t_c1 = QuestionListtoJsonStrC(child_list1);
			CacheUtils.cacheDataToDisk(this, object_t_c1, ANSWER_PATH1_C);
			mf_questioninfor.setVisibility(View.VISIBLE);
			mf_stop.setVisibility(View.GONE);
			mf_start.setVisibility(View.GONE);
			question_submit.setVisibility(View.VISIBLE);
			break;

		// Retries only when no coordinates have been received; once there is a fix, the tap does
		// nothing.
		case R.id.mf_dw:
			if (addr_jwd.equals("")) {
				mf_dw.setText("定位中...");
				dingwei("0");
			}
			break;
		// Submit runs as a chain: only one upload starts here, and each upload's onPostExecute
		// starts the next. Images still marked isup "0" go first, then a video not yet uploaded,
		// then the audio unless it already has a URL or recording is off. commit runs last.
		case R.id.question_submit:
			System.out.println("点击提交");
			for (int i = 0; i < img_list.size(); i++) {
				if (!img_list.get(i).getType().equals("0")) {
					hasimg = true;
				}
			}
			for (int i = 0; i < video_list.size(); i++) {
				if (!video_list.get(i).getType().equals("0")) {
					hasvideo = true;
				}
			}
			question_submit.setFocusable(false);
			if (hasimg) {
				for (int i = 0; i < img_list.size(); i++) {
					if (img_list.get(i).getIsup().equals("0")&& !img_list.get(i).getType().equals("0")) {
						uploadFile(img_list.get(i).getPath(), i, "1", "");
						return;
					}
				}
			}
			if (hasvideo) {
					for (int i = 0; i < video_list.size(); i++) {
						if (video_list.get(i).getIsup().equals("0") && !video_list.get(i).getType().equals("0")) {
							download("视频上传");
							uploadFile(video_list.get(i).getPath(), i, "2","");
							return;
						}
					}
			}
			
			// An audio URL saved from an earlier submit is reused, so the recording is not sent
			// again.
			if (yp_path_url != null && !yp_path_url.equals("")) {
				commit();
			} else if (IsAudo.equals("0")) {
				commit();
			} else {
				download("录音上传");
				uploadFile(yp_path, 0, "4", "");
			}
			

			break;
		}
	}
	/**
	 * Posts the answers to AddAsk with the uploaded media URLs, location, address model, user
	 * identity and one Title parameter per question; the server reply decides whether the activity
	 * closes.
	 */
	private void  commit() {
		HttpUtils httpUtils = new HttpUtils();
		if (AskLink == null) {
			AskLink = Api.API;
		} else if (AskLink.equals("")) {
			AskLink = Api.API;
		}
		String url = Api.APIFZ + "/api/ThrQuestionnaire/AddAsk?";
		RequestParams params = new RequestParams();
		// Count is the question count and the id joined by "-"; for example 5 questions with id
		// "12" give "5-12".
		params.addBodyParameter("Count", parent_list.size()+"-"+t_id);
		params.addBodyParameter("isok", Head.isOk());
		String imgurl = "";
		// URLs are joined with "@", and the separator is left out only for index 0; uploaded
		// images at indices 0 and 1 with URLs a and b give "a@b". Entries with type "0" are
		// skipped.
		for (int i = 0; i < img_list.size(); i++) {
			if (!img_list.get(i).getType().equals("0")) {
				if (i == 0) {
					imgurl = img_list.get(i).getPathurl();
				} else {
					imgurl = imgurl + "@" + img_list.get(i).getPathurl();
				}
			}
		}

		String Videosurl = "";
		for (int i = 0; i < video_list.size(); i++) {
			if (!video_list.get(i).getType().equals("0")) {
				if (i == 0) {
					Videosurl = video_list.get(i).getPathurl();
				} else {
					Videosurl = Videosurl + "@" + video_list.get(i).getPathurl();
				}
			}
		}
		params.addBodyParameter("Imgs", imgurl);
		params.addBodyParameter("Videos", Videosurl);
		params.addBodyParameter("autho", yp_path_url);
		params.addBodyParameter("Jwd", addr);
		params.addBodyParameter("AddrCode", addr_jwd);
		params.addBodyParameter("AddrModel", mydbname);
		System.out.println("mydbname=========" + mydbname);
		params.addBodyParameter("UserID", preferences.getString("id", ""));
		params.addBodyParameter("Phone", preferences.getString("name", ""));
		String id_str = "";
		// Ids lists every question id in order, separated by commas, such as "40,41,42".
		for (int i = 0; i < parent_list.size(); i++) {
			if (i == 0) {
				id_str = parent_list.get(i).getId();
			} else {
				id_str += "," + parent_list.get(i).getId();
			}
		}
		params.addBodyParameter("Ids", id_str);
		// Addr1 carries the picked address text when an address question exists.
		if (child_list1.size() != 0) {
			params.addBodyParameter("Addr1",
					child_list1.get(0).get(0).getAnswer());
		}
		params.addBodyParameter("Code", Code);// 区域id
		params.addBodyParameter("CitysCode", CitysCode);// 城市id
		System.out.println("总题目数" + parent_list.size());
		// Each TitleN, with N the 1-based question index, is "questionId-type-value". Single
		// choice (6) sends the id of the last option with checked "0", e.g. "40-6-7". Multi choice
		// (7) joins all selected ids with commas and trims the leading one, so ",3,5" becomes
		// "40-7-3,5". Text (8) sends the typed answer. When mustanswer is not "0", the value is
		// "0" for types 6 and 7 and empty for type 8. Other types send no TitleN.
		for (int i = 0; i < parent_list.size(); i++) {
			if (parent_list.get(i).getIsmore().equals("6")) {
				String a = "";
				if (parent_list.get(i).getMustanswer().equals("0")) {
					for (int j = 0; j < child_list.get(i).size(); j++) {
						if (child_list.get(i).get(j).getChecked().equals("0")) {
							a = child_list.get(i).get(j).getId();
						}
					}
					params.addBodyParameter("Title" + (i + 1),parent_list.get(i).getId()+"-"+"6"+"-"+a);
				} else {
					params.addBodyParameter("Title" + (i + 1),
							parent_list.get(i).getId()+"-"+"6"+"-"+"0");
				}
			} else if (parent_list.get(i).getIsmore().equals("7")) {
				if (parent_list.get(i).getMustanswer().equals("0")) {
					String b = "";
					for (int j = 0; j < child_list.get(i).size(); j++) {
						if (child_list.get(i).get(j).getChecked().equals("0")) {
							b = b + ","
									+ child_list.get(i).get(j).getId();
						}
					}
				
					if (!b.equals("")) {
					   b = b.substring(1,b.length());
					}
					params.addBodyParameter("Title" + (i + 1),parent_list.get(i).getId()+"-"+"7"+"-"+b);
				} else {
					params.addBodyParameter("Title" + (i + 1),parent_list.get(i).getId()+"-"+"7"+"-"+"0");
				}
			} else if (parent_list.get(i).getIsmore().equals("8")) {
				if (parent_list.get(i).getMustanswer().equals("0")) {
					String c = child_list.get(i).get(0).getAnswer();
					   System.out.println("必答===" + "Title" + (i + 1) +"----" + parent_list.get(i).getId()+"-"+"8"+"-"+c);
					params.addBodyParameter("Title" + (i + 1), parent_list.get(i).getId()+"-"+"8"+"-"+c);
				} else {
					   System.out.println("必答=no==" + "Title" + (i + 1) +"----" + parent_list.get(i).getId()+"-"+"8"+"-");
					params.addBodyParameter("Title" + (i + 1), parent_list.get(i).getId()+"-"+"8"+"-");
				}
			} 
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,new RequestCallBack<String>() {
			@Override
			public void onStart() {
				mDialog.setMessage("数据提交中...");
				mDialog.show();
				super.onStart();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				mDialog.dismiss();
				System.out.println("arg1===" + arg1);
				Toast.makeText(MFQuestionInforAty.this, "答题失败！",
						Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				mDialog.dismiss();
				System.out.println("arg0===" + arg0.result);
				// "1" is success: the groups are collapsed, NotifyDB is called on the list
				// activity's static handle with dbid, and this screen finishes. "-2" (already
				// answered) and "-3" (quota full) keep the screen open.
				if (arg0.result.equals("1")) {
					Toast.makeText(MFQuestionInforAty.this, "提交成功！",Toast.LENGTH_LONG).show();
					adp.notifyDataSetChanged();
					int count = expandableListView
							.getCount();
					for (int i = 0; i < count; i++) {
						expandableListView
								.collapseGroup(i);
					}
					MFQuestionDBlistAty.aty.NotifyDB(dbid);
					MFQuestionInforAty.this.finish();
				} else if (arg0.result.equals("-2")) {
					Toast.makeText(
					MFQuestionInforAty.this,
							"您已经答过该问卷！",
							Toast.LENGTH_SHORT).show();
				} else if (arg0.result.equals("-3")) {
					Toast.makeText(MFQuestionInforAty.this,
							"该问卷已经被抢答完，感谢您的积极参与！",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MFQuestionInforAty.this, "答题失败！",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	/**
	 * Returns "0" when the key is absent or its value reads as "0"; otherwise it returns the
	 * nested RealValue, or "" when that is missing. A value that is present but not an object
	 * makes getJSONObject throw, and "0" is returned.
	 */
	private String getjsonString(JSONObject object, String string) {
		String answer = "0";
		try {
			if (object.optString(string, "0").equals("0")) {
				answer = "0";
			} else {
				answer = object.getJSONObject(string).optString("RealValue",
						"");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return answer;
	}

	/**
	 * Link and AskLink come from the intent and fall back to Api.API when null or empty.
	 * isaddr_sty holds the questionnaire's IsAddr value; "3" and "4" restrict the city list to one
	 * city and add the sub-area to the answer.
	 */
	private String Link, AskLink;
	private String isaddr_sty;

	/**
	 * Fills the picker defaults and opens the location dialog. The city list is loaded once per
	 * activity from cities under parent key "1", and later calls reuse it. Each call then picks
	 * the first city, its first district and that district's first sub-area, and passes s_type on
	 * to showDwell.
	 */
	public void selectcity(final String s_type) {
		if (city == null) {
			city = new ArrayList<AddressBean>();
			city = getCitSet("1", 2);
			AddressBean addressBean = null;
			// With isaddr_sty "3" or "4", only the city whose trimmed name equals one fixed name
			// is kept, the last one if several match; with no match the full list stays. In other
			// modes the loop result is not used.
			for (int i = 0; i < city.size(); i++) {
				if (isaddr_sty.equals("3") || isaddr_sty.equals("4")) {
					if (city.get(i).getName().trim().equals("贵阳市")) {
						addressBean = new AddressBean();
						addressBean = city.get(i);
					}
				} else {
					addressBean = new AddressBean();
					addressBean = city.get(i);
				}
			}

			if (isaddr_sty.equals("3") || isaddr_sty.equals("4")) {
				if (addressBean != null) {
					city.clear();
					city.add(addressBean);
				}
			}
		}

		if (city.size() != 0) {
			city_str = city.get(0).getName();
			city_id = city.get(0).getId();
			CitysCode = city.get(0).getSign();
			qy = new ArrayList<AddressBean>();
			qy = getCitSet(city.get(0).getId(), 3);
		}
		// Code and CitysCode take the sign_key of the default district and city, so confirming
		// without changes still sends codes.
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
		showDwell(s_type);
	}

	/**
	 * Reads one level of the address hierarchy from the copied database: type 1 gives provinces
	 * with no filter, 2 cities, 3 districts and 4 sub-areas. The last three are filtered by
	 * parent_key equal to p_id, which is placed into the query text unquoted. The database is
	 * opened and closed on each call. A new list is returned and also kept in address.
	 */
	public ArrayList<AddressBean> getCitSet(String p_id, int type) {
		address = new ArrayList<AddressBean>();
		address.clear();
		SQLiteDatabase db1 = SQLiteDatabase.openOrCreateDatabase(file, null);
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
		Cursor cursor = db1.query(tavbname, null, selection, null, null, null,
				null);
		while (cursor.moveToNext()) {
			AddressBean addressBean = new AddressBean();
			String id = "";
			String name = "";
			String pid = "";
			String sign = "";

			// No remark_key is read for sub-area rows, so their id stays ""; no parent_key is read
			// for provinces, so their pid stays "".
			if (!(type == 4)) {
				id = cursor.getString(cursor.getColumnIndexOrThrow("remark_key"));
			}
			name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
			sign = cursor.getString(cursor.getColumnIndexOrThrow("sign_key"));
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
		db1.close();
		return address;
	}
	/**
	 * Reads the whole asset database into memory in 1 KB steps; returns null if the asset cannot
	 * be read.
	 */
	private byte[] readFiles() {
		byte[] content = null;
		try {
			InputStream fis = MFQuestionInforAty.this.getResources()
					.getAssets().open(FILENAME);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int len = -1;
			byte[] buffer = new byte[1024];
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
	 * openFileOutput with MODE_PRIVATE truncates the file, so the asset copy replaces what was
	 * there. Null content or a write failure is only printed.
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

	/**
	 * 区域选择窗口
	 * 
	 * @param s_type
	 *            -99时无小区域
	 */
	private void showDwell(final String s_type) {
		// Builds the location dialog from the current city_str, qy_str and qy1_str. The row views
		// are rebound on each call because a new view is inflated.
		View view = LayoutInflater.from(this).inflate(R.layout.window1, null);
		findwindowsid(view);
		setOnClick();
		setwindowstext();
		if (s_type.equals("-99")) {
			add_qy_1_p.setVisibility(View.GONE);
		}
		CustomDialog.Builder builder = new CustomDialog.Builder(
				MFQuestionInforAty.this);
		builder.setTitle("选择所在地");
		builder.setContentView(view);
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String myqy;
						// The confirmed answer is "city-part". Normally part is the district, or
						// "district-subarea" when isaddr_sty is "3" or "4" and a sub-area exists,
						// so city A, district B and sub-area C give "A-B-C". For the district code
						// 529900, CitysCode takes the district code and part is only the sub-area
						// name, or empty.
						if (!Code.equals("529900")) {
							if (qy1_str.trim().equals("")) {
								myqy = qy_str.trim();
							} else {
								if (isaddr_sty.equals("3")
										|| isaddr_sty.equals("4")) {
									myqy = qy_str.trim() + "-"
											+ qy1_str.trim();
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

						// The answer goes into the single child of the address question. The
						// selection strings and ids are then cleared, while Code and CitysCode
						// keep the confirmed values.
						if (child_list1 != null && child_list1.size() != 0) {
							child_list1.get(0).get(0)
									.setAnswer(city_str.trim() + "-" + myqy);
							adp1.notifyDataSetChanged();
						}
						city_str = "";
						qy_str = "";
						qy1_str = "";
						city_id = null;
						qy_id = null;
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		dialog = builder.create();
		dialog.show();
	}

	private void findwindowsid(View view) {
		add_city = (TextView) view.findViewById(R.id.add_cty);
		add_qy = (TextView) view.findViewById(R.id.add_qy);
		add_qy1 = (TextView) view.findViewById(R.id.add_qy_1);
		add_qy_1_p = view.findViewById(R.id.add_qy_1_p);
	}

	private void setwindowstext() {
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
	 * Maps each address bean to its name in the same order, so a clicked position indexes the bean
	 * list directly.
	 */
	private ArrayList<String> setAddressBeanToString(ArrayList<AddressBean> listbean) {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < listbean.size(); i++) {
			list.add(listbean.get(i).getName());
		}
		return list;
	}

	/**
	 * Shows a pick list and applies the choice by position. Type 1 writes into the given EditText.
	 * Types 2 to 4 update the cascaded city, district and sub-area selection and refresh the
	 * dialog labels.
	 */
	private void showListWindow(final int type, final ArrayList<String> list,
			String title, final EditText text) {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.windowlist, null);
		ListView listView = (ListView) contentView
				.findViewById(R.id.window_list);
		WindowListAdp adp = new WindowListAdp(list);
		listView.setAdapter(adp);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
				if (type == 1) {
					text.setText(list.get(arg2));
				} else {
					// A different city reloads its districts and defaults to the first district
					// and that district's first sub-area; both names are cleared when the city has
					// no districts. Choosing the same city changes nothing. A district change
					// works the same way one level down.
					if (type == 2) {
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
									qy1_str = qy_details.get(0).getName();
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
						if (!qy_id.equals(qy.get(arg2).getId())) {
							qy_str = qy.get(arg2).getName();
							Code = qy.get(arg2).getSign();
							qy_id = qy.get(arg2).getId();
							qy_details.clear();
							qy_details = getCitSet(qy_id, 4);
							if (qy_details.size() != 0) {
								qy1_str = qy_details.get(0).getName();
							} else {
								qy1_str = "";
							}
						}
					}
					// For a sub-area only the displayed name changes; Code keeps the district's
					// sign.
					if (type == 4) {
						if (!qy_details.equals(qy_details.get(arg2).getId())) {
							qy1_str = qy_details.get(arg2).getName();
						}
					}
					setwindowstext();
				}
				dialog2.dismiss();
			}
		});
		// dialog2 is a field so that the item listener above can dismiss it.
		dialog2 = new CustomDialog.Builder(this).setTitle(title)
				.setContentView(contentView).create();
		dialog2.show();
	}

	// 拍照
	public void imageCapture() {
		// Request code 1 equals MEDIA_TYPE_IMAGE, so onActivityResult can tell the results apart.
		// The output path is kept in img_path because the camera writes to the given file.
		Intent intent = new Intent();
		intent.setAction("android.media.action.IMAGE_CAPTURE");
		Uri img_file = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
		img_path = img_file.getPath();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, img_file);
		startActivityForResult(intent, 1);
	}

	// 拍摄视频
	public void vidioCapture(int s) {
		// s is passed as the duration limit in seconds, and quality 1 asks for high quality;
		// request code 2 equals MEDIA_TYPE_VIDEO.
		Uri video_uri = getOutputMediaFileUri(MEDIA_TYPE_VIDEO);
		video_path = video_uri.getPath();
		Intent intent = new Intent();
		intent.setAction("android.media.action.VIDEO_CAPTURE");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, video_uri);
		intent.putExtra("android.intent.extra.videoQuality", 1);
		intent.putExtra("android.intent.extra.durationLimit", s);
		startActivityForResult(intent, 2);

	}

	// 图片视频返回
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, so a cancelled capture leaves the lists unchanged.
		super.onActivityResult(requestCode, resultCode, data);
		MFAddBean img_bean1;
		switch (resultCode) {
		case RESULT_OK:
			if (MEDIA_TYPE_IMAGE == requestCode) {
				// The last entry is taken as the add entry and replaced by the new photo; the add
				// entry is put back only while there are fewer than six entries. Trace: five
				// photos plus the add entry make six; a sixth photo removes the add entry, the
				// list has six again, and no add entry is appended.
				img_list.remove(img_list.size() - 1);
				img_bean1 = new MFAddBean();
				img_bean1.setIsup("0");
				img_bean1.setPath(img_path);
				img_bean1.setImgbitmaap(null);
				img_bean1.setType("1");
				img_bean1.setUptype("0");
				img_list.add(img_bean1);
				if (img_list.size() < 6) {
					img_list.add(addbean_img);
				}
				img_path = "";
				adp_img.notifyDataSetChanged();
			} else if (MEDIA_TYPE_VIDEO == requestCode) {
				MFAddBean video_bean;
				// A new video replaces the whole list, so only one video is kept and it always
				// sits at index 0, where the upload chain reads it.
				video_list.clear();
				video_bean = new MFAddBean();
				video_bean.setIsup("0");
				video_bean.setPath(video_path);
				video_bean.setType("1");
				video_bean.setUptype("1");
				video_list.add(video_bean);
				adp_video.notifyDataSetChanged();
			}
		}
	}

	private Uri getOutputMediaFileUri(int type) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			try {
				Method m = StrictMode.class
						.getMethod("disableDeathOnFileUriExposure");
				m.invoke(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return Uri.fromFile(getOutputMediaFile(type));
	}

	/** Create a File for saving an image or video */
	private File getOutputMediaFile(int type) {
		// Files go into per-questionnaire folders "pic/<id>" or "video/<id>" under VIDEO_JCPATH,
		// created if needed, and are named by the current time in milliseconds; an unknown type
		// returns null.
		File file = null;
		switch (type) {
		case MEDIA_TYPE_IMAGE:
			String newpathimg = VIDEO_JCPATH + "pic/" + t_id;
			File outFileimg = new File(newpathimg);
			outFileimg.mkdirs();
			file = new File(newpathimg + "/" + System.currentTimeMillis()
					+ ".jpg");
			break;
		case MEDIA_TYPE_VIDEO:
			String newpathvideo = VIDEO_JCPATH + "video/" + t_id;
			File outFilevideo = new File(newpathvideo);
			outFilevideo.mkdirs();
			file = new File(newpathvideo + "/" + System.currentTimeMillis()
					+ ".mp4");
			break;
		default:
			break;
		}

		return file;
	}

	/**
	 * Builds a new recorder on each call and releases the previous one. MediaRecorder needs the
	 * source, format, encoder and output file set in this order before prepare. Does nothing when
	 * IsAudo is "0".
	 */
	private void init() throws IllegalStateException, IOException {
		if (!IsAudo.equals("0")) {
			if (mr != null) {
				mr.release();
			}
			mr = new MediaRecorder();
			mr.setAudioSource(MediaRecorder.AudioSource.MIC);// 设置音频来源
			mr.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);// 输出格式THREE_GPP
			mr.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);// 音频编码方式
			// The path is created only once, so later calls, such as from onResume, write to the
			// same saved yp_path.
			if (yp_path.equals("")) {
				String newpathyp = VIDEO_JCPATH + "video/" + t_id;
				File outFileyp = new File(newpathyp);
				outFileyp.mkdirs();
				yp_path = newpathyp + "/" + System.currentTimeMillis() + ".mp3";
			}
			System.out.println("yp_path===="+yp_path);
			mr.setOutputFile(yp_path);
			mr.prepare();
			prepared = true;
		}
	}

	/**
	 * 录音
	 * 
	 * @throws IOException
	 * @throws IllegalStateException
	 */
	public void recorderClick() throws IllegalStateException, IOException {
		// Starts recording only if init prepared the recorder and it is not already running;
		// exceptions from init propagate to the caller.
		System.out.println("recorderClick-------------------");
		try {
			if (IsAudo.equals("0")) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		init();

		if (prepared && !ismring) {
			ismring = true;
			mr.start();

		}
	}

	/**
	 * 停止录制
	 */
	public void stopClick() {
		// MediaRecorder.stop throws IllegalStateException when no recording is active, so this
		// must follow a successful start; ismring is cleared first.
		if (!IsAudo.equals("0")) {
			ismring = false;
			mr.stop();
		}
	}

	/**
	 * Clears the static handle only when it still points to this instance, so a newer instance
	 * keeps its reference; then releases the recorder.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (aty == this) {
			aty = null;
		}
		if (mr != null) {
			mr.reset();
			mr.release();
		}
	}

	/**
	 * Sends one multipart POST per call from an AsyncTask. Type "1" uploads a whole image; "2" and
	 * "4" send one chunk of the video or audio file per call; "3" asks the server to delete the
	 * file named by d_url. Chunked uploads continue by calling this method again from
	 * onPostExecute while the server answers Status "2".
	 */
	private void uploadFile(final String filepath, final int postion,final String type,final String d_url) {
		// filepath == 本地路径
		if (type.equals("1")) {
			// Image uploads use mDialog; video and audio uploads use the dialog created by
			// download.
			if (!mDialog.isShowing()) {
				mDialog.setMessage("图片上传中...");
				mDialog.show();
			}
		}
		// The reader is reopened on each chunk call; the position comes from nStartPos or
		// nStartPosyp, not from the reader.
		if (type.equals("2")) {
			try {
				if (fileAccessI != null) {
					fileAccessI.close();
				}
				fileAccessI = new FileAccessI(filepath, 0L);
			} catch (IOException e) {
				toastString("视频上传出错！");
				e.printStackTrace();
				return;
			}
		}
		if (type.equals("4")) {
			try {
				if (fileAccessIyp != null) {
					fileAccessIyp.close();
				}
				fileAccessIyp = new FileAccessI(filepath, 0L);
			} catch (IOException e) {
				toastString("录音上传出错！");
				e.printStackTrace();
				return;
			}
		}
		   System.out.println("filepath==="+filepath);
		final File myfile = new File(filepath);
        new AsyncTask<String, Void, String>() {
        	@Override
			protected String doInBackground(String... arg0) {
        		   System.out.println("type==="+type);
				String end = "\r\n";
				String twoHyphens = "--";
				String boundary = "***********";
				// The upload parameters travel in the query string, not in the form body.
				String urlend = "UserID=" + preferences.getString("id", "")+ "&QestionID=" + t_id;
				if (type.equals("1")) {// 图片上传
					urlend += "&Type=" + type;
				} else if (type.equals("2")) {
					int isEnd = 0;
					// isEnd stays 0 while the offset is below the file length, so every data chunk
					// goes out with isEnd 0. The call after the last chunk sends isEnd 1 with an
					// empty file part. With two chunks, offsets 0 and c1 send data, and offset
					// c1+c2, equal to the length, sends the end marker.
					if (nStartPos < fileAccessI.getFileLength()) {
						isEnd = 0;
					} else {
						isEnd = 1;
					}
					urlend += "&Type=" + type + "&Name=" + myfileName + "&isEnd=" + isEnd;
				} else if (type.equals("3")) {
					String delfilename = d_url;
					try {
						delfilename = URLEncoder.encode(delfilename, "UTF-8");// 对名称进行编码
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					// A delete sends the URL-encoded name and an empty isEnd.
					urlend += "&Type=" + type + "&Name=" + delfilename + "&isEnd=";
				} else if (type.equals("4")) {
					int isEnd = 0;
					if (nStartPosyp < fileAccessIyp.getFileLength()) {
						isEnd = 0;
					} else {
						isEnd = 1;
					}
					urlend += "&Type=" + type + "&Name=" + myypfileName + "&isEnd=" + isEnd;
				} else {
					return "";
				}
				String urlStr = Api.host("http://203.0.113.10/UploadFile.ashx?")+ urlend;
				System.out.println("urlStr===="+urlStr);
				String s = null;
				HttpURLConnection httpURLConnection = null;
				DataOutputStream dataOutputStream = null;
				try {
					// 上传文件
					URL url = new URL(urlStr);
					httpURLConnection = (HttpURLConnection) url.openConnection();
					// 允许输入输出，不使用缓存
					httpURLConnection.setDoInput(true);
					httpURLConnection.setDoOutput(true);
					httpURLConnection.setUseCaches(false);
					// 设置传入方法为POST
					httpURLConnection.setRequestMethod("POST");
					httpURLConnection.setRequestProperty("Connection",
							"keep-Alive");
					httpURLConnection.setRequestProperty("Charset", "utf-8");
					// 设置Content-Type
					httpURLConnection.setRequestProperty("Content-Type","multipart/form-data;" + "boundary="+ boundary);
					// 设置DataOutputStream开始上传
					dataOutputStream = new DataOutputStream(
							httpURLConnection.getOutputStream());
					String newName = myfile.getName();
					// Body layout: boundary line, part header, blank line, file bytes, then CRLF
					// and the closing boundary; the file travels in the form field MyHeadPicture.
					dataOutputStream.writeBytes(twoHyphens + boundary + end);
					dataOutputStream.writeBytes("Content-Disposition: form-data; "
									+ "name=\"MyHeadPicture\";" + "filename="
									+ "\""
									+ URLEncoder.encode(newName, "UTF-8")
									+ "\"" + end);
					dataOutputStream.writeBytes(end);
					if (!type.equals("3")) {
						// Only image uploads open a stream here; chunks come from FileAccessI.
						FileInputStream fStream = type.equals("1") ? new FileInputStream(myfile) : null;
						try {
						int bufferSize = 1024;
						if (type.equals("1")) {// 图片上传
							byte[] buffer = new byte[bufferSize];
							int length = -1;
							while ((length = fStream.read(buffer)) != -1) {
								dataOutputStream.write(buffer, 0, length);
							}
						} else if (type.equals("2")) {// 视频上传
							Long name = fileAccessI.getFileLength();
							int mBufferSize = 1024 * 100;
							byte[] buffer = new byte[mBufferSize];
							int nRead = 0;
							// One getContent call per request; the offset field is advanced by the
							// bytes read, so the next call continues after this chunk.
							int nStart = nStartPos;
							if (nStart < name) {
								FileAccessI.Detail detail = fileAccessI
										.getContent(nStart);// 获取分块数据
								nRead = detail.length;
								buffer = detail.b;
								nStart += nRead;
								nStartPos = nStart;

								dataOutputStream.write(buffer, 0, nRead);
							}
						} else if (type.equals("4")) {// 音频上传
							Long name = fileAccessIyp.getFileLength();
							int mBufferSize = 1024 * 100;
							byte[] buffer = new byte[mBufferSize];
							int nRead = 0;
							int nStart = nStartPosyp;
							if (nStart < name) {
								FileAccessI.Detail detail = fileAccessIyp
										.getContent(nStart);// 获取分块数据
								nRead = detail.length;
								buffer = detail.b;
								nStart += nRead;
								nStartPosyp = nStart;

								dataOutputStream.write(buffer, 0, nRead);
							}
						}
						} finally {
							if (fStream != null) {
								fStream.close();
							}
						}
					}

					dataOutputStream.writeBytes(end);
					dataOutputStream.writeBytes(twoHyphens + boundary
							+ twoHyphens + end);
					dataOutputStream.flush();
					// The response body is read byte by byte and decoded with the platform
					// charset. Any IOException yields null, which onPostExecute reports as a
					// failure.
					int code = httpURLConnection.getResponseCode();
					System.out.println("code ===" + code);
					InputStream is = httpURLConnection.getInputStream();
					java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
					int i;
					while ((i = is.read()) != -1) {
						baos.write(i);
					}
					is.close();
					s = baos.toString();
					dataOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				} finally {
					if (dataOutputStream != null) {
						try {
							dataOutputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (httpURLConnection != null) {
						httpURLConnection.disconnect();
					}
				}
				return s;
			}
        	@Override
			protected void onPostExecute(String result) {
        		System.out.println("result==="+ result);
				// null comes from an IOException and "" from an unknown type; both end the chain
				// with a failure message.
				if (result == null) {
					mDialog.dismiss();
					toastString("上传失败！");
					if (dialog_up != null) {
						dialog_up.dismiss();
					}
					mDialog.dismiss();
				} else if (result == "") {
					toastString("上传失败！");
					if (dialog_up != null) {
						dialog_up.dismiss();
					}
					mDialog.dismiss();
				} else {
					try {
						if (type.equals("1")) {
							JSONObject jsonObject = new JSONObject(result);
							String Status = jsonObject.optString("Status");
							String Msg = jsonObject.optString("Msg");
							String Url = jsonObject.optString("Url");
							// A successful image stores its URL and isup "2", then the next image
							// not yet at "2" is uploaded. When none remain, the chain moves to the
							// video at index 0, or else to the audio, or to commit when recording
							// is off.
							if (Status.equals("1")) {
								img_list.get(postion).setPathurl(Url);
								img_list.get(postion).setIsup("2");
								boolean b = true;
								// 还有未上传的图片时继续上传下一张
								for (int i = 0; i < img_list.size(); i++) {
									if (!img_list.get(i).getType().equals("0")) {
										   System.out.println(img_list.get(i).getType()+"不是点击图标");
										if (!img_list.get(i).getIsup().equals("2")) {
											uploadFile(img_list.get(i).getPath(),i, "1", "");
											return;
										}
									}
								}
								// 当所有图片全部上传完毕后在进行视频上传 b=true；
								if (b) {
									if (hasvideo) {
										    mDialog.dismiss();
											download("视频上传");
											uploadFile(video_list.get(0).getPath(), 0, "2", "");
											toastString("图片上传成功！");
									} else {
										if (IsAudo.equals("0")) {
											commit();
										} else {
											download("录音上传");
											uploadFile(yp_path, 0, "4", "");
										}
									}
								}
							} else {
								mDialog.dismiss();
								toastString(Msg);
							}
						} else if (type.equals("2")) {
							JSONObject jsonObject = new JSONObject(result);
							String Status = jsonObject.optString("Status");
							String Msg = jsonObject.optString("Msg");
							String Name = jsonObject.optString("Name");
							String Url = jsonObject.optString("Url");
							long total = fileAccessI.getFileLength();
							long current = nStartPos;
							// Status "2" accepts the chunk: the returned name is kept for later
							// chunks and the next chunk is sent. Progress is offset over length;
							// for example 100000 of 300000 bytes shows "33.33%".
							if (Status.equals("2")) {
								myfileName = Name;
								uploadFile(filepath, 0, "2", "");
								if (bar_load != null && textView_load != null) {
							        bar_load.setMax((int) total);
							        bar_load.setProgress((int) current);
							        float f = (float) current / total * 100;
									DecimalFormat decimalFormat = new DecimalFormat("0.00"); // 构造方法的字符格式这里如果小数不足2位,会以0补足
								    String cache_str = decimalFormat.format(f);
									textView_load.setText(cache_str + "%");
								}
							} else if (Status.equals("1")) {
								// Status "1" ends the video upload: the URL is stored, isup is set
								// to "2", and the chain moves to the audio or to commit.
								System.out.println("上传完成！");
								if (bar_load != null && textView_load != null) {
									bar_load.setMax((int) total);
									bar_load.setProgress((int) current);
									float f = (float) current / total * 100;
									DecimalFormat decimalFormat = new DecimalFormat("0.00"); // 构造方法的字符格式这里如果小数不足2位,会以0补足
									String cache_str = decimalFormat.format(f);
									textView_load.setText(cache_str + "%");
									if (dialog_up != null) {
										dialog_up.dismiss();
									}
									video_list.get(0).setPathurl(Url);
									video_list.get(0).setIsup("2");
									if (IsAudo.equals("0")) {
										commit();
									} else {
										download("录音上传");
										uploadFile(yp_path, 0, "4", "");
									}
								}
                              toastString(Msg);
							} else {
								if (dialog_up != null) {
									dialog_up.dismiss();
								}
								toastString(Msg);
							}
						} else if (type.equals("4")) {
							JSONObject jsonObject = new JSONObject(result);
							String Status = jsonObject.optString("Status");
							String Msg = jsonObject.optString("Msg");
							String Name = jsonObject.optString("Name");
							String Url = jsonObject.optString("Url");
							long total = fileAccessIyp.getFileLength();
							long current = nStartPosyp;
							// Audio uses the same chunk protocol. On Status "1" the URL goes into
							// yp_path_url, which onPause saves so that a later submit skips the
							// audio upload.
							if (Status.equals("2")) {
								myypfileName = Name;
								uploadFile(filepath, 0, "4", "");
								if (bar_load != null && textView_load != null) {
									bar_load.setMax((int) total);
									bar_load.setProgress((int) current);
									float f = (float) current / total * 100;

									DecimalFormat decimalFormat = new DecimalFormat(
											"0.00"); // 构造方法的字符格式这里如果小数不足2位,会以0补足.
									String cache_str = decimalFormat.format(f);
									textView_load.setText(cache_str + "%");
								}
							} else if (Status.equals("1")) {
								System.out.println("上传完成！");
								if (bar_load != null && textView_load != null) {
									bar_load.setMax((int) total);
									bar_load.setProgress((int) current);
									float f = (float) current / total * 100;
									DecimalFormat decimalFormat = new DecimalFormat(
											"0.00"); // 构造方法的字符格式这里如果小数不足2位,会以0补足.
									String cache_str = decimalFormat.format(f);
									textView_load.setText(cache_str + "%");
									if (dialog_up != null) {
										dialog_up.dismiss();
									}
									yp_path_url = Url;
								}
								commit();
								toastString(Msg);
							} else {
								if (dialog_up != null) {
									dialog_up.dismiss();
								}
								mDialog.dismiss();
								toastString(Msg);
							}
						} else if (type.equals("3")) {
							// A delete reply only shows the server message; this branch also
							// closes the dialog field used by the location picker.
							if (dialog != null) {
								dialog.dismiss();
							}
							JSONObject jsonObject = new JSONObject(result);
							String Status = jsonObject.optString("Status","");
							String Msg = jsonObject.optString("Msg", "");
							if (Status.equals("1")) {
							}
							toastString(Msg);
							mDialog.dismiss();
						}
					} catch (Exception e) {
						// Malformed JSON or any other error in the handlers closes both dialogs
						// and ends the chain.
						mDialog.dismiss();
						if (dialog_up != null) {
							dialog_up.dismiss();
						}
						if (type.equals("3")) {
							toastString("删除失败！");
						} else {
							toastString("上传失败！");
						}
						e.printStackTrace();
					}
					super.onPostExecute(result);
				}
			}
        }.execute(new String[] { "" });
	}

	/**
	 * Creates the non-cancelable progress dialog for video and audio uploads and binds bar_load
	 * and textView_load, which onPostExecute updates.
	 */
	private void download(String title) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		View view = LayoutInflater.from(this)
				.inflate(R.layout.download, null);
		textView_load = (TextView) view.findViewById(R.id.load_text);
		bar_load = (ProgressBar) view.findViewById(R.id.load_bar);
		builder.setContentView(view);
	   builder.setTitle(title);
		dialog_up = builder.create();
		dialog_up.show();	
		dialog_up.setCancelable(false);
	}
	//定位
	private void dingwei(final String s) {
		// Each call creates a new location client, configured for high accuracy with GPS and
		// address lookup. The listener stops it after the first callback, whether or not a fix
		// came back.
		final LocationClient locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(new BDLocationListener() {
			public void onReceiveLocation(BDLocation arg0) {
				Double latitude = arg0.getLatitude();
				Double longitude = arg0.getLongitude();
				String adress = arg0.getAddrStr();
				String city = arg0.getCity(); // 获取城市
				String countyname = arg0.getDistrict(); // 获取区县
				System.out.println("获取到的地理信息是。。1。。" + latitude);
				System.out.println("获取到的地理信息是。。2。。" + longitude);
				System.out.println("获取到的地理信息是。。3。。" + adress);
				// A fix is stored only when it carries an address: addr gets the address text and
				// addr_jwd gets "longitude,latitude", such as "12.5,34.25". s "0" shows a failure
				// text in mf_dw; s "1", used when recording starts, stays silent.
				if (adress != null && !adress.equals("")) {
					String x = longitude + "";
					String y = latitude + "";
					String jwd = x + "," + y;
					addr = adress;
					mf_dw.setText(addr);
					addr_jwd = jwd;
				} else {
					if (s.equals("0")) {
						mf_dw.setText("定位失败，点击刷新！");
					}

				}
				locationClient.stop();
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式：高精度

		option.setScanSpan(800);// 设置发起定位请求的间隔，单位ms

		option.setOpenGps(true);// 设置使用gps

		option.setIsNeedAddress(true);// 设置需要地址信息

		locationClient.setLocOption(option);

		// 开始定位
		if (!locationClient.isStarted()) {

			locationClient.start();
		}
		locationClient.requestLocation();
	}

	// 列表转jsonstring
		private String VideoListtoJsonStr(ArrayList<MFAddBean> mylist) {
			// Serializes a media list for the IMG_PATH and VIDEO_PATH caches using the keys
			// setCacheData reads; a bean that fails to serialize is left out. JSONObject.put with
			// a null value removes the key, so a null bitmap is not written.
			JSONArray myarray = new JSONArray();
			for (int i = 0; i < mylist.size(); i++) {
				System.out.println("mylist===="+mylist.size());
				JSONObject myObject = new JSONObject();
				try {
					myObject.put("path", mylist.get(i).getPath());
					myObject.put("pathurl", mylist.get(i).getPathurl());
					myObject.put("isup", mylist.get(i).getIsup());
					myObject.put("type", mylist.get(i).getType());
					myObject.put("uptype", mylist.get(i).getUptype());
					myObject.put("imgbitmaap", mylist.get(i).getImgbitmaap());
					myarray.put(myObject);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			String ss = myarray.toString();
			System.out.println("ss===="+ss);
			return ss;
		}
		/**
		 * Writes each question bean with the keys JsonToQuestionBean reads; null fields are
		 * dropped by JSONObject.put and come back as "".
		 */
		private String QuestionListtoJsonStrP(ArrayList<QuestionBean> mylist) {
			JSONArray myarray = new JSONArray();
			for (int i = 0; i < mylist.size(); i++) {
				JSONObject myObject = new JSONObject();
				try {
					myObject.put("title", mylist.get(i).getTitle());
					myObject.put("time", mylist.get(i).getTime());
					myObject.put("content", mylist.get(i).getContent());
					myObject.put("question", mylist.get(i).getQuestion());
					myObject.put("answer", mylist.get(i).getAnswer());
					myObject.put("isanswer", mylist.get(i).getIsanswer());
					myObject.put("num", mylist.get(i).getNum());
					myObject.put("ischeck", mylist.get(i).getIscheck());
					myObject.put("checked", mylist.get(i).getChecked());
					myObject.put("ismore", mylist.get(i).getIsmore());
					myObject.put("id", mylist.get(i).getId());
					myObject.put("resultIsOpen", mylist.get(i).getResultIsOpen());
					myObject.put("IsExit", mylist.get(i).getIsExit());
					myObject.put("MaxSelect", mylist.get(i).getMaxSelect());
					myObject.put("hasvisibility", mylist.get(i).getHasvisibility());
					myObject.put("changevisibility", mylist.get(i).getChangevisibility());
					myObject.put("isaddr", mylist.get(i).getIsaddr());
					myObject.put("issex", mylist.get(i).getIssex());
					myObject.put("isceshi", mylist.get(i).isIsceshi());
					myObject.put("Link", mylist.get(i).getLink());
					myObject.put("AskLink", mylist.get(i).getAskLink());
					myObject.put("isRight", mylist.get(i).getIsRight());
					myObject.put("IsNum", mylist.get(i).getIsNum());
					myObject.put("isAsk", mylist.get(i).getIsAsk());
					myObject.put("noRelationQuestion", mylist.get(i).getNoRelationQuestion());
					myObject.put("mustanswer", mylist.get(i).getMustanswer());
					myObject.put("noSelectOption", mylist.get(i).getNoSelectOption());
					myObject.put("RelationQuestion", mylist.get(i).getRelationQuestion());
					myObject.put("IsRemark", mylist.get(i).getIsRemark());

					myarray.put(myObject);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return myarray.toString();
		}

		/**
		 * Writes the same fields as one inner array per question group, which keeps group
		 * positions aligned with the parent list on restore.
		 */
		private String QuestionListtoJsonStrC(ArrayList<ArrayList<QuestionBean>> mylistp) {
			JSONArray myarrayp = new JSONArray();
			for (int j = 0; j < mylistp.size(); j++) {
				JSONArray myarray = new JSONArray();
				ArrayList<QuestionBean> mylist = mylistp.get(j);
				for (int i = 0; i < mylist.size(); i++) {
					JSONObject myObject = new JSONObject();
					try {
						myObject.put("title", mylist.get(i).getTitle());
						myObject.put("time", mylist.get(i).getTime());
						myObject.put("content", mylist.get(i).getContent());
						myObject.put("question", mylist.get(i).getQuestion());
						myObject.put("answer", mylist.get(i).getAnswer());
						myObject.put("isanswer", mylist.get(i).getIsanswer());
						myObject.put("num", mylist.get(i).getNum());
						myObject.put("ischeck", mylist.get(i).getIscheck());
						myObject.put("checked", mylist.get(i).getChecked());
						myObject.put("ismore", mylist.get(i).getIsmore());
						myObject.put("id", mylist.get(i).getId());
						myObject.put("resultIsOpen", mylist.get(i).getResultIsOpen());
						myObject.put("IsExit", mylist.get(i).getIsExit());
						myObject.put("MaxSelect", mylist.get(i).getMaxSelect());
						myObject.put("hasvisibility", mylist.get(i).getHasvisibility());
						myObject.put("changevisibility", mylist.get(i).getChangevisibility());
						myObject.put("isaddr", mylist.get(i).getIsaddr());
						myObject.put("issex", mylist.get(i).getIssex());
						myObject.put("isceshi", mylist.get(i).isIsceshi());
						myObject.put("Link", mylist.get(i).getLink());
						myObject.put("AskLink", mylist.get(i).getAskLink());
						myObject.put("isRight", mylist.get(i).getIsRight());
						myObject.put("IsNum", mylist.get(i).getIsNum());
						myObject.put("isAsk", mylist.get(i).getIsAsk());
						myObject.put("noRelationQuestion", mylist.get(i).getNoRelationQuestion());
						myObject.put("mustanswer", mylist.get(i).getMustanswer());
						myObject.put("noSelectOption", mylist.get(i).getNoSelectOption());
						myObject.put("RelationQuestion", mylist.get(i).getRelationQuestion());
						myObject.put("IsRemark", mylist.get(i).getIsRemark());

						myarray.put(myObject);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				myarrayp.put(myarray);
			}
			String ss = myarrayp.toString();
			System.out.println("ss=="+ss);
			return ss;
		}
		/**
		 * Nothing happens on the first resume after onCreate, since the phase stays "0" until
		 * mf_start. While recording on Android N and newer, a paused recorder is resumed;
		 * otherwise, as after onPause stopped it, recorderClick builds a new recorder on the same
		 * yp_path. Errors are cached under VIDEO_FAIL_PATH instead of being shown.
		 */
		@Override
		protected void onResume() {
			if (ismfing.equals("1")) {
				System.out.println("录音-------onResume--" + ismfing+ "-----" + IsAudo);
				if (!IsAudo.equals("0")) {
					System.out.println("录音-------onResume---1111----");
					try {
						if (ismring && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							mr.resume();
						} else {
							recorderClick();
						}
					} catch (Exception e) {
						CacheUtils.cacheDataToDisk(MFQuestionInforAty.this, e.toString(), VIDEO_FAIL_PATH);
					}
				}
			}
			super.onResume();
		}

		@Override
		protected void onPause() {
			// MediaRecorder.pause and resume exist from Android N on; on older versions the
			// recording is stopped, which also clears ismring.
			if (ismring) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					mr.pause();
				} else {
					stopClick();
				}
			}
			// Saves the media lists, location, audio path and URL, and codes so that a recreated
			// activity can restore them in onCreate.
			if (img_list.size() != 0) {
				Object object_t = VideoListtoJsonStr(img_list);
				CacheUtils.cacheDataToDisk(this, object_t, IMG_PATH);
			}
			if (video_list.size() != 0) {
				Object object_t = VideoListtoJsonStr(video_list);
				CacheUtils.cacheDataToDisk(this, object_t, VIDEO_PATH);
			}
			SharedPreferences.Editor editor = answer_preferences.edit();
			editor.putString(JWDKEY, addr);
			editor.putString(JWDCODEKEY, addr_jwd);
			editor.putString(YPPATHKEY, yp_path);
			editor.putString(YPPATHURLKEY, yp_path_url);
			editor.putString(CODEKEY, Code);
			editor.putString(CITYSCODEKEY, CitysCode);
			editor.commit();
			super.onPause();
		}
		/**
		 * Ends the interview like mf_stop, but without validation or adapter locking. It stops the
		 * recorder, marks the phase ended, saves the codes and writes all four answer caches, so
		 * the interview reopens as finished.
		 */
		@Override
		public void stopmf() {
			stopClick();
			isend = "1";
			ismfing = "2";
			SharedPreferences.Editor editor = answer_preferences.edit();
			editor.putString(ISMFKEY, isend);
			editor.putString(CODEKEY, Code);
			editor.putString(CITYSCODEKEY, CitysCode);
			editor.commit();
			
			Object object_t_p = QuestionListtoJsonStrP(parent_list);
			CacheUtils.cacheDataToDisk(this, object_t_p, ANSWER_PATH_P);
			Object object_t_p1 = QuestionListtoJsonStrP(parent_list1);
			CacheUtils.cacheDataToDisk(this, object_t_p1, ANSWER_PATH1_P);
			
			Object object_t_c = QuestionListtoJsonStrC(child_list);
			CacheUtils.cacheDataToDisk(this, object_t_c, ANSWER_PATH_C);
			Object object_t_c1 = QuestionListtoJsonStrC(child_list1);
			CacheUtils.cacheDataToDisk(this, object_t_c1, ANSWER_PATH1_C);
			mf_questioninfor.setVisibility(View.VISIBLE);
			mf_stop.setVisibility(View.GONE);
			mf_start.setVisibility(View.GONE);
			question_submit.setVisibility(View.VISIBLE);
		}
	}
