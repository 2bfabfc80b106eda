/*
 * Builds the contest work cells: getView delegates drawing to the static bind, which GameGrid1Adp
 * and GameGridAdp reuse too. It then attaches a click that opens GameArticle16Aty with the work's
 * title, id and HtmlUrl. The type passed at construction decides whether bind shows the score
 * line: 2 shows it, and any other value hides it.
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
import com.tormelin.mindiao.aty.GameArticle16Aty;
import com.tormelin.mindiao.bean.MainBean;

import java.util.ArrayList;

/**
 * The visualisation works grid (type 1) and ranking grids (type 2, with the score); a work opens
 * its page (HtmlUrl) in GameArticle16Aty.
 */
public class GameGrid16Adp extends BaseAdapter {
	private ArrayList<MainBean> mainList;
	private Context context;
	/**
	 * Starts the article screen, while context is used only for inflating and for image loading.
	 */
	private Activity aty;
	private int type;

	public GameGrid16Adp(ArrayList<MainBean> mainList, Context context, Activity aty, int type) {
		this.mainList = mainList;
		this.context = context;
		this.aty = aty;
		this.type = type;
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
		// The listener below reads the list again by position when the tap happens, so it opens
		// whatever item sits at that index then, not a bean captured now.
		convertView = bind(context, mainList.get(position), type, convertView, parent);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(aty, GameArticle16Aty.class);
				intent.putExtra("title", mainList.get(position).getTitle());
				intent.putExtra("id", mainList.get(position).getId());
				intent.putExtra("url", mainList.get(position).getHtmlUrl());
				aty.startActivity(intent);
			}
		});
		return convertView;
	}

	/** One work's cell of the contest grids: picture, title, hits and likes, and the score in type 2. */
	static View bind(Context context, MainBean bean, int type, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.game_grid_item, parent, false);
		}
		Picasso.with(context).load(bean.getImg()).into((ImageView) convertView.findViewById(R.id.game_item_img));
		((TextView) convertView.findViewById(R.id.game_item_title)).setText(bean.getTitle());
		((TextView) convertView.findViewById(R.id.game_item_attention)).setText("浏览 " + bean.getAttention() + "  赞 " + bean.getPraise());
		TextView fenshu = (TextView) convertView.findViewById(R.id.game_item_fenshu);
		// Visibility is set in both branches because the cell may be recycled; type 1 gives GONE
		// and type 2 gives VISIBLE. The score text is filled either way, even while it is hidden.
		fenshu.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
		fenshu.setText("得分 " + bean.getFenshu());
		return convertView;
	}
}
