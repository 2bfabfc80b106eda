/*
 * Fills each progress cell from the MainBean at its index and, on a tap, opens JinDuArticleAty
 * with the item's id and its index. An image equal to Api.API means the item has no picture; the
 * cell's image is then cleared instead of loaded.
 */
package com.tormelin.mindiao.adp;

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
import com.tormelin.mindiao.aty.JinDuArticleAty;
import com.tormelin.mindiao.aty.JinDuAty;
import com.tormelin.mindiao.bean.MainBean;

import java.util.ArrayList;

/**
 * 统计进度的网格：图、标题；点一格打开该进度（JinDuArticleAty）。
 */
public class JinDuAdp extends BaseAdapter {
	private ArrayList<MainBean> list;
	private Context context;
	private JinDuAty aty;

	public JinDuAdp(ArrayList<MainBean> list, Context context, JinDuAty aty) {
		this.list = list;
		this.context = context;
		this.aty = aty;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.jindu_grid_item, parent, false);
		}
		// Captured final so the listener uses the item shown when the cell was bound.
		final MainBean bean = list.get(position);
		ImageView img = (ImageView) convertView.findViewById(R.id.jindu_item_img);
		if (!Api.API.equals(bean.getImg())) {
			Picasso.with(context).load(bean.getImg()).into(img);
		} else {
			// A recycled cell may still hold, or still be loading, the previous item's image;
			// cancelling the Picasso request and clearing the drawable keeps a picture-less item
			// blank.
			Picasso.with(context).cancelRequest(img);
			img.setImageDrawable(null);
		}
		((TextView) convertView.findViewById(R.id.jindu_item_title)).setText(bean.getTitle());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(aty, JinDuArticleAty.class);
				intent.putExtra("id", bean.getId());
				intent.putExtra("position", position);
				aty.startActivity(intent);
			}
		});
		return convertView;
	}
}
