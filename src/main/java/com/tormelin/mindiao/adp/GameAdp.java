/*
 * Fills each article row from the MainBean at its position in the shared list and, on a tap,
 * starts ArticleAty with the row's title, time and id as extras. Rows are recycled: a row is
 * inflated only when the list view passes no old view. Every field and the click listener are set
 * again on each call, so a reused row never keeps another article's data.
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
 * The contest's articles (rules and news): image, title, summary, time and hits; a row opens the
 * article.
 */
public class GameAdp extends BaseAdapter {
	/**
	 * Not copied, so items the owner adds later appear once the adapter is told its data changed.
	 */
	private ArrayList<MainBean> mainList;
	private Context context;

	public GameAdp(ArrayList<MainBean> mainList, Context context) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.game_list_item, parent, false);
		}
		// Captured final so the click listener opens the article this row showed when it was
		// bound.
		final MainBean bean = mainList.get(position);
		((TextView) convertView.findViewById(R.id.game_item_title)).setText(bean.getTitle());
		((TextView) convertView.findViewById(R.id.game_item_content)).setText(bean.getContent());
		((TextView) convertView.findViewById(R.id.game_item_time)).setText(bean.getTime());
		((TextView) convertView.findViewById(R.id.game_item_attention)).setText("浏览 " + bean.getAttention());
		// Picasso loads the image in the background; because the same ImageView is the target,
		// Picasso replaces any load still pending for the row's previous item.
		Picasso.with(context).load(bean.getImg()).into((ImageView) convertView.findViewById(R.id.game_item_img));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
