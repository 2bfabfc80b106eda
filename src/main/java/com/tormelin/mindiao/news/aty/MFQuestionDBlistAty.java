/*
 * Lists the locally saved questionnaire entries for one questionid, kept in the xUtils database
 * named by Api.DBNAMEMF. It lets the user create and delete entries, mark them as done, and clear
 * the cached questions. onCreate reads the intent extras, picks the title from IsAudo, and binds
 * MFQuestionDBAdp to the shared list; notifydb refills that list from the database and notifies
 * the adapter. newquestion asks for a location, saves a row with status "0" through mydb, and
 * opens MFQuestionInforAty with the new row's id. NotifyDB and deleteDB are public, and each ends
 * by calling notifydb so the list shows the change.
 */
package com.tormelin.mindiao.news.aty;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.tormelin.mindiao.R;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.aty.BaseActivity;
import com.tormelin.mindiao.news.adp.MFQuestionDBAdp;
import com.tormelin.mindiao.news.bean.MFListBeanNew;
import com.tormelin.mindiao.util.CacheUtils;
import com.tormelin.mindiao.view.CustomDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 显示保存到本地数据库的新的问卷条目的列表内容：用关键字来List进行查询
 * 
 */
public class MFQuestionDBlistAty extends BaseActivity {

	private View mf_question_add;
	private TextView question_clear;
	private String questionid;
	private String IsAudo;
	private ListView question_list;
	/**
	 * The adapter holds this exact instance, so notifydb changes it in place rather than replacing
	 * it.
	 */
	private ArrayList<MFListBeanNew> list;
	private MFQuestionDBAdp adp;
	/**
	 * Public static, set to the most recently created instance in onCreate, so other classes can
	 * reach this activity's public methods.
	 */
	public static MFQuestionDBlistAty aty;
	private String questionname;
	private String Link;
	private String AskLink;
	private TextView question_title;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.mf_list_addnew);
		aty = this;
		// The intent must carry extras, and "IsAudo" must be present because it is dereferenced
		// with equals below.
		questionid = getIntent().getExtras().getString("id");
		questionname = getIntent().getExtras().getString("title");
		IsAudo = getIntent().getExtras().getString("IsAudo");
		Link = getIntent().getExtras().getString("Link");
		AskLink = getIntent().getExtras().getString("AskLink");
		mf_question_add = findViewById(R.id.mf_question_add);
		question_list = (ListView) findViewById(R.id.question_list);
		question_clear = (TextView) findViewById(R.id.question_clear);
		question_title = (TextView) findViewById(R.id.question_title);
		// "0" selects the scoring title; any other value selects the questionnaire title.
		if (IsAudo.equals("0")) {
			question_title.setText("评估打分");
		} else {
			question_title.setText("问卷调查");
		}
		mf_question_add.setFocusable(true);
		mf_question_add.setFocusableInTouchMode(true);
		mf_question_add.requestFocus();
		mf_question_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newquestion();
			}
		});

		list = new ArrayList<MFListBeanNew>();
		adp = new MFQuestionDBAdp(list, this, Link, AskLink, questionid, IsAudo);
		question_list.setAdapter(adp);
		notifydb();

		// 清除缓存
		question_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomDialog.Builder builder = new CustomDialog.Builder(
						MFQuestionDBlistAty.this);
				TextView textView = new TextView(MFQuestionDBlistAty.this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				textView.setLayoutParams(params);
				textView.setTextSize(18);
				textView.setPadding(20, 20, 20, 20);
				textView.setGravity(Gravity.CENTER);
				String strs = "是否确认清除问卷题目缓存？";
				textView.setText(strs);
				builder.setContentView(textView);
				builder.setTitle("清除缓存");
				builder.setPositiveButton("清除",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// The key adds questionid to a fixed prefix, so only this
								// questionnaire's cached questions are removed; rows in the
								// database are untouched.
								final String MAINATY_SORT = "MF/question/"
										+ "question_mf_infor_" + questionid;
								CacheUtils.clearCacheDataFromDisk(
										MFQuestionDBlistAty.this, MAINATY_SORT);
								toastString("已清除问卷题目缓存！");
							}
						});
				builder.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				Dialog dialog = builder.create();
				dialog.show();
			}
		});

		// 条目长点
		question_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				System.out.println("长按---------------------");
				// Returning false reports the long press as not handled.
				return false;
			}
		});
	}

	/**
	 * 新增一个问卷条目，并打开其编辑页面
	 */
	private void newquestion() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		View contentView = inflater.inflate(R.layout.pw_dialog, null);
		final EditText editText = (EditText) contentView
				.findViewById(R.id.pw_dialog_edt);
		TextView pw_dialog_forget = (TextView) contentView
				.findViewById(R.id.pw_dialog_forget);
		pw_dialog_forget.setVisibility(View.GONE);
		editText.setHint("请您输入所在位置");
		builder.setContentView(contentView);
		builder.setTitle("提示");
		builder.setPositiveButton("新建",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String wz_str = editText.getEditableText().toString();
						// Only plain spaces are stripped before the check, so an input of "   " is
						// rejected and the dialog stays open.
						if (wz_str.replace(" ", "").equals("")) {
							toastString("请您先输入所在位置");
						} else {

							// The timestamp has second resolution. mydb stores it as the row's
							// time and then looks the row up again by that exact string.
							SimpleDateFormat formatter = new SimpleDateFormat(
									"yyyy年MM月dd日 HH:mm:ss");
							Date curDate = new Date(System.currentTimeMillis());
							final String str = formatter.format(curDate);

							int dbid = mydb(str, wz_str);
							// mydb returns -1 when saving or looking up the row raised a
							// DbException.
							if (dbid == -1) {
								toastString("新建失败，请重试！");
							} else {

								Intent intent = new Intent(
										MFQuestionDBlistAty.this,
										MFQuestionInforAty.class);
								System.out.println("dbid====intent=======" + dbid);
								intent.putExtra("id", questionid);
								intent.putExtra("Link", Link);
								intent.putExtra("AskLink", AskLink);
								// The numeric id travels as text; for example 7 is sent as "7".
								intent.putExtra("dbid", dbid + "");
								intent.putExtra("comittype", "0");
								intent.putExtra("IsAudo", IsAudo);
								intent.putExtra("comittype", "0");
								intent.putExtra("time_s", str);
								intent.putExtra("mydbname", wz_str);
								startActivity(intent);
								// Refreshing here adds the new row with status "0" to the list.
								// The dialog is dismissed only on this success path, so a rejected
								// input or a failed save leaves it open for another try.
								notifydb();
								dialog.dismiss();
							}
						}

					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Opens the database with the same name and version 1 used by mydb, NotifyDB and deleteDB. The
	 * query keeps only rows whose questionid matches this screen's questionid. If findAll returns
	 * null, the list keeps its old rows. A DbException is only printed, so the list is not
	 * changed.
	 */
	public void notifydb() {
		// 通过数据库查找新的list，刷新adp
		DbUtils.DaoConfig dc = new DbUtils.DaoConfig(this);
		dc.setDbName(Api.DBNAMEMF);
		dc.setDbVersion(1);
		DbUtils db = DbUtils.create(dc);
		try {
			List<MFListBeanNew> fisrt = db
					.findAll(Selector.from(MFListBeanNew.class).where(
							"questionid", "==", questionid));
			if (fisrt != null) {
				list.clear();
				for (int i = 0; i < fisrt.size(); i++) {
					MFListBeanNew k = fisrt.get(i);
					System.out.println("list===" + k.getId() + ":"
							+ k.getName() + ":" + k.getStatus());
					list.add(k);
				}
				System.out.println("list===" + list.toString());

				adp.notifyDataSetChanged();
			}
		} catch (DbException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Saves a row with the given location name, this questionid, status "0" and time str, then
	 * finds the first row whose time equals str and returns its id. It returns -1 if a DbException
	 * occurs.
	 */
	private int mydb(String str, String wz_str) {
		int dbid = -1;
		try {
			DbUtils.DaoConfig dc = new DbUtils.DaoConfig(this);
			dc.setDbName(Api.DBNAMEMF);
			dc.setDbVersion(1);
			DbUtils db = DbUtils.create(dc);

			MFListBeanNew beannew = new MFListBeanNew();
			beannew.setName(wz_str);
			beannew.setQuestionid(questionid);
			beannew.setStatus("0");
			beannew.setTime(str);
			db.save(beannew);

			MFListBeanNew fisrt = db.findFirst(Selector.from(
					MFListBeanNew.class).where("time", "==", str));
			dbid = fisrt.getId();
			System.out.println("dbid===" + dbid);
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		return dbid;
	}

	/**
	 * Parses mydbid, loads the row with that id, sets its status to "1", writes it back and
	 * refreshes the list. Any exception is caught and printed, including a NumberFormatException
	 * for text such as "abc", and nothing is refreshed in that case.
	 */
	public void NotifyDB(String mydbid) {
		try {
			DbUtils.DaoConfig dc = new DbUtils.DaoConfig(this);
			dc.setDbName(Api.DBNAMEMF);
			dc.setDbVersion(1);
			DbUtils db = DbUtils.create(dc);
			int mydbid_int = Integer.parseInt(mydbid);

			MFListBeanNew fisrt = db.findFirst(Selector.from(
					MFListBeanNew.class).where("id", "==", mydbid_int));
			System.out.println("修改id===" + fisrt.getId());
			fisrt.setStatus("1");
			db.update(fisrt);

			notifydb();
		} catch (Exception e1) {
			System.out.println("修改id=e==" + mydbid);
			System.out.println("修改id=e==" + e1.toString());
		}
	}

	/**
	 * Deletes the rows whose id equals mydbid, shows a toast and refreshes the list. Any exception
	 * is caught and only printed, so the toast and refresh are skipped.
	 */
	public void deleteDB(int mydbid) {
		try {
			DbUtils.DaoConfig dc = new DbUtils.DaoConfig(this);
			dc.setDbName(Api.DBNAMEMF);
			dc.setDbVersion(1);
			DbUtils db = DbUtils.create(dc);
			db.delete(MFListBeanNew.class,
					WhereBuilder.b("id", "=", mydbid));
			toastString("删除成功！");
			notifydb();
		} catch (Exception e1) {
			System.out.println("修改id=e==" + mydbid);
			System.out.println("修改id=e==" + e1.toString());
		}
	}
}
