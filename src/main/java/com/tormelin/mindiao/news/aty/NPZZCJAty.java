/*
 * Lets the user pick a company from rows read out of a local SQLite file, attach three photos to
 * it from the camera or the gallery, and upload them one by one as multipart POSTs. Choosing a
 * company sets myb101 and myb102 and rebuilds the three slot beans (imgbean1 to imgbean3) from
 * imglist. imglist holds image records for every company and is saved as JSON through CacheUtils
 * on pause and after each selection, then read back in onCreate. Tapping an empty slot records its
 * number in type and opens TakePhotoPopWin, and onActivityResult sends the chosen image through
 * upImg into that slot. Uploading starts at the first slot not yet uploaded, and a successful
 * response for slot 1 starts slot 2, which in turn starts slot 3.
 */
package com.tormelin.mindiao.news.aty;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormelin.mindiao.R;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.aty.BaseActivity;
import com.tormelin.mindiao.fp.view.TakePhotoPopWin;
import com.tormelin.mindiao.news.adp.NPZZCJGSListAdp;
import com.tormelin.mindiao.news.bean.NPZZCJBean;
import com.tormelin.mindiao.news.bean.NPZZCJImgBean;
import com.tormelin.mindiao.util.CacheUtils;
import com.tormelin.mindiao.util.DeviceInfo;
import com.tormelin.mindiao.util.UriTOPath;
import com.tormelin.mindiao.view.CustomDialog;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NPZZCJAty extends BaseActivity implements View.OnClickListener {

	/**
	 * The three slot views show either the camera placeholder or the chosen photo; each *_delete
	 * view clears its slot and is visible only while that slot holds a photo that has not been
	 * uploaded.
	 */
	private ImageView img_1, img_2, img_3, img_1_delete, img_2_delete,
			img_3_delete;
	/**
	 * Each img_N_text view is shown once its slot's upload has succeeded (uptype "1") and is
	 * hidden again when a company is picked.
	 */
	private TextView np_zzcj_select_gs, img_1_text, img_2_text, img_3_text;
	private Button np_up_btn;
	// 上传进度
	private ProgressDialog mDialog;
	/**
	 * Request codes for startActivityForResult, so that onActivityResult can tell a camera result
	 * (CAPTURE_PIC) from a gallery result (IMG_CODE).
	 */
	private final int CAPTURE_PIC = 9999;
	private final int IMG_CODE = 8888;
	/**
	 * Slot number "1" to "3" that the next picked image belongs to; onClick sets it when the
	 * pop-up opens and upImg resets it to "0", so a result arriving while it is "0" fills no slot.
	 */
	private String type = "0";
	/**
	 * Rows from the SQLite table in cursor order; positions in the company dialog index straight
	 * into this list.
	 */
	private ArrayList<NPZZCJBean> gs_list = new ArrayList<NPZZCJBean>();
	/**
	 * B101 and B102 of the selected company; while either is empty, no company counts as chosen,
	 * and onClick refuses slot and upload actions.
	 */
	private String myb101 = "", myb102 = "";
	/**
	 * filePath is the target file of the current camera capture, written by mygetcamera and read
	 * in onActivityResult; both are static and so shared by every instance of this activity.
	 */
	private static String filePath, diskCachePath;
	private String RegionCode_str;
	private String cuid;
	private Dialog dialog;
	/**
	 * "1" when the slot holds a photo and "0" otherwise; this decides whether tapping the slot
	 * opens the photo or the pick pop-up.
	 */
	private String isimg1 = "0", isimg2 = "0", isimg3 = "0";
	/**
	 * Working records for the selected company's three slots; they are first created when a
	 * company is chosen and are replaced on every later choice.
	 */
	private NPZZCJImgBean imgbean1, imgbean2, imgbean3;
	/**
	 * Image records for all companies; upImg, the delete branches and the upload callback find
	 * entries by gsid (the company's B101) plus slot type.
	 */
	private ArrayList<NPZZCJImgBean> imglist = new ArrayList<NPZZCJImgBean>();
	/**
	 * Cache key shared by secache and getcachedata.
	 */
	private String MAINATY_SORT = "JP/zzcj_infor";

	@Override
	protected void onPause() {
		// Saving here keeps photo paths and upload results across leaving the screen.
		secache();

		super.onPause();
	}

	/**
	 * Serializes imglist through ListtoJsonStr and writes the string with CacheUtils under
	 * MAINATY_SORT, the same key getcachedata reads.
	 */
	private void secache() {
		String object_t_p = ListtoJsonStr(imglist);
		System.out.println("object_t_p====" + object_t_p);
		CacheUtils.cacheDataToDisk(this, object_t_p, MAINATY_SORT);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.np__zzcj);

		// cuid and RegionCode_str come from the launching intent and are sent with every upload.
		cuid = getIntent().getExtras().getString("cuid");
		RegionCode_str = getIntent().getExtras().getString("RegionCode_str");
		System.out.println("cuid===" + cuid);

		img_1 = (ImageView) findViewById(R.id.img_1);
		img_2 = (ImageView) findViewById(R.id.img_2);
		img_3 = (ImageView) findViewById(R.id.img_3);
		img_1_delete = (ImageView) findViewById(R.id.img_1_delete);
		img_2_delete = (ImageView) findViewById(R.id.img_2_delete);
		img_3_delete = (ImageView) findViewById(R.id.img_3_delete);
		img_1_text = (TextView) findViewById(R.id.img_1_text);
		img_2_text = (TextView) findViewById(R.id.img_2_text);
		img_3_text = (TextView) findViewById(R.id.img_3_text);
		np_zzcj_select_gs = (TextView) findViewById(R.id.np_zzcj_select_gs);
		np_up_btn = (Button) findViewById(R.id.np_up_btn);
		// This activity is the listener for every view below; onClick dispatches on the view id.
		np_zzcj_select_gs.setOnClickListener(this);
		np_up_btn.setOnClickListener(this);
		img_1.setOnClickListener(this);
		img_2.setOnClickListener(this);
		img_3.setOnClickListener(this);
		img_1_delete.setOnClickListener(this);
		img_2_delete.setOnClickListener(this);
		img_3_delete.setOnClickListener(this);
		// 初始化网络请求 dialog
		mDialog = new ProgressDialog(this);
		// Not cancelable, so the user can't dismiss it while an upload runs; up() replaces the
		// message for each image.
		mDialog.setCancelable(false);
		mDialog.setMessage("数据上传中...");

		// A failure here is only reported, so setup goes on with whatever rows gs_list already
		// holds.
		try {
			getGSList();
		} catch (Exception e) {
			toastString("公司列表加载失败！");
		}

		// file() must run before any capture, because mygetcamera builds filePath from
		// diskCachePath; getcachedata then replaces imglist with the cached records.
		file();
		getcachedata();
	}

	/**
	 * Rebuilds imglist from the cached JSON array, with any missing key read as "". With no cache,
	 * imglist stays the empty initial list; on a JSON error, entries parsed before it are kept.
	 */
	private void getcachedata() {
		Object object_t = CacheUtils.readCacheDataFromDisk(this, MAINATY_SORT);
		System.out.println("object_t====" + object_t);
		if (object_t != null) {
			imglist = new ArrayList<NPZZCJImgBean>();
			JSONArray arrayp;
			try {
				arrayp = new JSONArray(object_t.toString());
				for (int i = 0; i < arrayp.length(); i++) {
					JSONObject object = arrayp.getJSONObject(i);
					NPZZCJImgBean bean = new NPZZCJImgBean();
					bean.setGsid(object.optString("gsid", ""));
					bean.setType(object.optString("type", ""));
					bean.setPath(object.optString("path", ""));
					bean.setUrl(object.optString("url", ""));
					bean.setUptype(object.optString("uptype", ""));
					bean.setImgid(object.optString("imgid", ""));
					bean.setIp(object.optString("ip", ""));
					imglist.add(bean);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads B101 and B102 from every row of a fixed table in a database file at a fixed path under
	 * external storage. If the file is absent, gs_list stays empty and the company dialog lists
	 * nothing.
	 */
	public void getGSList() {
		gs_list = new ArrayList<NPZZCJBean>();
		File file = new File(Environment.getExternalStorageDirectory()
				.getPath()
				+ "/Android/data/com.thtf.THTF4JPPC/THTF4JPPC/db/THTF4JPPC.db");
		if (!file.exists()) {
			System.out.println("文件不存在-----------");
		} else {
			SQLiteDatabase db1 = SQLiteDatabase.openOrCreateDatabase(file, null);

			String tavbname = "C2019_000000_611_1";
			System.out.println("tavbname==" + tavbname);
			// 查詢數據
			Cursor cursor = db1.query(tavbname, null, null, null, null, null,
					null);

			while (cursor.moveToNext()) {
				NPZZCJBean bean = new NPZZCJBean();
				String B101 = cursor.getString(cursor.getColumnIndexOrThrow(
						"B101"));
				String B102 = cursor.getString(cursor.getColumnIndexOrThrow(
						"B102"));
				bean.setB101(B101);
				bean.setB102(B102);
				gs_list.add(bean);
			}
			// Cursor and database are closed only after the loop has copied every row into beans.
			cursor.close();
			db1.close();
		}
	}

	/**
	 * Uses external storage when it is mounted and the app's cache directory otherwise; mkdirs
	 * creates any missing parent folders.
	 */
	private void file() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			diskCachePath = Environment.getExternalStorageDirectory().getPath() + "/tongjiju/jp/picture";
		} else {
			diskCachePath = getCacheDir().getAbsolutePath() + "/picture";
		}

		File outFile = new File(diskCachePath);
		outFile.mkdirs();
	}
	// 本地打開原始文件
	private void Openimg(String imgfilePath) {
		Intent intent = new Intent();
		File file = new File(imgfilePath);
		Uri contentUri = Uri.fromFile(file);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(contentUri, "image/*");
		startActivity(intent);
	}
	/**
	 * 拍照
	 */
	private TakePhotoPopWin takePhotoPopWin;
	/**
	 * Handles the pop-up's two buttons, gallery or camera; each starts an activity for result and
	 * then closes the pop-up, leaving type as onClick set it so the result lands in that slot.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_pick_photo:
				if (takePhotoPopWin != null) {
					mygetPictures();
					takePhotoPopWin.dismiss();
				}
				break;
			case R.id.btn_take_photo:
				if (takePhotoPopWin != null) {
					mygetcamera();
					takePhotoPopWin.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Slot taps need a chosen company; an empty slot opens the pick pop-up, a filled one opens
		// its stored file.
		if (v.getId() == R.id.img_1) {
			if (myb101.equals("") || myb102.equals("")) {
				toastString("请先选择公司！");
			} else {
				if (isimg1.equals("0")) {
					type = "1";
					takePhotoPopWin = new TakePhotoPopWin(NPZZCJAty.this,
							onClickListener);
					takePhotoPopWin.showAtLocation(
							(View) findViewById(R.id.main_view), Gravity.CENTER, 0, 0);
				} else {
					Openimg(imgbean1.getPath());
				}
			}
		}
		if (v.getId() == R.id.img_2) {
			if (myb101.equals("") || myb102.equals("")) {
				toastString("请先选择公司！");
			} else {
				if (isimg2.equals("0")) {
					type = "2";
					takePhotoPopWin = new TakePhotoPopWin(NPZZCJAty.this,
							onClickListener);
					takePhotoPopWin.showAtLocation(
							(View) findViewById(R.id.main_view), Gravity.CENTER, 0, 0);
				} else {
					Openimg(imgbean2.getPath());
				}
			}
		}
		if (v.getId() == R.id.img_3) {
			if (myb101.equals("") || myb102.equals("")) {
				toastString("请先选择公司！");
			} else {
				if (isimg3.equals("0")) {
					type = "3";
					takePhotoPopWin = new TakePhotoPopWin(NPZZCJAty.this,
							onClickListener);
					takePhotoPopWin.showAtLocation(
							(View) findViewById(R.id.main_view), Gravity.CENTER, 0, 0);
				} else {
					Openimg(imgbean3.getPath());
				}
			}
		}
		if (v.getId() == R.id.np_zzcj_select_gs) {
			showDialogAgain();
		}

		// Removes the selected company's slot-1 record from imglist; the loop keeps the last
		// match, so one entry goes per tap. The slot then gets a fresh empty bean and the
		// placeholder image.
		if (v.getId() == R.id.img_1_delete) {
			int mypostion = -1;
			for (int i = 0; i < imglist.size(); i++) {
				if (imglist.get(i).getGsid().equals(myb101)
						&& imglist.get(i).getType().equals("1")) {
					mypostion = i;
				}
			}
			if (mypostion != -1) {
				imglist.remove(mypostion);
			}

			imgbean1 = new NPZZCJImgBean();
			isimg1 = "0";
			img_1_delete.setVisibility(View.GONE);
			img_1.setImageResource(R.drawable.camera_np);
		}

		if (v.getId() == R.id.img_2_delete) {
			int mypostion = -1;
			for (int i = 0; i < imglist.size(); i++) {
				if (imglist.get(i).getGsid().equals(myb101)
						&& imglist.get(i).getType().equals("2")) {
					mypostion = i;
				}
			}
			if (mypostion != -1) {
				imglist.remove(mypostion);
			}

			imgbean2 = new NPZZCJImgBean();
			isimg2 = "0";
			img_2_delete.setVisibility(View.GONE);
			img_2.setImageResource(R.drawable.camera_np);
		}

		if (v.getId() == R.id.img_3_delete) {
			int mypostion = -1;
			for (int i = 0; i < imglist.size(); i++) {
				if (imglist.get(i).getGsid().equals(myb101)
						&& imglist.get(i).getType().equals("3")) {
					mypostion = i;
				}
			}
			if (mypostion != -1) {
				imglist.remove(mypostion);
			}

			imgbean3 = new NPZZCJImgBean();
			isimg3 = "0";
			img_3_delete.setVisibility(View.GONE);
			img_3.setImageResource(R.drawable.camera_np);
		}

		if (v.getId() == R.id.np_up_btn) {
			if (myb101.equals("") || myb102.equals("")) {
				toastString("请先选择公司！");
			} else {
				// All three slots must have a path before anything is sent.
				if (imgbean1.getPath().equals("")) {
					toastString("请先添加营业执照图片！");
				} else if (imgbean2.getPath().equals("")) {
					toastString("请先添加财务报表1图片！");
				} else if (imgbean3.getPath().equals("")) {
					toastString("请先添加财务报表2图片！");
				}else{
					// Starts at the first slot whose uptype isn't "1"; for example, with slot 1
					// already uploaded, slot 2 is sent and its success then sends slot 3.
					if (!imgbean1.getUptype().equals("1")) {
						up(imgbean1.getPath(), "营业执照图片上传中...", "营业执照", "1");
					} else {
						if (!imgbean2.getUptype().equals("1")) {
							up(imgbean2.getPath(), "财务报表1图片上传中...", "财务报表1", "2");
						}else{
							if (!imgbean3.getUptype().equals("1")) {
								up(imgbean3.getPath(), "财务报表2图片上传中...", "财务报表2", "3");
							}else{
								toastString("您已经上传过相关图片。");
							}
						}
					}
				}
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CAPTURE_PIC) {
			// filePath is null when no capture was started, and the file is missing when the
			// camera app wrote nothing, for example after a cancelled capture.
			if (filePath == null) return;
			File file = new File(filePath);
			if (file.exists() == false) {
				// 没有照片
				return;
			}
			try {
				// 打开照片，生成字节流数据
				FileInputStream fis = new FileInputStream(filePath);
				FileDescriptor fd = fis.getFD();
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// 直接解码获取outW和outH
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFileDescriptor(fd, null, opts);
				fis.close();
				try {
					// 解码 Bitmap 内存
					opts.inJustDecodeBounds = false;
					Bitmap bmp = BitmapFactory.decodeFile(filePath, opts);
					// Only a successful decode lets the image into a slot; the slot view itself is
					// then loaded from the path.
					if (bmp != null) {
						upImg(bmp, filePath);
					}
				} catch (OutOfMemoryError ooe) {
					Toast.makeText(this, "图片打开出错！", Toast.LENGTH_SHORT).show();
					return;
				}
			} catch (Exception ex) {
				Toast.makeText(this, "图片打开出错！", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// 图片库
		if (requestCode == IMG_CODE) {
			// data is null when the user backs out of the picker.
			if (data == null) {
				return;
			}
			try {
				Uri uri = data.getData();
				ContentResolver cr = this.getContentResolver();
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				options.inJustDecodeBounds = false;
				InputStream is = cr.openInputStream(uri);
				Bitmap cameraBitmap = BitmapFactory.decodeStream(is, null, options);
				is.close();
				if (cameraBitmap != null) {
					// Slots store file paths, so the content URI is resolved to a path through
					// UriTOPath before upImg.
					String path = UriTOPath.getImageAbsolutePath(this, uri);
					upImg(cameraBitmap, path);
				}
			} catch (Exception e) {
				Toast.makeText(this, "图片打开出错！", Toast.LENGTH_SHORT).show();
			} catch (OutOfMemoryError e) {
				Toast.makeText(this, "图片打开出错！", Toast.LENGTH_SHORT).show();
			}
		}
		// The superclass sees every result after the local handling.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Fills the slot named by type: loads the file into the view with Glide and marks the bean not
	 * uploaded (uptype "0"). If imglist already has an entry for this company and slot, only its
	 * path changes; otherwise the bean itself is appended, so the bean and the list entry are then
	 * one object.
	 */
	private void upImg(Bitmap bmp, String imgpath) {
		if (type.equals("1")) {
			File file = new File(imgpath);
			Glide.with(NPZZCJAty.this).load(Uri.fromFile(file)).into(img_1);
			imgbean1.setPath(imgpath);
			imgbean1.setGsid(myb101);
			imgbean1.setType("1");
			imgbean1.setUptype("0");
			imgbean1.setIp("");
			boolean hasbean = false;
			for (int i = 0; i < imglist.size(); i++) {
				if (imglist.get(i).getGsid().equals(myb101)
						&& imglist.get(i).getType().equals("1")) {
					imglist.get(i).setPath(imgpath);
					hasbean = true;
				}
			}
			if (!hasbean) {
				imglist.add(imgbean1);
			}
			img_1_delete.setVisibility(View.VISIBLE);
			isimg1 = "1";
		}
		if (type.equals("2")) {
			File file = new File(imgpath);
			Glide.with(NPZZCJAty.this).load(Uri.fromFile(file)).into(img_2);
			imgbean2.setPath(imgpath);
			imgbean2.setGsid(myb101);
			imgbean2.setType("2");
			imgbean2.setUptype("0");
			boolean hasbean = false;
			for (int i = 0; i < imglist.size(); i++) {
				if (imglist.get(i).getGsid().equals(myb101)
						&& imglist.get(i).getType().equals("2")) {
					imglist.get(i).setPath(imgpath);
					hasbean = true;
				}
			}
			if (!hasbean) {
				imglist.add(imgbean2);
			}
			img_2_delete.setVisibility(View.VISIBLE);
			isimg2 = "1";
		}
		if (type.equals("3")) {
			File file = new File(imgpath);
			Glide.with(NPZZCJAty.this).load(Uri.fromFile(file)).into(img_3);
			imgbean3.setPath(imgpath);
			imgbean3.setGsid(myb101);
			imgbean3.setType("3");
			imgbean3.setUptype("0");
			boolean hasbean = false;
			for (int i = 0; i < imglist.size(); i++) {
				if (imglist.get(i).getGsid().equals(myb101)
						&& imglist.get(i).getType().equals("3")) {
					imglist.get(i).setPath(imgpath);
					hasbean = true;
				}
			}
			if (!hasbean) {
				imglist.add(imgbean3);
			}
			img_3_delete.setVisibility(View.VISIBLE);
			isimg3 = "1";
		}
		// Reset so a later result without a new slot tap fills nothing.
		type = "0";
	}

	/**
	 * Builds a unique name from the current time, e.g. millis 12345 gives diskCachePath +
	 * "/jp12345.jpg"; EXTRA_OUTPUT makes the camera app write there, and onActivityResult reads
	 * the same path.
	 */
	public void mygetcamera() {
		long timeMillis = System.currentTimeMillis();
		String fileName = "jp" + timeMillis;
		filePath = diskCachePath + "/" + fileName + ".jpg";
		Uri fileUri = Uri.fromFile(new File(filePath));
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		startActivityForResult(intent, CAPTURE_PIC);
	}

	public void mygetPictures() {
		// The generic pick intent is tried first; if starting it throws, the MediaStore images URI
		// is tried, and if that also fails a message is shown.
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, IMG_CODE);
		} catch (Exception e2) {
			try {
				Intent pickIntent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(pickIntent, IMG_CODE);
			} catch (Exception e1) {
				Toast.makeText(this, "打开相册失败！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	// ---------------------------------选择公司------------------------------
	/** 选择单位 */
	private void showDialogAgain() {
		// Builds a list dialog over gs_list; tapping a row makes it the selected company and
		// closes the dialog.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(R.layout.np_zzcj_gs_list, null);
		ListView np_gs_list = (ListView) view.findViewById(R.id.np_gs_list);
		// 设置某项的监听
		np_gs_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clears all three slots to placeholders, then restores from imglist each record
				// of this company: the check text if it was uploaded, otherwise the delete button.
				myb101 = gs_list.get(position).getB101();
				myb102 = gs_list.get(position).getB102();
				np_zzcj_select_gs.setText(gs_list.get(position).getB102());

				imgbean1 = new NPZZCJImgBean();
				imgbean2 = new NPZZCJImgBean();
				imgbean3 = new NPZZCJImgBean();
				isimg1 = "0";
				isimg2 = "0";
				isimg3 = "0";
				img_1.setImageResource(R.drawable.camera_np);
				img_2.setImageResource(R.drawable.camera_np);
				img_3.setImageResource(R.drawable.camera_np);
				img_1_text.setVisibility(View.GONE);
				img_2_text.setVisibility(View.GONE);
				img_3_text.setVisibility(View.GONE);
				img_1_delete.setVisibility(View.GONE);
				img_2_delete.setVisibility(View.GONE);
				img_3_delete.setVisibility(View.GONE);
				for (int i = 0; i < imglist.size(); i++) {
					if (imglist.get(i).getGsid().equals(myb101)) {
						String myimgtype = imglist.get(i).getType();
						if (myimgtype.equals("1")) {
							imgbean1.setGsid(myb101);
							imgbean1.setPath(imglist.get(i).getPath());
							imgbean1.setType("1");
							imgbean1.setUptype(imglist.get(i).getUptype());
							imgbean1.setUrl(imglist.get(i).getUrl());
							imgbean1.setImgid(imglist.get(i).getImgid());
							imgbean1.setIp(imglist.get(i).getIp());
							isimg1 = "1";
							File file = new File(imglist.get(i).getPath());
							Glide.with(NPZZCJAty.this).load(Uri.fromFile(file)).into(img_1);
							if(imglist.get(i).getUptype().equals("1")){
								img_1_text.setVisibility(View.VISIBLE);
							}else{
								img_1_delete.setVisibility(View.VISIBLE);
							}
						}
						if (myimgtype.equals("2")) {
							imgbean2.setGsid(myb101);
							imgbean2.setPath(imglist.get(i).getPath());
							imgbean2.setType("2");
							imgbean2.setUptype(imglist.get(i).getUptype());
							imgbean2.setUrl(imglist.get(i).getUrl());
							imgbean2.setImgid(imglist.get(i).getImgid());
							imgbean2.setIp(imglist.get(i).getIp());
							isimg2 = "1";
							File file = new File(imglist.get(i).getPath());
							Glide.with(NPZZCJAty.this).load(Uri.fromFile(file)).into(img_2);
							if(imglist.get(i).getUptype().equals("1")){
								img_2_text.setVisibility(View.VISIBLE);
							}else{
								img_2_delete.setVisibility(View.VISIBLE);
							}
						}
						if (myimgtype.equals("3")) {
							imgbean3.setGsid(myb101);
							imgbean3.setPath(imglist.get(i).getPath());
							imgbean3.setType("3");
							imgbean3.setUptype(imglist.get(i).getUptype());
							imgbean3.setUrl(imglist.get(i).getUrl());
							imgbean3.setImgid(imglist.get(i).getImgid());
							imgbean3.setIp(imglist.get(i).getIp());
							isimg3 = "1";
							File file = new File(imglist.get(i).getPath());
							Glide.with(NPZZCJAty.this).load(Uri.fromFile(file)).into(img_3);
							if(imglist.get(i).getUptype().equals("1")){
								img_3_text.setVisibility(View.VISIBLE);
							}else{
								img_3_delete.setVisibility(View.VISIBLE);
							}
						}
					}
				}
				// The list is saved after every selection as well as on pause.
				secache();
				dialog.dismiss();
				getip();
			}
		});

		NPZZCJGSListAdp adp = new NPZZCJGSListAdp(this, gs_list);
		np_gs_list.setAdapter(adp);
		builder.setContentView(view);
		builder.setTitle("选择公司");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Kept in a field so the item listener above can dismiss it.
		dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}

	private void getip() {
	}

	private void upimg() {
	}

	/**
	 * Posts the file as key with the device IMEI, the label fileName, the region, the company and
	 * cuid. The progress dialog shows msg from onStart until a callback dismisses it.
	 */
	private void up(String upimgpath,final String msg, final String fileName, final String mytype) {
		String url = Api.host("http://203.0.113.10/test/upload/file");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		File file = new File(upimgpath);
		if (file.exists()) {

			String filename = file.getName();
			try {
				String filename2 = URLDecoder.decode(filename, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		DeviceInfo deviceInfo = DeviceInfo.newInstance(this);
		String imei = deviceInfo.getImei();
		params.addBodyParameter("key", file);
		params.addBodyParameter("imei", imei);
		params.addBodyParameter("fileName", fileName);
		params.addBodyParameter("areacode", RegionCode_str);
		params.addBodyParameter("corpor_name", myb102);
		params.addBodyParameter("corpor_id", myb101);
		params.addBodyParameter("cuid", cuid);

		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						mDialog.setMessage(msg);
						mDialog.show();
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String message) {
						mDialog.dismiss();
						System.out.println("arg0===" + error);
						System.out.println("arg1===" + message);
						toastString( "数据上传失败！");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						mDialog.dismiss();
						try {
							System.out.println("arg0.result===" + responseInfo.result);
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							String msg = jsonObject.optString("message", "");
							// Status "0" means success, and data's path, ip and id are stored on
							// the slot bean and the matching imglist entries; any other status
							// shows the server's message. Success does not call secache, so the
							// new state is saved on the next pause or selection.
							if (jsonObject.optString("status", "").equals("0")) {
								JSONObject data = jsonObject.getJSONObject("data");
								String path = data.optString("path", "");
								String ip = data.optString("ip", "");
								String id = data.optString("id", "");
								if (mytype.equals("1")) {
									imgbean1.setUptype("1");
									imgbean1.setImgid(id);
									imgbean1.setIp(ip);
									imgbean1.setUrl(path);
									for (int i = 0; i < imglist.size(); i++) {
										if (imglist.get(i).getGsid()
												.equals(myb101)&&imglist.get(i).getType().equals("1")) {
											imglist.get(i).setUptype("1");
											imglist.get(i).setImgid(id);
											imglist.get(i).setIp(ip);
											imglist.get(i).setUrl(path);
										}
									}
									img_1_text.setVisibility(View.VISIBLE);
									img_1_delete.setVisibility(View.GONE);
									// Continues the chain with slot 2 whatever its uptype; slot
									// 2's success sends slot 3, and slot 3 ends the chain.
									up(imgbean2.getPath(), "财务报表1图片上传中...", "财务报表1", "2");
								}
								if (mytype.equals("2")) {
									imgbean2.setUptype("1");
									imgbean2.setImgid(id);
									imgbean2.setIp(ip);
									imgbean2.setUrl(path);
									for (int i = 0; i < imglist.size(); i++) {
										if (imglist.get(i).getGsid()
												.equals(myb101)&&imglist.get(i).getType().equals("2")) {
											imglist.get(i).setUptype("1");
											imglist.get(i).setImgid(id);
											imglist.get(i).setIp(ip);
											imglist.get(i).setUrl(path);
										}
									}
									img_2_text.setVisibility(View.VISIBLE);
									img_2_delete.setVisibility(View.GONE);
									up(imgbean3.getPath(), "财务报表2图片上传中...", "财务报表2", "3");
								}
								if (mytype.equals("3")) {
									imgbean3.setUptype("1");
									imgbean3.setImgid(id);
									imgbean3.setIp(ip);
									imgbean3.setUrl(path);
									for (int i = 0; i < imglist.size(); i++) {
										if (imglist.get(i).getGsid()
												.equals(myb101)&&imglist.get(i).getType().equals("3")) {
											imglist.get(i).setUptype("1");
											imglist.get(i).setImgid(id);
											imglist.get(i).setIp(ip);
											imglist.get(i).setUrl(path);
										}
									}
									img_3_text.setVisibility(View.VISIBLE);
									img_3_delete.setVisibility(View.GONE);
								}
							} else {
								toastString(msg);
							}
						} catch (JSONException e) {
							toastString("数据上传失败！");
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Writes one JSON object per bean with the seven keys getcachedata reads back; a bean whose
	 * fields fail to serialize is left out.
	 */
	private String ListtoJsonStr(ArrayList<NPZZCJImgBean> mylist) {
		JSONArray myarray = new JSONArray();
		System.out.println("mylist====" + mylist.size());
		for (int i = 0; i < mylist.size(); i++) {
			JSONObject myObject = new JSONObject();
			try {
				System.out.println("mylist.get(i).getGsid()====" + mylist.get(i).getGsid());
				myObject.put("imgid", mylist.get(i).getImgid());
				myObject.put("type", mylist.get(i).getType());
				myObject.put("path", mylist.get(i).getPath());
				myObject.put("url", mylist.get(i).getUrl());
				myObject.put("uptype", mylist.get(i).getUptype());
				myObject.put("gsid", mylist.get(i).getGsid());
				myObject.put("ip", mylist.get(i).getIp());
				myarray.put(myObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return myarray.toString();
	}
}
