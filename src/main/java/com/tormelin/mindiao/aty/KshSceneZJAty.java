/*
 * Loads two server lists, types 2 and 3 of the GetListViewBS endpoint, and shows each in its own
 * ListView inside one pull-to-refresh scroll view, under a tab for each type. onCreate reads the
 * logged-in phone, builds one adapter over each data list and fetches type 2. The shared type
 * field records the tab in view: a tab change either shows a list already loaded or fetches it,
 * and a pull-down fetches the current type again. Each loaded item is marked with a score string
 * kept locally in a SharedPreferences file named after the phone.
 */
package com.tormelin.mindiao.aty;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormelin.mindiao.R;
import com.tormelin.mindiao.adp.KSHMainDFAdp;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.bean.KeShiHuaBean;
import com.tormelin.mindiao.util.Head;
import com.tormelin.mindiao.util.Syste;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 专家打分
 */
public class KshSceneZJAty extends BaseActivity implements
		OnRefreshListener2<ScrollView>, OnCheckedChangeListener {

	/**
	 * adp1 is built over list_data1 (type 2) and adp2 over list_data2 (type 3); getdata refills
	 * the matching list in place and then calls notifyDataSetChanged on that adapter.
	 */
	KSHMainDFAdp adp1;
	KSHMainDFAdp adp2;
	/**
	 * The tab in view, 2 or 3; a pull-down refresh fetches this type again.
	 */
	private int type = 2;
	/**
	 * Read from the "login" preferences entry "name"; sent as the phone request parameter and used
	 * to name the per-user score file.
	 */
	String phone = "";
	ArrayList<KeShiHuaBean> list_data1 = new ArrayList<KeShiHuaBean>();
	ArrayList<KeShiHuaBean> list_data2 = new ArrayList<KeShiHuaBean>();
	/**是否已经请求过数据。防止反复点击按钮。请求相同的数据*/
	boolean is_addlist1 = false;
	/**
	 * Companion flag for list2 (type 3); like is_addlist1 it is set only when a fetch returns
	 * Status "1".
	 */
	boolean is_addlist2 = false;
	/**
	 * Shown only for loadtype 0 fetches, and dismissed when the response or failure arrives.
	 */
	private ProgressDialog dialog;
	private ProgressDialog dialog1;
	PullToRefreshScrollView scrollview; // 下拉刷新
	ListView list1;
	ListView list2;
	RadioGroup radioGroup;

	/**
	 * The "ksh_zp_" + phone file, which maps an item ID to its stored score string.
	 */
	SharedPreferences preferences_phone;
	TextView game_title;
	View question_submit_p;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ksh_sene);
		SharedPreferences preferences_login = getSharedPreferences("login",
				Context.MODE_PRIVATE);
		phone = preferences_login.getString("name", "");

		list1 = (ListView) findViewById(R.id.list1);
		list2 = (ListView) findViewById(R.id.list2);
		game_title = (TextView) findViewById(R.id.game_title);
		question_submit_p = findViewById(R.id.question_submit_p);
		question_submit_p.setVisibility(View.GONE);
		game_title.setText("专家打分");
		adp1 = new KSHMainDFAdp(list_data1, this, phone);
		adp2 = new KSHMainDFAdp(list_data2, this, phone);
		list1.setAdapter(adp1);
		list2.setAdapter(adp2);
		scrollview = (PullToRefreshScrollView) findViewById(R.id.scrollview);
		radioGroup = (RadioGroup) findViewById(R.id.tab_group_container);
		radioGroup.setOnCheckedChangeListener(this);
		dialog = new ProgressDialog(this);
		dialog.setCancelable(false);
		dialog.setMessage("数据加载中...");
		dialog1 = new ProgressDialog(this);
		dialog1.setCancelable(false);
		dialog1.setMessage("正在提交数据...");
		// The file is opened before the phone check, so an empty phone still opens the bare
		// "ksh_zp_" file.
		preferences_phone = getSharedPreferences("ksh_zp_" + phone,
				Context.MODE_PRIVATE);

		// The phone must be exactly 11 characters long; a missing name gives length 0 and closes
		// the screen before any request is made.
		if (phone.length() != 11) {
			finish();
			return;
		}
		getdata(type, 0);
		setScrollView();
	}

	// 下拉刷新
	private void setScrollView() {
		// Only pulling from the start is enabled, so pull-down is the refresh gesture; the footer
		// labels are set on the end proxy.
		scrollview.setMode(Mode.PULL_FROM_START);
		scrollview.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_to_refresh_footer_pull_label));
		scrollview.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.pull_to_refresh_footer_refreshing_label));
		scrollview.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.pull_to_refresh_footer_release_label));
		scrollview.setOnRefreshListener(this);
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ScrollView> refreshView) {
		// Refetches the tab in view without the modal dialog; the callbacks end the pull spinner.
		getdata(type, 1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		scrollview.onRefreshComplete();
		scrollview.onRefreshComplete();
	}

	@Override
	protected void onDestroy() {
		// Dismissing open dialogs before the activity goes away avoids leaking their windows.
		if (dialog != null) {
			dialog.dismiss();
		}
		if (dialog1 != null) {
			dialog1.dismiss();
		}
		super.onDestroy();
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.btn1:
			type = 2;
			// A tab that was already loaded is shown from memory with no request. For example,
			// going back to btn1 after both tabs have loaded just swaps visibility.
			if (is_addlist1) {
				scrollview.onRefreshComplete();
				list1.setVisibility(View.VISIBLE);
				list2.setVisibility(View.GONE);
			} else {
				getdata(type, 0);
			}
			break;
		case R.id.btn2:
			type = 3;
			if (is_addlist2) {
				scrollview.onRefreshComplete();
				list1.setVisibility(View.GONE);
				list2.setVisibility(View.VISIBLE);
			} else {
				getdata(type, 0);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * type 2 显示 list1
	 * type 3 显示 list2
	 * loadtype 0 弹框显示
	 * loadtype 1 下拉刷新
	 * */
	public void getdata(final int type, final int loadtype) {
		// A modal load shows the dialog and ends any pull spinner, so only one progress indicator
		// is shown.
		if (loadtype == 0) {
			dialog.show();
			scrollview.onRefreshComplete();
		}
		// The visibility switch happens before the request, so the chosen tab shows its old rows,
		// or none, while loading.
		if (type == 2) {
			list1.setVisibility(View.VISIBLE);
			list2.setVisibility(View.GONE);
		}
		if (type == 3) {
			list1.setVisibility(View.GONE);
			list2.setVisibility(View.VISIBLE);
		}
		String apiurl = Api.API + "/api/ViewBS/GetListViewBS";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		Syste.println("url==" + apiurl);
		Syste.println("type==" + type);
		Syste.println("phone==" + phone);
		params.addBodyParameter("type", type+"");
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("isok", Head.isOk());
		httpUtils.send(HttpRequest.HttpMethod.POST, apiurl, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String failMsg) {
						Syste.println("arg1===" + failMsg);
						// Only dialog loads toast on failure; a failed pull-down just ends the
						// spinner.
						if (loadtype == 0) {
							Toast.makeText(KshSceneZJAty.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
						}
						dialog.dismiss();
						scrollview.onRefreshComplete();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The dialog and spinner are cleared before parsing, so a parse error
						// still leaves the UI usable.
						dialog.dismiss();
						scrollview.onRefreshComplete();
						String string = responseInfo.result;
						Syste.println("string===" + string);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(string);
							String status = jsonObject.optString("Status", "");
							// A missing rows field becomes "[]", which clears the tab's list and
							// leaves it empty.
							String rows = jsonObject.optString("rows", "[]");
							String msg = jsonObject.optString("Msg", "");
							// Any Status other than "1" shows Msg and leaves the list and its
							// loaded flag unchanged, so the next tab click fetches again.
							if ("1".equals(status)) {
								JSONObject temp;
								if (type == 2) {
									is_addlist1 = true;
									// Clearing before appending makes a refresh replace the rows
									// instead of duplicating them.
									list_data1.clear();
								}
								if (type == 3) {
									is_addlist2 = true;
									list_data2.clear();
								}
								JSONArray jsonArray = new JSONArray(rows);
								for (int i = 0; i < jsonArray.length(); i++) {
									temp = jsonArray.optJSONObject(i);
									String id = temp.optString("ID", "");
									String name = temp.optString("SystemName",
											"");
									String img = temp.optString("Img", "");
									String systemCreateDate = temp.optString
											("SystemCreateDate", "");
									String  htmlUrl=temp.optString
											("HtmlUrl", "");
									KeShiHuaBean keShiHuaBean = new KeShiHuaBean();
									keShiHuaBean.setId(id);
									keShiHuaBean.setTime(systemCreateDate);
									keShiHuaBean.setName(name);
									keShiHuaBean.setImg(img);
									keShiHuaBean.setUrl(htmlUrl);
									
									/** 获取本地已经打分的内容 */
									String itme_string = preferences_phone
											.getString(id, "");
									keShiHuaBean.setFs_str(itme_string);
									if ("".equals(itme_string)) {
										keShiHuaBean.setHaspf(false);
									} else {
										keShiHuaBean.setHaspf(true);
									}

									if (type == 2) {
										list_data1.add(keShiHuaBean);
									}
									if (type == 3) {
										list_data2.add(keShiHuaBean);
									}
								}
								// Only the adapter of the list just filled is notified.
								if (type == 2) {
									adp1.notifyDataSetChanged();
								}
								if (type == 3) {
									adp2.notifyDataSetChanged();
								}
							} else {
								toastString(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (loadtype == 0) {
								Toast.makeText(KshSceneZJAty.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
							}
							
						}

					}
				});
	}

	
}
