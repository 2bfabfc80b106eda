/*
 * Hosts the app's main screen: a three-tab TabHost whose tabs are switched by a RadioGroup, plus a
 * right-hand DrawerLayout panel with account, advice, settings and collection entries. On creation
 * it starts several background jobs: a one-shot Baidu location fix that is reported to the server,
 * a version check that can lead to an APK download and install, a fetch of a link value into Link,
 * and a count request that shows a badge on the bt button. Login state is read from the "login"
 * SharedPreferences, where a non-empty "name" means logged in. The static aty, num and yskey
 * fields expose state to other screens. Before other content is shown, consent stored under
 * "yskey" in "yszc" is checked, and the dialog in showYS is shown when it is missing.
 */
package com.tormelin.mindiao.news.aty;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.tormelin.mindiao.R;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.api.ConstantSMS;
import com.tormelin.mindiao.api.Link;
import com.tormelin.mindiao.aty.AdviceAty;
import com.tormelin.mindiao.aty.LoginAty;
import com.tormelin.mindiao.aty.MyCollectAty;
import com.tormelin.mindiao.aty.SettingAty;
import com.tormelin.mindiao.aty.UserInforAty;
import com.tormelin.mindiao.util.CacheUtils;
import com.tormelin.mindiao.util.Head;
import com.tormelin.mindiao.view.BadgeView;
import com.tormelin.mindiao.view.CustomDialog;
import com.tormelin.mindiao.view.CustomDialog.Builder;
import com.tormelin.mindiao.view.NetWorkUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class TabhostAty extends TabActivity implements OnCheckedChangeListener,OnClickListener {

	
	/**
	 * Each of these three strings is used both as a tab tag and as its indicator label, and
	 * onCheckedChanged switches tabs by the same values, so a tag must stay identical in both
	 * places.
	 */
	private String  tongjifabu="TONGJIFABU";
	private String  mall="MALL";
	private String  shopingcart="SHOPINGCART";
	
	
	

	private TabHost tabHost;
	private SharedPreferences preferences;
	private SharedPreferences preferences_ys;
	private RadioGroup radioGroup;
	private RadioButton button1,button2,button3;
	private Button button;
	
	public DrawerLayout drawerlayout;
	
	public LinearLayout rlRight;
	
	private TextView user_name;
	private ImageView user_image;
	
	private View exit,advice,setting,main_collect;
	
	/**
	 * Holds the last nonzero count from setData as text; it is "" when no count has arrived or
	 * after setnum resets it.
	 */
	public static  String num="";
	
	/**
	 * Assigned in onCreate and used later as the Context for FileProvider.getUriForFile when
	 * installing an update.
	 */
	public static  TabhostAty aty;
	
	
	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every return to this screen, so a change of name or sex made in another activity
		// shows here; a sex value of "10" picks the girl image and any other value, including "",
		// picks the boy image.
		user_name.setText(preferences.getString("name", ""));
		
		if(preferences.getString("sex","").equals("10")){
			user_image.setImageResource(R.drawable.girl);
		}else{
			user_image.setImageResource(R.drawable.boy);
		}
	}
	
	
	/**
	 * Holds the value read from "yszc" in onCreate; agreeing in showYS writes the preference but
	 * does not update this field.
	 */
	public static String yskey = "-1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_tabhost);
		// dingwei runs before preferences is assigned, which works only because setAdd reads its
		// own copy of the "login" preferences.
		dingwei();
		// Must be assigned here before onResume runs, since onResume reads it without a null
		// check.
		preferences=getSharedPreferences("login", MODE_PRIVATE);
		
		// Both calls send asynchronous requests and return at once; their results arrive later in
		// callbacks on this activity.
		newsapk();
		getLink();
		
		drawerlayout = (DrawerLayout) findViewById(R.id.drawerlayout);
		rlRight = (LinearLayout) findViewById(R.id.rlRight);
		// Published before the tabs are built, so code reached from the tab activities can find
		// this instance through the static field.
		aty=this;
		
		
		radioGroup = (RadioGroup) findViewById(R.id.tab_group_container);
		radioGroup.setOnCheckedChangeListener(this);
		
		
		
		button1 = (RadioButton) findViewById(R.id.btn1);
		button2 = (RadioButton) findViewById(R.id.btn2);
		button3 = (RadioButton) findViewById(R.id.btn3);
		button=(Button) findViewById(R.id.bt);
		
		exit = findViewById(R.id.exit);
		advice = findViewById(R.id.advice);
		setting = findViewById(R.id.setting);
		main_collect = findViewById(R.id.main_collect);
		user_name = (TextView) findViewById(R.id.user_name);
		user_image = (ImageView) findViewById(R.id.setting_user_image);
		
		user_image.setOnClickListener(this);
		exit.setOnClickListener(this);
		advice.setOnClickListener(this);
		setting.setOnClickListener(this);
		main_collect.setOnClickListener(this);
		
		tabHost = getTabHost();
		
		TabSpec tabSpec1 = tabHost.newTabSpec(tongjifabu)
				.setIndicator(tongjifabu)
				.setContent(new Intent(this,MainActivity.class));
		
		TabSpec tabSpec2 = tabHost.newTabSpec(mall)
				.setIndicator(mall)
				.setContent(new Intent(this,Tab2Aty.class));
		
		TabSpec tabSpec3 = tabHost.newTabSpec(shopingcart)
				.setIndicator(shopingcart)
				.setContent(new Intent(this,Tab3NewAty.class));
		
		tabHost.addTab(tabSpec1);
		tabHost.addTab(tabSpec2);
		tabHost.addTab(tabSpec3);
		
		
		// Selecting the first tab explicitly keeps the TabHost in step with btn1, which
		// onCheckedChanged maps to the same tag.
		tabHost.setCurrentTabByTag(tongjifabu);
		
		
		
		// Loads the badge count; the request is only sent when an "id" is stored, so a logged-out
		// user sees no badge.
		setData(1,1, false);
		
		// Push registration happens only when a name is stored, and the push alias is the stored
		// "id".
		if (!preferences.getString("name","").equals("")) {
			
				PushManager.getInstance().initialize(this.getApplicationContext());
				PushManager.getInstance().bindAlias(this, preferences.getString("id", ""));
			
		}
		
		
		preferences_ys=getSharedPreferences("yszc", MODE_PRIVATE);
		yskey=preferences_ys.getString("yskey", "-1");
		// When the saved key equals Api.YSBB consent was already given and the floating view is
		// shown at once; any other value, including the default "-1", shows the dialog in showYS.
		if (Api.YSBB.equals(yskey)) {
			MainActivity.activity.showfloat();
		}else{
			showYS();
		}
		

		}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The RadioGroup stands in for the TabHost's own indicators; only the three known button
		// ids change the tab, and other ids are ignored.
		switch (checkedId) {
		case R.id.btn1:
			
			tabHost.setCurrentTabByTag(tongjifabu);
			break;
		case R.id.btn2:
			
			tabHost.setCurrentTabByTag(mall);
			
			break;
		case R.id.btn3:
			tabHost.setCurrentTabByTag(shopingcart);
			break;
		}
		
	}

	// Back key closes an open panel, otherwise sends the app to the home screen
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the back key's ACTION_DOWN is consumed here and returns true; every other event,
		// including the back key's ACTION_UP, goes to the default dispatch.
		boolean ret = true;
		PackageManager pm = getPackageManager();
		ResolveInfo homeInfo = pm.resolveActivity(
				new Intent(Intent.ACTION_MAIN)
						.addCategory(Intent.CATEGORY_HOME), 0);
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

				// Back first closes an open panel in the MainActivity tab, then in the Tab2Aty
				// tab; only when neither is open does it launch the home activity, leaving this
				// task in the background instead of finishing it.
				if(MainActivity.activity.isWdShow()){
					MainActivity.activity.hideWd();
				}else if(Tab2Aty.activity.isWdShow()){
					Tab2Aty.activity.hideWd();
				}else {
					ActivityInfo ai = homeInfo.activityInfo;
					Intent startIntent = new Intent(Intent.ACTION_MAIN);
					startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					startIntent.setComponent(new ComponentName(ai.packageName,
							ai.name));
					startActivitySafely(startIntent);
				}
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}

	private void startActivitySafely(Intent intent) {
		// The home activity is started with NEW_TASK; if it cannot be found or started, a short
		// toast is shown instead of letting the exception escape.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "null", Toast.LENGTH_SHORT).show();
		} catch (SecurityException e) {
			Toast.makeText(this, "null", Toast.LENGTH_SHORT).show();
		}
	}
	
	 
	 /**
	  * Open panels in both tab activities are closed before the right drawer opens, and the drawer
	  * is opened only when it is not already open.
	  */
	 public void setshowMenu(){
			
			if(MainActivity.activity.isWdShow()){
				MainActivity.activity.hideWd();
			}
			if(Tab2Aty.activity.isWdShow()){
				Tab2Aty.activity.hideWd();
			}
			
			if (!drawerlayout.isDrawerOpen(rlRight)) {
				drawerlayout.openDrawer(rlRight);
			}
		}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.exit:
			// Logout runs only when a name is stored: it blanks the four login keys in "login" and
			// clears the "loginfp" and "logintm" files; the avatar image is not reset until
			// onResume runs again.
			if (! preferences.getString("name","").equals("")) {
				
				Toast.makeText(this, "退出登录！", Toast.LENGTH_SHORT).show();
				user_name.setText("");
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("name", "");
				editor.putString("id", "");
				editor.putString("sex", "");
				editor.putString("code", "");
				editor.commit();
				SharedPreferences preferencesfp=getSharedPreferences("loginfp", MODE_PRIVATE);
				SharedPreferences preferencestm=getSharedPreferences("logintm", MODE_PRIVATE);
				preferencesfp.edit().clear().commit();
				preferencestm.edit().clear().commit();
			}
			break;
		case R.id.advice:
			Intent intent = new Intent(this,AdviceAty.class);
			startActivity(intent);
			break;
		case R.id.setting:
			Intent intent2=new Intent(this,SettingAty.class);
			startActivity(intent2);
			break;
		case R.id.setting_user_image:
			// The avatar click goes to the login screen, with an "id" extra of 1, when logged out,
			// and to the user information screen otherwise.
			if(preferences.getString("name","").equals("")){
				Intent intent3 = new Intent(this,LoginAty.class);
				intent3.putExtra("id", 1);
				startActivity(intent3);	
			}else{
				Intent intent3 = new Intent(this,UserInforAty.class);
				startActivity(intent3);
			}
			break;
		case R.id.main_collect:
			if (preferences.getString("name","").equals("")) {
				Toast.makeText(this, "请先登录！", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent4 = new Intent(this,MyCollectAty.class);
				startActivity(intent4);
			}
			break;

		}
		
	}

	

	/**
	 * One badge is created on the first remind call and reused afterwards, so it stays attached to
	 * the view passed that first time even if a later call passes another.
	 */
	private BadgeView badge1;
	private void remind(View view,String str){
		if (badge1==null) {
			badge1 = new BadgeView(this, view);
		}
		badge1.setText(str);
		// Position 2 with margins of 43 and 13 place the badge over the bt button; white text on
		// red at size 12.
		badge1.setBadgePosition(2);
		badge1.setTextColor(Color.WHITE);
		badge1.setBadgeBackgroundColor(Color.RED);
		badge1.setTextSize(12);
		badge1.setBadgeMargin(43, 13);
		badge1.show();
	}
	public void hidenum(){
		if (badge1!=null) {
			badge1.hide();
		}
	}
	/**
	 * Clears only the stored count; a badge already on screen stays until hidenum is called.
	 */
	public void setnum(){
		num="";
	}
	
	
	private void setData(final int type,int inpage,boolean b) {
		 
		SharedPreferences preferences=getSharedPreferences("login", MODE_PRIVATE);
		// The request is sent only when an "id" is stored; the user id and the Head.isOk() value
		// go in the POST body.
		if (preferences.getString("id", "").equals("")) {
		}else{
			String inurl=Api.API+"/api/Questionnaire/GetQCounts?";
			HttpUtils utils=new HttpUtils();
			RequestParams params=new RequestParams();
			
			params.addBodyParameter("isok", Head.isOk());
			params.addBodyParameter("UserID", preferences.getString("id", ""));
			
			utils.send(HttpMethod.POST,inurl, params, new RequestCallBack<String>() {
				
				@Override
				public void onStart() {
					super.onStart();
				}
				
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					
				}
				
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {

					try {
						int anum=0;
						JSONObject object;
						
						object = new JSONObject(arg0.result);
						String Status = object.optString("Status","5555");
						int Count =object.optInt("Count",0);
						
						// Only a Status of "1" counts. For example {"Status":"1","Count":3} sets
						// num to "3" and shows a badge reading 3, while a missing Status defaults
						// to "5555" and leaves anum at 0, so no badge is shown and num keeps its
						// earlier value.
						if (Status.equals("1")) {
							anum=Count;
						}
						if (anum!=0) {
							num=anum+"";
							remind(button, anum+"");
						}
						
						
					} catch (JSONException e) {
						e.printStackTrace();
					}

					switch (type) {
					case 1:

						break;

					case 2:

						break;
					}
				}
			});
		}
	}
	
	/**
	 * Sends the location log; phone, position and IP are concatenated straight into the query
	 * string, while only "isok" goes in the body. Nothing is sent without a stored "id".
	 */
	private void setAdd(String jwd,String ip) {
		 
		SharedPreferences preferences=getSharedPreferences("login", MODE_PRIVATE);
		if (preferences.getString("id", "").equals("")) {
		}else{
			String inurl=Api.API+"/api/AppUser/AddLog?Phone="+preferences.getString("name", "")+"&Addr="+jwd+"&IP="+ip;
			HttpUtils utils=new HttpUtils();
			RequestParams params=new RequestParams();
			
			params.addBodyParameter("isok", Head.isOk());
			
			utils.send(HttpMethod.POST,inurl, params, new RequestCallBack<String>() {
				
				@Override
				public void onStart() {
					super.onStart();
				}
				
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					
				}
				
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {

					try {
						JSONObject object;
						
						object = new JSONObject(arg0.result);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	private void dingwei() {
		
		// The client is local to this method, so the listener holds the only later reference to it
		// and stops it after the first fix.
		LocationClient locationClient = new LocationClient(getApplicationContext());

		// 注册位置监听器
		locationClient.registerLocationListener(new BDLocationListener() {
			
			@Override
			public void onReceiveLocation(BDLocation arg0) {
				// The variable named altitude holds the latitude.
				Double altitude=arg0.getLatitude();
				Double longitude=arg0.getLongitude();
				String adress=arg0.getAddrStr();
				String city=arg0.getCity();
				String xian=arg0.getDistrict();
				
				if(adress != null && !adress.equals("")){
											
				}
				String longitutes=longitude+"";
				String altitudes=altitude+"";
				
				// The position is sent as longitude first, then latitude: a longitude of 116.4 and
				// a latitude of 39.9 give "116.4,39.9".
				String jwd=longitutes+","+altitudes;
				String ip = "";
				
				// The local IP is looked up only when NetWorkUtils reports a usable network;
				// otherwise an empty IP is sent.
				if (NetWorkUtils.checkEnable(TabhostAty.this)) {
					ip = NetWorkUtils.getLocalIpAddress(TabhostAty.this);
				}
				
				setAdd(jwd,ip);
				// Stopping here makes each start of this method report at most one fix, even
				// though a scan span of 800 ms is set below.
				locationClient.stop();
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);//设置定位模式
		option.setScanSpan(800);
		option.setOpenGps(true);
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);
		// The client is started only when not already running, and requestLocation then asks for a
		// fix right away.
		if(!locationClient.isStarted()) {
			locationClient.start();
		}
		locationClient.requestLocation();
	}
	
	
	
	
	private void showYS(){

		// The dialog cannot be cancelled, so the user must pick one of its two buttons; the text
		// view in the yszc layout opens YSZCAty without closing the dialog.
		Builder builder = new CustomDialog.Builder(TabhostAty.this);
		View  view= LayoutInflater.from(this).inflate(R.layout.yszc,null);
		TextView textView=(TextView)view.findViewById(R.id.yszc);
		textView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(TabhostAty.this,YSZCAty.class);
				startActivity(intent);
			}
		})	;
		builder.setContentView(view);
		builder.setTitle("隐私政策");
		builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Agreeing stores Api.YSBB under "yskey", which is the value onCreate compares
				// against to skip this dialog on later launches.
				preferences_ys.edit().putString("yskey", Api.YSBB).commit();
					MainActivity.activity.showfloat();
					dialog.dismiss();	
				}
			});
		builder.setNegativeButton("暂不使用", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Declining finishes this activity.
				finish();
				}
			});
		Dialog dialog=builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}
	
	
	private void newsapk() {
		HttpUtils httpUtils = new HttpUtils();
		final PackageManager manager=getPackageManager();
		try {
			PackageInfo info=manager.getPackageInfo(getPackageName(), 0);
			// The installed versionCode is sent to the server and is also captured for the
			// comparison in the callback.
			final int version=info.versionCode;
			System.out.println("version==="+version);
			String str1=null;	
			// ConstantSMS decides which of the two version endpoints is asked.
			if(ConstantSMS.newIntent().isIsnp()){
				str1 = Api.API + "/api/AppVersion/GetNpVersion";
			}
			else{
				str1 = Api.API + "/api/AppVersion/GetVersion";
			}
			RequestParams params = new RequestParams();
			params.addBodyParameter("VersionValue", version+"");
			
			params.addBodyParameter("isok", Head.isOk());
			httpUtils.send(HttpMethod.POST, str1, params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException e, String arg1) {
				}
				@Override
				public void onStart() {
					super.onStart();
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						
						JSONObject jso=new JSONObject(responseInfo.result);
						// Each field in the response sits under "Nodes" as an object with a
						// "RealValue" entry. An ID of "-1" means there is no version record and
						// nothing more is read.
						JSONObject jsonObject=jso.getJSONObject("Nodes");
						
						JSONObject ids =jsonObject.getJSONObject("ID");
						String value=ids.getString("RealValue");
						
						if (!value.equals("-1")) {
							JSONObject versions=jsonObject.getJSONObject("VersionValue");
							int versionvalue=versions.optInt("RealValue",0);
							int idvalue=Integer.parseInt(ids.getString("RealValue"));
							// An update is offered only when the server version is strictly
							// greater: with version 12 installed, 13 shows the dialog and 12 does
							// nothing. A JSON error anywhere is caught and nothing is shown.
							if (versionvalue > version) {
								JSONObject versiondes=jsonObject.getJSONObject("VersionDescription");
								String descri=versiondes.getString("RealValue");
								final String loadurl=jsonObject.getJSONObject("VersionUrl").getString("RealValue");
								final String name=jsonObject.getJSONObject("VersionName").getString("RealValue");
								newsDialod(descri, loadurl, name);
							}
						}
					} catch (JSONException e) {
					}
					
				}
			});
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	
	private void newsDialod(String des,final String loadurl,final String name) {
		
		Builder builder = new CustomDialog.Builder(
				TabhostAty.this);
		
		final TextView textView = new TextView(TabhostAty.this);
		textView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		textView.setTextSize(18);
		textView.setPadding(20, 20, 20, 20);
		textView.setGravity(Gravity.CENTER);
		textView.setText(des);
		builder.setContentView(textView);

		builder.setTitle("版本更新");
		builder.setPositiveButton("更新",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {

						dialog.dismiss();
						// getName keeps only the last path segment of the version name, and a null
						// name becomes "", giving "SampleRelease.apk".
						String filename = new File(name == null ? "" : name).getName();
						String filesavepath="";
						// With external storage mounted the file goes under "/tongjiju" there,
						// otherwise into the app's cache dir; a name of "v2" gives
						// ".../tongjiju/SampleReleasev2.apk".
						if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
							filesavepath=Environment.getExternalStorageDirectory().getPath()+ "/tongjiju/SampleRelease"+filename+".apk";
						}else{
							filesavepath=getCacheDir().getAbsolutePath()+ "/SampleRelease"+filename+".apk";
						}
						download(loadurl, filesavepath);
						
					}
				});
		
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				}
			});
		Dialog dialog=builder.create();
		dialog.show();
	
	}
	
	private void download(final String loadurl,final String file){
		
		Builder builder = new CustomDialog.Builder(TabhostAty.this);

		View view = LayoutInflater.from(TabhostAty.this).inflate(
				R.layout.download, null);

		final TextView textView_load = (TextView) view
				.findViewById(R.id.load_text);
		final ProgressBar bar_load = (ProgressBar) view
				.findViewById(R.id.load_bar);

		builder.setContentView(view);
		builder.setTitle("下载进度");
		// The progress dialog is shown before the download starts and cannot be cancelled; each
		// download callback dismisses it.
		final Dialog dialog=builder.create();
		dialog.show();
		dialog.setCancelable(false);
		
		HttpUtils utils = new HttpUtils();
		utils.download(loadurl, file, false, false,
				new RequestCallBack<File>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						// The byte counts are cast to int for the bar, and the label shows the
						// percentage with two decimals: 500 of 2000 bytes shows "25.00%".
						bar_load.setMax((int) total);
						bar_load.setProgress((int) current);

						float num = (float)current/(float)total*100;
						DecimalFormat df=new DecimalFormat("0.00");
						String process=df.format(num);
						textView_load.setText(process+"%");
					}

					@Override
					public void onSuccess(ResponseInfo<File> arg0) {
						
						dialog.dismiss();

						// The downloaded APK is installed only if its signatures match this app's;
						// otherwise any file is deleted, a toast is shown, and no browser fallback
						// is offered.
						if (arg0.result == null || !isSignedLikeThisApp(arg0.result)) {
							if (arg0.result != null) {
								arg0.result.delete();
							}
							Toast.makeText(TabhostAty.this, "更新失败！", Toast.LENGTH_SHORT).show();
							return;
						}

						try {
							
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							// From API 24 the file is shared through FileProvider under authority
							// "com.tormelin.mindiao", which must match the provider declared for
							// this app. setFlags here leaves only the read grant, replacing the
							// NEW_TASK flag added above.
							if (Build.VERSION.SDK_INT >= 24) {
								intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
								Uri contentUri = FileProvider.getUriForFile(aty, "com.tormelin.mindiao", arg0.result);
								intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
							}else {
								intent.setDataAndType(Uri.fromFile(arg0.result),
										"application/vnd.android.package-archive");
								// setFlags replaces the NEW_TASK flag with NEW_TASK, so this older
								// path keeps only that flag.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							}
							
							startActivity(intent);

						} catch (Exception e) {
							// If the install intent cannot be built or started, the exception text
							// is cached to disk under "gxarg0" and the browser fallback dialog is
							// shown.
							String zkweiData = "";
							zkweiData = e.toString();
							CacheUtils.cacheDataToDisk(TabhostAty.this,zkweiData,"gxarg0");
							newsWebView(loadurl);
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A failed download also falls back to offering the same URL in a browser.
						dialog.dismiss();
						newsWebView(loadurl);
					}
				});
	}
	
	private boolean isSignedLikeThisApp(File apk) {
		PackageManager pm = getPackageManager();
		try {
			// Reads the signatures of the downloaded archive and of the installed package. An
			// unparsable archive, an archive without signatures, or missing own signatures counts
			// as a mismatch.
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| own.signatures == null) {
				return false;
			}
			// Arrays.equals compares the two signature arrays element by element, so they must
			// have the same length and order.
			return Arrays.equals(archive.signatures, own.signatures);
		} catch (NameNotFoundException e) {
			return false;
		}
	}
	
	private void newsWebView(final String loadurl){
		
		
		Builder builder = new CustomDialog.Builder(
				TabhostAty.this);
		final TextView textView = new TextView(TabhostAty.this);
		textView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		textView.setTextSize(18);
		textView.setPadding(20, 20, 20, 20);
		textView.setGravity(Gravity.CENTER);
		textView.setText("系统更新失败，请尝试浏览器更新！");
		builder.setContentView(textView);
		
		builder.setTitle("提示");
		builder.setPositiveButton("更新",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
						// Opens the download URL with ACTION_VIEW and then finishes this activity;
						// cancelling only closes the dialog.
						Intent intent = new Intent(
								Intent.ACTION_VIEW, Uri.parse(loadurl));
						startActivity(intent);
						finish();
					}
				});
		
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		Dialog dialog=builder.create();
		dialog.show();
	}
	
	
	private void getLink(){
		String inurl=Api.API+"/api/Questionnaire/GetIP";
		HttpUtils utils=new HttpUtils();
		
		// The request has no parameters; a failure is ignored and leaves the value held by Link
		// unchanged.
		utils.send(HttpMethod.POST,inurl, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				System.out.println("link============"+arg0.result);
				String link=arg0.result;
				if (link!=null&&!link.equals("")) {
					// All double quotes are removed before storing, so a body of "abc" in quotes
					// is stored as abc; an empty or null body stores nothing.
					Link.newIntent().setMylink(link.replace("\"", ""));
				}
				
			}
		});
	}
}
