/*
 * Presents one live broadcast as three pager pages under a header image, and posts comments typed
 * into the bottom box. onCreate reads the broadcast's id, status, remark and image paths from the
 * launching intent, sizes the header, then calls initViewPage. When the id is "-1", the details
 * come from a GetTLiveThemeModel request and the pages are built in its callback; otherwise they
 * are built at once from the extras. The tabs and the pager stay in step through onClick,
 * MyVPageChangeListener and changeTextColor, which all use positions 0, 1 and 2. submit posts a
 * comment and passes the server's reply to ZhiboFayanAty.
 */
package com.tormelin.mindiao.aty;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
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
import com.tormelin.mindiao.adp.FragAdapter;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.bean.ZhiBoinforBean;
import com.tormelin.mindiao.fragment.ZhiboFayanAty;
import com.tormelin.mindiao.fragment.ZhiboInforAty;
import com.tormelin.mindiao.fragment.ZhiboJianjieAty;
import com.tormelin.mindiao.fragment.ZhiboTiwenAty;
import com.tormelin.mindiao.util.Head;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Live-broadcast detail screen with an intro, a content and a questions page, plus a box for posting a comment
 * to the broadcast.
 */
public class ZhiboMainAty extends FragmentActivity implements  View.OnClickListener {
	
	private ViewPager vp;
	private FragAdapter adapter;
	
	private TextView zb_jianjie;
	private TextView zb_neirong;
	private TextView zb_tiwen;
	
	private TextView zb_fy_submit;
	private EditText zb_fy_edt;
	
	private ImageView zb_title;
	
	/**
	 * Copied from the intent extras in onCreate. initViewPage reads zb_id, RelativePath, Remark,
	 * RImg and zb_Status, and the submit button reads zb_Status and zb_id.
	 */
	private String title;
	private String zb_id;
	private String zb_Status;
	private String Remark;
	private String RelativePath;
	private String RImg;
	
	/**
	 * One dialog serves both the comment post and the detail load, so each onStart sets its
	 * message again before showing it.
	 */
	private ProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhibomain);
		
		vp = (ViewPager) findViewById(R.id.zb_vp);
		zb_jianjie = (TextView) findViewById(R.id.zb_jianjie);
		zb_neirong = (TextView) findViewById(R.id.zb_neirong);
		zb_tiwen = (TextView) findViewById(R.id.zb_tiwen);
		zb_title = (ImageView) findViewById(R.id.zb_title);
		
		mDialog = new ProgressDialog(this);
		mDialog.setCancelable(false);
		mDialog.setMessage("正在提交发言...");
		
		zb_fy_submit = (TextView) findViewById(R.id.zb_fy_submit);
		zb_fy_edt = (EditText) findViewById(R.id.zb_fy_edt);
		zb_fy_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println("zb_Status==="+zb_Status);
				// The Status extra must be present, because equals is called on it. The value
				// "--27" blocks posting and shows a not-started toast.
				if(zb_Status.equals("--27")){
					Toast.makeText(ZhiboMainAty.this, "直播还未开始，请您耐心等待！", Toast.LENGTH_SHORT).show();
				}else{
					// The user counts as logged in only when the "login" preferences hold a
					// non-empty name. With no name, the screen opens LoginAty and posts nothing.
					SharedPreferences sp = getSharedPreferences("login",MODE_PRIVATE);
					String name = sp.getString("name","");
					if(name.equals("")){
						Toast.makeText(ZhiboMainAty.this, "请先登录！", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(ZhiboMainAty.this,LoginAty.class);
						startActivity(intent);
					}else{
						String content_str = zb_fy_edt.getEditableText().toString();
						// Input made only of whitespace is rejected, but the untrimmed text is
						// what gets sent.
						if(content_str.trim().equals("")){
							Toast.makeText(ZhiboMainAty.this, "请先输入发言内容！", Toast.LENGTH_SHORT).show();
						}else{
							submit(content_str,name);
						}
					}
				}
			}
		});
		
		zb_neirong.setOnClickListener(this);
		zb_jianjie.setOnClickListener(this);
		zb_tiwen.setOnClickListener(this);
		
		// getExtras must not be null here, so this screen has to be started with an intent that
		// carries these extras.
		title = getIntent().getExtras().getString("title");
		zb_id = getIntent().getExtras().getString("id");
		zb_Status = getIntent().getExtras().getString("Status");
		Remark = getIntent().getExtras().getString("Remark");
		RelativePath = getIntent().getExtras().getString("RelativePath");
		RImg = getIntent().getExtras().getString("RImg");
		
		DisplayMetrics metric = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;  // 屏幕宽度（像素）
		
		ViewGroup.LayoutParams layoutParams = zb_title.getLayoutParams();
		// The header height is two fifths of the screen width: for example, a width of 1080 px
		// gives 1080*2/5 = 432 px.
		layoutParams.height= width*2/5;
		zb_title.setLayoutParams(layoutParams);
		
		initViewPage();
	}
	
	private void initViewPage() {
		// With an id of "-1", the header and the pages wait for getdata's response; any other id
		// uses the intent extras directly.
		if(zb_id.equals("-1")){
			getdata();
		}else{
			// The URL is Api.API plus the path after every "~", double quote and space is removed.
			// For example, "~/img/a b.jpg" becomes "/img/ab.jpg".
			Picasso.with(ZhiboMainAty.this).load(Api.API+RelativePath.replace("~","").replace("\"","").replace(" ","")).placeholder(R.drawable.loading_c).error(R.drawable.loading_e_c).into(zb_title);
			
			// This order fixes the positions that onClick and changeTextColor rely on: 0 is
			// ZhiboJianjieAty, 1 is ZhiboInforAty, 2 is ZhiboTiwenAty.
			List<Fragment> fragments = new ArrayList<Fragment>();
			fragments.add(ZhiboJianjieAty.newInstance(zb_id,Remark,RImg));
			fragments.add(ZhiboInforAty.newInstance(zb_id,Remark,zb_Status));
			fragments.add(ZhiboTiwenAty.newInstance(zb_id,Remark));
			
			adapter = new FragAdapter(getSupportFragmentManager(), fragments);
	        
			// With a limit of 2, all three pages stay alive, so switching tabs does not recreate them.
			vp.setOffscreenPageLimit(2);
	        vp.setAdapter(adapter);
	        vp.setCurrentItem(0);

			// The page listener is attached only after setCurrentItem(0), so the first tab has to
			// be highlighted by hand here.
			changeTextColor(0);

	        vp.setOnPageChangeListener(new MyVPageChangeListener());
		}
	}
	
	/**
	 * Only page selection is handled, which keeps the tab highlight in step when the user swipes.
	 */
	private class MyVPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int location) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int location) {
			changeTextColor(location);
		}
	}
	
	@Override
	public void onClick(View v) {
		int clickid = v.getId();
		
		// Each tab jumps to the fragment at the same position as in initViewPage. The resulting
		// page change then highlights the tab through MyVPageChangeListener.
		if(clickid==R.id.zb_jianjie){
			vp.setCurrentItem(0);
		}
		if(clickid==R.id.zb_tiwen){
			vp.setCurrentItem(2);
		}
		if(clickid==R.id.zb_neirong){
			vp.setCurrentItem(1);
		}
	}
	
	public void onBack(View view){
		finish();
	}

	/**
	 * Highlights the tab for the given pager position.
	 */
	private void changeTextColor(int location) {
		// A position outside 0 to 2 leaves all three backgrounds unchanged.
		switch (location) {
		case 0:
			zb_jianjie.setBackgroundResource(R.drawable.rd_ok);
			zb_neirong.setBackgroundResource(R.drawable.rd_no);
			zb_tiwen.setBackgroundResource(R.drawable.rd_no);
			break;
		case 1:
			zb_jianjie.setBackgroundResource(R.drawable.rd_no);
			zb_neirong.setBackgroundResource(R.drawable.rd_ok);
			zb_tiwen.setBackgroundResource(R.drawable.rd_no);
			break;
		case 2:
			zb_jianjie.setBackgroundResource(R.drawable.rd_no);
			zb_neirong.setBackgroundResource(R.drawable.rd_no);
			zb_tiwen.setBackgroundResource(R.drawable.rd_ok);
			break;
		}
	}
	
	/**
	 * Posts the comment with the broadcast id as ParentID and the logged-in name as Phone.
	 */
	private void submit(String content_str, String name) {
		String url = Api.API+"/api/TLive/AddTLiveSpeak";
		
		HttpUtils utils = new HttpUtils();
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("isok",Head.isOk());
		params.addBodyParameter("ParentID", zb_id);
		params.addBodyParameter("Content", content_str);
		params.addBodyParameter("Phone", name);
		
		utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				mDialog.setMessage("正在提交发言...");
				mDialog.show();
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(ZhiboMainAty.this, "发言失败！", Toast.LENGTH_SHORT).show();
				mDialog.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				mDialog.dismiss();
				try {
					JSONObject object = new JSONObject(arg0.result);
					
					String status = object.optString("Status", "");
					// Any Status other than "1" only closes the dialog: there is no toast, and the
					// typed text stays in the box.
					if(status.equals("1")){
						Toast.makeText(ZhiboMainAty.this, "发言成功！", Toast.LENGTH_SHORT).show();
						
						String ID = object.optString("ID", "");
						String Content = object.optString("Content", "");
						String Time = object.optString("Time", "");
						String phoene = object.optString("Phone", "").replace(" ", "");
						
						// Values made only of digits and longer than ten characters are masked.
						// The first three characters and everything from index 7 on are kept
						// around four asterisks, so "12345678901" becomes "123****8901". Shorter
						// or non-numeric values pass through unchanged.
						if(phoene.matches("[0-9]+") && phoene.length()>10){
							String name_t = phoene.substring(0, 3);
							String name_b = phoene.substring(7,phoene.length());
							phoene = name_t+"****"+name_b;
						}
						
						ZhiBoinforBean bean = new ZhiBoinforBean();
						bean.setID(ID);
						bean.setSystemCreateDate(Time);
						bean.setContent(Content);
						// The masked phone value is stored in the bean's RelativePath field.
						bean.setRelativePath(phoene);
						
						// The bean is built from the server's reply, not from the local text,
						// before it is handed to ZhiboFayanAty.newInstance().setlistbean.
						ZhiboFayanAty.newInstance().setlistbean(bean);
						
						// The box is cleared only after a Status "1" reply, so a failed post keeps
						// the text for another try.
						zb_fy_edt.setText("");
					}
				} catch (JSONException e) {
					Toast.makeText(ZhiboMainAty.this, "发言失败！", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		});
	}
	
	
	/**
	 * Requests the broadcast with ID "-1". On Status "1", it repeats the header and pager setup
	 * from initViewPage's other branch, using values from Data instead of the intent.
	 */
	private void getdata() {
		String url = Api.API+"/api/TLive/GetTLiveThemeModel";
		
		HttpUtils utils = new HttpUtils();
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("isok",Head.isOk());
		params.addBodyParameter("ID","-1");
		
		utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				mDialog.setMessage("数据加载中...");
				mDialog.show();
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(ZhiboMainAty.this, "获取数据失败！", Toast.LENGTH_SHORT).show();
				mDialog.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				System.out.println("arg0.result=zhibo==="+arg0.result);
				mDialog.dismiss();
				try {
					JSONObject object = new JSONObject(arg0.result);
					String status = object.optString("Status", "");
					
					if(status.equals("1")){
						// getJSONObject throws if Data is absent, which sends control to the catch
						// block and its failure toast. Individual missing fields become empty
						// strings.
						String ID = object.getJSONObject("Data").optString("ID",  "");
						// 标题
						String title = object.getJSONObject("Data").optString("SystemName", "");
						// 直播状态
						String Status = object.getJSONObject("Data").optString("Status", "");
						// 直播简介
						String Remark = object.getJSONObject("Data").optString("Remark", "");
						String RImg = object.getJSONObject("Data").optString("RImg",  "");
						// 图片地址
						String RelativePatha = object.getJSONObject("Data").optString("RelativePath",  "");
						
						Picasso.with(ZhiboMainAty.this).load(Api.API+RelativePatha.replace("~","").replace("\"","").replace(" ","")).placeholder(R.drawable.loading_c).error(R.drawable.loading_e_c).into(zb_title);
						
						List<Fragment> fragments = new ArrayList<Fragment>();
						fragments.add(ZhiboJianjieAty.newInstance(ID,Remark,RImg));
						fragments.add(ZhiboInforAty.newInstance(ID,Remark,Status));
						fragments.add(ZhiboTiwenAty.newInstance(ID,Remark));
						
						adapter = new FragAdapter(getSupportFragmentManager(), fragments);
				        
						// The pages built here receive the ID returned in Data rather than the
						// "-1" from the extras.
						vp.setOffscreenPageLimit(2);
				        vp.setAdapter(adapter);
				        vp.setCurrentItem(0);

				        changeTextColor(0);

				        vp.setOnPageChangeListener(new MyVPageChangeListener());
					}
				} catch (JSONException e) {
					Toast.makeText(ZhiboMainAty.this, "获取数据失败！", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		});
	}
}
