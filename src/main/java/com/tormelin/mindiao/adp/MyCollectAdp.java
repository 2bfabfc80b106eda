/*
 * Shows the saved articles with picture, title and summary in my_collect_item, and on a tap starts
 * ArticleAty with the item's title, id and url. Every lookup goes back to the list by position,
 * both while binding and when the tap happens.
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
import com.tormelin.mindiao.aty.ArticleAty;
import com.tormelin.mindiao.bean.MainBean;

import java.util.ArrayList;

/**
 * 我的收藏列表：图片、标题、摘要；点击进入文章
 */
public class MyCollectAdp extends BaseAdapter {
	private ArrayList<MainBean> list;
	private Context context;

	public MyCollectAdp(ArrayList<MainBean> list, Context context, String myid) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Returns the bean type directly, so callers need no cast.
	 */
	@Override
	public MainBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.my_collect_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.collect_item_title)).setText(list.get(position).getTitle());
		((TextView) convertView.findViewById(R.id.collect_item_content)).setText(list.get(position).getContent());
		// Unlike the article lists, this skips the Api.API check, so every item's image string
		// goes to Picasso as it is.
		Picasso.with(context).load(list.get(position).getImg()).into((ImageView) convertView.findViewById(R.id.collect_item_img));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ArticleAty.class);
				// Read at click time, so the tap opens whatever item sits at this index then.
				intent.putExtra("title", list.get(position).getTitle());
				intent.putExtra("id", list.get(position).getId());
				intent.putExtra("url", list.get(position).getUrl());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
