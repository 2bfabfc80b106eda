/*
 * Lets the user set a new password for the phone number passed in the intent. The button runs
 * local checks, then submitReset requires the shown number to match the stored login name before
 * posting the number and new password. A result of "1" closes the screen.
 */
package com.tormelin.mindiao.aty;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import com.tormelin.mindiao.util.Syste;

public class LHResetPasswordActivity extends BaseActivity {
	private TextView reset_pwd_name;
	private EditText reset_pwd_pw, reset_pwd_again;
	private String pw,type;
	private Button reset_pwd_btn;

	private ProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		reset_pwd_name = (TextView) findViewById(R.id.reset_pwd_name);
		reset_pwd_pw = (EditText) findViewById(R.id.reset_pwd_pw);
		reset_pwd_again = (EditText) findViewById(R.id.reset_pwd_again);
		reset_pwd_btn = (Button) findViewById(R.id.reset_pwd_btn);

		// getExtras() must be non-null here, so the intent has to carry extras with "phoneNum" and
		// "type".
		String reset_pwd_name_str = getIntent().getExtras().getString(
				"phoneNum");
		type = getIntent().getExtras().getString("type");
		reset_pwd_name.setText(reset_pwd_name_str);

		mDialog = new ProgressDialog(this);
		mDialog.setCancelable(false);

		reset_pwd_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				pw = reset_pwd_pw.getEditableText().toString();
				String pwagain = reset_pwd_again.getEditableText().toString();

				// The checks run in order: not empty, then 6–32 characters counted without spaces,
				// then equal to the second field. For example, "ab c12 3" counts as 6 and passes,
				// but it is submitted with its spaces.
				if (pw.equals("")) {
					Toast.makeText(LHResetPasswordActivity.this, "密码不能为空！", Toast.LENGTH_SHORT).show();
				} else {
					// 6~32位密码
					if (pw.replace(" ", "").length() > 32
							|| pw.replace(" ", "").length() < 6) {
						Toast.makeText(LHResetPasswordActivity.this, "密码必需为6~32位！", Toast.LENGTH_SHORT).show();
					} else {
						// The confirmation is compared with the raw password, spaces included.
						if (!pwagain.equals(pw)) {
							Toast.makeText(LHResetPasswordActivity.this, "两次输入的密码不一致！", Toast.LENGTH_SHORT).show();
						} else {
							submitReset();
						}
					}
				}
			}
		});

	}

	/**
	 * The URL is set only when type is "3"; for any other type it stays an empty string.
	 */
	private void submitReset() {
		String url = "";
		if(type.equals("3")) {
			url = Api.API + "/api/AppUser/ReSafePwd";
		}
		HttpUtils http = new HttpUtils();

		RequestParams params = new RequestParams();

        // The trimmed number shown on screen must equal the trimmed "name" stored in the "login"
        // preferences. On a mismatch no request is sent.
        String j = getSharedPreferences("login", MODE_PRIVATE).getString("name", "");
        if(!reset_pwd_name.getText().toString().trim().equals(j.trim())){
			toastString("当前用户并非"+reset_pwd_name.getText().toString().trim()+"，请核实后再修改密码！");
        }else{
			params.addBodyParameter("Phone", reset_pwd_name.getText().toString());
			Syste.out();
			Syste.println("url==" + url);
			Syste.out();
			Syste.println("name==" + reset_pwd_name.getText().toString() + "---");
			params.addBodyParameter("Pwd", pw);
			params.addBodyParameter("isok", Head.isOk());
			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {

					Syste.out();
					Syste.println("onFailure=====" + arg1);
					toastString("密码修改失败！");

				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					Syste.out();
					Syste.println("onSuccess=====" + arg0.result);
					String info = arg0.result;

					// "1" means success and finishes the activity, "-2" means the user does not
					// exist, and any other string is reported as failure.
					if (info.equals("1")) {
						toastString("密码修改成功！");
						finish();
					} else if (info.equals("-2")) {
						toastString("用户不存在！");
					} else {
						toastString("密码修改失败！");
					}
				}
			});
		}
	}
}
