/*
 * Collects a phone number and asks the server to send an SMS verification code, then opens
 * CheckSMSAty with the returned code. The next button is enabled only while the field is
 * non-empty. On click, type "1" first enforces a cap on stored login phones, then the number must
 * be 11 characters, and a send within 58 seconds of the last recorded one is refused. The request
 * adds a random three-digit prefix to the number and an MD5 signature over isok, that prefixed
 * number and a fixed suffix.
 */
package com.tormelin.mindiao.aty;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormelin.mindiao.R;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.api.ConstantSMS;
import com.tormelin.mindiao.util.Head;
import com.tormelin.mindiao.util.Md5Util;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SendSMSAty extends BaseActivity implements View.OnClickListener {

	private ImageView ivClear;

	private EditText etPhoneNum;

	private Button btnNext;

	private ProgressDialog mDialog;// 进度条

	/**
	 * Holds the live instance while it exists; onDestroy clears it.
	 */
	public static SendSMSAty aty;
	
	private String type;
	
	private SharedPreferences preferencesphone;
	private String t_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendsms);
		mDialog = new ProgressDialog(SendSMSAty.this);
		mDialog.setCancelable(false);// 加载状态时禁止返回键
		// 设置ProgressDialog 提示信息
		mDialog.setMessage("正在发送短信...");
		
		preferencesphone =getSharedPreferences("loginphone", Context.MODE_PRIVATE);
		aty=this;
		// These two extras come from the launching intent and are forwarded to CheckSMSAty when a
		// code is sent.
		type=getIntent().getExtras().getString("type");
		t_id=getIntent().getExtras().getString("t_id");
		finID();
		// 输入手机号后监听按钮
		etPhoneNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Keeps the button and clear icon in step with the field, so an empty number can
				// never be submitted.
				if (s.length() > 0) {
					btnNext.setEnabled(true);
					ivClear.setVisibility(View.VISIBLE);
					btnNext.setBackgroundResource(R.drawable.smssdk_btn_enable);
				} else {
					btnNext.setEnabled(false);
					ivClear.setVisibility(View.GONE);
					btnNext.setBackgroundResource(R.drawable.smssdk_btn_disenable);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
	}


	@Override
	protected void onDestroy() {
		// Cleared only if it still points to this instance, so a newer instance's reference is not
		// wiped.
		if (aty == this) {
			aty = null;
		}
		super.onDestroy();
	}

	private void finID() {
		etPhoneNum = (EditText) findViewById(R.id.et_write_phone);
		ivClear = (ImageView) findViewById(R.id.iv_clear);
		btnNext = (Button) findViewById(R.id.btn_next);
		
		ivClear.setOnClickListener(this);
		btnNext.setOnClickListener(this);

		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_clear) {
			etPhoneNum.getText().clear();
		}
		if (id == R.id.btn_next) {
			final String phone = etPhoneNum.getEditableText().toString().trim();
			
			if(type.equals("1")){
				// 最多添加三个用户
				int all= preferencesphone.getInt("all", 0);
				String phone0= preferencesphone.getString("phone0", "");
				String phone1= preferencesphone.getString("phone1", "");
				String phone2= preferencesphone.getString("phone2", "");
		
				ArrayList<String> list=new ArrayList<String>();
				list.add(phone0);
				list.add(phone1);
				list.add(phone2);
				
				boolean hasname=false;
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).trim().equals(phone.trim())) {
						hasname=true;
					}
				}
				// A phone that is already stored may always log in again; a new one is blocked
				// once the count exceeds two, e.g. all=3 with an unlisted number shows the toast.
				if (!hasname&&all>2) {
					toastString("您手机登录账号过多！");
					return;
				}
			}
			
			HttpUtils httpUtils = new HttpUtils();
			boolean isMobile = isMobileNO(phone);
			if (!isMobile) {
				Toast.makeText(SendSMSAty.this, "请填写正确的手机号！", Toast.LENGTH_SHORT).show();
				return;
			} else {	
				//生成4位随机数
				 Math.round(Math.random()*8999+1000);
				
				final ConstantSMS sms=ConstantSMS.newIntent();
				Date dt=new Date();//当前时间
				Long time=dt.getTime();
				// The time of the last send recorded on sms; onSuccess updates it.
				Long time1=sms.getTime();
				Long elapsedSeconds=(time-time1)/1000;
				// Example: a last send at 10:00:00 and a click at 10:00:30 give 30 seconds, which
				// is below 58, so no request is made.
				if (elapsedSeconds<58) {
					Toast.makeText(SendSMSAty.this, "您发送信息过于频繁，请一分钟后再次发送！", Toast.LENGTH_SHORT).show();
				}else {//可以发送
					RequestParams params=new RequestParams();
					//获取短信验证码接口的url
					String url = Api.API+"/api/AppUser/SendMessage";
					
					// Yields a value from 100 to 999, sent in front of the phone number, e.g. 123
					// and 13800000000 give "12313800000000".
					final int phone_head=(int) ((Math.random()*900)+100);
					
					mDialog.show();
					params.addBodyParameter("Mobile", phone_head+""+phone);
					
					System.out.println("url=="+url);
					System.out.println("isok=="+Head.isOk());
					System.out.println("phone=="+phone_head+""+phone);
					
					String isok=Head.isOk();
					params.addBodyParameter("isok", isok);
					// The signature input is isok, the prefixed number and a fixed suffix, hashed
					// by Md5Util.
					String isok1=isok+phone_head+""+phone+"mdzx";
					String isok1md5=Md5Util.md5(isok1, false);
					
					params.addBodyParameter("isok1", isok1md5);
					
					httpUtils.send(HttpRequest.HttpMethod.POST, url,params,new RequestCallBack<String>() {
								@Override
								public void onStart() {
									super.onStart();
								}
								@Override
								public void onFailure(HttpException error, String msg) {
									mDialog.dismiss();
									
									System.out.println("arg1=sms=="+msg);
									Toast.makeText(SendSMSAty.this, "短信发送失败！", Toast.LENGTH_SHORT).show();
									
								}

								@Override
								public void onSuccess(ResponseInfo<String> response) {
									mDialog.dismiss();
									System.out.println("arg1=sms=="+response.result);
									String str=response.result;
									Date dt=new Date();//当前时间
									Long time=dt.getTime();
									
									// 去掉首尾引号和转义符
									str=	str.substring(1,str.length()-1).replace("\\", "");
									JSONObject jsonObject;
									try {
										jsonObject = new JSONObject(str);
										// The send time is recorded once the body parses, whatever
										// the status; a failed request or parse leaves the old
										// time, so the user may retry at once.
										sms.setTime(time);
										String status=jsonObject.optString("status", "");
										String msg=jsonObject.optString("msg", "");
										String code=jsonObject.optString("code", "");
										if (status.equals("1")) {
											Toast.makeText(SendSMSAty.this, msg, Toast.LENGTH_SHORT).show();
											// The code is stored on sms and also passed to
											// CheckSMSAty along with phone, type and t_id.
											sms.setCode(code);//设置上次发送验证码
											Intent i=new Intent(SendSMSAty.this,CheckSMSAty.class);
											i.putExtra("code", code);
											i.putExtra("phone", phone);
											i.putExtra("type", type);
											i.putExtra("t_id", t_id);

											startActivity(i);
										}else {
											Toast.makeText(SendSMSAty.this, msg, Toast.LENGTH_SHORT).show();
											
										}
										
									} catch (JSONException e) {
										e.printStackTrace();
										Toast.makeText(SendSMSAty.this, "短信发送失败！", Toast.LENGTH_SHORT).show();
									}
								}
							});
				}

			}
		}
	}
	public boolean isMobileNO(String mobiles) {
		boolean flag = false;
		// Only the length is checked after trimming, so "13800000000" passes and any 10- or
		// 12-character input fails.
		if (mobiles.trim().length() == 11) {
			flag = true;
		}
		return flag;
	}



}
