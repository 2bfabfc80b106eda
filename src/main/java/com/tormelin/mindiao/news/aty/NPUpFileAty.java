/*
 * Shows cloud backups for this device and uploads the newest local backup file. onCreate reads a
 * ClientUID from RequestLog.xml into cuid, and only a non-empty value enables uploading and the
 * first call to getLSData, which lists the server's stored files. The upload button opens a
 * confirm dialog. Confirming picks the newest time-stamped file from the backup folder, then calls
 * uptime to check the clock with the server. Only a success status there leads to up, which sends
 * the file and reloads the list.
 */
package com.tormelin.mindiao.news.aty;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormelin.mindiao.R;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.aty.BaseActivity;
import com.tormelin.mindiao.news.adp.NPFileAdp;
import com.tormelin.mindiao.util.DeviceInfo;
import com.tormelin.mindiao.util.TimeUtils;
import com.tormelin.mindiao.view.CustomDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class NPUpFileAty extends BaseActivity implements View.OnClickListener{
	private Button np_up_btn;
	private Button np_up_no_btn;
	private Button np_up_btn1;
	private TextView np_up_err;
	private TextView np_up_ts;
	private TextView np_up_loading;
	private ListView np_up_list;
	/**
	 * Set by listNodes during onCreate; "" means no ClientUID was found or the XML could not be
	 * read.
	 */
	private String cuid = "";
	/**
	 * Becomes true only when cuid is non-empty; it gates both the upload flow and the first list
	 * load.
	 */
	private boolean iscanup = false;
	private NPFileAdp fileAdp;
	/**
	 * Display names shown in the list, kept index-aligned with filenamecuid, which holds the full
	 * server strings.
	 */
	private ArrayList<String> filename = new ArrayList<String>();
	private ArrayList<String> filenamecuid = new ArrayList<String>();
	
	private Dialog dialog;
	private ProgressDialog mDialog;
	private String diskCachePath;
	private ProgressDialog mDialogtime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.np_up_file);
		
		np_up_btn = (Button) findViewById(R.id.np_up_btn);
		np_up_no_btn = (Button) findViewById(R.id.np_up_no_btn);
		np_up_btn1 = (Button) findViewById(R.id.np_up_btn1);
		np_up_ts = (TextView) findViewById(R.id.np_up_ts);
		np_up_list = (ListView) findViewById(R.id.np_up_list);
		np_up_loading = (TextView) findViewById(R.id.np_up_loading);
		np_up_err = (TextView) findViewById(R.id.np_up_err);
		// Folder that getNewFilePath scans when the user confirms an upload.
		diskCachePath = Environment.getExternalStorageDirectory().getPath() + "/tjmdm/4jpqc_00GJ/thtf_output/THTF4JPQC_backup";
		np_up_err.setVisibility(View.GONE);
		np_up_loading.setVisibility(View.GONE);
		mDialog = new ProgressDialog(this);
		mDialog.setCancelable(false);
		mDialog.setMessage("数据上传中...");
		mDialogtime = new ProgressDialog(this);
		mDialogtime.setCancelable(false);
		mDialogtime.setMessage("校验系统时间...");
		// 获取RequestLog.xml的CUID
		try {
			String xmlpath = Environment.getExternalStorageDirectory().getPath()
					+ "/NQ/RequestLog.xml";
			// A missing or unreadable file gives "" here, because readString2 catches the
			// IOException.
			String xml_s = readString2(xmlpath);
			if (xml_s.equals("")) {
				cuid = "";
			} else {
				// split takes a regex in which "<?" makes the '<' optional. Re-adding the prefix
				// keeps the declaration and drops any text before it. Only the piece between the
				// first and second match is kept.
				String[] s = xml_s.split("<?xml version");
				if(s.length>1){
					xml_s = "<?xml version" + s[1];
				}
				
				// 读取并解析xml文档
				SAXReader reader = new SAXReader();
				// 不解析外部实体
				reader.setEntityResolver(new EntityResolver() {
					@Override
					public InputSource resolveEntity(String publicId, String systemId) {
						// Any external entity resolves to empty input, so the parser never fetches
						// outside content.
						return new InputSource(new StringReader(""));
					}
				});
				InputStream inputstream = new ByteArrayInputStream(
						xml_s.getBytes());
				Document document = reader.read(inputstream);
				Element node = document.getRootElement();
				listNodes(node);// 遍历当前节点下的所有节点
			}
		} catch (Exception e) {
			// Any parse failure leaves uploading disabled instead of crashing the screen.
			cuid = "";
			e.printStackTrace();
		}
		
		String s = "提示：上传将把（"+diskCachePath+")路径下的最新数据文件上传至云端服务器。";
		np_up_ts.setText(s);
		
		// An empty cuid shows np_up_no_btn in place of np_up_btn, and no list is requested.
		if(!cuid.equals("")){
			iscanup = true;
		}
		if(iscanup){
			getLSData(1);
			np_up_no_btn.setVisibility(View.GONE);
			np_up_btn.setVisibility(View.VISIBLE);
		}else{
			np_up_no_btn.setVisibility(View.VISIBLE);
			np_up_btn.setVisibility(View.GONE);
		}
		np_up_btn.setOnClickListener(this);
		np_up_err.setOnClickListener(this);
		np_up_btn1.setOnClickListener(this);
	}
	/**
	 * 判断文件夹中的文件是否有获取更新日期，如果文件夹下全是bakup文件，则默认无更新数据
	 */
	private String getNewFilePath(String path) {
		// With two or more entries, returns the path whose name gives the latest time. A single
		// entry is returned without comparing, as long as its name yields a time. Returns "" for a
		// missing or empty folder, or when no name yields a time.
		File file = new File( path ); 
		File[] tempList = file.listFiles();
		String s = "";
		Date date = null;
		boolean hasfile = false;;
		if(tempList == null){
			s="";
		}else if(tempList.length > 1){
			for (int i = 0; i < tempList.length; i++) {
				File new_file = tempList[i];
				String file_name = tempList[i].getName();
				// ".backup" names and names not in the expected pattern yield "", so they are
				// skipped.
				String file_time = getNewFileTime(file_name);
				System.out.println("file_time===="+file_time);
				if(!file_time.equals("")){
					Date new_date = TimeUtils.parse(file_time);
					// The first dated file seeds date. Later files replace it only if strictly
					// later, so on a tie the earlier-listed file wins.
					if(hasfile){
						if(date.before(new_date)){
							date = new_date;
							s = new_file.getPath();
						}
					}else{
						hasfile = true;
						date = new_date;
						s = new_file.getPath();
					}
				}
			}
		}else if(tempList.length == 1){
			String file_name = tempList[0].getName();
			String file_time = getNewFileTime(file_name);
			if(file_time.equals("")){
				s = "";
			}else{
				s = tempList[0].getPath();
			}
		}
		return s;
	}
	/**
	 * 获取无后缀的文件名称
	 * @param filename
	 * @return
	 */
	public String getFileNameNoEx(String filename) { 
        // Cuts at the last dot: "a.b.zip" gives "a.b". Null, empty and dot-less names are returned
        // unchanged.
        if ((filename != null) && (filename.length() > 0)) { 
            int dot = filename.lastIndexOf('.'); 
            if ((dot >-1) && (dot < (filename.length()))) { 
                return filename.substring(0, dot); 
            } 
        } 
        return filename; 
    }
	private String getNewFileTime(String fileName) {
		System.out.println("包含文件名-------------------"+fileName);
		String s = "";
		boolean b = true;
		// Any name containing ".backup" is excluded from upload selection.
		if(fileName.contains(".backup")){
			b = false;
			System.out.println("包含backup文件-------------------");
		}
		if(b){
			// The base name must split into exactly three "_" parts, and the third into three "-"
			// parts. "n_D_h-m-s.ext" gives "D h:m:s", a string TimeUtils.parse must accept.
			String[] s1 = getsplit(getFileNameNoEx(fileName), "_");
			if(s1.length == 3){
				String nyr = s1[1];
				String sfm_str = s1[2];
				String[] sfm_s = getsplit(sfm_str, "-");
				if(sfm_s.length == 3){
					String sfm = sfm_s[0]+":"+sfm_s[1]+":"+sfm_s[2];
					s = nyr +" "+sfm;
				}
			}
		}
		return s;
	}
	private String[] getsplit(String str,String split_str){
		// String.split takes a regex; "_" and "-" have no special meaning there, so they match
		// literally.
		String[] split_s = str.split(split_str);
		return split_s;
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id==R.id.np_up_btn) {
			if(iscanup){
				showDialogAgain();
			}
		}
		// The error label doubles as a retry control for loading the list.
		if (id==R.id.np_up_err) {
			getLSData(1);
		}
		if (id==R.id.np_up_btn1) {
			if(iscanup){
				// This button only shows a notice, even when uploading is allowed.
				toastString("正在开发中...");
			}
		}
	}
	/**
	 * Posts the device's current millisecond time. A "0" status is the only path on to
	 * up(file_path). Any other status shows the server message, and bad JSON or a network error
	 * shows a failure toast.
	 */
	private void uptime(final String file_path){
		long time_new = System.currentTimeMillis();
		String url = Api.host("http://203.0.113.10:17023/filestore/v1/upload/checktime");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams(); 
		params.addBodyParameter("time", time_new+"");
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
            	mDialogtime.show();
                super.onStart();
            }
            
            @Override
            public void onFailure(HttpException arg0, String arg1) {
            	mDialogtime.dismiss();
            	System.out.println("arg1===="+arg1);
            	toastString("校验时间失败！");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
            	System.out.println("arg0====" + arg0.result);
            	mDialogtime.dismiss();
                try {   
                	JSONObject object = new JSONObject(arg0.result);
                	String status = object.optString("status", "");
                	String message = object.optString("message", "解析数据出错");
                	if(status.equals("0")){
                		up(file_path);
                	}else{
                		toastString(message);
                	}
                } catch (JSONException e) {
                	toastString("校验时间失败！");
                	e.printStackTrace();
                }
            }
        });
	}
 private void up(String file_path) {
 	String url = Api.host("http://203.0.113.10:17023/filestore/v1/upload/file");
	HttpUtils httpUtils = new HttpUtils();
	RequestParams params = new RequestParams(); 
    File file = new File(file_path);
    // fileTime and time_now are computed but not sent.
    Date fileTime=new Date(file.lastModified());
    DeviceInfo deviceInfo = DeviceInfo.newInstance(NPUpFileAty.this);
	String imei = deviceInfo.getImei(); 
	String file_name = "";
    // If the file is gone by now, file_name stays "" while the File is still attached.
    if (file.exists()) {
        try {
        	file_name = URLDecoder.decode(file.getName(), "UTF-8");
        	
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    long time_now = System.currentTimeMillis();
    
    // The file is sent under "key" and the device IMEI under "filecontent", the same id getLSData
    // sends to list files.
    params.addBodyParameter("key", file);
    params.addBodyParameter("filecontent", imei);
    params.addBodyParameter("fileName", file_name);
    
    httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

        @Override
        public void onStart() {
        	mDialog.show();
            super.onStart();
        }

        @Override
        public void onFailure(HttpException arg0, String arg1) {
        	mDialog.dismiss();
        	toastString("数据上传失败！");
        }

        @Override
        public void onSuccess(ResponseInfo<String> arg0) {
        	mDialog.dismiss();
        	try {   
                JSONObject jsonObject = new JSONObject(arg0.result);
                String msg = jsonObject.optString("message", "");
                String status = jsonObject.optString("status", "");
                // Only status "0" refreshes the list, using type 2 so the loading text is not
                // shown. The server message is toasted whatever the status, even when it is "".
                if(status.equals("0")){
                	getLSData(2);
                }
            	toastString(msg);
            } catch (JSONException e) {
            	toastString("数据上传失败！");
            	e.printStackTrace();
            }
        }
    });
}
 private void showDialogAgain(){
		//创建dialog
		CustomDialog.Builder builder = new CustomDialog.Builder(this);

		View view = LayoutInflater.from(this).inflate(R.layout.np_up_dialog
		, null);
		builder.setContentView(view);
		builder.setTitle("温馨提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialogInterface,
		int which) {
			// Runs when the user confirms, so the newest file is chosen at that moment.
			String filepath = getNewFilePath(diskCachePath);
			System.out.println("filepath==="+filepath);
			if(filepath.equals("")){
				toastString(diskCachePath+"目录下没有文件，请您先备份数据。");
				dialogInterface.dismiss();
			}else{
					// Upload starts only after the time check in uptime passes.
					uptime(filepath);
					dialogInterface.dismiss();
			}
		}
		});
		builder.setNegativeButton("取消", new  DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog = builder.create();
		// The dialog can't be dismissed with Back; the user must press one of its two buttons.
		dialog.setCancelable(false);
		dialog.show();
	}
 
 
	/**
	 * Depth-first walk of the whole tree. Each ClientUID element with non-blank text overwrites
	 * cuid, so the last one in document order wins. The stored value is the untrimmed text.
	 */
	public void listNodes(Element node) {
		List<Attribute> list = node.attributes();
		for (Attribute attribute : list) {
		}

		// 遍历此节点的文本
		if (!node.getTextTrim().equals("")) {
			if ("ClientUID".equals(node.getName())) {
				cuid = node.getText();
			}
		}
		// 当前节点下面子节点迭代器
		Iterator<Element> it = node.elementIterator();
		// 递归遍历
		while (it.hasNext()) {
			// 获取某个子节点对象
			Element e = it.next();
			// 对子节点进行遍历
			listNodes(e);
		}
	}
	/**
	 * Reads the file one char at a time using the default charset. Any IOException, including a
	 * missing file, returns whatever was read so far, which is "" when the file can't be opened.
	 */
	private static String readString2(String file_path) {
		StringBuffer str = new StringBuffer("");
		File file = new File(file_path);
		try {
			FileReader fr = new FileReader(file); // 建立FileReader对象，并实例化为fr
			int ch = 0;
			while ((ch = fr.read()) != -1) {
				str.append((char) ch + "");
			}
			fr.close(); // 关闭输入流
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("File reader出错");
		}
		return str.toString();
	}
	/**
	 * type 1 shows the loading text while the request runs; any other type refreshes silently. The
	 * client uses 10-second connect and socket timeouts and a 10-second cache expiry.
	 */
	private void getLSData(final int type) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(10000);
		httpUtils.configTimeout(10000);
		httpUtils.configSoTimeout(10000);
		RequestParams params = new RequestParams(); 
		DeviceInfo deviceInfo = DeviceInfo.newInstance(NPUpFileAty.this);
		String imei = deviceInfo.getImei();
		params.addBodyParameter("filecontent", imei);
		String url = Api.host("http://203.0.113.10:17023/filestore/v1/upload/get");
		
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				if(type == 1){
					np_up_err.setVisibility(View.GONE);
					np_up_loading.setVisibility(View.VISIBLE);
					np_up_loading.setText("数据加载中...");
				}
				super.onStart();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				System.out.println("arg1===onFailure=="+arg1);
				System.out.println("arg0===onFailure=="+arg0.toString());
				np_up_err.setVisibility(View.VISIBLE);
				np_up_loading.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				System.out.println("arg0====="+arg0.result);
				try {
					JSONObject object = new JSONObject(arg0.result);
					String status = object.optString("status", "");
					// "0" means success and rebuilds both lists from the "data" array. "-101" is
					// treated as having no backups. Any other status, or JSON missing "data",
					// shows the tappable error label.
					if(status.equals("0")){
						filename.clear();
						filenamecuid.clear();
						JSONArray array = object.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							String s_filename_cuid = array.getString(i);
							String s_filename = array.getString(i);
							// The display name drops everything up to and including the first "_".
							// Without a "_", indexOf gives -1 and substring(0) keeps the whole
							// string.
							int dex = s_filename.indexOf("_");
							try {
								s_filename = s_filename.substring(dex+1, s_filename.length());
							} catch (Exception e) {
							}
							
							filename.add(s_filename);
							filenamecuid.add(s_filename_cuid);
							// The adapter receives both parallel lists plus cuid. It is rebuilt
							// and set on each pass of the loop, so the last pass holds all
							// entries.
							fileAdp = new NPFileAdp(filename, filenamecuid, NPUpFileAty.this,cuid);
							np_up_list.setAdapter(fileAdp);
						}
						// With status "0" and an empty array, the empty-backups message is shown
						// instead of the error label.
						if(filename.size() == 0){
							np_up_loading.setVisibility(View.VISIBLE);
							np_up_loading.setText("您暂无云备份文件！");
							np_up_err.setVisibility(View.GONE);
						}else{
							np_up_loading.setVisibility(View.GONE);
							np_up_err.setVisibility(View.GONE);
						}
					}else if(status.equals("-101")){
						np_up_loading.setVisibility(View.VISIBLE);
						np_up_loading.setText("您暂无云备份文件！");
						np_up_err.setVisibility(View.GONE);
					}else{
						np_up_loading.setVisibility(View.GONE);
						np_up_err.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					np_up_loading.setVisibility(View.GONE);
					np_up_err.setVisibility(View.VISIBLE);
					e.printStackTrace();
				}
				
			}
			
		});
	}

}
