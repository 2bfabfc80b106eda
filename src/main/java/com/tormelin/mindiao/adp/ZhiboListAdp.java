/*
 * Binds each live theme's SystemName and Remark into zb_list_item, and on a tap starts
 * ZhiboMainAty with six extras taken from the captured bean. The key names differ from the
 * getters: the Imgpath value travels as RelativePath, and rImg travels as RImg.
 */
package com.tormelin.mindiao.adp;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.aty.ZhiboMainAty;
import com.tormelin.mindiao.bean.ZhiboListBean;

import java.util.ArrayList;

/**
 * The live themes: name and remark; a row opens the live broadcast (ZhiboMainAty) with the
 * extras it reads.
 */
public class ZhiboListAdp extends BaseAdapter {
	private ArrayList<ZhiboListBean> mainList;
	private Context context;

	public ZhiboListAdp(ArrayList<ZhiboListBean> mainList, Context context) {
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
		// Final so the listener sends the theme this row was bound to, not one read later by
		// index.
		final ZhiboListBean bean = mainList.get(position);
		((TextView) convertView.findViewById(R.id.zb_item_title)).setText(bean.getSystemName());
		((TextView) convertView.findViewById(R.id.zb_item_remark)).setText(bean.getRemark());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Started from the adapter's Context rather than an Activity.
				Intent intent = new Intent(context, ZhiboMainAty.class);
				intent.putExtra("title", bean.getSystemName());
				intent.putExtra("id", bean.getID());
				// Status and Remark are passed as the bean holds them, without checks.
				intent.putExtra("Status", bean.getStatus());
				intent.putExtra("Remark", bean.getRemark());
				intent.putExtra("RelativePath", bean.getImgpath());
				intent.putExtra("RImg", bean.getrImg());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
