/*
 * Lets the user pick up to three photos from the camera or gallery, rename each one, and upload
 * them one at a time as multipart POSTs to the UploadFile.ashx handler for the item and table
 * passed in the launching Intent. The pending photos are kept in list, and element 0 is always the
 * next one to upload. After each successful upload, deleList moves that element into listcatch and
 * records its path and name in a SharedPreferences file for this item. On the next launch,
 * setcatch rebuilds the uploaded history from that file. The chain submit → uploadFile →
 * onPostExecute → deleList → submit repeats until only the placeholder entry is left.
 */
package com.tormelin.mindiao.fp.aty;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.aty.BaseActivity;
import com.tormelin.mindiao.fp.adp.FPUpGridAdp;
import com.tormelin.mindiao.fp.adp.FPUpLSAdp;
import com.tormelin.mindiao.fp.api.Api;
import com.tormelin.mindiao.fp.bean.ImgBean;
import com.tormelin.mindiao.fp.bean.LiShiBean;
import com.tormelin.mindiao.util.UriTOPath;
import com.tormelin.mindiao.fp.view.TakePhotoPopWin;
import com.tormelin.mindiao.view.CustomDialog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新的上报
 */
public class ShangbaoAty extends BaseActivity implements View.OnClickListener {
	/**
	 * Set to the instance most recently created in onCreate, so other code can reach the running
	 * screen through the class.
	 */
	public static ShangbaoAty Aty; // 上报信息Aty
	private TextView fp_new_up_title, fp_new_up_btn;// 标题，确定上传
	private ImageView fp_new_up_img; // 选择图片
	private GridView fp_new_up_grd, fp_biao_list;// 已选择图片GridView，记录GridView
	private FPUpGridAdp adp;
	/**
	 * Copied from the launching Intent; the item, table, department, user and table name are
	 * concatenated into the upload URL, and TableNameC and ItemName into the title.
	 */
	private String ItemID, ItemName, TableID, DepartmentID, UserID, TableName,
			TableNameC;// 页面传多值
	private Dialog dialog;
	private ArrayList<LiShiBean> LiShi = new ArrayList<LiShiBean>(); // 页面传入的列表
	/**
	 * Never empty: when nothing is chosen it holds one placeholder bean with an empty path and
	 * isUP true, and the code tells "no photos" apart by that flag.
	 */
	private ArrayList<ImgBean> list = new ArrayList<ImgBean>(); // 选择的图片集合
	/**
	 * Already-uploaded entries, filled from preferences in setcatch and appended by deleList, and
	 * shown in fp_biao_list through lsadp.
	 */
	private ArrayList<ImgBean> listcatch = new ArrayList<ImgBean>();// 上传成功的集合

	public static int CAPTURE_PIC1 = 9999111;//相机标识
	public static int IMG_PIC1=8888111;   //相集标识
	/**
	 * Set by mygetcamera just before the camera starts and read back in onActivityResult; being
	 * static, it is shared by every instance in the process.
	 */
	private static String filePath;
	private static String diskCachePath;
	private TakePhotoPopWin takePhotoPopWin;
	private SharedPreferences preferences_fp;  //缓存
	private ProgressDialog mDialog;   //上传进度条

	private String sp_name="";   //上传信息缓存的名字

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fp_new_up);
		Aty = this;
		ItemID = getIntent().getStringExtra("ID");
		ItemName = getIntent().getStringExtra("ItemName");
		TableID = getIntent().getStringExtra("TableID");
		DepartmentID = getIntent().getStringExtra("DepartmentID");
		UserID = getIntent().getStringExtra("UserID");
		TableName = getIntent().getStringExtra("TableName");
		TableNameC = getIntent().getStringExtra("TableNameC");
		LiShi = (ArrayList<LiShiBean>) getIntent().getSerializableExtra("list");
		// For example, ItemName "A", TableID "3" and ItemID "7" give "A_3_7", so each item and
		// table keeps its own record of uploads.
		sp_name=ItemName+"_"+TableID+"_"+ItemID;  //拼接SharedPreferences文件名字
		mDialog=new ProgressDialog(ShangbaoAty.this);//初始化进度条
		mDialog.setCancelable(false);
		mDialog.setMessage("数据加载中...");
		preferences_fp = getSharedPreferences(sp_name, Activity.MODE_PRIVATE);
		// Must run before init and setcatch, which set adapters on the grid views looked up here.
		finID();
		file();  //创建文件夹

		init();

		setcatch(); //获取缓存的图片信息

	}

	//初始化
	private void init() {
		// Starts the pending list with only the placeholder, so the first real photo replaces it
		// in upImg.
		list = new ArrayList<ImgBean>();
		ImgBean bean_ = new ImgBean();
		bean_.setImgpath("");
		bean_.setIsUP(true);
		list.add(bean_);
		adp = new FPUpGridAdp(list, this);
		fp_new_up_grd.setAdapter(adp);
	}

	private void finID() {
		fp_new_up_title = (TextView) findViewById(R.id.fp_new_up_title);
		fp_new_up_btn = (TextView) findViewById(R.id.fp_new_up_btn);
		fp_new_up_img = (ImageView) findViewById(R.id.fp_new_up_img);
		fp_new_up_grd = (GridView) findViewById(R.id.fp_new_up_grd);
		fp_biao_list=(GridView) findViewById(R.id.fp_biao_list);
		fp_new_up_title.setText(TableNameC + "-" + ItemName);
		fp_new_up_img.setOnClickListener(this);
		fp_new_up_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fp_new_up_img:  //选择图片按钮
			// With the placeholder replaced by the first photo, the chooser opens while 0, 1 or 2
			// photos are pending, so at most three are queued.
			if (list.size()<3) {
				takePhotoPopWin = new TakePhotoPopWin(this, onClickListener);
				takePhotoPopWin.showAtLocation((View) findViewById(R.id.main_view),
						Gravity.CENTER, 0, 0);
			}
			break;
		case R.id.fp_new_up_btn://确定上传按钮
			// Two or more entries are all real photos; a single entry counts only if it is not the
			// placeholder.
			if (list.size()>1) {
				submit(0);
			}else {
				if (!list.get(0).getIsUP()) {
					submit(0);
				}else {
					toastString("请先添加图片！");
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 *@param i 当前上传的序号
	 **/
	private void submit(int i) {
		// Element 0 being the placeholder means every photo has been removed by deleList, so this
		// is how the upload chain ends.
		if (list.get(0).getIsUP()) {
			toastString("上传完成！！！");
			mDialog.dismiss();
		}else {
			// An empty configured link falls back to the constant API3 address.
			String myip = Api.NewIntent().getLink();
			if (myip.equals("")) {
				myip = com.tormelin.mindiao.api.Api.API3;
			}
			// The Intent values are concatenated as they are into the query string.
			String url = myip + "/UploadFile.ashx?ItemID=" + ItemID + "&TableID="
					+ TableID + "&DepartmentID=" + DepartmentID + "&UserID="
					+ UserID + "&TableName=" + TableName;
			String path = list.get(0).getImgpath();
			System.out.println("path==="+path);

			System.out.println("url==="+path);
			File file = null;
			try {

				// The File constructor does not check that the file exists; a missing file
				// surfaces later as an IOException in the upload, which yields a null result and
				// the failure toast.
				file = new File(path);
			} catch (Exception e) {
				toastString("上传失败！！！");
				return;
			}
			uploadFile(file, url,i);
		}
	}
	/**
	 **创建上传成功的图片的文件夹
	 **/
	private void file(){
		// Uses a folder on external storage when it is mounted, otherwise a folder under the app
		// cache; mkdirs leaves an existing folder as it is.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			diskCachePath =Environment.getExternalStorageDirectory().getPath() + "/tongjiju/扶贫图片";
		} else {
			diskCachePath =getCacheDir().getAbsolutePath() + "/大扶贫图片";
		}
		File outFile=new File(diskCachePath);
		outFile.mkdirs();
	}
	/**
	 *@see 从相册中获取
	 **/
	public void mygetPictures() {
		Intent intent = new Intent();
		// 开启Pictures画面Type设定为image
		intent.setAction(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, IMG_PIC1);
	}

	/**
	 **@see 从相机中获取
	 **/
	public void mygetcamera(){
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			// The millisecond timestamp gives each capture its own file name in diskCachePath.
			long time = System.currentTimeMillis();
			String filename = "mbp"+time;
			filePath =diskCachePath+"/"+filename+".jpg";
			Uri imageUri = Uri.fromFile(new File(filePath));
			//执行
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intent, CAPTURE_PIC1);
		}
		else
		{
			//提醒插入卡
			toastString("请先插入SD卡！");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{//相机
		if(requestCode == CAPTURE_PIC1)
		{
			// resultCode is not checked; whether the camera wrote the file at filePath decides if
			// there is a result.
			if (filePath == null) return;
			File file = new File(filePath);
			if(!file.exists()) return;
			try {
				FileInputStream fis = new FileInputStream(filePath);
				FileDescriptor fs = fis.getFD();
				BitmapFactory.Options options = new BitmapFactory.Options();
				// This first pass only reads the image size; no pixels are decoded.
				options.inJustDecodeBounds = true;
				Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fs,null,options);
				fis.close();
				// Asks the decoder to subsample by 6 in each dimension to keep memory low.
				options.inSampleSize = 6;
				try {
					options.inJustDecodeBounds = false;
					bitmap = BitmapFactory.decodeFile(filePath,options);
					if(bitmap != null)
					{
						// Past 14,000,000 bytes the image is shrunk by an integer divisor: at
						// 20,000,000 bytes, 20,000,000/7,000,000 = 2, plus 1 gives 3, so width and
						// height are each divided by 3.
						if(bitmap.getRowBytes() * bitmap.getHeight() > 14000000)
						{//图片太大 压缩图片
							bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth()/(bitmap.getRowBytes() * bitmap.getHeight()/7000000+1), bitmap.getHeight()/(bitmap.getRowBytes() * bitmap.getHeight()/7000000+1), true);
						}
						// Type "1" means add a new photo, so the rename dialog's confirm or cancel
						// will enqueue it.
						showImgDialogAgain(bitmap, filePath, "1",new File(filePath).getName(), 0);
					}
				} catch (OutOfMemoryError e) {
					return;
				}
			} catch (Exception e) {
				return;
			}
		}
		//相册
		if(requestCode == IMG_PIC1)	{
			// The gallery returns no Intent when the user backs out.
			if(data == null) return;
			try {
				Uri photoUri = data.getData();
				ContentResolver pcr = this.getContentResolver();
				Bitmap bitmap = null;
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				try {
					// Unlike the camera branch, the gallery image is decoded at full size, and
					// only the byte-size check below reduces it.
					options.inJustDecodeBounds = false;
					InputStream is = pcr.openInputStream(photoUri);
					try {
						bitmap = BitmapFactory.decodeStream(is,null, options);
					} finally {
						is.close();
					}
				} catch (FileNotFoundException e)
				{
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					return;
				}
				if(bitmap != null)
				{
					if(bitmap.getRowBytes() * bitmap.getHeight() > 14000000)
					{//图片太大 压缩图片
						bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth()/(bitmap.getRowBytes() * bitmap.getHeight()/7000000+1), bitmap.getHeight()/(bitmap.getRowBytes() * bitmap.getHeight()/7000000+1), true);
					}
					// The upload reads from a file path, so the content Uri is turned into an
					// absolute path here.
					String path = UriTOPath.getImageAbsolutePath(this, photoUri);
					showImgDialogAgain(bitmap,path, "1",new File(path).getName(), 0);
				}
			} catch (Exception e) {

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	};

	/**
	 **将选择的图片加入待上传列表，或修改已选图片的名称
	 **/
	private void upImg(Bitmap bmp, String path, String name, String type,int pos) {
		System.out.println("path==="+path);
		if (type.equals("1")) {
			if (list.size() == 1) {
				if (list.get(0).getIsUP()) {
					list.remove(0);
					ImgBean bean = new ImgBean();
					bean.setImgbitmap(bmp);
					bean.setImgpath(path);
					bean.setInfor(name);
					bean.setIsUP(false);
					list.add(bean);
				}else {
					ImgBean bean = new ImgBean();
					bean.setImgbitmap(bmp);
					bean.setImgpath(path);
					bean.setInfor(name);
					bean.setIsUP(false);
					list.add(bean);
				}
			}else {
				ImgBean bean = new ImgBean();
				bean.setImgbitmap(bmp);
				bean.setImgpath(path);
				bean.setInfor(name);
				bean.setIsUP(false);
				list.add(bean);
			}

		} else if (type.equals("2")) {
			list.get(pos).setInfor(name);
		}
		adp.notifyDataSetChanged();
	}

	/**
	 *@param file  需要上传的文件
	 *@param urlStr 上传地址
	 *@param pos 当前上传的序号
	 **/
	private void uploadFile(final File file, final String urlStr,final int pos) {
		// One progress dialog covers the whole chain of uploads; it is dismissed only when the
		// chain finishes or an upload fails.
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
		new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				String result_str= null;
				String end = "\r\n";
				String twoHyphens = "--";
				HttpURLConnection httpURLConnection = null;
				DataOutputStream dataOutputStream = null;
				try {
					String boundary = "***********";
					URL url = new URL(urlStr);
					httpURLConnection = (HttpURLConnection) url
							.openConnection();
					httpURLConnection.setDoInput(true);
					httpURLConnection.setDoOutput(true);
					httpURLConnection.setUseCaches(false);
					httpURLConnection.setRequestMethod("POST");
					httpURLConnection.setRequestProperty("Connection",
							"keep-Alive");
					httpURLConnection.setRequestProperty("Charset", "utf-8");
					httpURLConnection.setRequestProperty("Content-Type",
							"multipart/form-data;boundary=" + boundary);

					dataOutputStream = new DataOutputStream(
							httpURLConnection.getOutputStream());


					File formatfile = file;
					// The file name sent comes from list element 0, the same entry whose file is
					// being uploaded.
					String newName = list.get(0).getInfor();
					System.out.println("newName=111====="+URLEncoder.encode(newName,"UTF-8"));
					System.out.println("newName======"+newName);
					// Body layout: boundary line, a Content-Disposition header with field
					// MyHeadPicture and the URL-encoded file name, a blank line, the raw file
					// bytes, CRLF, then the closing boundary followed by two hyphens.
					dataOutputStream.writeBytes(twoHyphens + boundary + end);
					dataOutputStream.writeBytes("Content-Disposition: form-data; "
							+ "name=\"MyHeadPicture\";" + "filename=\""
							+ URLEncoder.encode(newName,"UTF-8") + "\"" + end);
					dataOutputStream.writeBytes(end);

					FileInputStream fStream = new FileInputStream(formatfile);
					try {
						int bufferSize = 1024;
						byte[] buffer = new byte[bufferSize];
						int length = -1;
						while ((length = fStream.read(buffer)) != -1) {
							dataOutputStream.write(buffer, 0, length);
						}
					} finally {
						fStream.close();
					}
					dataOutputStream.writeBytes(end);
					dataOutputStream.writeBytes(twoHyphens + boundary
							+ twoHyphens + end);
					dataOutputStream.flush();
					// For error statuses getInputStream throws IOException, which is caught below,
					// so the task returns null.
					int code = httpURLConnection.getResponseCode();
					System.out.println("code ===" + code);

					InputStream inputStream = httpURLConnection.getInputStream();
					ByteArrayOutputStream baout = new ByteArrayOutputStream();

					try {
						int data = 0;
						while ((data = inputStream.read()) != -1) {
							baout.write(data);
						}
					} finally {
						inputStream.close();
					}
					// The response bytes become a String in the platform default charset, and that
					// text is parsed as JSON in onPostExecute.
					result_str = baout.toString();
					System.out.println("返回响应内容:" + result_str);
					dataOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (dataOutputStream != null) {
						try {
							dataOutputStream.close();
						} catch (IOException e2) {
						}
					}
					if (httpURLConnection != null) {
						httpURLConnection.disconnect();
					}
				}
				return result_str;
			}

			@Override
			protected void onPostExecute(String result) {
				System.out.println("result==="+result);
				// Null means the request or the file read failed inside doInBackground.
				if (result==null) {
					mDialog.dismiss();
					toastString("上传失败！");
					return;
				}
				try {
					JSONObject json = new JSONObject(result);
					String Status = json.optString("Status", "");
					json.optString("Msg", "");

					// Status "1" removes the uploaded entry and starts the next one; pos only
					// counts the attempts, because the next file is again element 0.
					if (Status.equals("1")) {
						deleList();
						submit(pos+1);
					} else {
						mDialog.dismiss();
						toastString("上传失败！");
					}
				} catch (JSONException e) {
					mDialog.dismiss();
					toastString("上传失败！");
					e.printStackTrace();
				}
				super.onPostExecute(result);
			}
		}.execute("");
	}

	/**
	 **移除已上传的图片
	 **/
	private void deleList() {
		// Preference keys are numbered from 1 and "total" holds the highest number used.
		listcatch.add(list.get(0));
		int Yimgnum=0;
		// With total 2, this upload becomes entry 3 and is stored under path_3 and name_3.
		Yimgnum = preferences_fp.getInt("total", Yimgnum)+1;
		String catchpath=list.get(0).getImgpath();
		String catchname=list.get(0).getInfor();


		System.out.println("catchpath=="+catchpath);
		System.out.println("catchname=="+catchname);
		SharedPreferences.Editor editor = preferences_fp.edit();
		editor.putInt("total", Yimgnum);
		editor.putString("path_"+Yimgnum, catchpath);
		editor.putString("name_"+Yimgnum, catchname);
		System.out.println("catchname==path_"+Yimgnum);
		System.out.println("catchname==name_"+Yimgnum);
		// The record is written before the entry leaves list, so a stored upload is never lost
		// from the history.
		editor.commit();
		list.remove(0);
		// Restoring the placeholder keeps list non-empty and makes the next submit call finish the
		// chain.
		if (list.size()==0) {
			ImgBean bean_ = new ImgBean();
			bean_.setImgpath("");
			bean_.setIsUP(true);
			list.add(bean_);
		}
		// lsadp is only assigned in setcatch, so this relies on onCreate having called setcatch
		// first.
		lsadp.notifyDataSetChanged();
		adp.notifyDataSetChanged();
	}

	/**
	 **修改图片名的弹出框
	 *@param type 选择的类型，"1" 添加图片，"2" 修改名称
	 *@param bm Bitmap
	 *@param name 名字
	 *@param pos 要修改名称的图片位置
	 */
	public void showImgDialogAgain(final Bitmap bm, final String path,final String type, final String name,final int pos) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(
				R.layout.img_name_dialog, null);
		final EditText editText = (EditText) view
				.findViewById(R.id.img_name_edt);
		final ImageView img = (ImageView) view.findViewById(R.id.img_name_img);
		// The name must contain a dot; the text after the last dot is kept as the extension and
		// only the part before it can be edited.
		final String prefix=name.substring(name.lastIndexOf(".")+1);
		final String noname=name.substring(0, name.lastIndexOf("."));
		img.setImageBitmap(bm);
		editText.setText(noname);
		// 设置Content来显示一个自定义的布局
		builder.setContentView(view);
		// 设置标题
		builder.setTitle("修改图片名");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//将改编的名字和图片重新加载
				dialog.dismiss();
				String newname = editText.getEditableText().toString();
				// For example, "mbp123.jpg" edited to "door" becomes "door.jpg".
				upImg(bm, path,newname+"."+prefix, type, pos);
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//不修改图片名
				dialog.dismiss();
				// Cancelling an add still enqueues the photo under its original name, while
				// cancelling a rename (type "2") changes nothing.
				if (type.equals("1")) {
					upImg(bm, path,name, type, pos);
				}
			}
		});
		dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 *@see 获取已经上传成功的图片信息
	 **/
	private void setcatch() {
		int cnum=0;
		// A missing "total" reads as 0, so a store with no uploads yields an empty history.
		cnum= preferences_fp.getInt("total", cnum);
		for (int i = 0; i < cnum; i++) {
			ImgBean bean_ = new ImgBean();
			String path= preferences_fp.getString("path_"+(i+1), ""); //从1开始
			String name= preferences_fp.getString("name_"+(i+1), ""); //从1开始
			System.out.println("path==i="+i);
			System.out.println("path===path_"+(i+1)+"===="+path);
			Bitmap bitmap=null;
			try {
				// A file that no longer exists throws here; the entry is still listed with a null
				// bitmap and its stored name.
				bitmap=setPathToBitmap(path);
			} catch (Exception e) {
				System.out.println("bitmap==e=="+e);
				e.printStackTrace();
			}
			System.out.println("bitmap===="+bitmap);
			bean_.setIsUP(true);
			bean_.setImgbitmap(bitmap);
			bean_.setInfor(name);
			listcatch.add(bean_);
		}
		lsadp = new FPUpLSAdp(listcatch, this);
		fp_biao_list.setAdapter(lsadp);
	}
	private FPUpLSAdp lsadp;
	/**
	 *@param path 图片路径
	 **/
	private Bitmap setPathToBitmap(String path) throws Exception{
		// Decodes the same way as the camera branch, sampling by 6, but without the
		// 14,000,000-byte shrink step.
		Bitmap bitmap=null;
		FileInputStream fis = new FileInputStream(path);
		FileDescriptor fs = fis.getFD();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		bitmap = BitmapFactory.decodeFileDescriptor(fs,null,options);
		fis.close();
		options.inSampleSize = 6;

		options.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(path,options);

		return bitmap;
	}
	/**
	 * Handles the two buttons of the photo popup; each starts the chosen source and then closes
	 * the popup.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_pick_photo:
				if (takePhotoPopWin != null) {
					mygetPictures(); // 相集获取
					takePhotoPopWin.dismiss();
				}
				break;
			case R.id.btn_take_photo:
				if (takePhotoPopWin != null) {
					mygetcamera(); // 相机获取
					takePhotoPopWin.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};
}
