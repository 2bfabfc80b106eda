/*
 * Lists ZhiboListBeans of one category by SystemName and Remark in zb_list_item rows. On a tap it
 * starts YueBaoWebAty from the YyueBaoAty that owns the list. That activity serves as the Context
 * both for inflating rows and for starting the page.
 */
package com.tormelin.mindiao.news.adp;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.bean.ZhiboListBean;
import com.tormelin.mindiao.news.aty.YueBaoWebAty;
import com.tormelin.mindiao.news.aty.YyueBaoAty;

import java.util.ArrayList;

/**
 * The reports of one category; a row opens the report page (YueBaoWebAty: "id", "url", "title").
 */
public class YearYueBaoAdp extends BaseAdapter {
	private ArrayList<ZhiboListBean> mainList;
	private YyueBaoAty context;

	public YearYueBaoAdp(ArrayList<ZhiboListBean> mainList, YyueBaoAty context) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.zb_list_item, parent, false);
		}
		final ZhiboListBean bean = mainList.get(position);
		((TextView) convertView.findViewById(R.id.zb_item_title)).setText(bean.getSystemName());
		((TextView) convertView.findViewById(R.id.zb_item_remark)).setText(bean.getRemark());
		// Set anew on each bind, so a recycled row opens the bean it currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, YueBaoWebAty.class);
				intent.putExtra("id", bean.getID());
				// Api.API and the bean's Imgpath are joined as they stand, with nothing added
				// between them. For example, an Imgpath of "/files/r1.html" gives Api.API +
				// "/files/r1.html".
				intent.putExtra("url", Api.API + bean.getImgpath());
				intent.putExtra("title", bean.getSystemName());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
