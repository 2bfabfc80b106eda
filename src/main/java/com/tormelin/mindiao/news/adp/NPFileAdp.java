/*
 * Lists backup package names and lets the user download one of them into a fixed backup folder on
 * external storage. Tapping a row's button takes the name's prefix before the first "_" and calls
 * getData, which asks the server whether cuid may download. If it may, and the prefix equals the
 * "regionCode" saved in the "IMEI" preferences, showDialogAgain asks the user to confirm. On
 * confirmation, dlfile renames the local package with the earliest time parsed from its name by
 * adding ".backup", then downloads the chosen package beside it while showing progress. mainList
 * and filenamecuid are read at the same position, so they must stay the same length and in the
 * same order.
 */
package com.tormelin.mindiao.news.adp;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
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
import com.tormelin.mindiao.util.DeviceInfo;
import com.tormelin.mindiao.util.TimeUtils;
import com.tormelin.mindiao.view.CustomDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NPFileAdp extends BaseAdapter {

	/**
	 * Names shown in the rows; each name is also the local file name the download is saved under,
	 * and the source of the region prefix.
	 */
	private ArrayList<String> mainList;
	/**
	 * Name sent to the download service for the row at the same index in mainList.
	 */
	private ArrayList<String> filenamecuid;
	private Context context;
	/**
	 * Appended to the verification URL, so the permission check is made for this value.
	 */
	private String cuid;
	/**
	 * Written by a row click just before getData and read later in its success callback; because
	 * one field serves every row, the most recent click decides which prefix is compared.
	 */
	private String xqcode = "";

	// 适配器，listView通过这个适配器和主数据源mainList关联起来
	public NPFileAdp(ArrayList<String> appList, ArrayList<String> filenamecuid,
			Context context, String cuid) {
		this.mainList = appList;
		this.filenamecuid = filenamecuid;
		this.context = context;
		this.cuid = cuid;
	}

	@Override
	public int getCount() {
		return mainList.size();
	}

	@Override
	public String getItem(int position) {
		return mainList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// 加载listview子项的布局
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.np_file_item, parent, false);
			holder = new ViewHolder();
			holder.file_name = (TextView) convertView
					.findViewById(R.id.np_file_name);
			holder.np_dl_btn = (TextView) convertView
					.findViewById(R.id.np_dl_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 根据自定义ItemView的实例的名称来设置各组件显示的数据
		holder.file_name.setText(mainList.get(position));
		// The listener is set again on every bind so that it captures this row's position rather
		// than the position from an earlier use of a recycled view.
		holder.np_dl_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String file = Environment.getExternalStorageDirectory()
						.getPath() + "/tjmdm/4jpqc_00GJ/thtf_output/THTF4JPQC_backup";
				String filename = mainList.get(position);
				String name = filenamecuid.get(position);
				// Names must contain "_", or indexOf returns -1 and substring(0, -1) throws; for
				// "R_D_T.zip" the prefix is "R".
				xqcode = filename.substring(0,filename.indexOf("_"));
				getData(file, name, filename);
			}
		});
		return convertView;
	}

	/**
	 * Verifies permission with a GET request, then checks the region, and only then moves on to
	 * the confirmation dialog; every failure path ends in a Toast.
	 */
	private void getData(final String file, final String name,
			final String filename) {
		final ProgressDialog mDialog = new ProgressDialog(context);
		// The progress dialog cannot be dismissed by the user, so it stays until onSuccess or
		// onFailure dismisses it.
		mDialog.setCancelable(false);
		mDialog.setMessage("正在验证信息...");
		String url = Api.host("http://203.0.113.10:17021/api/v1/rinfo/") + cuid;
		System.out.println("url===" + url);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						mDialog.show();
						super.onStart();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						mDialog.dismiss();
						Toast.makeText(context, "验证出错！", Toast.LENGTH_LONG)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						mDialog.dismiss();
						try {
							JSONObject object = new JSONObject(
									responseInfo.result);
							// Expects {"result":{"result":true,...}}; a missing inner flag counts
							// as no permission, while a missing outer "result" object throws
							// JSONException and shows the error toast.
							boolean Status = object.getJSONObject("result")
									.optBoolean("result", false);
							if (Status) {
								object.getJSONObject("result")
										.optString("data");
								SharedPreferences sp = context
										.getSharedPreferences("IMEI",
												Context.MODE_PRIVATE);
								// With no saved regionCode the default is "", which only matches a
								// prefix that is also empty.
								String regionCode = sp.getString("regionCode", "");
								boolean b = xqcode.equals(regionCode);
								if (b) {
									showDialogAgain(file, name, filename);
								} else {
									Toast.makeText(context, "该备份数据包不是当前注册小区的备份数据，请重新注册PDA至："+"{"+regionCode+"}"+"后再恢复",
											Toast.LENGTH_LONG).show();
								}
							} else {
								Toast.makeText(context, "您未获得下载权限！",
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							Toast.makeText(context, "验证出错！", Toast.LENGTH_LONG)
									.show();
						}

					}
				});
	}

	/**
	 * Asks for confirmation before the download; the dialog cannot be cancelled, so one of the
	 * buttons must close it, and only the positive button calls dlfile.
	 */
	private void showDialogAgain(final String file, final String name,
			final String filename) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.np_up_dialog, null);
		TextView textView = (TextView) view
				.findViewById(R.id.np_up_dialog_text);
		textView.setText("即将下载云端备份包至本机，需要替换最旧的一个本地备份包");
		builder.setContentView(view);
		builder.setTitle("温馨提示");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dlfile(file, name, filename);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		Dialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Renames the local package with the earliest time, builds the download query from the device
	 * IMEI, the URL-encoded name and the current time, then downloads into file + "/" + filename
	 * while updating a progress dialog.
	 */
	private void dlfile(String file, String name, String filename) {
		String newfile = filename;

		getNewFilePath(file, newfile);
		// Returns "" when the folder is missing or empty, or when no entry has a time that can be
		// parsed, in which case nothing is renamed.
		String backfilepath = getbackFilePath(file);

		String newfilepath = file + "/" + newfile;
		if (!backfilepath.equals("")) {
			// 最旧的本地备份包加上.backup后缀
			File zip_bak = new File(backfilepath);
			// Once renamed, the file's name contains ".backup", and getNewFileTime returns "" for
			// such names, so a later search skips this file.
			zip_bak.renameTo(new File(backfilepath + ".backup"));
		}
		String imei = DeviceInfo.newInstance(context).getImei();
		int length = imei.length();
		int i = (int) (Math.random() * length);
		try {
			// The name goes into a query string, so characters such as spaces and "&" must be
			// encoded; UTF-8 is always supported, so the catch is not reached in practice.
			name = URLEncoder.encode(name, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		long time_new = System.currentTimeMillis();
		String loadurl = Api.host("http://203.0.113.10:17023/filestore/v1/download/get");
		loadurl = loadurl + "?filecontent=" + imei + "&filename=" + name
				+ "&time=" + time_new;

		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.download, null);
		final TextView textView_load = (TextView) view
				.findViewById(R.id.load_text);
		final ProgressBar bar_load = (ProgressBar) view
				.findViewById(R.id.load_bar);
		builder.setContentView(view);
		builder.setTitle("下载进度");
		final Dialog dialog = builder.create();
		dialog.show();
		dialog.setCancelable(false);
		HttpUtils utils = new HttpUtils();
		// Downloads with auto-resume and auto-rename both off, so the file is written exactly to
		// newfilepath.
		utils.download(loadurl, newfilepath, false, false,
				new RequestCallBack<File>() {
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						bar_load.setMax((int) total);
						bar_load.setProgress((int) current);
						// Percentage shown with two decimals; for example, current 512 of total
						// 2048 gives 25.00%.
						float count = (float) current / total * 100;
						DecimalFormat decimalFormat = new DecimalFormat("0.00");
						String cache_str = decimalFormat.format(count);
						textView_load.setText(cache_str + "%");
					}

					@Override
					public void onSuccess(ResponseInfo<File> arg0) {
						System.out.println("arg0===="
								+ arg0.result.getPath());
						Toast.makeText(context, "备份包已下载完毕，请切换至经普调查软件中执行数据恢复操作", Toast.LENGTH_LONG)
								.show();
						dialog.dismiss();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dialog.dismiss();
						System.out.println("arg0====" + arg0);
						System.out.println("arg1====" + arg1);
						Toast.makeText(context, "下载失败！", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * Holds the row's views so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView file_name;
		TextView np_dl_btn;
	}

	/**
	 * Returns the path of the entry in folder str whose name equals vers, or "" when there is no
	 * such entry or the folder cannot be listed.
	 */
	private String getNewFilePath(String str, String vers) {
		String oldpath = "";
		File file = new File(str);
		File[] tempList = file.listFiles();
		if (tempList == null) {

		} else {
			for (int i = 0; i < tempList.length; i++) {
				String filename = tempList[i].getName();
				if (vers.equals(filename)) {
					oldpath = tempList[i].getPath();
				}
			}
		}
		return oldpath;
	}

	// 查找时间最早的备份包路径
	private String getbackFilePath(String str) {
		String oldpath = "";
		File file = new File(str);
		File[] tempList = file.listFiles();
		if (tempList == null) {

		} else {
			Date olddate = null;
			if (tempList.length > 1) {
				boolean isfirst = false;
				for (int i = 0; i < tempList.length; i++) {
					File new_file = tempList[i];
					String file_name = tempList[i].getName();
					String newfile_name = file_name.contains(".backup") ? file_name
							: getFileNameNoEx(file_name);
					String file_time = getNewFileTime(newfile_name);
					if (file_time.equals("")) {

					} else {
						Date new_time = TimeUtils.parse(file_time);
						if (isfirst) {
							if (olddate.after(new_time)) {
								olddate = new_time;
								oldpath = new_file.getPath();
							} else {

							}
						} else {
							isfirst = true;
							olddate = new_time;
							oldpath = new_file.getPath();
						}
					}
				}
			} else if (tempList.length == 1) {
				String file_name = tempList[0].getName();
				String newfile_name = file_name.contains(".backup") ? file_name
						: getFileNameNoEx(file_name);
				String file_time = getNewFileTime(newfile_name);
				if (file_time.equals("")) {

				} else {
					oldpath = tempList[0].getPath();

				}
			} else {

			}

		}
		return oldpath;
	}

	/**
	 * Strips text after the last dot: "a_b.zip" becomes "a_b"; names without a dot, and null or
	 * empty input, are returned unchanged.
	 */
	public static String getFileNameNoEx(String filename) {
		if ((filename != null) && (filename.length() > 0)) {
			int dot = filename.lastIndexOf('.');
			if ((dot > -1) && (dot < (filename.length()))) {
				return filename.substring(0, dot);
			}
		}
		return filename;
	}

	// 从文件名中解析出备份时间，格式为 日期 时:分:秒
	private String getNewFileTime(String str) {
		String new_time = "";
		if (str.contains(".backup")) {

		} else {
			String[] s = getsplit(str, "_");
			System.out.println("s.length===" + s.length);
			if (s.length == 3) {
				String nyr = s[1];
				String sfm_str = s[2];
				String[] sfm_s = getsplit(sfm_str, "-");
				System.out.println("sfm_s.length===" + sfm_s.length);
				if (sfm_s.length == 3) {
					String sfm = sfm_s[0] + ":" + sfm_s[1] + ":" + sfm_s[2];
					new_time = nyr + " " + sfm;
				}
			}
		}
		return new_time;
	}

	/**
	 * String.split takes a regular expression; "_" and "-" have no special meaning there, so they
	 * split on the literal character.
	 */
	private String[] getsplit(String str, String split) {
		String[] s = str.split(split);
		return s;
	}

}
