/*
 * Holds a username and password login form whose success path saves the user's profile to the
 * "login" preferences. However, onCreate itself immediately starts SendSMSAty with type "1" and
 * the incoming "ids" extra, then finishes. When the login button does run, onClick posts the
 * credentials and maps the returned Nodes.ID value either to an error toast or to success. On
 * success it writes each profile field to preferences before closing. The register and
 * forgot-password links both open SendSMSAty and differ only in the "type" extra.
 */
package com.tormelin.mindiao.aty;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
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

import org.json.JSONObject;

public class LoginAty extends BaseActivity implements android.view.View.OnClickListener{
	private TextView forget_pw,register;//忘记密码
	private Button login_btn;
	private EditText name,pw;//用户名,密码
	private ProgressDialog mDialog;
	private SharedPreferences preferences;
	private boolean login = false;
	/**
	 * Read from the "id" int extra with a default of 9999; only the value 2 changes what happens
	 * after a successful login.
	 */
	private int t_id;
	/**
	 * Forwarded as "t_id" to SendSMSAty in onCreate; it is null if the caller passed no "ids"
	 * extra.
	 */
	private String t_id_s;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		finID();
		preferences = getSharedPreferences("login", Context.MODE_PRIVATE);
		mDialog = new ProgressDialog(this);
		mDialog.setCancelable(false);
		mDialog.setMessage("正在登录中...");
		// 接收上个界面传过来的int值
		t_id = getIntent().getIntExtra("id", 9999);
		t_id_s = getIntent().getStringExtra("ids");
		//设置下划线
		forget_pw.getPaint().setFlags(Paint. UNDERLINE_TEXT_FLAG );
		register.getPaint().setFlags(Paint. UNDERLINE_TEXT_FLAG );
		
		setListener();
		
		//直接跳转到 SendSMSAty 并关闭登录页
		Intent intent0 = new Intent(LoginAty.this, SendSMSAty.class);
		intent0.putExtra("type", "1");
		intent0.putExtra("t_id", t_id_s);
		startActivity(intent0);
		finish();
	}
	
	/**
	 * 得到组件ID
	 */
	private void finID() {
		forget_pw = (TextView) findViewById(R.id.forget_pw);
		register = (TextView) findViewById(R.id.register);
		login_btn = (Button) findViewById(R.id.login_btn);
		name = (EditText) findViewById(R.id.login_name);
		pw = (EditText) findViewById(R.id.login_pw);
	}
	/**
	 * 设置监听
	 */
	private void setListener() {
		register.setOnClickListener(this);//注册
		login_btn.setOnClickListener(this);//登陆
		forget_pw.setOnClickListener(this);//忘记密码
	}


	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.register:
			// Type "1" here and "2" for the forgotten-password link select the SendSMSAty flow;
			// unlike in onCreate, no "t_id" is passed.
			Intent intent0 = new Intent(LoginAty.this, SendSMSAty.class);
			intent0.putExtra("type", "1");
			startActivity(intent0);
			break;
		case R.id.forget_pw:
			Intent intent2 = new Intent(LoginAty.this, SendSMSAty.class);
			intent2.putExtra("type", "2");
			startActivity(intent2);
			break;
		case R.id.login_btn:
			String name_str,pw_str;
			name_str = name.getEditableText().toString();
			pw_str = pw.getEditableText().toString();
			// Only an empty username is rejected; the password may be empty, and neither field is
			// trimmed.
			if(name_str.equals("")){
				Toast.makeText(LoginAty.this, "用户名不能为空！", Toast.LENGTH_SHORT).show();
			}else {
				String url = Api.API+"/api/AppUser/Login";
				HttpUtils utils = new HttpUtils();
				RequestParams params = new RequestParams();
				params.addBodyParameter("UserName", name_str);
				params.addBodyParameter("Pwd", pw_str);
				params.addBodyParameter("isok", Head.isOk());
				utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
					

					@Override
					public void onStart() {
						mDialog.show();
						super.onStart();
					}
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						mDialog.dismiss();
						Toast.makeText(LoginAty.this, "登录出错，请重试！", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						mDialog.dismiss();
						System.out.println("arg0====" + arg0.result);
						try {
							JSONObject object = new JSONObject(arg0.result);
							JSONObject object2 = object.getJSONObject("Nodes");
							JSONObject object3 = object2.getJSONObject("ID");
							int id;
							try {
								// An absent or non-numeric RealValue becomes -99, which matches
								// none of the known codes and ends in the generic error toast.
								id = Integer.parseInt(object3.optString("RealValue", ""));
							} catch (Exception e) {
								id = -99;
							}
							// Codes: -10 is a generic error, -1 an unknown user, -2 a wrong
							// password, and any positive value is the user id; 0 and other
							// negative values also give the generic error.
							if(id == -10){
								Toast.makeText(LoginAty.this, "登录出错，请重试！", Toast.LENGTH_SHORT).show();
							}else{
								if(id == -1){
									Toast.makeText(LoginAty.this, "用户名不存在！", Toast.LENGTH_SHORT).show();
								}else{
									if(id == -2){
										Toast.makeText(LoginAty.this, "密码错误！", Toast.LENGTH_SHORT).show();
									}else{
										if(id > 0){
											Toast.makeText(LoginAty.this, "登陆成功！", Toast.LENGTH_SHORT).show();
											// Each of these nodes must exist, or getJSONObject
											// throws and the outer catch shows the error toast
											// after the success toast has already appeared; a
											// missing RealValue inside a node only yields an empty
											// string. Within this block the local name shadows the
											// EditText field.
											JSONObject object4 = object2.getJSONObject("UserName");
											String name = object4.optString("RealValue", "");
											JSONObject object5 = object2.getJSONObject("Sex");
											String sex = object5.optString("RealValue", "");
											JSONObject object6 = object2.getJSONObject("Code");
											String code = object6.optString("RealValue", "");
											JSONObject object7 = object2.getJSONObject("Birth");
											String birth = object7.optString("RealValue", "");
											JSONObject object8 = object2.getJSONObject("Education");
											String education = object8.optString("RealValue", "");
											JSONObject object9 = object2.getJSONObject("Job");
											String job = object9.optString("RealValue", "");
											JSONObject object10 = object2.getJSONObject("CitysCode");
											String citysCode = object10.optString("RealValue", "");
											JSONObject object11 = object2.getJSONObject("Addr");
											String addr = object11.optString("RealValue", "");
											JSONObject object12 = object2.getJSONObject("type");
											String type = object12.optString("RealValue", "");
											JSONObject object13 = object2.getJSONObject("IsSafe");
											String IsSafe = object13.optString("RealValue", "");
											JSONObject object14 = object2.getJSONObject("IsQw");
											String IsQw = object14.optString("RealValue", "");
											// Other screens read these keys back from the "login"
											// preferences, such as the "id" used by the collection
											// list; commit writes them synchronously before the
											// screen may finish.
											SharedPreferences.Editor editor = preferences.edit();
											editor.putString("name", name);
											editor.putString("id", id + "");
											editor.putString("sex", sex);
											editor.putString("code", code);
											editor.putString("birth", birth);
											editor.putString("education", education);
											editor.putString("job", job);
											editor.putString("citysCode", citysCode);
											editor.putString("addr", addr);
											editor.putString("pw", pw_str);
											editor.putString("type", type);
											editor.putString("IsSafe", IsSafe);
											editor.putString("IsQw", IsQw);
											editor.commit();
											// With t_id 2 the question screen opens next; in every
											// other case this screen simply closes.
											if(t_id == 2){
												Intent intent2 = new Intent(LoginAty.this, QuestionAty.class);
												startActivity(intent2);
											}
											finish();
										}else {
											Toast.makeText(LoginAty.this, "登录出错，请重试！", Toast.LENGTH_SHORT).show();
										}
									}
								}
							}
						} catch (Exception e) {
							Toast.makeText(LoginAty.this, "登录出错，请重试！", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
			break;

		default:
			break;
		}
	}

}
