/*
 * Binds article rows with the same layout and image rule as LiangHuiZiLiaoAdp, but a tap starts
 * ArticleAty through the Context with title, time and id extras instead of an index. A row is
 * re-inflated only when no recycled row is given. Every call resets image visibility, texts and
 * listener.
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
import com.tormelin.mindiao.aty.ArticleAty;
import com.tormelin.mindiao.bean.MainBean;

import java.util.ArrayList;

/**
 * 文章列表：图、标题、摘要、时间、浏览数、赞；点一行打开文章（ArticleAty）。
 */
public class MainAdp extends BaseAdapter {
	private ArrayList<MainBean> mainList;
	private Context context;

	public MainAdp(ArrayList<MainBean> mainList, Context context) {
		this.mainList = mainList;
		this.context = context;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.new_main_list_item, parent, false);
		}
		final MainBean bean = mainList.get(position);
		ImageView img = (ImageView) convertView.findViewById(R.id.main_list_head_img);
		// An image string equal to Api.API marks an article without a picture; the row then hides
		// its image view instead of asking Picasso to load it.
		if (Api.API.equals(bean.getImg())) {
			img.setVisibility(View.GONE);
		} else {
			// Restored on this branch because recycled rows may arrive hidden.
			img.setVisibility(View.VISIBLE);
			Picasso.with(context).load(bean.getImg()).into(img);
		}
		((TextView) convertView.findViewById(R.id.main_list_title)).setText(bean.getTitle());
		((TextView) convertView.findViewById(R.id.main_list_content)).setText(bean.getContent());
		((TextView) convertView.findViewById(R.id.main_list_time)).setText(bean.getTime());
		((TextView) convertView.findViewById(R.id.main_list_attention)).setText(bean.getAttention());
		((TextView) convertView.findViewById(R.id.main_list_praise)).setText(bean.getPraise());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The extras carry the title and time the row shows, plus the id.
				Intent intent = new Intent(context, ArticleAty.class);
				intent.putExtra("title", bean.getTitle());
				intent.putExtra("time", bean.getTime());
				intent.putExtra("id", bean.getId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
