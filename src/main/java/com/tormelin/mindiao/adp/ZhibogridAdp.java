/*
 * Shows live guests in zb_grid_item, with SystemName as each name and a photo address built from
 * the Remark field. On a tap, that address goes with the guest's id and name to ZhiboZhuanjiaAty,
 * so the detail screen gets the already cleaned URL.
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
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.aty.ZhiboZhuanjiaAty;
import com.tormelin.mindiao.bean.ZhiboListBean;

import java.util.ArrayList;

/**
 * The guests of a live broadcast: photo (kept in Remark) and name; a guest opens ZhiboZhuanjiaAty.
 */
public class ZhibogridAdp extends BaseAdapter {
	private ArrayList<ZhiboListBean> mainList;
	private Context context;
	private Activity activity;

	public ZhibogridAdp(ArrayList<ZhiboListBean> mainList, Context context, Activity activity) {
		this.mainList = mainList;
		this.context = context;
		this.activity = activity;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.zb_grid_item, parent, false);
		}
		final ZhiboListBean bean = mainList.get(position);
		// Strips every tilde, double quote and space from Remark and prefixes Api.API; for
		// example, a Remark of ~/up/a b.jpg becomes Api.API followed by /up/ab.jpg.
		final String img = Api.API + bean.getRemark().replace("~", "").replace("\"", "").replace(" ", "");
		((TextView) convertView.findViewById(R.id.zb_grid_name)).setText(bean.getSystemName());
		// Shows loading_c while the download runs and loading_e_c if it fails.
		Picasso.with(context).load(img).placeholder(R.drawable.loading_c).error(R.drawable.loading_e_c)
				.into((ImageView) convertView.findViewById(R.id.zb_grid_img));
		// Set on each bind, capturing this guest's cleaned address.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ZhiboZhuanjiaAty.class);
				intent.putExtra("img", img);
				intent.putExtra("id", bean.getID());
				intent.putExtra("name", bean.getSystemName());
				activity.startActivity(intent);
			}
		});
		return convertView;
	}
}
