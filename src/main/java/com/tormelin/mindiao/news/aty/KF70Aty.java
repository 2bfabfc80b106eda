/*
 * Shows the images of a single item, fetched by its id, in a slide-show view that does not advance
 * on its own. onCreate reads the type, title and id extras, prepares a non-cancellable progress
 * dialog, and calls getdata, which posts the id to the model endpoint. On a Status of "1", the
 * callback collects each Data entry's Src into images, wires an image loader and a click handler
 * into the banner, and then hands it the list. A tap opens KFImgAty with that image's url, while
 * any other status, a network failure or a parse error shows the same failure toast.
 */
package com.tormelin.mindiao.news.aty;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormelin.mindiao.R;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.aty.BaseActivity;
import com.tormelin.mindiao.news.Interface.BannerClick;
import com.tormelin.mindiao.news.Interface.BannerLoadImg;
import com.tormelin.mindiao.util.Head;
import com.tormelin.mindiao.view.KFRSlideShowView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 只有一张大图的详情页
 */
public class KF70Aty extends BaseActivity {
	/**
	 * Slide-show view that receives the loader and click handlers set in onSuccess before initData
	 * is called.
	 */
	private KFRSlideShowView banner;
	/**
	 * Src strings from the response, in server order; an entry may be an empty string, which the
	 * loader skips.
	 */
	private ArrayList<Object> images;
	private ProgressDialog mDialog;
	private View main;
	private String myid;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kf_70);
		banner = (KFRSlideShowView) findViewById(R.id.bannerView);
		main = findViewById(R.id.main);
		title = (TextView) findViewById(R.id.title);

		String type = getIntent().getExtras().getString("type");
		String title_str = getIntent().getExtras().getString("title");
		myid = getIntent().getExtras().getString("id");
		title.setText(title_str);
		mDialog = new ProgressDialog(this);
		mDialog.setCancelable(false);
		mDialog.setMessage("数据加载中...");
		// Type "45" swaps in a background drawable and insets the content by 80 pixels on every
		// side, since setPadding takes pixels.
		if (type.equals("45")) {
			main.setBackgroundResource(R.drawable.kf_bk);// 背景图片
			main.setPadding(80, 80, 80, 80);
		}
		images = new ArrayList<Object>();

		getdata();

	}

	@Override
	protected void onDestroy() {
		// The request may still be running when the activity closes, so a showing dialog is
		// dismissed here rather than outliving its window.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}

	private void getdata() {
		String url = Api.API + "/api/ViewBS/GetModelTjR";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("ID", myid);
		params.addBodyParameter("isok", Head.isOk());
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						mDialog.show();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						toastString("数据加载失败！");
						mDialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						mDialog.dismiss();
						String string = arg0.result;
						System.out.println("string==myid=====" + string);
						try {
							JSONObject jo = new JSONObject(string);
							// Only status "1" counts as success; a missing Status defaults to ""
							// and falls through to the failure toast.
							if (jo.optString("Status", "").equals("1")) {
								// A fresh list replaces the one made in onCreate, so the banner
								// gets only this response's images.
								images = new ArrayList<Object>();
								JSONArray ja = jo.getJSONArray("Data");
								for (int i = 0; i < ja.length(); i++) {
									JSONObject jo2 = ja.getJSONObject(i);
									String Src = jo2.optString("Src", "");
									images.add(Src);
								}
								banner.setBannerLoadImg(new BannerLoadImg() {
									@Override
									public void loadimg(ImageView setimg,
											Object obj) {
										// Ids "1" and "3" align the image to the top-left instead
										// of using the view's default scale type.
										if (myid.equals("1") ||myid.equals("3")  ) {
											setimg.setScaleType(ImageView.ScaleType.FIT_START);
										}

										String img_path = (String) obj;
										if (!img_path.equals("")) {
											System.out.println("img_path=="
													+ img_path);
											// Any path containing ".gif" anywhere, e.g.
											// "a.gif?x=1", goes through Glide as an animation with
											// the source cached on disk; all other paths load
											// through Picasso as still images.
											if (img_path.contains(".gif")) {
												Glide.with(KF70Aty.this)
														.load(img_path)
														.asGif()
														.diskCacheStrategy(
																DiskCacheStrategy.SOURCE)
														.into(setimg);
											} else {
												Picasso.with(KF70Aty.this)
														.load(img_path)
														.into(setimg);
											}
										}
									}
								});
								banner.setBannerClick(new BannerClick() {

									@Override
									public void bannerOnclick(int allcount,
											Object obj) {
										// The clicked item's object is its Src string, passed as
										// "url" to the full-image screen.
										String img_path = (String) obj;
										Intent img_detail = new Intent(
												KF70Aty.this, KFImgAty.class);
										img_detail.putExtra("url", img_path);
										startActivity(img_detail);
									}
								});
								banner.initData(KF70Aty.this, images);
								// Called right after initData so the banner does not start
								// rotating on its own once set up.
								banner.stopCarousel();
							} else {
								toastString("数据加载失败！");
							}
						} catch (Exception e) {
							e.printStackTrace();
							toastString("数据加载失败！");
						}
					}
				});

	}

	/** 根据资源名称获取资源ID */
	public int getDrawableResByReflect(String resName) {
		// Sentinel returned when no drawable field has the given name or reading it fails; the
		// exception is swallowed.
		int resID = -1008611;
		try {
			// Looks the name up as a static field of the generated R.drawable class, e.g. "kf_bk"
			// yields the id of R.drawable.kf_bk.
			resID = R.drawable.class.getDeclaredField(resName).getInt(null);
		} catch (Exception e) {

		}
		return resID;
	}

}
