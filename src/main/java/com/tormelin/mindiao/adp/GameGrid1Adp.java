/*
 * Draws works through GameGrid16Adp.bind with type 1, so cells show picture, title, hits and likes
 * but no score. A tap starts GameArticle1Aty from the GameGridView1Aty with the work's id and its
 * list index as "position".
 */
package com.tormelin.mindiao.adp;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tormelin.mindiao.aty.GameArticle1Aty;
import com.tormelin.mindiao.aty.GameGridView1Aty;
import com.tormelin.mindiao.bean.MainBean;

import java.util.ArrayList;

/**
 * The works an expert has not reviewed; a work opens GameArticle1Aty with its place in the list,
 * so that a review can take it out of the list.
 */
public class GameGrid1Adp extends BaseAdapter {
	private ArrayList<MainBean> mainList;
	private Context context;
	/**
	 * Kept as the concrete screen type, though here it is only used to build the intent and start
	 * the article.
	 */
	private GameGridView1Aty aty;

	public GameGrid1Adp(ArrayList<MainBean> mainList, Context context, GameGridView1Aty aty) {
		this.mainList = mainList;
		this.context = context;
		this.aty = aty;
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
		convertView = GameGrid16Adp.bind(context, mainList.get(position), 1, convertView, parent);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(aty, GameArticle1Aty.class);
				intent.putExtra("id", mainList.get(position).getId());
				// The index captured when the cell was last drawn; it points at this work only
				// while the list is unchanged between drawing and tapping.
				intent.putExtra("position", position);
				aty.startActivity(intent);
			}
		});
		return convertView;
	}
}
