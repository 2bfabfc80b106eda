/*
 * Shows two tabs of items fetched from the server and lets the signed-in user vote for exactly six
 * items on the tab in view. onCreate reads the phone saved under the "login" preferences and
 * closes the screen unless it has 11 characters; otherwise it loads tab 2. Each load posts the tab
 * number to GetListViewBS, refills that tab's list and marks rows whose ids are saved in a
 * per-phone preferences file as already voted. The submit button joins the checked ids into a
 * comma list and posts them to InsertTpxc. On success those ids are saved, so that tab refuses a
 * second vote, now and after later reloads.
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
import com.tormelin.mindiao.adp.KSHMainZPAdp;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.bean.KeShiHuaBean;
import com.tormelin.mindiao.util.Head;
import com.tormelin.mindiao.util.Syste;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class KshSceneAty extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView>, RadioGroup.OnCheckedChangeListener {

    /**
     * Tab in view: 2 for btn1 and list1, 3 for btn2 and list2. Load and vote code branches only on
     * these two values, and the same number goes to the server.
     */
    private int type=2;
    RadioGroup radioGroup;
    //list
    ListView list1;
    KSHMainZPAdp adp1;
    ListView list2;
    KSHMainZPAdp adp2;
    /**
     * Backing lists for adp1 and adp2. getdata clears and refills one of them in place on each
     * successful load, so each adapter keeps the same list object for the life of the screen.
     */
    ArrayList<KeShiHuaBean> list_data1 = new ArrayList<KeShiHuaBean>();
    ArrayList<KeShiHuaBean> list_data2 = new ArrayList<KeShiHuaBean>();

    /**
     * dialog covers loads with loadtype 0 and dialog1 covers vote submission. Both are
     * non-cancelable, so each request's callbacks dismiss the dialog that request showed.
     */
    private ProgressDialog dialog;
    private ProgressDialog dialog1;
    /**
     * Login name read in onCreate. An empty value, or one that is not 11 characters, makes the
     * screen finish before any request is sent.
     */
    String phone = "";
    PullToRefreshScrollView scrollview;
    TextView question_submit;
    /**
     * Per-phone store named ksh_zp_ plus the phone. It holds one entry per voted item, and the
     * entry's key and value are both the item id.
     */
    SharedPreferences preferences_phone;
    /**
     * Set to true when a loaded row of that tab is found in preferences_phone or a vote on that
     * tab succeeds; nothing in this
     * class sets it back to false.
     */
    boolean is_tp1 = false;
    /**
     * Same rule as is_tp1, for the type 3 tab.
     */
    boolean is_tp2 = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksh_sene);
        list1 = (ListView) findViewById(R.id.list1);
        list2 = (ListView) findViewById(R.id.list2);
        question_submit = (TextView) findViewById(R.id.question_submit);
        // The adapters receive the values of is_tp1 and is_tp2 at this point, which are false. A
        // boolean is passed by value, so later changes to the fields do not reach the adapters
        // through this argument.
        adp1 = new KSHMainZPAdp(list_data1, KshSceneAty.this, is_tp1);
        adp2 = new KSHMainZPAdp(list_data2, KshSceneAty.this, is_tp2);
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
        // The store name depends on phone, so phone has to be read before preferences_phone is
        // opened.
        phone = getSharedPreferences("login", MODE_PRIVATE).getString("name", "");
        preferences_phone = getSharedPreferences("ksh_zp_" + phone, MODE_PRIVATE);
        // Loading, pull-to-refresh and the submit click are set up only for an 11-character phone.
        // Otherwise finish() is called and no data is requested.
        if (phone.length() != 11) {
            finish();
        } else {
            getdata(type, 0);
            setScrollView();
            question_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Votes on whichever tab is in view when clicked, because the field type is
                    // read at click time.
                    submit(type);
                }
            });
        }
    }

    private void setScrollView() {

        // Only pulling from the top is enabled. The labels are set on the end loading layout
        // (includeStart false, includeEnd true).
        scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scrollview.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_footer_pull_label));
        scrollview.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_to_refresh_footer_refreshing_label));
        scrollview.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_to_refresh_footer_release_label));
        scrollview.setOnRefreshListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // A pull reloads the tab in view with loadtype 1. No progress dialog or failure toast
        // appears, and the request callbacks close the refresh header.
        getdata(type, 1);

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // setMode enables only pulling from the start, so this only closes any refresh state.
        scrollview.onRefreshComplete();
        scrollview.onRefreshComplete();
    }

    @Override
    protected void onDestroy() {
        // Closes any dialog still showing when the activity is destroyed mid-request.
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
        // A tab that has loaded once (its is_addlist flag is set) is shown again by toggling
        // visibility only. A tab that has never loaded successfully gets a full load with the
        // progress dialog.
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
     * Set true by the first successful load of tab 2 or 3 and never reset. Later tab switches
     * therefore show the cached rows until the user pulls to refresh.
     */
    boolean is_addlist1 = false;
    boolean is_addlist2 = false;

    /**
     * Posts type, phone and Head.isOk() to GetListViewBS and fills the list for that type. The
     * parameter type shadows the field, and the callback uses the parameter, so a response lands
     * in the tab that was requested even if the user has switched tabs meanwhile. loadtype 0 shows
     * the dialog and toasts on failure; any other value loads quietly.
     */
    public void getdata(int type, final int loadtype) {
        if (loadtype == 0) {
            dialog.show();
            // Closes any open pull-refresh header before the blocking dialog takes over.
            scrollview.onRefreshComplete();
        }

        // The requested tab is made visible before the response arrives, so its old rows stay on
        // screen until the refill.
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
                            Toast.makeText(KshSceneAty.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                        }
                        // On failure both the dialog and the refresh header are closed, whichever
                        // started the load, and the existing rows are kept.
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
                            // Missing keys fall back to defaults. A missing Status counts as
                            // failure, and missing rows parses as an empty array, which leaves the
                            // tab empty after the clear.
                            String statusRes = jsonObject.optString("Status", "");
                            String list_string = jsonObject.optString("rows", "[]");
                            String msg = jsonObject.optString("Msg", "");
                            if ("1".equals(statusRes)) {
                                // The list is cleared and the loaded flag is set only when Status
                                // is "1", so a rejected load keeps the previous rows.
                                if (type == 2) {
                                    is_addlist1 = true;
                                    list_data1.clear();
                                }
                                if (type == 3) {
                                    is_addlist2 = true;
                                    list_data2.clear();
                                }
                                // A non-object entry makes optJSONObject return null. The
                                // exception that follows is caught below after the list was
                                // already cleared, so notifyDataSetChanged is not reached.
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
                                    // an item stored under its own id was already voted for
                                    String is_tp = preferences_phone.getString(id, "");
                                    // One matching row marks the whole tab as voted, so submit
                                    // will refuse it. For example, the store {"15":"15"} and a row
                                    // with ID "15" give a checked row and set is_tp1 on tab 2.
                                    // Rows not in the store start unchecked.
                                    if (is_tp.equals(id)) {
                                        bean.setIscheck(true);
                                        if (type == 2) {
                                            is_tp1 = true;
                                        }
                                        if (type == 3) {
                                            is_tp2 = true;
                                        }
                                    } else {
                                        bean.setIscheck(false);
                                    }
                                    if (type == 2) {
                                        list_data1.add(bean);
                                    }
                                    if (type == 3) {
                                        list_data2.add(bean);
                                    }
                                }
                                // Only the adapter of the refilled tab is notified.
                                if (type == 2) {
                                    adp1.notifyDataSetChanged();
                                }
                                if (type == 3) {
                                    adp2.notifyDataSetChanged();
                                }
                            } else {
                                // A Status other than "1" shows the server's Msg and leaves both
                                // the list and the is_addlist flag unchanged.
                                toastString(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (loadtype == 0) {
                                Toast.makeText(KshSceneAty.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * Builds the vote from the checked rows of the given tab and posts it. The tab must not
     * already be marked voted, and exactly six rows must be checked.
     */
    private void submit(int type) {
        String zpids = "";
        int z = 0;
        if (type == 2) {
            // A tab already marked voted stops here before counting, so this toast appears even
            // when six rows are checked.
            if (is_tp1) {
                toastString("您以参与了该投票！");
                return;
            }
            // z counts the checked rows, and zpids joins their ids with commas in list order. For
            // example, checked ids 4, 9 and 12 give z = 3 and zpids "4,9,12".
            for (int i = 0; i < list_data1.size(); i++) {
                if (list_data1.get(i).isIscheck()) {
                    z++;
                    if ("".equals(zpids)) {
                        zpids = list_data1.get(i).getId();
                    } else {
                        zpids = zpids + "," + list_data1.get(i).getId();
                    }
                }
            }
        }
        if (type == 3) {
            if (is_tp2) {
                toastString("您以参与了该投票！");
                return;
            }
            for (int i = 0; i < list_data2.size(); i++) {
                if (list_data2.get(i).isIscheck()) {
                    z++;
                    if ("".equals(zpids)) {
                        zpids = list_data2.get(i).getId();
                    } else {
                        zpids = zpids + "," + list_data2.get(i).getId();
                    }
                }
            }
        }
        // Exactly six checked rows are required. Both five and seven stop here with a toast and no
        // request.
        if (z != 6) {
            toastString("请先选择您要投票的6个作品！");
            return;
        }
        final String url = Api.API + "/api/ViewBS/InsertTpxc";
        final HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        Syste.println("url==" + url);
        Syste.println("type==" + type);
        Syste.println("phone==" + phone);
        // The tab goes out as status here, while the list request sends it as type.
        params.addBodyParameter("status", "" + type);
        params.addBodyParameter("zpids", "" + zpids);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("isok", Head.isOk());

        utils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        // dialog1 is shown from onStart and closed in both onFailure and
                        // onSuccess.
                        dialog1.show();
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Toast.makeText(KshSceneAty.this, "投票失败！", Toast.LENGTH_SHORT).show();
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
                            if ("1".equals(statusRes)) {
                                // remember the voted items so the vote is not repeated
                                SharedPreferences.Editor editor = preferences_phone.edit();
                                // Each checked id is written with itself as value, the same form
                                // getdata tests when it marks rows. commit writes synchronously
                                // before the tab is flagged. The type used here is submit's
                                // parameter, so the ids are stored for the tab that was submitted.
                                if (type == 2) {
                                    for (int i = 0; i < list_data1.size(); i++) {
                                        if (list_data1.get(i).isIscheck()) {
                                            editor.putString(list_data1.get(i).getId(), list_data1.get(i).getId());
                                        }
                                    }
                                    editor.commit();
                                    is_tp1 = true;
                                }
                                if (type == 3) {
                                    for (int i = 0; i < list_data2.size(); i++) {
                                        if (list_data2.get(i).isIscheck()) {
                                            editor.putString(list_data2.get(i).getId(), list_data2.get(i).getId());
                                        }
                                    }
                                    editor.commit();
                                    is_tp2 = true;
                                }
                            } else {
                                // A Status other than "1" shows Msg, stores nothing and leaves the
                                // tab open to another vote.
                                toastString(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(KshSceneAty.this, "投票失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


}
