/*
 * Shows a start screen of entry buttons and the current user's details. On creation it reads
 * RequestLog.xml from external storage, cuts it down to the XML declaration onward, and walks the
 * parsed tree with listNodes to pull out the ClientUID text into cuid. If a cuid was found,
 * getData fetches the user record for it over HTTP. The record's values are saved into fields and
 * the "IMEI" preferences, then setdata shows them. onClick passes cuid (and the region code, once
 * loaded) on to the activities it starts.
 */
package com.tormelin.mindiao.news.aty;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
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

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class NongPuAty extends BaseActivity implements View.OnClickListener {
	private View nongpu_shangchuan;
	private View nongpu_xiazai;
	private View nongpu_fabu;
	private View nongpu_dice;
	private View nongpu_caiji;
	private View nongpu_shenhe;
	private TextView np_myinfor;
	private TextView np_up_loading;
	private TextView np_up_err;
	private TextView np_no_myinfor;
	private View np_main_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nongpu_main);
		nongpu_shangchuan = findViewById(R.id.nongpu_shangchuan);
		nongpu_xiazai = findViewById(R.id.nongpu_xiazai);
		nongpu_fabu = findViewById(R.id.nongpu_fabu);
		nongpu_dice = findViewById(R.id.nongpu_dice);
		nongpu_caiji = findViewById(R.id.nongpu_caiji);
		nongpu_shenhe = findViewById(R.id.nongpu_shenhe);
		np_myinfor = (TextView) findViewById(R.id.np_myinfor);
		np_up_loading = (TextView) findViewById(R.id.np_up_loading);
		np_up_err = (TextView) findViewById(R.id.np_up_err);
		np_no_myinfor = (TextView) findViewById(R.id.np_no_myinfor);
		np_main_content = findViewById(R.id.np_main_content);
		// The loading, error and no-info views start hidden; getData's callbacks are what show
		// them.
		np_up_err.setVisibility(View.GONE);
		np_up_loading.setVisibility(View.GONE);
		np_no_myinfor.setVisibility(View.GONE);
		nongpu_shangchuan.setOnClickListener(NongPuAty.this);
		nongpu_xiazai.setOnClickListener(NongPuAty.this);
		nongpu_fabu.setOnClickListener(NongPuAty.this);
		nongpu_dice.setOnClickListener(NongPuAty.this);
		nongpu_caiji.setOnClickListener(NongPuAty.this);
		nongpu_shenhe.setOnClickListener(NongPuAty.this);
		np_up_err.setOnClickListener(NongPuAty.this);
		// A missing or unreadable file makes readString2 return an empty string, which leads to
		// the cuid = "" branch below.
		String xmlpath = Environment.getExternalStorageDirectory().getPath()
				+ "/NQ/RequestLog.xml";
		try {
			String xml_s = readString2(xmlpath);
			if (xml_s.equals("")) {
				cuid = "";
			} else {
				// split takes a regex, so the "?" makes "<" optional and the pattern matches "xml
				// version". For "junk<?xml version="1.0"?><Log/>", s is ["junk<?",
				// "="1.0"?><Log/>"], and the rebuilt string is "<?xml version="1.0"?><Log/>". Only
				// s[1] is kept, so text after a second "xml version" is dropped.
				String[] s = xml_s.split("<?xml version");
				if (s.length > 1) {
					xml_s = "<?xml version" + s[1]; // 取出后一部分
				}
				SAXReader reader = new SAXReader();
				// Any external entity or DTD is resolved to empty input, so parsing reads nothing
				// beyond this string.
				reader.setEntityResolver(new EntityResolver() {
					@Override
					public InputSource resolveEntity(String publicId, String systemId) {
						return new InputSource(new StringReader(""));
					}
				});
				InputStream inputstream = new ByteArrayInputStream(xml_s
						.getBytes());
				Document document = reader.read(inputstream);
				Element node = document.getRootElement();
				listNodes(node); // 根节点方法
			}
		} catch (Exception e) {
			cuid = "";
			e.printStackTrace();
		}
		// With no cuid, the fields stay empty and setdata shows the labels with blank values.
		if(!cuid.equals("")){
			getData();
		}
		setdata();
		

	}

	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		// The checks are independent ifs; a view id matches at most one of them.
		if (id == R.id.nongpu_shangchuan) {
			Intent intent = new Intent(NongPuAty.this, NPUpFileAty.class);
			intent.putExtra("cuid_str", cuid);
			startActivity(intent);
		}
		if (id == R.id.nongpu_xiazai) {
			Intent intent = new Intent(NongPuAty.this, NPDownloadAty.class);
			startActivity(intent);
		}
		if (id == R.id.nongpu_fabu) {
			Intent intent = new Intent(NongPuAty.this, NPFaBuAty.class);
			startActivity(intent);
		}
		if (id == R.id.nongpu_caiji) {
			// RegionCode_str is filled only by a successful getData, so this entry does nothing
			// until the user record has loaded.
			if(!cuid.equals("")&&!RegionCode_str.equals("")){
			Intent intent = new Intent(NongPuAty.this, NPZZCJAty.class);
			intent.putExtra("cuid", cuid);
			intent.putExtra("RegionCode_str", RegionCode_str);
			startActivity(intent);
			}
		}
		if (id == R.id.nongpu_shenhe) {
			Intent intent = new Intent(NongPuAty.this, NPSHXXAty.class);
			intent.putExtra("cuid", cuid);
			startActivity(intent);
		}
		if (id == R.id.nongpu_dice) {
			Intent intent = new Intent(NongPuAty.this, NPSuChaAty.class);
			startActivity(intent);
		}
		// The error view works as a retry button and reissues the request with the current cuid.
		if(id == R.id.np_up_err){
			getData();
		}
	}

	/**
	 * Filled by listNodes from the ClientUID element, or set to "" when the log is absent or
	 * unparsable.
	 */
	private String cuid = "";
	/**
	 * Requests the user record for cuid. onStart shows the loading view. On success, the reply is
	 * read as {"result":{"result":bool,"data":{...}}}. A false flag, a JSON error or a network
	 * failure all blank the stored regionCode and show the error view.
	 */
	private void getData() {
		String url = Api.host("http://203.0.113.10:17021/api/v1/rinfo/") + cuid;
		HttpUtils httpUtils = new HttpUtils();
		final RequestParams params = new RequestParams();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						np_up_err.setVisibility(View.VISIBLE);
						np_up_loading.setVisibility(View.GONE);
						SharedPreferences preferencestab_imei = getSharedPreferences(
								"IMEI", MODE_PRIVATE);
						SharedPreferences.Editor editor = preferencestab_imei.edit();
						editor.putString("regionCode", "");
						editor.commit();
					}

					@Override
					public void onStart() {
						np_up_err.setVisibility(View.GONE);
						np_up_loading.setVisibility(View.VISIBLE);
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject object = new JSONObject(arg0.result);
							// A missing "result" object throws JSONException and takes the catch
							// branch; a missing inner flag counts as false.
							boolean Status = object
									.getJSONObject("result")
									.optBoolean(
											"result",
											false);
							if(Status){
								// All four getString calls run before any field is assigned. A
								// missing key therefore throws before anything changes, and the
								// earlier values are kept.
								JSONObject object2 = object.getJSONObject("result").getJSONObject("data");
								String userName = object2.getString("userName");
								String regionCode = object2.getString("regionCode");
								String userID = object2.getString("userID");
								String deviceImei = object2.getString("deviceImei");
								Username_str=userName;
								RegionCode_str = regionCode;
								userID_str = userID;
								deviceImei_str = deviceImei;
								// commit writes the preferences synchronously on this callback's
								// thread.
								SharedPreferences preferencestab_imei = getSharedPreferences(
										"IMEI", MODE_PRIVATE);
								SharedPreferences.Editor editor = preferencestab_imei.edit();
								editor.putString("userName", userName);
								editor.putString("regionCode", regionCode);
								editor.putString("userID", userID);
								editor.putString("deviceImei", deviceImei);
								editor.commit();
								setdata();
								np_up_err.setVisibility(View.GONE);
								np_up_loading.setVisibility(View.GONE);
							}else{
								// The server answered but reported no record, so the no-info view
								// is shown alongside the error view.
								SharedPreferences preferencestab_imei = getSharedPreferences(
										"IMEI", MODE_PRIVATE);
								SharedPreferences.Editor editor = preferencestab_imei.edit();
								editor.putString("regionCode", "");
								editor.commit();
								np_up_err.setVisibility(View.VISIBLE);
								np_no_myinfor.setVisibility(View.VISIBLE);
								np_up_loading.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							SharedPreferences preferencestab_imei = getSharedPreferences(
									"IMEI", MODE_PRIVATE);
							SharedPreferences.Editor editor = preferencestab_imei.edit();
							editor.putString("regionCode", "");
							editor.commit();
							np_up_err.setVisibility(View.VISIBLE);
							np_up_loading.setVisibility(View.GONE);
							e.printStackTrace();
						}

					}
				});
	}

	// 读取指定文件的文件内容
	private static String readString2(String file_path) {
		// The file is read one char at a time with the platform default charset. On IOException,
		// whatever was read so far is returned, which is empty if the file could not be opened.
		StringBuffer str = new StringBuffer(""); // 文件内容字符串
		// 打开文件
		File file = new File(file_path);
		try {
			FileReader fr = new FileReader(file);
			int ch = 0;
			while ((ch = fr.read()) != -1) { // 读取文件内容
				str.append("" + (char) ch);
			}
			fr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str.toString();
	}

	/**
	 * Recursive depth-first walk. Each ClientUID element with non-blank text overwrites cuid, so
	 * the last one in document order wins. The trimmed text is only tested; the untrimmed text is
	 * stored.
	 */
	public void listNodes(Element node) {// 定义 listNodes 方法用以处理根节点
		List list = node.attributes();
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			Attribute attribute = (Attribute) iter.next();
		}
		if (!node.getTextTrim().equals("")) { // 节点文本（去除首尾空白后）非空
			if ("ClientUID".equals(node.getName())) {
				cuid = node.getText();// 获取各节点文本内容
			}
		}
		for (Iterator iter = node.elementIterator(); iter.hasNext();) { // 遍历子节点
			Element e = (Element) iter.next();
			listNodes(e);// 递归调用 listNodes 方法
		}
	}

	private String Username_str = "";
	private String RegionCode_str = "";
	private String userID_str = "";
	private String deviceImei_str = "";

	/**
	 * Builds three labelled lines from the name, region code and device code. userID_str is stored
	 * but not shown.
	 */
	private void setdata() {
		String s = "普查员姓名:" + Username_str + "\n" + "普查区代码:"
				+ RegionCode_str + "\n" + "设备识别码:" + deviceImei_str;
		np_myinfor.setText(s);
	}
}
