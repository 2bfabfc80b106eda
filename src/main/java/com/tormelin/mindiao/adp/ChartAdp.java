/*
 * Feeds a ListView with chat rows from a caller-owned ChartBean list. Type "2" rows are drawn on
 * the left with the other party's avatar, and all others on the right with the user's own. Each
 * row shows text when infortype is "1" and an image otherwise. An image comes from the bean's
 * in-memory bitmap if set; otherwise Picasso loads Api.API plus the bean's text, cropped square.
 * upImg uploads a bitmap and marks the matching bean failed ("2") or done ("3"); on success it
 * passes the server path to the owning ChartAty.
 */
package com.tormelin.mindiao.adp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormelin.mindiao.R;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.aty.ChartAty;
import com.tormelin.mindiao.aty.ImgAty;
import com.tormelin.mindiao.aty.ZiXunAty;
import com.tormelin.mindiao.bean.ChartBean;
import com.tormelin.mindiao.util.CropSquareTransformation;
import com.tormelin.mindiao.util.Syste;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ChartAdp extends BaseAdapter {

	private Context context;
	private ArrayList<ChartBean> arrayList;
	private String youSex;
	private String mySex;

	/**
	 * Keeps the caller's list by reference. The list and both sex codes must be non-null, since
	 * size() and equals() are called on them.
	 */
	public ChartAdp(ArrayList<ChartBean> arrayList, Context context,
			String user_sex, String my) {
		Syste.out();
		Syste.println("arrayList.size()==ChartAdp====" + arrayList.size());
		this.arrayList = arrayList;
		this.context = context;
		this.mySex = my;
		this.youSex = user_sex;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public ChartBean getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so each row starts from
		// the layout defaults.
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.chart_item, parent, false);
		ViewHolder holder = new ViewHolder();

		holder.image_head_r = (ImageView) view
				.findViewById(R.id.chart_item_r_head);
		holder.image_head_l = (ImageView) view
				.findViewById(R.id.chart_item_l_head);
		holder.image_l = (ImageView) view.findViewById(R.id.chart_item_l_img);
		holder.image_r = (ImageView) view.findViewById(R.id.chart_item_r_img);
		holder.chart_item_l = view.findViewById(R.id.chart_item_l);// 左边
		holder.chart_item_r = view.findViewById(R.id.chart_item_r);// 右边
		holder.content_r = (TextView) view.findViewById(R.id.chart_item_r_text);
		holder.content_l = (TextView) view.findViewById(R.id.chart_item_l_text);
		holder.up = (TextView) view.findViewById(R.id.chart_item_up);
		holder.submit_again = (TextView) view
				.findViewById(R.id.chart_item_up_again);
		holder.time = (TextView) view.findViewById(R.id.chart_time);
		view.setTag(view);
		holder.time.setText(arrayList.get(position).getTime());
		// Both status labels start hidden; only the user's own local-bitmap images show one.
		holder.submit_again.setVisibility(View.GONE);
		holder.up.setVisibility(View.GONE);
		// Sex code "10" picks the girl avatar here and below; any other value, including an empty
		// one, gets the boy avatar.
		if (arrayList.get(position).getType().equals("2")) {// 对方
			// 对话头像
			if (youSex.equals("10")) {
				holder.image_head_l.setImageResource(R.drawable.girl);
			} else {
				holder.image_head_l.setImageResource(R.drawable.boy);
			}
			
			// 内容
			holder.chart_item_r.setVisibility(View.GONE);
			holder.chart_item_l.setVisibility(View.VISIBLE);
			if (arrayList.get(position).getInfortype().equals("1")) {// 文字
				holder.image_l.setVisibility(View.GONE);
				holder.content_l.setVisibility(View.VISIBLE);
				holder.content_l.setText(arrayList.get(position).getText());
			} else {// 图片
				holder.content_l.setVisibility(View.GONE);
				holder.image_l.setVisibility(View.VISIBLE);
				if (arrayList.get(position).getBitmap() != null) {
					holder.image_l.setImageBitmap(arrayList.get(position)
							.getBitmap());
				} else {
					Picasso.with(context)
							.load(Api.API + arrayList.get(position).getText())
							.transform(new CropSquareTransformation())
							.into(holder.image_l);
				}
			}

		} else {// 我的
			holder.chart_item_l.setVisibility(View.GONE);
			holder.chart_item_r.setVisibility(View.VISIBLE);
			if (mySex.equals("10")) {
				holder.image_head_r.setImageResource(R.drawable.girl);
			} else {
				holder.image_head_r.setImageResource(R.drawable.boy);
			}
			// 内容
			if (arrayList.get(position).getInfortype().equals("1")) {// 文字
				holder.image_r.setVisibility(View.GONE);
				holder.content_r.setVisibility(View.VISIBLE);
				holder.content_r.setText(arrayList.get(position).getText());
			} else {// 图片
				holder.image_r.setVisibility(View.VISIBLE);
				holder.content_r.setVisibility(View.GONE);
				// For local bitmaps, uptype "1" shows the sending label and "2" the retry button;
				// anything else, such as "3" after an upload, shows neither.
				if (arrayList.get(position).getBitmap() != null) {
					Syste.out();
					Syste.println("arrayList.get(position).getUptype()==="
							+ arrayList.get(position).getUptype() + "-----");
					holder.image_r.setImageBitmap(arrayList.get(position)
							.getBitmap());

					if (arrayList.get(position).getUptype().equals("1")) {
						// 正在发送
						Syste.out();
						Syste.println("发送中");
						holder.submit_again.setVisibility(View.GONE);
						holder.up.setVisibility(View.VISIBLE);
					} else if (arrayList.get(position).getUptype().equals("2")) {
						// 发送失败
						holder.submit_again.setVisibility(View.VISIBLE);
						holder.up.setVisibility(View.GONE);
					} else {
						Syste.out();
						Syste.println("发送完成");
						// 发送完成
						holder.submit_again.setVisibility(View.GONE);
						holder.up.setVisibility(View.GONE);
					}
				} else {
					Picasso.with(context)
							.load(Api.API + arrayList.get(position).getText())
							.transform(new CropSquareTransformation())
							.into(holder.image_r);
				}

			}
		}
		// Both images open ImgAty with the bean text as "url", the same path Picasso prefixes with
		// Api.API.
		holder.image_l.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, ImgAty.class);
				intent.putExtra("url", arrayList.get(position).getText());
				context.startActivity(intent);
			}
		});
		holder.image_r.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, ImgAty.class);
				intent.putExtra("url", arrayList.get(position).getText());
				context.startActivity(intent);
			}
		});

		// Retry re-uploads the row's bitmap; upImg finds the bean by that bitmap's identity, not
		// by position.
		holder.submit_again.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				upImg(arrayList.get(position).getBitmap());

			}

		});
		return view;
	}

	private void showImg(final int position) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View popview = inflater.inflate(R.attr.normalTextColor, null);
		ImageView image = (ImageView) popview.findViewById(R.id.popSelect_img);
		final Dialog dialog = new Dialog(context);
		if (arrayList.get(position).getBitmap() != null)
			image.setImageBitmap(arrayList.get(position).getBitmap());

		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				dialog.cancel();
			}
		});
		dialog.setContentView(image);
		dialog.show();
	}

	/**
	 * Holds one row's views; a new one is made in each getView call and never reused.
	 */
	private class ViewHolder {
		ImageView image_head_l;
		ImageView image_head_r;
		ImageView image_l;
		ImageView image_r;
		View chart_item_l;
		View chart_item_r;
		TextView content_r;
		TextView content_l;
		TextView up;
		TextView submit_again;
		TextView time;
	}

	/**
	 * Scans from the end, using reference equality, for the newest bean holding this exact Bitmap.
	 * For [A(bmp1), B(bmp2), C(text)] and bmp1, indexes 2 and 1 miss and A is returned. An
	 * unmatched bitmap falls back to C, the last bean, and an empty list throws
	 * IndexOutOfBoundsException.
	 */
	private ChartBean itemFor(Bitmap bit) {
		for (int i = arrayList.size() - 1; i >= 0; i--) {
			if (arrayList.get(i).getBitmap() == bit) {
				return arrayList.get(i);
			}
		}
		return arrayList.get(arrayList.size() - 1);
	}

	/**
	 * Posts the bitmap as a base64 "file" form field. Both callbacks cast context to ChartAty, so
	 * the adapter must be built with a ChartAty context or a ClassCastException follows.
	 */
	public void upImg(final Bitmap bit) {
		String url = Api.API + "/api/Picture/UploadImg";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("file", ChartAty.bitmapToBase64(bit));
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// 发送失败
				itemFor(bit).setUptype("2");
				// The bean is now marked failed ("2"), so getView shows the retry button; the
				// activity's list refreshes as well.
				ChartAdp.this.notifyDataSetChanged();
				((ChartAty) context).nitifyListUi();
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// Every "~" is stripped from the reply, so "~/up/a.png" becomes "/up/a.png".
				String url = arg0.result.replace("~", "");
				ChartBean item = itemFor(bit);
				// "3" lands in getView's done branch. The row keeps showing the local bitmap,
				// while the text now holds the path that is passed to ChartAty.sendMsg.
				item.setUptype("3");
				item.setText(url);
				ChartAdp.this.notifyDataSetChanged();
				((ChartAty) context).nitifyListUi();
				((ChartAty) context).sendMsg(url, "2", ZiXunAty.fuwutype);// 发送消息
			}
		});
	}

}
