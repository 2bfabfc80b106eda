/*
 * Lists the same two tabs of items as the voting screen, but its two buttons post an open or close
 * command for the voting channel of the tab in view instead of casting a vote. onCreate reads the
 * login phone, relabels the shared ksh_sene layout with a title and two button captions, and gives
 * each adapter the phone and its tab number. Loading follows the voting screen, except that each
 * row gets the value stored under its id in the per-phone preferences, as a string and a has-value
 * flag. The result of a channel command is only shown in a toast.
 */
package com.tormelin.mindiao.aty;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormelin.mindiao.R;
import com.tormelin.mindiao.adp.KSHMainTDAdp;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.bean.KeShiHuaBean;
import com.tormelin.mindiao.util.Head;
import com.tormelin.mindiao.util.Syste;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tab handling, pull-to-refresh and list loading follow the same flow as the vote screen. The
 * field type holds 2 for btn1 or 3 for btn2.
 */
public class KshSceneTDAty extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView>, RadioGroup.OnCheckedChangeListener {

    private int type = 2;
    RadioGroup radioGroup;
    TextView game_title;
    /**
     * The second button row is made visible in onCreate, so both the open and the close buttons
     * appear.
     */
    View question_submit_p, question_submit_p1;
    TextView question_submit, question_submit1;
    //list
    ListView list1;
    KSHMainTDAdp adp1;
    ListView list2;
    KSHMainTDAdp adp2;
    ArrayList<KeShiHuaBean> list_data1 = new ArrayList<KeShiHuaBean>();
    ArrayList<KeShiHuaBean> list_data2 = new ArrayList<KeShiHuaBean>();

    private ProgressDialog dialog;
    private ProgressDialog dialog1;
    /**
     * A phone that is not 11 characters makes onCreate finish the screen before anything is
     * loaded.
     */
    String phone = "";
    PullToRefreshScrollView scrollview;
    SharedPreferences preferences_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksh_sene);
        // Read first because both adapters below take the phone as an argument.
        phone = getSharedPreferences("login", MODE_PRIVATE).getString("name", "");
        list1 = (ListView) findViewById(R.id.list1);
        list2 = (ListView) findViewById(R.id.list2);
        game_title = (TextView) findViewById(R.id.game_title);
        question_submit_p = findViewById(R.id.question_submit_p);
        question_submit_p1 = findViewById(R.id.question_submit_p1);
        question_submit = (TextView) findViewById(R.id.question_submit);
        question_submit1 = (TextView) findViewById(R.id.question_submit1);
        // The layout is shared, so this screen sets its own title and button captions in code.
        question_submit_p1.setVisibility(View.VISIBLE);
        question_submit.setText("打开投票通道");
        question_submit1.setText("关闭投票通道");
        game_title.setText("通道管理");
        // Each adapter is given its tab number, 2 or 3, which matches the type values used in
        // requests.
        adp1 = new KSHMainTDAdp(list_data1, KshSceneTDAty.this, phone, 2);
        adp2 = new KSHMainTDAdp(list_data2, KshSceneTDAty.this, phone, 3);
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
        // getdata reads each item's stored value from this store, named ksh_zp_ plus the phone.
        preferences_phone = getSharedPreferences("ksh_zp_" + phone, MODE_PRIVATE);
        // With a phone that is not 11 characters, the screen finishes and no loading, refresh or
        // button handling is set up.
        if (phone.length() != 11) {
            finish();
        } else {
            getdata(type, 0);
            setScrollView();
            question_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "1" opens the voting channel
                    submit("1");
                }
            });
            question_submit1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "2" closes the voting channel
                    submit("2");
                }
            });
        }
    }

    private void setScrollView() {

        scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scrollview.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_footer_pull_label));
        scrollview.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_to_refresh_footer_refreshing_label));
        scrollview.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_to_refresh_footer_release_label));
        scrollview.setOnRefreshListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // A pull-down reloads the tab in view quietly, with loadtype 1.
        getdata(type, 1);

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Only pulling from the start is enabled, so this only closes any refresh state.
        scrollview.onRefreshComplete();
        scrollview.onRefreshComplete();
    }

    @Override
    protected void onDestroy() {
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
        // A tab that has loaded once is shown from its cached rows. Otherwise it is loaded with
        // the progress dialog.
        switch (checkedId) {
            case R.id.btn1:
                type = 2;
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
     * Set by the first successful load of each tab and never cleared.
     */
    boolean is_addlist1 = false;
    boolean is_addlist2 = false;

    /**
     * Same request and parsing as the vote screen. The parameter type shadows the field and is
     * what the callback uses, so rows go to the list that was requested.
     */
    public void getdata(int type, final int loadtype) {
        if (loadtype == 0) {
            dialog.show();
            scrollview.onRefreshComplete();
        }

        if (type == 2) {
            list1.setVisibility(View.VISIBLE);
            list2.setVisibility(View.GONE);
        }
        if (type == 3) {
            list1.setVisibility(View.GONE);
            list2.setVisibility(View.VISIBLE);
        }
        final String url = Api.API + "/api/ViewBS/GetListViewBS";
        final HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        Syste.println("url==" + url);
        Syste.println("type==" + type);
        Syste.println("phone==" + phone);
        params.addBodyParameter("type", "" + type);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("isok", Head.isOk());

        utils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Syste.println("arg1===" + arg1);
                        if (loadtype == 0) {
                            Toast.makeText(KshSceneTDAty.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                        scrollview.onRefreshComplete();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        dialog.dismiss();
                        scrollview.onRefreshComplete();
                        String result = arg0.result;
                        Syste.println("string===" + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String statusRes = jsonObject.optString("Status", "");
                            String list_string = jsonObject.optString("rows", "[]");
                            String msg = jsonObject.optString("Msg", "");
                            if ("1".equals(statusRes)) {
                                if (type == 2) {
                                    is_addlist1 = true;
                                    list_data1.clear();
                                }
                                if (type == 3) {
                                    is_addlist2 = true;
                                    list_data2.clear();
                                }
                                JSONArray jsonArray = new JSONArray(list_string);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.optJSONObject(i);
                                    String id = object.optString("ID", "");
                                    String name = object.optString("SystemName", "");
                                    String img = object.optString("Img", "");
                                    String time = object.optString("SystemCreateDate", "");
                                    String htmlUrl = object.optString("HtmlUrl", "");
                                    KeShiHuaBean bean = new KeShiHuaBean();
                                    bean.setId(id);
                                    bean.setTime(time);
                                    bean.setName(name);
                                    bean.setImg(img);
                                    bean.setUrl(htmlUrl);
                                    // The stored value is copied to the row as is, and haspf is
                                    // true for any non-empty value. For example, an id stored with
                                    // value "15" gives fs_str "15" and haspf true, while an id
                                    // with no entry gives "" and false.
                                    String fs = preferences_phone.getString(id, "");
                                    bean.setFs_str(fs);
                                    if ("".equals(fs)) {
                                        bean.setHaspf(false);
                                    } else {
                                        bean.setHaspf(true);
                                    }

                                    if (type == 2) {
                                        list_data1.add(bean);
                                    }
                                    if (type == 3) {
                                        list_data2.add(bean);
                                    }
                                }
                                // Only the refilled tab's adapter is notified. A Status other than
                                // "1" shows Msg instead and keeps the old rows.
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
                                Toast.makeText(KshSceneTDAty.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * The parameter type is the command, "1" to open and "2" to close, while this.type (the tab in
     * view) goes out as status. ID is always sent as "-10". The phone is logged but not sent.
     */
    private void submit(String type) {

        final String url = Api.API + "/api/ViewBS/Ksdsqxcz";
        final HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        Syste.println("type==" + this.type);
        Syste.println("phone==" + phone);
        params.addBodyParameter("type", "" + type);
        params.addBodyParameter("ID", "-10");
        params.addBodyParameter("status", "" + this.type);
        params.addBodyParameter("isok", Head.isOk());

        utils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        // dialog1 is shown in onStart and dismissed in both outcome callbacks.
                        dialog1.show();
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Toast.makeText(KshSceneTDAty.this, "操作失败！", Toast.LENGTH_SHORT).show();
                        dialog1.dismiss();
                        scrollview.onRefreshComplete();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        dialog1.dismiss();
                        scrollview.onRefreshComplete();
                        String result = arg0.result;
                        Syste.println("string===" + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String statusRes = jsonObject.optString("Status", "");
                            String msg = jsonObject.optString("Msg", "");
                            // Both branches show the server's Msg, so success and refusal differ
                            // only in its text, and no local state changes.
                            if ("1".equals(statusRes)) {
                                toastString(msg);
                            } else {
                                toastString(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A response that cannot be parsed gives a generic failure toast.
                            Toast.makeText(KshSceneTDAty.this, "操作失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


}
