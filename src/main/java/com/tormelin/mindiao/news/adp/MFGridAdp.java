/*
 * Renders a grid of picture or video attachments for a questionnaire, including a placeholder cell
 * used to add more. Items whose type is "0" are that add cell: tapping it asks
 * MFQuestionInforAty.aty to capture a picture, or a video when the adapter's type is "1". Other
 * items show a Glide thumbnail from their local path and open in an external viewer when tapped.
 * They can also be deleted through a confirmation dialog that keeps an add cell in the list. Once
 * comittype is "1", whether from the constructor or from setisend, delete buttons are hidden and
 * adding and deleting are blocked.
 */
package com.tormelin.mindiao.news.adp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tormelin.mindiao.R;
import com.tormelin.mindiao.news.aty.MFQuestionInforAty;
import com.tormelin.mindiao.news.bean.MFAddBean;
import com.tormelin.mindiao.util.CacheUtils;
import com.tormelin.mindiao.view.CustomDialog;

import java.io.File;
import java.util.List;

public class MFGridAdp extends BaseAdapter {
	private Context context;
	private List<MFAddBean> strList;
	private String type;// 判断是图片还是视频
	private String comittype;// 判断问卷是否已经提交后状态
	private Activity activity;// 接受Activity
	private Dialog dialog;

	public MFGridAdp(Context context, List<MFAddBean> strList, Activity activity, String type, String comittype,String isend) {
		this.context = context;
		this.strList = strList;
		this.activity = activity;
		this.type = type;
		this.comittype = comittype;
	}
	
	/*
	 * 如果显示了已提交，那么点击事件就直接隐藏掉啊
	 */
	public void setisend(){
		
		// Cells already on screen change only when getView runs again, so a rebind is needed for
		// them to lose their delete buttons.
		this.comittype="1";
	}

	@Override
	public int getCount() {
		return strList.size();
	}

	@Override
	public MFAddBean getItem(int position) {
		return strList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A fresh view is inflated on every call and convertView is ignored, so nothing from a
		// previously shown row carries over.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mf_gridview_item, parent, false);

		holder = new ViewHolder();
		holder.img = (ImageView) view.findViewById(R.id.img);
		holder.img_video_play = (ImageView) view.findViewById(R.id.img_video_play);
		holder.img_delete = (ImageView) view.findViewById(R.id.img_delete);
		view.setTag(holder);
		
		//如果已提交，删除按钮显示了。。那就直接隐藏了吧
		if(comittype.equals("1")){
			holder.img_delete.setVisibility(View.GONE);
		}

		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Cell height is one third of the screen width; for example, a 1080 px wide screen gives
		// 360 px high cells.
		int width = metric.widthPixels;
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.height = width / 3;
		view.setLayoutParams(layoutParams);

		holder.img_video_play.setVisibility(View.GONE);

		if(comittype.equals("1")){
			holder.img_delete.setVisibility(View.GONE);
		}
		// The add cell never shows a delete button, whatever the submit state, and its icon
		// follows the adapter type: video for "1", camera otherwise.
		if (strList.get(position).getType().equals("0")) {

			holder.img.setVisibility(View.VISIBLE);
			holder.img_delete.setVisibility(View.GONE);

			if(type.equals("1")){
				holder.img.setImageResource(R.drawable.video);
			}else{
				holder.img.setImageResource(R.drawable.camera);
			}

		} else {
			holder.img.setVisibility(View.VISIBLE);

			// Center crop fills the fixed-height cell without distorting the thumbnail.
			holder.img.setScaleType(ImageView.ScaleType.CENTER_CROP);

			if(type.equals("1")){
				//视频显示
				if(parent.getChildCount()==position){

					File file = new File(strList.get(position).getPath());
					Glide.with(context).load(Uri.fromFile(file)).into(holder.img);
					holder.img_video_play.setVisibility(View.VISIBLE);
				}
			}else{
				//图片显示
				File file = new File(strList.get(position).getPath());
				Glide.with(context).load(Uri.fromFile(file)).into(holder.img);
			}

		}


		holder.img_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Repeats the submitted check, so a delete cannot start after submission even if
				// the button is still visible on an old view.
				if (!comittype.equals("1")) {

					String sharename;

					if(type.equals("1")){
						sharename="是否确认删除该视频！";
					}else{
						sharename = "是否确认删除该图片！";
					}

					showPWDialog(sharename,position);
				}

			}
		});


		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (strList.get(position).getType().equals("0")) {
					System.out.println("isend===="+comittype);
					//这里还没提交，才可以多图片上传添加
					if(!comittype.equals("1")){
						if(type.equals("1")){
							// Video recording is capped at 180 seconds. Any exception while
							// starting capture is written to MF/cuowu.txt through
							// CacheUtils.cacheDataToDisk instead of propagating.
							try{
								//这里算是视频录制时间，写了3分钟
								MFQuestionInforAty.aty.vidioCapture(180);
							}catch (Exception e) {
								String object_t = e.toString();
								CacheUtils.cacheDataToDisk(context, object_t, "MF/cuowu.txt");
							}
						}else{
							MFQuestionInforAty.aty.imageCapture();
						}
					}

				} else {
					System.out.println("点击！！图片     ！！！！！！！！");

					String filePath = strList.get(position).getPath();

					if(type.equals("1")){

						Intent intent2 = new Intent();
						File file2 = new File(filePath);
						Uri uri2 = Uri.fromFile(file2);
						// 设置意图的标识为在新的任务栈中打开应用
						intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// 设置意图的动作
						intent2.setAction(android.content.Intent.ACTION_VIEW);
						// 设置意图的数据与类型（video/*为android识别的视频格式）
						intent2.setDataAndType(uri2, "video/*");
						// 跳转
						context.startActivity(intent2);

					}else{

						Intent intent = new Intent();    

						File file = new File(filePath); 

						Uri uri = Uri.fromFile(file);

						// 设置意图的标识为在新的任务栈中打开应用
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						// 设置意图的动作
						intent.setAction(android.content.Intent.ACTION_VIEW);

						intent.setDataAndType(uri, "image/*");  

						context.startActivity(intent);

					}

				}

			}
		});

		return view;
	}

	/**
	 * Asks for confirmation before deleting the item at position, and cancelling only closes the
	 * dialog. On confirm it removes the item, restores an add cell where needed, refreshes the
	 * grid and closes.
	 */
	private void showPWDialog(String sharename,final int position) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage(sharename);
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				strList.remove(position);

				// Removing the last item would leave nothing to tap, so a fresh add cell matching
				// the adapter type is appended.
				if (strList.size() == 0) {

					if(type.equals("1")){
						MFAddBean addbean_video = new MFAddBean();
						addbean_video.setUptype("1");
						strList.add(addbean_video);
					}else{
						MFAddBean addbean_img = new MFAddBean();
						addbean_img.setUptype("0");
						strList.add(addbean_img);
					}

				}

				// In picture mode, when five entries remain and the fifth is not an add cell, one
				// is appended. For example, five pictures left after a delete become six entries
				// with the add cell last.
				if (strList.size() == 5) {
					if(!type.equals("1")){
						if (!strList.get(4).getType().equals("0")) {
							MFAddBean addbean_img = new MFAddBean();
							addbean_img.setUptype("0");
							strList.add(addbean_img);
						}
					}

				}
				notifyDataSetChanged();

				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// The field keeps only the most recently created dialog.
		dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}


	private class ViewHolder {
		ImageView img, img_video_play, img_delete;
	}

}
