/*
 * Feedback screen: it pre-fills the phone field from the "login" preferences and, on tapping the
 * submit button, checks the entries before sending. Content must be non-empty and the phone must
 * pass isMobileNO before submit POSTs Phone, Content and isok to AddGuestBook. A shared progress
 * dialog covers the request, and the reply body decides which toast appears. A successful send
 * clears only the content box.
 */
package com.tormelin.mindiao.aty;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormelin.mindiao.R;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.util.Head;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdviceAty extends BaseActivity implements View.OnClickListener {
    private TextView advice_ok;
    private EditText advice_tel;
    private EditText advice_content;
    private SharedPreferences preferences;
    private String phone;
    private String content;
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the layout is set; the stored "name" value is put into the phone field once
        // the views are found.
        preferences = getSharedPreferences("login",
                MODE_PRIVATE);
        setContentView(R.layout.advice);

        // Created once and reused by every submit; it cannot be cancelled, so only the request
        // callbacks close it.
        mDialog = new ProgressDialog(this);
        mDialog.setCancelable(false);
        mDialog.setMessage("正在提交...");

        // Must run before the field and listener setup below, which use the views it finds.
        findID();
        // Falls back to an empty field when no "name" has been stored.
        advice_tel.setText(preferences.getString("name", ""));
        advice_ok.setOnClickListener(this);
    }

    private void findID() {

        advice_ok = (TextView) findViewById(R.id.advice_ok);
        advice_tel = (EditText) findViewById(R.id.advice_tel);
        advice_content = (EditText) findViewById(R.id.advice_content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.advice_ok:

                phone = advice_tel.getEditableText().toString()
                        .trim();

                content = advice_content.getEditableText().toString()
                        .trim();
                // Content is checked first, so when both fields are wrong only the empty-content
                // message appears.
                if (content.equals("")) {
                    Toast.makeText(this, "请填写反馈意见后在提交！", Toast.LENGTH_SHORT).show();
                } else {
                    if (!isMobileNO(phone)) {
                        Toast.makeText(this, "请填写正确手机号！", Toast.LENGTH_SHORT).show();
                    } else {
                        submit(phone, content);
                    }
                }

                break;
            default:
                break;
        }

    }

    private void submit(String phone, String content) {
        HttpUtils httpUtils = new HttpUtils();
        String url = Api.API + "/api/GuestBook/AddGuestBook";
        RequestParams params = new RequestParams();
        params.addBodyParameter("Phone", phone);
        params.addBodyParameter("Content", content);
        params.addBodyParameter("isok",  Head.isOk());
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        mDialog.show();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Toast.makeText(AdviceAty.this, "意见反馈失败！", Toast.LENGTH_SHORT).show();
                        mDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        mDialog.dismiss();
                        // Only the exact body "-10" counts as failure; any other body, including
                        // an empty one, is reported as success.
                        if (responseInfo.result.equals("-10")) {
                            Toast.makeText(AdviceAty.this, "意见反馈失败！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(AdviceAty.this, "意见反馈成功！", Toast.LENGTH_SHORT).show();
                            // Clears the message but keeps the phone so another message can be
                            // sent at once.
                            advice_content.setText("");
                        }
                    }
                });
    }

    /**
     * Requires exactly eleven digits: a prefix of 13x, 15x other than 154, 17x, 18x or 19x, then
     * eight digits. For example "13812345678" passes, while "15412345678" and the ten-digit
     * "1381234567" fail. matches tests the whole string, so any extra character fails.
     */
    public boolean isMobileNO(String mobiles) {
        Pattern p = Pattern
                .compile("^((13[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }
}
