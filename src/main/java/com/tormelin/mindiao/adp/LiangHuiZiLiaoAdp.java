/*
 * Binds MainBean rows into the new_main_list_item layout shared with MainAdp: image, title,
 * summary, time, hit and like counts. A tap starts LHArticleAty from the given Activity with the
 * item's id and its list index. Inflation uses the Context while navigation uses the Activity, so
 * both must be supplied.
 */
package com.tormelin.mindiao.adp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tormelin.mindiao.R;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.aty.LHArticleAty;
import com.tormelin.mindiao.bean.MainBean;

import java.util.ArrayList;

/**
 * 两会资料、青工委发布及其搜索结果的列表：图、标题、浏览数；点一行打开该资料（LHArticleAty）。
 */
public class LiangHuiZiLiaoAdp extends BaseAdapter {
	private ArrayList<MainBean> mainList;
	private Context context;
	private Activity activity;

	public LiangHuiZiLiaoAdp(ArrayList<MainBean> mainList, Context context, Activity activity) {
		this.mainList = mainList;
		this.context = context;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return mainList.size();
	}

	@Override
	public Object getItem(int position) {
		return mainList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.new_main_list_item, parent, false);
		}
		// Final so the click listener opens the item this row was bound to.
		final MainBean bean = mainList.get(position);
		ImageView img = (ImageView) convertView.findViewById(R.id.main_list_head_img);
		// 没有图片的资料，地址只剩 Api.API
		if (Api.API.equals(bean.getImg())) {
			img.setVisibility(View.GONE);
		} else {
			// Made visible again because a recycled row may have been hidden for an earlier
			// picture-less item; without this its image would stay gone.
			img.setVisibility(View.VISIBLE);
			Picasso.with(context).load(bean.getImg()).into(img);
		}
		((TextView) convertView.findViewById(R.id.main_list_title)).setText(bean.getTitle());
		((TextView) convertView.findViewById(R.id.main_list_content)).setText(bean.getContent());
		((TextView) convertView.findViewById(R.id.main_list_time)).setText(bean.getTime());
		((TextView) convertView.findViewById(R.id.main_list_attention)).setText(bean.getAttention());
		((TextView) convertView.findViewById(R.id.main_list_praise)).setText(bean.getPraise());
		// Set on every call, so a recycled row's old listener is replaced with one for its current
		// item.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, LHArticleAty.class);
				intent.putExtra("id", bean.getId());
				// The row's position in mainList at the time it was drawn.
				intent.putExtra("position", position);
				activity.startActivity(intent);
			}
		});
		return convertView;
	}
}
