/*
 * Hosts three panes in one layout and switches between them by visibility: a FuPinListFragment for
 * the showcase and two ListViews filled from the server. On create it reads the logged-in user's
 * id from the "login" preferences, with an empty string if none is stored, and starts two
 * independent POST requests, one for report tables and one for village records. When a reply's
 * status is "1", that request fills its own list and sets a new adapter on its ListView. The
 * tables adapter also receives the reply's DepartmentID and the user id.
 */
package com.tormelin.mindiao.fp.aty;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormelin.mindiao.R;
import com.tormelin.mindiao.fp.adp.CunlistAdp;
import com.tormelin.mindiao.fp.adp.FPBiaoAdp;
import com.tormelin.mindiao.fp.api.Api;
import com.tormelin.mindiao.fp.bean.CunUnforBean;
import com.tormelin.mindiao.fp.bean.FPNewTabBean;
import com.tormelin.mindiao.fp.fragment.FuPinListFragment;
import com.tormelin.mindiao.util.Head;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扶贫: the showcase feed, the report tables of the logged-in user and the village records, one
 * tab each.
 */
public class FuPinAty extends FragmentActivity implements View.OnClickListener {
    private View fupin_show;
    private ListView fupin_biao_list, fupin_cun_list;
    /**
     * biaoList and cunList are only appended to, and each request runs once per onCreate, so one
     * activity instance gets no duplicate rows.
     */
    private ArrayList<FPNewTabBean> biaoList = new ArrayList<FPNewTabBean>();
    private ArrayList<CunUnforBean> cunList = new ArrayList<CunUnforBean>();
    private String userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fupin);
        SharedPreferences preferences = getSharedPreferences("login", MODE_PRIVATE);
        // userid is read once, and an empty id is still sent as UserID when no login is stored.
        userid = preferences.getString("id", "");
        fupin_show = findViewById(R.id.fupin_show);
        fupin_biao_list = (ListView) findViewById(R.id.fupin_biao_list);
        fupin_cun_list = (ListView) findViewById(R.id.fupin_cun_list);
        findViewById(R.id.fupin_tab_show).setOnClickListener(this);
        findViewById(R.id.fupin_tab_biao).setOnClickListener(this);
        findViewById(R.id.fupin_tab_cun).setOnClickListener(this);
        // The fragment is added only on a first start. After recreation the fragment manager
        // restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            // "0": the top of the showcase; the width sizes the feed's images.
            getSupportFragmentManager().beginTransaction().add(R.id.fupin_show,
                    FuPinListFragment.newInstance("0", getResources().getDisplayMetrics().widthPixels)).commit();
        }
        // The two requests run side by side, and their replies may arrive in either order. Neither
        // reply depends on the other.
        getBiao();
        getCun();
    }

    @Override
    public void onClick(View v) {
        // Each tab click shows the one pane whose tab matches and hides the other two with GONE.
        // Only the three tab views are registered, so exactly one pane ends up visible.
        fupin_show.setVisibility(v.getId() == R.id.fupin_tab_show ? View.VISIBLE : View.GONE);
        fupin_biao_list.setVisibility(v.getId() == R.id.fupin_tab_biao ? View.VISIBLE : View.GONE);
        fupin_cun_list.setVisibility(v.getId() == R.id.fupin_tab_cun ? View.VISIBLE : View.GONE);
    }

    /** The user's report tables; the reply names the user's department. */
    private void getBiao() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("UserID", userid);
        params.addBodyParameter("isok", Head.isOk());
        new HttpUtils().send(HttpRequest.HttpMethod.POST, Api.GETFPTABLE, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // A failed request only shows a toast. The pane stays empty and the request is not
                // retried.
                Toast.makeText(FuPinAty.this, "加载失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    // Status other than "1" leaves the tables pane without an adapter and shows no
                    // message.
                    if (json.optString("status", "").equals("1")) {
                        JSONArray array = json.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            FPNewTabBean bean = new FPNewTabBean();
                            bean.setID(object.optString("ID", ""));
                            bean.setDisplayName(object.optString("DisplayName", ""));
                            bean.setTableName(object.optString("TableName", ""));
                            biaoList.add(bean);
                        }
                        // DepartmentID is read from the top level of the reply, not from each
                        // table, and is passed to FPBiaoAdp once. The adapter is built only after
                        // the whole array has been parsed, so a JSONException midway leaves the
                        // ListView without one.
                        fupin_biao_list.setAdapter(new FPBiaoAdp(biaoList, FuPinAty.this,
                                json.optString("DepartmentID", ""), userid));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** The village records of the user. */
    private void getCun() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("UserID", userid);
        params.addBodyParameter("isok", Head.isOk());
        new HttpUtils().send(HttpRequest.HttpMethod.POST, Api.GETCUNLIST, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(FuPinAty.this, "加载失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    // Each record's type is kept as the server's text, and a status other than "1"
                    // leaves the records pane with no adapter.
                    if (json.optString("status", "").equals("1")) {
                        JSONArray array = json.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            CunUnforBean bean = new CunUnforBean();
                            bean.setUid(object.optString("uid", ""));
                            bean.setSystemName(object.optString("SystemName", ""));
                            bean.setType(object.optString("type", ""));
                            cunList.add(bean);
                        }
                        // The adapter is set only after the loop finishes, so a parse error
                        // partway through shows none of the records.
                        fupin_cun_list.setAdapter(new CunlistAdp(cunList, FuPinAty.this));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
