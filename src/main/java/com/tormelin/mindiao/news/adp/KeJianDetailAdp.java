/*
 * Lists downloadable course files by title and lets each row either fetch its file or open it.
 * getView checks whether a file named after the item title already exists in a fixed
 * external-storage folder and labels the row button 查看 or 下载 to match. A click checks storage
 * permission, confines the path to that folder with isInsideFolder, then hands it to openFile or
 * download. download writes the file through xUtils HttpUtils behind a non-cancelable progress
 * dialog, and on success calls notifyDataSetChanged so the row is rebound and its label switches
 * to 查看.
 */
package com.tormelin.mindiao.news.adp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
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
import com.tormelin.mindiao.bean.MainBean;
import com.tormelin.mindiao.util.MapTable;
import com.tormelin.mindiao.util.PermissionUtils;
import com.tormelin.mindiao.view.CustomDialog;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class KeJianDetailAdp extends BaseAdapter {

	/**
	 * Static, so every instance of this adapter reads the same list, and each constructor call
	 * replaces it for all of them.
	 */
	private static ArrayList<MainBean> mainList;
	private Context context;


	public KeJianDetailAdp(ArrayList<MainBean> mainList,Context context) {
		KeJianDetailAdp.mainList = mainList;
		this.context = context;

	}

	@Override
	public int getCount() {
		return mainList.size();
	}

	@Override
	public MainBean getItem(int position) {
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
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.xuexikejiandetailitem, parent, false);

			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.chakan = (TextView) convertView
					.findViewById(R.id.xiazai_chakan);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The local path is this folder plus the raw item title, so two items with the same title
		// map to the same file.
		final String folderPath = Environment
				.getExternalStorageDirectory().getPath()	+ "/tongjiju/kejian/";
		final String filePath = folderPath
				+ mainList.get(position).getTitle();// 打开文件的路径

		// The label is recomputed on every bind, recycled views included, because a file can
		// appear after a download finishes.
		if (fileIsExists(filePath)) {
			holder.chakan.setText("查看");
		} else {
			holder.chakan.setText("下载");
		}

		holder.name.setText(mainList.get(position).getTitle());

		// A new listener is attached on every bind so that a recycled row captures the current
		// position and filePath, not those of the row it showed before.
		holder.chakan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!PermissionUtils.checkStoragePermissions(context)) {
					Toast.makeText(context, "请打开存储权限！", Toast.LENGTH_LONG)
							.show();
				} else {
					// A title whose parts lead out of the folder makes the click do nothing: it
					// neither opens nor downloads.
					if (!isInsideFolder(folderPath, filePath)) {
						return;
					}
					if (fileIsExists(filePath)) {

						File file = new File(filePath);

						Uri uri = Uri.fromFile(file);

						String type = MapTable.getMIMEType(filePath);

						openFile(context, file, filePath, uri);
					} else {
						download(mainList.get(position).getHtmlUrl(), filePath);

					}
				}

			}
		});

		return convertView;
	}

	private class ViewHolder {
		TextView name, chakan;

	}

	/**
	 * Resolves both paths canonically, which removes "." and ".." and follows links, then requires
	 * the target to start with the folder plus a separator. For example, a folder
	 * /sdcard/tongjiju/kejian/ and a title ../a.pdf resolve to /sdcard/tongjiju/kejian and
	 * /sdcard/tongjiju/a.pdf, so the result is false. The added separator also rejects a sibling
	 * such as kejian2, and any IOException while resolving returns false.
	 */
	private static boolean isInsideFolder(String folder, String path) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	public void openFile(Context context, File file, String filePath, Uri uri) {
		try {
			Intent intent = new Intent();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
				StrictMode.setVmPolicy(builder.build());
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(android.content.Intent.ACTION_VIEW);

			String type = MapTable.getMIMEType(filePath);

			intent.setDataAndType(uri, type);
			// 跳转
			context.startActivity(intent);
		} catch (Exception e) {
			// Any failure, including no installed app handling the MIME type, ends in this toast
			// instead of a crash.
			Toast.makeText(context, "附件不能打开，请下载相关软件！",
					android.widget.Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns false when the path does not exist or when checking it throws.
	 */
	public boolean fileIsExists(String strFile) {
		boolean b = false;
		try {
			File f = new File(strFile);
			if (f.exists()) {
				b = true;
			}
		} catch (Exception e) {
		}
		return b;
	}

	/**
	 * 下载
	 */
	private void download(String loadurl, String file) {

		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		View view = LayoutInflater.from(context).inflate(R.layout.download,
				null);
		final TextView textView_load = (TextView) view
				.findViewById(R.id.load_text);
		final ProgressBar bar_load = (ProgressBar) view
				.findViewById(R.id.load_bar);

		builder.setContentView(view);
		builder.setTitle("下载进度");

		final Dialog dialog = builder.create();
		dialog.show();
		// Non-cancelable, so only onSuccess or onFailure closes the dialog.
		dialog.setCancelable(false);

		HttpUtils utils = new HttpUtils();

		utils.download(loadurl, file, false, false,
				new RequestCallBack<File>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						// 设置进度条的最大值
						bar_load.setMax((int) total);

						bar_load.setProgress((int) current);

						// 设置已加载数据
						float cache_float = 0;
						// Worked example: 512 of 2048 bytes gives 0.25, which becomes 25 after the
						// next line and is shown as "25.00%".
						cache_float = (float) current / total;
						cache_float = cache_float * 100f;
						DecimalFormat decimalFormat = new DecimalFormat("0.00");// 构造方法的字符格式这里如果小数不足2位,会以0补足.
						String cache_str = decimalFormat.format(cache_float);

						textView_load.setText(cache_str + "%");

					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						dialog.dismiss();

						// The rebind runs fileIsExists again, so the row label turns into 查看.
						notifyDataSetChanged();
					}

					@Override
					public void onFailure(HttpException exception, String msg) {

						// Only the dialog closes, and the label stays 下载, so the user can tap
						// again.
						dialog.dismiss();

					}
				});


	}
}
