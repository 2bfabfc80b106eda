/*
 * Lists downloadable items, each with a download button. A tap picks a folder on external storage,
 * creates it and downloads the item's URL into it while showing a progress dialog. The bean's own
 * path is used when it is not blank; otherwise isApk chooses between two fixed folders. The file
 * is named after the last URL segment, or after the item name when that segment is empty. A
 * finished APK is handed to the system installer, while other files are only saved.
 */
package com.tormelin.mindiao.news.adp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tormelin.mindiao.R;
import com.tormelin.mindiao.news.bean.XiaZaiBean;
import com.tormelin.mindiao.view.CustomDialog;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class NPXiaZaiAdp extends BaseAdapter {

	private List<XiaZaiBean> strList;
	private Context context;

	// 适配器，listView通过这个适配器和主数据源strList关联起来
	public NPXiaZaiAdp(Context context, List<XiaZaiBean> appList) {
		this.context = context;
		this.strList = appList;
	}

	@Override
	public int getCount() {
		return strList.size();
	}

	@Override
	public XiaZaiBean getItem(int position) {
		return strList.get(position);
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
					R.layout.np_dl_item, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.np_dl_name);
			holder.btn = (TextView) convertView
					.findViewById(R.id.np_dl_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 根据自定义ItemView的实例的名称来设置各组件显示的数据
		holder.title.setText(strList.get(position).getDlName());
		holder.btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean apk = strList.get(position).isApk();
				String file_path;
				if(apk){
					file_path = Environment.getExternalStorageDirectory().getPath()+"/tjmdm/snppx/app/";
				}else{
					file_path = Environment.getExternalStorageDirectory().getPath()+"/tjmdm/snp_00GJ/zd/";
				}
				String newfilepath = strList.get(position).getPath();
				System.out.println("newfilepath==="+newfilepath);
				// Removing spaces first means a path made only of spaces counts as blank and the
				// default folder is kept.
				boolean d = newfilepath.replace(" ", "").equals("");
				if(!d){
					file_path = Environment.getExternalStorageDirectory().getPath()+"/"+newfilepath;
				}
				File file = new File(file_path);
				// Creates any missing parent folders; if the folder already exists it simply
				// returns false, and the result is not checked.
				file.mkdirs();
				dlfile(apk,strList.get(position).getDlUrl(),file_path,strList.get(position).getDlName());
			}
		});
		// Sets the row view's id to its position in the list.
		convertView.setId(position);
		return convertView;
	}
	/**
	 * Shows an uncancellable progress dialog and downloads loadurl into file + "/" + filename; the
	 * dialog is dismissed on success or failure.
	 */
	private void dlfile(final Boolean isapk,String loadurl, final String file, String name) {
		System.out.println("isapk==="+isapk);
		System.out.println("loadurl==="+loadurl);
		System.out.println("file==="+file);
		System.out.println("name==="+name);
		CustomDialog.Builder builder = new CustomDialog.Builder(
				context);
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
		String filename = getFileName(loadurl);
		// A URL ending in "/" has an empty last segment, so the item name is used as the file
		// name.
		if(filename.equals("")){
			filename = name;
		}
		utils.download(loadurl, file+"/"+filename, false, false,
				new RequestCallBack<File>() {
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						System.out.println("total=="+total);
						System.out.println("current=="+current);
						System.out.println("isUploading=="+isUploading);
						bar_load.setMax((int) total);
						bar_load.setProgress((int) current);
						// Percentage with two decimals; for example, 300 of 1200 bytes shows
						// 25.00%.
						float count = (float) current / total * 100;
						DecimalFormat decimalFormat = new DecimalFormat("0.00");
						String cache_str = decimalFormat.format(count);
						textView_load.setText(cache_str + "%");
					}

					@Override
					public void onSuccess(ResponseInfo<File> arg0) {
						System.out.println("onSuccess=-------="+arg0.result.getPath());
						dialog.dismiss();
						// Only APK downloads start an ACTION_VIEW intent with the package-archive
						// MIME type, which hands the file to the system installer.
						if(isapk){
							Intent intent = new Intent();
							intent.setAction(android.content.Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(arg0.result), "application/vnd.android.package-archive");
							context.startActivity(intent);
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						System.out.println("arg1=onFailure======"+arg1);
						dialog.dismiss();
						Toast.makeText(context, "下载失败！", Toast.LENGTH_SHORT)
								.show();
					}
				});
		
	}
	/**
	 * Returns everything after the last "/": "a/b/app.apk" gives "app.apk", a URL ending in "/"
	 * gives "", and a string with no "/" is returned whole because lastIndexOf gives -1.
	 */
	public static String getFileName(String loadurl){
		String fileName="";
		if(fileName==null||"".equals(fileName)){
			int index=loadurl.lastIndexOf("/");
			fileName=loadurl.substring(index+1);
		}
		return fileName;
	}
	/**
	 * Holds the row's views so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView title;
		TextView btn;
	}

}
