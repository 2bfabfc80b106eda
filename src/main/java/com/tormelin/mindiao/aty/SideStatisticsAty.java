/*
 * Shows a menu of five entries and routes each tap to another screen, gating some of them behind
 * the stored login and per-module passwords. The private "login" preferences supply the user name
 * and id, plus the IsSafe and IsQw flags that decide whether a password prompt appears. Each
 * prompt collects input and hands it to one of three POST methods. Their callbacks read the
 * server's string code, update a flag, dismiss the shared dialog field and open the target screen.
 * For the lianghui entry, a first verification (mode 2) chains into a second dialog that sets a
 * new password before the list screen and WebsocketService start.
 */
package com.tormelin.mindiao.aty;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.tormelin.mindiao.MyService.WebsocketService;
import com.tormelin.mindiao.R;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.util.Head;
import com.tormelin.mindiao.util.Syste;
import com.tormelin.mindiao.view.CustomDialog;

/**统计分析
 */
public class SideStatisticsAty extends BaseActivity implements View.OnClickListener{
	private String name;
	private View view1;
	private View view;
	private View jindu;
	private View view4;
	private View zhibo;
	/**
	 * Holds whichever prompt was built last; the HTTP success callbacks dismiss it through this
	 * field, so building a new prompt replaces the reference to the older one.
	 */
	Dialog dialog;
	/**
	 * Reassigned in onClick and isLogin, but always to the same "login" file, so every read sees
	 * the same stored values.
	 */
	private SharedPreferences preferences;
	private String myid;

	@Override
	protected void onResume() {
		// Re-read on every resume so that a login completed on LoginAty is picked up on return;
		// httpPw sends this name as UserName.
		name = preferences.getString("name","");
		myid = preferences.getString("id","");
		super.onResume();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.side_statistics);
		preferences = getSharedPreferences("login", MODE_PRIVATE);
		name = preferences.getString("name","");
		myid = preferences.getString("id","");
		view = findViewById(R.id.keshihua);
		view1 = findViewById(R.id.lianghui);
		jindu = findViewById(R.id.jindu);
		view4 = findViewById(R.id.new4);
		zhibo = findViewById(R.id.zhibo);
		view.setOnClickListener(this);
		view1.setOnClickListener(this);
		view4.setOnClickListener(this);
		jindu.setOnClickListener(this);
		zhibo.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zhibo:
			Intent intent3 = new Intent(this, ZhiboListAty.class);
			startActivity(intent3);
			break;
		case R.id.new4:// 公请
			if (isLogin()) {
			// Any value other than "1", including the default "0", shows the prompt; httpGQPw
			// stores "1" after a successful check, so later taps open GongQingQuestionAty
			// directly.
			String IsQw = preferences.getString("IsQw","0");
			Syste.out();
			Syste.println("IsQw==="+IsQw);
			if (!IsQw.equals("1")) {
				String url = Api.API+"/api/AppUser/qingweiLogin";
				Intent intent = new Intent(this, GongQingQuestionAty.class);
				// Refreshed here because httpGQPw sends myid as UserID once the user confirms the
				// dialog.
				myid = preferences.getString("id","");
				showGQPWDialog(url, intent);
			}else{
				Intent intent = new Intent(this, GongQingQuestionAty.class);
				startActivity(intent);
			}
			
			}else {
				toLogin(true);
			}
			break;
		case R.id.jindu:
			Intent intent5 = new Intent(this, JinDuAty.class);
			startActivity(intent5);
			break;
		case R.id.keshihua: // 科室化
			SharedPreferences pr = getSharedPreferences("login", MODE_PRIVATE);
			String user = pr.getString("id", "");
			// An empty id means no login, which is the same test isLogin uses.
			if (user.equals("")) {
				toLogin(true);
			}else{
				Intent intent7 = new Intent(this, KeShiHuaMainListAty.class);
				startActivity(intent7);
			}
			break;
		case R.id.lianghui:
			preferences = getSharedPreferences("login", MODE_PRIVATE);
			Syste.out();
			Syste.println("id===="+preferences.getString("id", ""));
			// Returning here keeps the password dialog from appearing when no user is stored.
			if (preferences.getString("id", "").equals("")) {
				toLogin(true);
				return;
			}
			myid = preferences.getString("id","");
			String isSafe = preferences.getString("IsSafe","0");
			Syste.out();
			Syste.println("IsSafe==="+isSafe);
			String url = Api.API+"/api/AppUser/SafeLogin";
			Intent intent6 = new Intent(this, LiangHuiListAty.class);
			// "0" selects mode 2, where a successful check opens showPWDialogAgain to set a new
			// password. Any other value selects mode 1, where success opens LiangHuiListAty and
			// starts WebsocketService because serviceFlag is true.
			if (isSafe.equals("0")) {
				showPWDialog(2, url, "IsSafe", intent6, true);
			}else {
				showPWDialog(1, url, "IsSafe", intent6, true);
			}
			break;
		}
	}
	/**
	 * 去登录
	 * @param isshow
	 */
	private void toLogin(boolean isshow){
		// isshow controls only the toast; LoginAty is started either way.
		if(isshow){Toast.makeText(this, "请先登录！", Toast.LENGTH_SHORT).show();}
		Intent toLogin = new Intent(SideStatisticsAty.this, LoginAty.class);
		toLogin.putExtra("id",1);
		startActivity(toLogin);
	}
	/**
	 * 判断是否已登录
	 * @return ture:登录了
	 */
	private boolean isLogin(){
		// Besides answering the question, this refreshes the shared preferences field used by the
		// later dialog code.
		preferences = getSharedPreferences("login", MODE_PRIVATE);
		String user = preferences.getString("id", "");
		if (user.equals("")) { // 没登录
			return false;
		}
		return true;
	}
	/**
	 * 发送服务请求
	 */
	private void httpPw(String pw,final int mode,final String url,final String sharename ,final Intent intent,final boolean serviceFlag){
		// The progress dialog cannot be cancelled. It appears in onStart and is dismissed in both
		// onSuccess and onFailure, so the user waits until the request ends.
		final ProgressDialog progressDialog =  new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("正在验证密码...");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// name is the field loaded in onCreate/onResume, i.e. the stored login name, not anything
		// typed into the dialog.
		params.addBodyParameter("UserName", name);
		Syste.out();
		Syste.println("name=="+name);
		params.addBodyParameter("Pwd", pw);
		params.addBodyParameter("isok", Head.isOk());
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Syste.out();
				Syste.println("onFailure====="+arg1);
				progressDialog.dismiss();
			}

			@Override
			public void onStart() {
				progressDialog.show();
				super.onStart();
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				progressDialog.dismiss();
				Syste.out();
				Syste.println("onSuccess====="+arg0.result);
				// The body is compared as a raw string: "1" means success, "-1" to "-4" each map
				// to a specific message, and anything else gives the generic failure toast.
				if (arg0.result.equals("1")) {
					toastString("密码验证成功！");
					SharedPreferences.Editor editor = preferences.edit();
					// The flag named by sharename is set to "1" before branching. For IsSafe this
					// means the next tap on lianghui takes mode 1 instead of mode 2.
					editor.putString(sharename, "1");
					editor.commit();
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					
					// Mode 2 does not open the target here; showPWDialogAgain opens
					// LiangHuiListAty and the service from either of its buttons.
					if (mode==2) {
						showPWDialogAgain();
					}
					if (mode==1 && serviceFlag) {
						startActivity(intent);
						Intent intent2 = new Intent(SideStatisticsAty.this, WebsocketService.class);
						startService(intent2);
					}
					
				} else if (arg0.result.equals("-1")) {
					toastString("用户不存在！");
				} else if (arg0.result.equals("-2")) {
					toastString("密码错误！");
				} else if (arg0.result.equals("-3")) {
					toastString("密码不存在！");
				} else if (arg0.result.equals("-4")) {
					toastString("密码已别使用！");
				}else {
					toastString("密码验证失败！");
				}
			}
		});
	}
	/**
	 * 设置用户安全密码
	 */
	private void httpPwAgain(String pw){
		// Sets the new password chosen in showPWDialogAgain, sending the stored login name as
		// Phone.
		final ProgressDialog progressDialog2 =  new ProgressDialog(this);
		progressDialog2.setCancelable(false);
		progressDialog2.setMessage("正在修改密码...");
		
		String url = Api.API+"/api/AppUser/ReSafePwd";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("Phone", name);
		Syste.out();
		Syste.println("url=="+url);
		Syste.out();
		Syste.println("name=="+name);
		params.addBodyParameter("Pwd", pw);
		params.addBodyParameter("isok", Head.isOk());
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Syste.out();
				Syste.println("onFailure====="+arg1);
				progressDialog2.dismiss();
			}

			@Override
			public void onStart() {
				super.onStart();
				progressDialog2.show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				progressDialog2.dismiss();
				Syste.out();
				Syste.println("onSuccess====="+arg0.result);
				// These are separate ifs, but the result equals at most one code, so at most one
				// toast appears. Only "1" opens the list, starts the service and closes the
				// dialog.
				if (arg0.result.equals("1")) {
					toastString("密码修改成功！");
					Intent intent = new Intent(SideStatisticsAty.this, LiangHuiListAty.class);
					startActivity(intent);
					Intent intent2 = new Intent(SideStatisticsAty.this, WebsocketService.class);
					startService(intent2);
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					
				} 
				if (arg0.result.equals("-1")) {
					toastString("用户不存在！");
				}
				if (arg0.result.equals("-2")) {
					toastString("密码错误！");
				} 
				if (arg0.result.equals("-3")) {
					toastString("密码不存在！");
				} 
				if (arg0.result.equals("-4")) {
					toastString("密码已别使用！");
				}
			}
		});
	}
	/**
	 * 弹框
	 */
	private void showPWDialog(final int mode,final String url,final String sharename ,final Intent intent,final boolean serviceFlag){
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		// Captured once when the dialog is built; the forget link is visible only when this is
		// "1", and its click handler checks the same captured value.
		final String isSafe = preferences.getString("IsSafe","0");
		View mView = LayoutInflater.from(this).inflate(R.layout.pw_dialog, null);
		final EditText editText = (EditText) mView.findViewById(R.id.pw_dialog_edt);
		final TextView forgetText = (TextView) mView.findViewById(R.id.pw_dialog_forget);
		if (isSafe.equals("1")) {
			forgetText.setVisibility(View.VISIBLE);
		}else {
			forgetText.setVisibility(View.GONE);
		}
		builder.setContentView(mView);
		builder.setTitle("请输入密码");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String newpw = editText.getEditableText().toString();
				// Only an empty string is rejected; unlike showPWDialogAgain, input made only of
				// spaces is still sent.
				if (newpw.equals("")) {
					toastString("请先输入密码");
				} else {
					// The arguments given to showPWDialog pass through unchanged, so mode, target
					// flag and intent decide what httpPw does on success.
					httpPw(newpw, mode, url,sharename,intent,serviceFlag);
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		forgetText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (isSafe.equals("1")) {
					Intent sendintent = new Intent(SideStatisticsAty.this, SendSMSAty.class);
					// Opens SendSMSAty with type "3" so that the user can reset the forgotten
					// password by SMS.
					sendintent.putExtra("type", "3");
					startActivity(sendintent);
				}else {
					toastString("您并非本模块人员！");
				}
			}
		});
		// Stored in the field so the HTTP callback can close it. Because it cannot be cancelled,
		// only the negative button or a successful check closes it.
		dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}
	/**
	 * 修改密码弹框
	 */
	private void showPWDialogAgain(){
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		View mView = LayoutInflater.from(this).inflate(R.layout.pw_again_dialog, null);
		final EditText editText = (EditText) mView.findViewById(R.id.pw_dialog_edt);
		builder.setContentView(mView);
		builder.setTitle("温馨提示");
		builder.setPositiveButton("确认修改", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String newpw = editText.getEditableText().toString();
				// Blank or whitespace-only input is rejected before the length check.
				if (newpw.trim().equals("")) {
					toastString("请先输入密码");
				} else if(newpw.replace(" ", "").length() > 32||newpw.replace(" ", "").length() < 6){
					toastString("密码必需为6~32位！");
				}else {
					httpPwAgain(newpw);
				}
			}
		});
		builder.setNegativeButton("不修改", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Declining the change still opens LiangHuiListAty and starts WebsocketService,
				// the same as a successful change.
				dialog.dismiss();
				Intent intent = new Intent(SideStatisticsAty.this, LiangHuiListAty.class);
				startActivity(intent);
				Intent intent2 = new Intent(SideStatisticsAty.this, WebsocketService.class);
				startService(intent2);
			}
		});
		dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}
	/**
	 * 弹框
	 */
	private void showGQPWDialog(final String url,final Intent intent){
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		String isSafe = preferences.getString("IsSafe","0");
		View mView = LayoutInflater.from(this).inflate(R.layout.gq_pw_dialog, null);
		final EditText editText = (EditText) mView.findViewById(R.id.pw_dialog_edt);
		// The text typed here is sent to the server as Code alongside the password.
		final EditText nameEdt = (EditText) mView.findViewById(R.id.pw_dialog_name);
		builder.setContentView(mView);
		builder.setTitle("请输入密码");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String newpw = editText.getEditableText().toString();
				// This local name shadows the field and is passed as httpGQPw's name parameter;
				// only the password is checked for emptiness.
				String name = nameEdt.getEditableText().toString();
				if (newpw.equals("")) {
					toastString("请先输入密码");
				} else {
					httpGQPw(name,newpw,url,intent);
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}
	/**
	 * 发送服务请求
	 */
	private void httpGQPw(String name,String pw,String url,final Intent intent){
		final ProgressDialog progressDialog =  new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("正在验证密码...");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// myid was refreshed in onClick just before this dialog was shown.
		params.addBodyParameter("UserID", myid);
		Syste.out();
		Syste.println("url=="+url);
		Syste.out();
		// Logs the stored login name through this.name, not the typed code held by the parameter
		// of the same name.
		Syste.println("name=="+this.name);
		params.addBodyParameter("Pwd", pw);
		params.addBodyParameter("Code", name);
		params.addBodyParameter("isok", Head.isOk());
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Syste.out();
				Syste.println("onFailure====="+arg1);
				progressDialog.dismiss();
			}

			@Override
			public void onStart() {
				progressDialog.show();
				super.onStart();
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				progressDialog.dismiss();
				Syste.out();
				Syste.println("onSuccess===httpGQPw=="+arg0.result);
				if (arg0.result.equals("1")) {
					toastString("密码验证成功！");
					// GongQingQuestionAty is started before IsQw is saved as "1"; from then on the
					// new4 entry skips this prompt.
					startActivity(intent);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("IsQw", "1");
					editor.commit();
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					
				} else if (arg0.result.equals("-1")) {
					toastString("用户不存在！");
				} else if (arg0.result.equals("-2")) {
					toastString("密码错误！");
				} else if (arg0.result.equals("-3")) {
					toastString("密码不存在！");
				} else if (arg0.result.equals("-4")) {
					toastString("密码已别使用！");
				}else {
					toastString("密码验证失败！");
				}
			}
		});
	}
}
