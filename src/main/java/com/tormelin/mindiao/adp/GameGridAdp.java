/*
 * Draws each work with the shared GameGrid16Adp.bind, passing the constructor's type, so 2 shows
 * the score and other values hide it. On a tap it starts GameArticleAty with only the work's id,
 * with no title, url or position.
 */
package com.tormelin.mindiao.adp;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tormelin.mindiao.aty.GameArticleAty;
import com.tormelin.mindiao.aty.GameGridViewAty;
import com.tormelin.mindiao.bean.MainBean;

import java.util.ArrayList;

/**
 * The contest's works grid (type 1) and ranking grids (type 2, with the score); a work opens
 * GameArticleAty.
 */
public class GameGridAdp extends BaseAdapter {
	private ArrayList<MainBean> mainList;
	private Context context;
	private GameGridViewAty aty;
	private int type;

	public GameGridAdp(ArrayList<MainBean> mainList, Context context, GameGridViewAty aty, int type) {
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
		convertView = GameGrid16Adp.bind(context, mainList.get(position), type, convertView, parent);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(aty, GameArticleAty.class);
				// The id is read from the list when the tap happens, so it follows the item now at
				// this index.
				intent.putExtra("id", mainList.get(position).getId());
				aty.startActivity(intent);
			}
		});
		return convertView;
	}
}
