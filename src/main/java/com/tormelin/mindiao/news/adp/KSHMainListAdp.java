/*
 * Lists MainBeans by title. On a tap, it starts one of nine screens, chosen by comparing the
 * bean's id string with fixed values. The choice is made when the row is tapped, from the bean
 * bound to that row at its last bind.
 */
package com.tormelin.mindiao.news.adp;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.aty.GameGridView1Aty;
import com.tormelin.mindiao.aty.GameListAty;
import com.tormelin.mindiao.aty.KeShiHuaGridiewAty;
import com.tormelin.mindiao.aty.KshSceneAty;
import com.tormelin.mindiao.aty.KshSceneTDAty;
import com.tormelin.mindiao.aty.KshSceneZJAty;
import com.tormelin.mindiao.bean.MainBean;
import com.tormelin.mindiao.news.aty.KFXCListAty;
import com.tormelin.mindiao.news.aty.KFXCListBannerAty;
import com.tormelin.mindiao.news.aty.KeShiHua16Aty;

import java.util.ArrayList;

/**
 * The contest's categories (GetListType); a row opens its category's screen by its ClassID:
 * 6 the rules and news, 12 the works, 21 the on-site vote, 22 the expert scoring, 23 the channel
 * management, 24 the works to review, 49 and 50 the open day's video and poster lists; any other
 * class is a contest of three tabs of works.
 */
public class KSHMainListAdp extends BaseAdapter {
	private ArrayList<MainBean> mainList;
	private Context context;

	public KSHMainListAdp(ArrayList<MainBean> mainList, Context context) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.keshihuamain_item, parent, false);
		}
		// Captured as final so the listener below opens the bean of this binding. The listener is
		// replaced on every getView, so a recycled row never opens the bean it showed before.
		final MainBean bean = mainList.get(position);
		((TextView) convertView.findViewById(R.id.title)).setText(bean.getTitle());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				// The ids are compared as exact strings, so "06" or " 6" falls through to the last
				// branch; a null id throws NullPointerException here.
				if (bean.getId().equals("6")) {
					intent = new Intent(context, GameListAty.class);
				} else if (bean.getId().equals("12")) {
					intent = new Intent(context, KeShiHuaGridiewAty.class);
				} else if (bean.getId().equals("21")) {
					intent = new Intent(context, KshSceneAty.class);
				} else if (bean.getId().equals("22")) {
					intent = new Intent(context, KshSceneZJAty.class);
				} else if (bean.getId().equals("23")) {
					intent = new Intent(context, KshSceneTDAty.class);
				} else if (bean.getId().equals("24")) {
					intent = new Intent(context, GameGridView1Aty.class);
				} else if (bean.getId().equals("49")) {
					intent = new Intent(context, KFXCListAty.class);
				} else if (bean.getId().equals("50")) {
					intent = new Intent(context, KFXCListBannerAty.class);
				} else {
					// Any unlisted id, for example "30", opens KeShiHua16Aty with classid "30".
					// This is the only branch that passes an extra.
					intent = new Intent(context, KeShiHua16Aty.class);
					intent.putExtra("classid", bean.getId());
				}
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
