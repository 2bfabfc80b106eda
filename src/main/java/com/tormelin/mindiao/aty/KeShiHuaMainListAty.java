/*
 * Shows a list of categories fetched from the server, under a header image scaled to the screen
 * width. onCreate builds the dialog, binds the views and calls getData. On success, getData
 * rebuilds list_data from the Data array and sets a new adapter; if the response has an Img path,
 * a background thread runs setImg. setImg downloads the image only to measure it, then on the UI
 * thread sizes the header view and loads the same URL with Picasso.
 */
package com.tormelin.mindiao.aty;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormelin.mindiao.R;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.bean.MainBean;
import com.tormelin.mindiao.news.adp.KSHMainListAdp;
import com.tormelin.mindiao.util.Head;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class KeShiHuaMainListAty extends BaseActivity {

	//顶部图片
	private ImageView img;
	//listView
	private ListView list;
	//大类列表适配器
	private KSHMainListAdp adp;
	//数据
	private ArrayList<MainBean> list_data = new ArrayList<MainBean>();

	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.keshihuamain);
		dialog = new ProgressDialog(this);
		dialog.setCancelable(false);
		dialog.setMessage("数据加载中...");
		finid();
		getData();
	}

	private void finid() {
		img = (ImageView) findViewById(R.id.img);
		list = (ListView) findViewById(R.id.list);
	}

	
	private void getData() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		String url = Api.API + "/api/ViewBS/GetListType";
		params.addBodyParameter("isok", Head.isOk());
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						dialog.show();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						toastString("数据加载失败！");
						dialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						System.out.println("arg0==" + arg0.result);
						dialog.dismiss();
						try {
							// The list is emptied before parsing, so reloading never duplicates
							// entries.
							list_data.clear();
							JSONObject obj = new JSONObject(arg0.result);
							final String img_path = obj.optString("Img", "");
							String data = obj.optString("Data", "[]");
							JSONArray array = new JSONArray(data);
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj1 = array.getJSONObject(i);
								// optString defaults mean a missing ClassID or SystemName gives an
								// empty string instead of an exception.
								String ClassID = obj1.optString("ClassID", "");
								String SystemName = obj1.optString("SystemName","");
								MainBean bean = new MainBean();
								bean.setTitle(SystemName);
								bean.setId(ClassID);
								list_data.add(bean);
							}
							adp = new KSHMainListAdp(list_data,
									KeShiHuaMainListAty.this);
							list.setAdapter(adp);
							
							// No header request is made when Img is absent or empty.
							if(!img_path.equals("")){
								// setImg opens a network connection, which Android forbids on the
								// main thread, so it runs on a separate thread. Any failure in it
								// is only printed.
								new Thread(new Runnable() {
									
									@Override
									public void run() {
										try {
											setImg(img_path);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}).start();
							}
						} catch (Exception e) {
							System.out.println("e====" + e);
							toastString("数据加载失败！");
						}
					}
				});
	}
	
	/**
	 * 加载网络图片
	 * 
	 * @param urls
	 * @throws Exception
	 */
	public void setImg(final String urls) throws Exception {
		final URL url = new URL(urls);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		InputStream is = null;
		try {
		conn.setDoInput(true);
		conn.connect();
		is = conn.getInputStream();
		// decodeStream returns null for data it cannot decode; the next line then throws, and that
		// is caught in the thread's run method.
		final Bitmap image = BitmapFactory.decodeStream(is);
		int srcWidth = image.getWidth();
		int srcHeight = image.getHeight();
		
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		final int width = metric.widthPixels;  // 屏幕宽度（像素）
		// Keeps the image's aspect ratio at full screen width, using integer division. Example: a
		// 1080-pixel screen and a 600x300 image give a height of 1080*300/600 = 540.
		final int height = width*srcHeight/srcWidth;
		// View layout changes must happen on the UI thread. The Runnable only uses width and
		// height, not the decoded bitmap.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
				layoutParams.width = width;
				layoutParams.height = height;
				img.setLayoutParams(layoutParams);
				Picasso.with(KeShiHuaMainListAty.this).load(urls).into(img);
			}
		});
		
		System.out.println("srcWidth===" + srcWidth);
		System.out.println("srcHeight===" + srcHeight);
		System.out.println("width===" + width);
		System.out.println("height===" + height);
		// The bitmap was decoded only to read its size; Picasso fetches the image again for
		// display.
		image.recycle();
		} finally {
		// The finally block closes the stream and disconnects whether or not decoding succeeded.
		if (is != null) {
			is.close();
		}
		conn.disconnect();
		}
	}
}
