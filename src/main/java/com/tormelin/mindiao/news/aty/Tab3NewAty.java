/*
 * Presents a grid of three entries and routes taps by each entry's type string. Type "1" requires
 * a stored login id, then asks for a code in a dialog and posts it to the Vote Login endpoint;
 * only a Status of "1" opens DaJiangTangListAty with the returned RoleID. Type "2" opens
 * XueXiKeJianAty, and type "4" opens zhuanlanwenzhangAty with a fixed sort id and title. The
 * progress dialog mDialog is created in onCreate and is shown only while the code check is in
 * flight.
 */
package com.tormelin.mindiao.news.aty;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.tormelin.mindiao.bean.ColumnBean;
import com.tormelin.mindiao.news.adp.GridViewDaXueTangAdp;
import com.tormelin.mindiao.util.Head;
import com.tormelin.mindiao.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Tab3NewAty extends BaseActivity implements
        View.OnClickListener{
    private ProgressDialog mDialog;
    private ImageView main_menu;
    private GridView tab3_gd;
    private List<ColumnBean> list2 = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab3_tjj_djt);
        mDialog = new ProgressDialog(Tab3NewAty.this);
        mDialog.setCancelable(false);
        finId();
        initView();
        setOnClick();
    }

    private void finId() {
        main_menu = (ImageView) findViewById(R.id.new_main_menu);
        tab3_gd = (GridView) findViewById(R.id.tab3_gd);
    }

    //GridView注册点击事件
    private void setOnClick(){
        main_menu.setOnClickListener(this);
        tab3_gd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes list2 directly, so the list order and the adapter order
                // must match.
                setdianji(list2.get(position).getType());
            }
        });
    }

    //初始化获取栏目
    private void initView() {
        ColumnBean bean01 = new ColumnBean();
        // Each icon is looked up by drawable name at runtime. A missing name yields 0, which is
        // still stored as the bean's id string.
        int getID01 = getResources().getIdentifier("dajiangtang","drawable", "com.tormelin.mindiao");
        bean01.setId(getID01 + "");
        bean01.setTitle("黔统大讲堂");
        bean01.setType("1");
        list2.add(bean01);

        ColumnBean bean02 = new ColumnBean();
        int getID02 = getResources().getIdentifier("xxkj","drawable", "com.tormelin.mindiao");
        bean02.setId(getID02 + "");
        bean02.setTitle("统计专业大课堂");
        bean02.setType("2");
        list2.add(bean02);

        ColumnBean bean04 = new ColumnBean();
        int id04 = getResources().getIdentifier("sjd", "drawable", "com.tormelin.mindiao");
        bean04.setId(id04 + "");
        bean04.setTitle("不忘初心\n牢记使命");
        // The third entry uses type "4", which setdianji routes to shijiuda1.
        bean04.setType("4");
        list2.add(bean04);

        GridViewDaXueTangAdp adp = new GridViewDaXueTangAdp(this, list2,this);
        tab3_gd.setAdapter(adp);
    }

    /**
     * Checks each known type in turn; the values are distinct, so a tap triggers at most one
     * launcher.
     */
    private void setdianji(String type) {
        if(type.equals("1")){
            dajiangtang();
        }
        if(type.equals("2")){
            xuexikejian();
        }
        if(type.equals("3")){
            shijiuda();
        }
        if(type.equals("4")){
            shijiuda1();
        }
    }

    /**
     * 黔南文化魅力高校
     */
    private void qiannanzw(){
        Intent intent=new Intent(this,QianNanZWAty.class);
        startActivity(intent);
    }

    /**
     * 学习十九大精神
     */
    private void shijiuda(){
        // The sort id, title and title_size are passed as string extras; shijiuda1 differs only in
        // the sort id and title.
        Intent intent4 = new Intent(this, zhuanlanwenzhangAty.class);
        intent4.putExtra("mysort_id", "14");
        intent4.putExtra("title", "学习十九大精神");
        intent4.putExtra("title_size", "0");
        startActivity(intent4);
    }

    private void shijiuda1(){
        Intent intent4 = new Intent(this, zhuanlanwenzhangAty.class);
        intent4.putExtra("mysort_id", "17");
        intent4.putExtra("title", "不忘初心、牢记使命");
        intent4.putExtra("title_size", "0");
        startActivity(intent4);
    }

    private void dajiangtang(){
        // Unlike the article screen, the id here defaults to "", so a user who never logged in
        // gets the login prompt instead of the dialog.
        SharedPreferences preferences = getSharedPreferences("login",	Context.MODE_PRIVATE);
        String id = preferences.getString("id", "");
        if (id.equals("")) {
            toastString("请您先登录！");
        } else {
            showDJTDialog();
        }
    }


    /**
     * 学习课件
     */
    private void xuexikejian(){
        Intent intent=new Intent(this,XueXiKeJianAty.class);
        startActivity(intent);
    }

    /**
     * Holds the most recent code dialog; each showDJTDialog call replaces it.
     */
    private Dialog dialog;

    /*显示验证码弹出框*/
    private void showDJTDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);

        // Reuses the pw_dialog layout: its edit box takes the code and its forget link is hidden.
        View view = LayoutInflater.from(this).inflate(
                R.layout.pw_dialog, null);

        final EditText editText = (EditText) view
                .findViewById(R.id.pw_dialog_edt);
        TextView forget = (TextView) view
                .findViewById(R.id.pw_dialog_forget);
        forget.setVisibility(View.GONE);

        builder.setContentView(view);

        builder.setTitle("请输入验证码");
        builder.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String newpw = editText.getEditableText().toString();
                        // An empty entry shows a hint and does not call dismiss.
                        if (newpw.equals("")) {
                            toastString("请先输入验证码");
                        } else {
                            // The request starts before the dialog is dismissed, and its result
                            // arrives later through the callbacks in httpDJT.
                            httpDJT(newpw);
                            dialog.dismiss();
                        }
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
        dialog = builder.create();
        // Not cancelable, so the back key and taps outside do not close it; only the two buttons
        // do.
        dialog.setCancelable(false);
        dialog.show();

    }
    protected void httpDJT(String newpw){
        String url=Api.API+"/api/Vote/Login";
        HttpUtils httpUtils=new HttpUtils();
        RequestParams params=new RequestParams();
        params.addBodyParameter("isok",Head.isOk());
        // The typed code is sent as Pwd together with the common isok value.
        params.addBodyParameter("Pwd",newpw);
        httpUtils.send(HttpRequest.HttpMethod.POST, url,params,new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                mDialog.setMessage("正在验证信息...");
                mDialog.show();
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                mDialog.dismiss();
                toastString("信息验证失败！");
            }
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                mDialog.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(info.result);
                    // Because the defaults are "", a missing Status counts as failure and a
                    // missing Msg shows an empty toast.
                    String Status= jsonObject.optString("Status", "");
                    String Msg= jsonObject.optString("Msg", "");
                    String RoleID= jsonObject.optString("RoleID", "");
                    if(Status.equals("1")){
                        toastString(Msg);
                        Intent intent = new Intent(Tab3NewAty.this,DaJiangTangListAty.class);
                        // RoleID is forwarded as the string extra "type"; it is "" if the response
                        // lacks it.
                        intent.putExtra("type", RoleID);
                        startActivity(intent);
                    }else{
                        toastString(Msg);
                    }
                } catch (JSONException e) {
                    // Only a body that is not valid JSON reaches here; the progress dialog was
                    // already dismissed above.
                    toastString("信息验证出错！");
                    e.printStackTrace();
                }

            }
        });

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_main_menu:
                // Same static tab host call as on the main tab, so TabhostAty.aty must be set.
                TabhostAty.aty.setshowMenu();
                break;
        }
    }

}
