/*
 * Takes the record uid, question ID, title and option list from the intent and preselects the
 * answer from the option marked as chosen. If several options are marked the last one wins, and if
 * none is marked the answer starts empty. AnswerAdp changes the choice by calling setlistanswer on
 * the static aty. The OK button posts uid, ID, Answer and the stored login id, and closes the
 * screen when the reply's status is "1".
 */
package com.tormelin.mindiao.fp.aty;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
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
import com.tormelin.mindiao.aty.BaseActivity;
import com.tormelin.mindiao.fp.adp.AnswerAdp;
import com.tormelin.mindiao.fp.api.Api;
import com.tormelin.mindiao.fp.bean.AnswerBean;
import com.tormelin.mindiao.util.Head;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One progress question of a village record: its options ("list") drawn by AnswerAdp, which
 * reports the chosen one through the static aty; the answer is submitted for the record ("uid").
 */
public class FuPinJIinChengQuestion1Aty extends BaseActivity {
    /**
     * aty is set in onCreate and cleared in onDestroy only while it still points at this instance.
     * A newer instance created before this one is destroyed therefore keeps its reference.
     */
    public static FuPinJIinChengQuestion1Aty aty;
    private ArrayList<AnswerBean> list;
    private String uid, ID, answer = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fupin_jincheng_question);
        aty = this;
        uid = getIntent().getStringExtra("uid");
        ID = getIntent().getStringExtra("ID");
        list = (ArrayList<AnswerBean>) getIntent().getSerializableExtra("list");
        // The loop scans every option without stopping early. For example, with options A (marked)
        // and B (marked), answer ends as "B".
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isIsanswer()) {
                answer = list.get(i).getName();
            }
        }
        ((TextView) findViewById(R.id.fupin_jincheng_title)).setText(getIntent().getStringExtra("Title"));
        ((ListView) findViewById(R.id.fupin_jincheng_list)).setAdapter(new AnswerAdp(list, this));
        findViewById(R.id.fupin_jincheng_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /** The option chosen in the list. */
    public void setlistanswer(int position) {
        // position must index the same list that was passed to AnswerAdp, and the choice is stored
        // by option name rather than by index.
        answer = list.get(position).getName();
    }

    @Override
    protected void onDestroy() {
        if (aty == this) {
            aty = null;
        }
        super.onDestroy();
    }

    private void submit() {
        SharedPreferences preferences = getSharedPreferences("login", MODE_PRIVATE);
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("ID", ID);
        // answer is sent as it stands, and it can be empty if nothing was marked or chosen.
        params.addBodyParameter("Answer", answer);
        params.addBodyParameter("UserID", preferences.getString("id", ""));
        params.addBodyParameter("isok", Head.isOk());
        new HttpUtils().send(HttpRequest.HttpMethod.POST, Api.SAVEANSWER, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(FuPinJIinChengQuestion1Aty.this, "提交失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    // The server's msg is toasted whether or not the save succeeded.
                    toastString(json.optString("msg", ""));
                    // Only status "1" closes the screen. The question list then reloads in its
                    // onResume and shows the new answer.
                    if (json.optString("status", "").equals("1")) {
                        finish();
                    }
                } catch (JSONException e) {
                    // A reply that cannot be parsed is reported as a failed submission, and the
                    // screen stays open.
                    toastString("提交失败！");
                }
            }
        });
    }
}
