/*
 * Screen where the user types the SMS code sent to the phone number in its intent, with a
 * 60-second countdown before the resend link becomes active. On submit, the phone number and the
 * typed code are hashed and the result is compared with the code held by the shared ConstantSMS
 * object, which sendSMS refreshes from the server's reply. Three wrong tries close the screen. A
 * match either logs in through login() or opens the password reset screen, depending on the
 * intent's type extra. Login stores the returned profile and records the number in a three-slot
 * history, then closes this screen and SendSMSAty.aty.
 */
package com.tormelin.mindiao.aty;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.tormelin.mindiao.api.ConstantSMS;
import com.tormelin.mindiao.fp.aty.FuPinAty;
import com.tormelin.mindiao.util.Head;
import com.tormelin.mindiao.util.Md5Util;
import com.tormelin.mindiao.util.Syste;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckSMSAty extends BaseActivity implements View.OnClickListener {
	/**
	 * Seconds left before a resend is allowed; countDown lowers it once per second and sets it
	 * back to 60 when it reaches zero.
	 */
	private int time = 60;
	private ImageView ivClear;
	private TextView tvIdentifyNotify;
	private TextView tvUnreceiveIdentify;
	private TextView tvPhone;
	private Button btnSubmit;
	private EditText etIdentifyNum;
	private String phone;
	private String type;
	/**
	 * Blocking dialogs that the user cannot cancel: mDialog covers the resend request and mDialog1
	 * covers the login request.
	 */
	private ProgressDialog mDialog;
	private ProgressDialog mDialog1;
	/**
	 * Saved-number history, with keys phone0 to phone2 and the count all; it is written only after
	 * a successful login.
	 */
	private SharedPreferences preferencesphone;
	/**
	 * Receives the logged-in user's profile fields and token in login().
	 */
	private SharedPreferences preferences;
	/**
	 * Extra from the intent; when it equals fp_id, a successful login also opens FuPinAty.
	 */
	private String t_id;
	/**
	 * 3次验证机会
	 */
	private int num = 3;
	/**
	 * One handler shared by every countdown run, so onDestroy can cancel all pending ticks at
	 * once.
	 */
	private final Handler countDownHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checksms);
		mDialog = new ProgressDialog(this);
		mDialog.setCancelable(false);
		mDialog.setMessage("正在发送短信...");
		preferences = getSharedPreferences("login", Context.MODE_PRIVATE);
		preferencesphone = getSharedPreferences("loginphone",
				Context.MODE_PRIVATE);
		mDialog1 = new ProgressDialog(CheckSMSAty.this);
		mDialog1.setCancelable(false);
		mDialog1.setMessage("正在验证信息...");
		finID();
		// All three values come from the launching intent's extras; type decides what a correct
		// code leads to in onClick.
		phone = getIntent().getExtras().getString("phone");
		type = getIntent().getExtras().getString("type");
		t_id = getIntent().getExtras().getString("t_id");
		String text = getString(R.string.smssdk_make_sure_mobile_detail);
		tvIdentifyNotify.setText(Html.fromHtml(text));
		// The resend link first shows the full 60 in place of %s.
		String text_time = getString(R.string.smssdk_receive_msg).replace("%s",
				time + "");
		tvUnreceiveIdentify.setText(Html.fromHtml(text_time));
		tvPhone.setText(phone);
		// Starts the first countdown at once, so the resend link stays blocked for the first 60
		// seconds.
		countDown();
		tvUnreceiveIdentify.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		ivClear.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Drops pending countdown ticks so the runnable never updates views after the activity is
		// gone.
		countDownHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void finID() {
		tvIdentifyNotify = (TextView) findViewById(R.id.tv_identify_notify);
		tvUnreceiveIdentify = (TextView) findViewById(R.id.tv_unreceive_identify);
		tvPhone = (TextView) findViewById(R.id.tv_phone);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		etIdentifyNum = (EditText) findViewById(R.id.et_put_identify);
		ivClear = (ImageView) findViewById(R.id.iv_clear);
		// Submit is enabled and the clear icon shown only while the field holds at least one
		// character; emptying the field reverses both.
		etIdentifyNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					btnSubmit.setEnabled(true);
					ivClear.setVisibility(View.VISIBLE);
					btnSubmit.setBackgroundResource(R.drawable.smssdk_btn_enable);
				} else {
					btnSubmit.setEnabled(false);
					ivClear.setVisibility(View.GONE);
					btnSubmit.setBackgroundResource(R.drawable.smssdk_btn_disenable);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Each tick lowers time by one and rewrites the link text, so it reads 59 after the first
	 * second and reaches 0 after 60 ticks.
	 */
	private void countDown() {
		final Handler handler = countDownHandler;
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				time--;
				// The next tick is queued before the zero check so that removeCallbacks below can
				// cancel it; without that order the timer would keep running past zero.
				handler.postDelayed(this, 1000);// 每隔1000毫秒执行该线程
				if (time == 0) {
					String smssdk_unreceive_identify_code = getString(R.string.smssdk_unreceive_identify_code)
							.replace("%s", time + "");
					tvUnreceiveIdentify.setText(Html
							.fromHtml(smssdk_unreceive_identify_code));
					// At zero the resend link is enabled again and time goes back to 60, ready for
					// the countdown that a successful resend starts.
					tvUnreceiveIdentify.setEnabled(true);
					time = 60;
					handler.removeCallbacks(this);// 移除runnable线程，不再运行
				} else {
					String smssdk_unreceive_identify_code = getString(R.string.smssdk_receive_msg)
							.replace("%s", time + "");
					tvUnreceiveIdentify.setText(Html
							.fromHtml(smssdk_unreceive_identify_code));
					tvUnreceiveIdentify.setEnabled(false);
				}
			}
		};
		handler.postDelayed(runnable, 1000);// 启动定时器线程
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The three id checks are separate ifs, and a view matches at most one of them.
		if (id == R.id.tv_unreceive_identify) {
			sendSMS();
		}
		if (id == R.id.btn_submit) {
			// A submit after all tries are used up only closes the screen.
			if (num == 0) {
				finish();
			} else {
				Syste.out();
				// The trimmed code is placed between the phone number and a fixed suffix, and its
				// MD5 must equal, as a string, the code that sendSMS stored in ConstantSMS.
				String mycode = phone+etIdentifyNum.getEditableText().toString().trim()+"mdzx";
				String mycodemd5 = Md5Util.md5(mycode, false);
				if (!mycodemd5.equals(ConstantSMS.newIntent().getCode()+"")) {
					// Each miss costs one try: starting from 3, two misses show toasts with 2 and
					// then 1 left, and the third miss closes the screen.
					num--;
					if (num == 0) {
						finish();
					} else {
						Toast.makeText(this, "验证错误，您还可以验证"+num+"次！", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(this, "验证成功！", Toast.LENGTH_SHORT).show();
					// Type 1 logs in; types 2, 3 and 4 each open LHResetPasswordActivity with the
					// phone as phoneNum and the same type; any other type only shows the success
					// toast.
					if (type.equals("1")) {
						login();
					} else if (type.equals("2")) {
						Bundle bundle = new Bundle();
						bundle.putString("phoneNum", phone);
						bundle.putString("type", type);
						Intent intent = new Intent(this,
								LHResetPasswordActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
						// Closes this screen and also the SendSMSAty instance held in its static
						// aty field.
						finish();
						SendSMSAty.aty.finish();
					} else if (type.equals("3")) {
						Syste.out();
						Syste.println("type=CheckSMSAty=3=" + type);
						Bundle bundle = new Bundle();
						bundle.putString("phoneNum", phone);
						bundle.putString("type", type);
						Intent intent = new Intent(this,
								LHResetPasswordActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
						SendSMSAty.aty.finish();
					} else if (type.equals("4")) {
						Syste.out();
						Syste.println("type=CheckSMSAty=4=" + type);
						Bundle bundle = new Bundle();
						bundle.putString("phoneNum", phone);
						bundle.putString("type", type);
						Intent intent = new Intent(this,
								LHResetPasswordActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
						SendSMSAty.aty.finish();
					}

				}
			}
		}
		if (id == R.id.iv_clear) {
			etIdentifyNum.getText().clear();
		}
	}

	/**
	 * 发送短信
	 */
	private void sendSMS() {
		// Resend path: posts the number to SendMessage, and on status 1 stores the returned code
		// and time in ConstantSMS and restarts the countdown.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = new RequestParams();
		ConstantSMS sms = ConstantSMS.newIntent();
		sms.getCode();
		String url = Api.API + "/api/AppUser/SendMessage";
		// 手机号前加三位随机数
		int phone_head =  (int) (Math.random() * 900+100) ;
		requestParams.addBodyParameter("Mobile", phone_head +phone);
		String isok = Head.isOk();
		requestParams.addBodyParameter("isok", isok);
		// isok1 is the MD5 of isok, the prefix, the phone and the fixed suffix in that order, so
		// it covers the exact Mobile value sent.
		String isok1=Md5Util.md5(isok + phone_head + phone + "mdzx", false);
		requestParams.addBodyParameter("isok1",
				isok1);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						mDialog.show();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						mDialog.dismiss();
						Toast.makeText(CheckSMSAty.this, "短信发送失败！",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						mDialog.dismiss();
						String str = arg0.result;
						System.out.println("str=sms==" + str);
						// The body is handled as a quoted, escaped JSON string: dropping the first
						// and last characters and every backslash turns "{\"status\":\"1\"}" into
						// {"status":"1"}.
						str = str.substring(1, str.length() - 1);
						System.out.println("str=sms==" + str);
						str = str.replace("\\", "");
						System.out.println("str=sms==" + str);
						try {
							JSONObject JsonObject = new JSONObject(str);
							String status = JsonObject
									.optString("status", "");
							String msg = JsonObject.optString("msg", "");
							String code=JsonObject.optString("code", "");
							// Only status 1 counts as sent; any other status shows the server's
							// msg and leaves the stored code unchanged.
							if (status.equals("1")) {
								Toast.makeText(CheckSMSAty.this, msg,
										Toast.LENGTH_SHORT).show();
								ConstantSMS sms = ConstantSMS.newIntent();
								Date dt = new Date();
								Long time = dt.getTime();
								// The new code replaces the previous one, so only the newest SMS
								// can pass the check in onClick.
								sms.setTime(time);
								sms.setCode(code);
								countDown();
							} else {
								Toast.makeText(CheckSMSAty.this, msg, Toast.LENGTH_SHORT)
										.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(CheckSMSAty.this, "短信发送失败！",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Logs in by phone number alone, signed like sendSMS but without a prefix; each user field in
	 * the reply is an object under Nodes whose RealValue holds the value.
	 */
	private void login() {
		String url = Api.API + "/api/AppUser/Login";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("UserName", phone);
		String isok=Head.isOk();
		String isok1=Md5Util.md5(isok+ phone + "mdzx", false);
		requestParams.addBodyParameter("isok", isok);
		requestParams.addBodyParameter("isok1", isok1);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						mDialog1.show();
						super.onStart();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						mDialog1.dismiss();
						System.out.println("arg1====" + arg1);
						Toast.makeText(CheckSMSAty.this, "验证信息出错，请重试！",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						mDialog1.dismiss();
						System.out.println("arg0====" + arg0.result);
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							JSONObject Nodes = jsonObject
									.getJSONObject("Nodes");
							JSONObject ID = Nodes.getJSONObject("ID");
							// -99 stays when RealValue is missing or is not an integer, which
							// leads to the final error branch.
							int id = -99;
							try {
								id = Integer.parseInt(ID
										.optString("RealValue", ""));
							} catch (Exception e) {
							}
							// -10, -1 and -2 show the same error toast; only a positive id is a
							// successful login, and 0 or any other negative reaches the final
							// else.
							if (id == -10) {
								Toast.makeText(CheckSMSAty.this, "验证信息出错，请重试！",
										Toast.LENGTH_SHORT).show();
							} else if (id == -1) {
								Toast.makeText(CheckSMSAty.this, "验证信息出错，请重试！",
										Toast.LENGTH_SHORT).show();
							} else if (id == -2) {
								Toast.makeText(CheckSMSAty.this, "验证信息出错，请重试！",
										Toast.LENGTH_SHORT).show();
							} else if (id > 0) {
								Toast.makeText(CheckSMSAty.this,
										"信息验证成功！", Toast.LENGTH_SHORT).show();
								// Every field is read before anything is written, so a missing
								// node throws JSONException into the outer catch and leaves the
								// preferences untouched.
								JSONObject UserName = Nodes
										.getJSONObject("UserName");
								String UserName_str = UserName.optString("RealValue", "");
								JSONObject Sex = Nodes.getJSONObject("Sex");
								String Sex_str = Sex.optString("RealValue", "");
								JSONObject Code = Nodes.getJSONObject("Code");
								String code_str = Code.optString("RealValue", "");
								JSONObject Birth = Nodes.getJSONObject("Birth");
								String Birth_str = Birth.optString("RealValue", "");
								JSONObject Education = Nodes
										.getJSONObject("Education");
								String Education_str = Education.optString("RealValue", "");
								JSONObject Job = Nodes.getJSONObject("Job");
								String Job_str = Job.optString("RealValue", "");
								JSONObject CitysCode = Nodes
										.getJSONObject("CitysCode");
								String CitysCode_str = CitysCode.optString("RealValue", "");
								JSONObject Addr = Nodes.getJSONObject("Addr");
								String Addr_str = Addr.optString("RealValue", "");
								JSONObject type = Nodes.getJSONObject("type");
								String type_str = type.optString("RealValue", "");
								JSONObject IsSafe = Nodes
										.getJSONObject("IsSafe");
								String IsSafe_str = IsSafe.optString("RealValue", "");
								JSONObject IsQw = Nodes.getJSONObject("IsQw");
								String IsQw_str = IsQw.optString("RealValue", "");
								SharedPreferences.Editor editor = preferences.edit();
								editor.putString("name", UserName_str);
								editor.putString("id", id + "");
								editor.putString("sex", Sex_str);
								editor.putString("code", code_str);
								editor.putString("birth", Birth_str);
								editor.putString("education", Education_str);
								editor.putString("job", Job_str);
								editor.putString("citysCode", CitysCode_str);
								editor.putString("addr", Addr_str);
								editor.putString("pw","");
								editor.putString("type", type_str);
								editor.putString("IsSafe", IsSafe_str);
								editor.putString("IsQw", IsQw_str);
								editor.putString("token", Nodes.getJSONObject("token").optString("RealValue", ""));
								editor.commit();
								SharedPreferences.Editor editorphone = preferencesphone.edit();
								// A name not already in phone0 to phone2 (compared after trim)
								// raises all by one and is written into the first empty slot.
								int all = preferencesphone.getInt("all", 0);
								String phone0 = preferencesphone.getString("phone0",
										"");
								String phone1 = preferencesphone.getString("phone1",
										"");
								String phone2 = preferencesphone.getString("phone2",
										"");
								ArrayList<String> list=new ArrayList<String>() ;
								list.add(phone0);
								list.add(phone1);
								list.add(phone2);
								boolean hasname=false;
								for (int i=0;i<list.size();i++){
									if (list.get(i).trim().equals(UserName_str.trim())){
										hasname=true;//保存的号码里包含当前新添加的电话号码
									}
								}
								if (!hasname){
									all++;
								}
								editorphone.putInt("all", all);
								// With phone0 set and phone1 and phone2 empty, a new number goes
								// into phone1 and all rises by one; if no slot is empty, the count
								// still rises but no slot changes.
								loop:for (int i = 0; i < list.size(); i++) {
									if (!hasname && list.get(i).trim()
											.equals("")) {
										editorphone.putString("phone"+i,
												UserName_str.trim());
										break loop;
									}
								}
								editorphone.commit();
								// t_id is null when the launching intent carried no such extra.
								if (t_id!=null&&t_id.equals("fp_id")){
									Intent intent=new Intent(CheckSMSAty.this,FuPinAty.class);
									startActivity(intent);
								}
								finish();
								SendSMSAty.aty.finish();
							} else {
								Toast.makeText(CheckSMSAty.this, "验证信息出错，请重试！", Toast.LENGTH_SHORT)
										.show();
							}
						} catch (Exception e) {
							Toast.makeText(CheckSMSAty.this, "验证信息出错，请重试！", Toast.LENGTH_SHORT)
									.show();
						}
					}

				});
	}

}
