/*
 * Lists MainBean rows from the kfxc_item layout, each with a title and a Picasso-loaded image, and
 * routes taps by the bean's source. "47" opens KF70Aty and "48" opens KF70ShiPingWebAty, each
 * carrying the title, the id and this adapter's type. "-1" opens KeShiHua16Aty with classid "-1".
 * Other sources leave a tap without effect.
 */
package com.tormelin.mindiao.news.adp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.bean.MainBean;
import com.tormelin.mindiao.news.aty.KF70Aty;
import com.tormelin.mindiao.news.aty.KF70ShiPingWebAty;
import com.tormelin.mindiao.news.aty.KeShiHua16Aty;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class KFXCListAdp extends BaseAdapter {

	private ArrayList<MainBean> mainList;
	private Context context;
	
	
	/**
	 * A non-cancelable loading dialog made in the constructor; no method here shows it.
	 */
	private ProgressDialog mDialog;
	
	/**
	 * Forwarded as the "type" extra when a row of source "47" or "48" is opened.
	 */
	private String type;
	
	public KFXCListAdp(ArrayList<MainBean> mainList,Context context,String type){
		this.mainList = mainList;
		this.context = context;
		this.type = type;
		
		
		mDialog = new ProgressDialog(context);
		mDialog.setMessage("数据加载中...");
		mDialog.setCancelable(false);
	}
	
	@Override
	public int getCount() {
		return mainList.size();
	}

	@Override
	public MainBean getItem(int position) {
		return mainList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.kfxc_item, parent, false);
			holder = new ViewHolder();

			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.img = (ImageView) convertView.findViewById(R.id.img);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.title.setText(mainList.get(position).getTitle());
		
		// When there is no image, any load still pending for this recycled view is cancelled
		// before the image is cleared. Otherwise an older row's picture could appear here.
		if (!mainList.get(position).getImg().equals("")) {
			Picasso.with(context).load(mainList.get(position).getImg()).into(holder.img);
		} else {
			Picasso.with(context).cancelRequest(holder.img);
			holder.img.setImageDrawable(null);
		}

		// Replaced on every bind, so each tap reads the bean at this row's current position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The sources compared are distinct strings, so a tap starts one activity at most.
				if(mainList.get(position).getSource().equals("47")){
					Intent intent = new Intent(context, KF70Aty.class);
					intent.putExtra("title", mainList.get(position).getTitle());
					intent.putExtra("id", mainList.get(position).getId());
					intent.putExtra("type", type);
					context.startActivity(intent);
				}
				
				if(mainList.get(position).getSource().equals("48")){
					Intent intent = new Intent(context, KF70ShiPingWebAty.class);
					intent.putExtra("title", mainList.get(position).getTitle());
					intent.putExtra("id", mainList.get(position).getId());
					intent.putExtra("type", type);
					context.startActivity(intent);
				}
				
				if(mainList.get(position).getSource().equals("-1")){
					Intent intent = new Intent(context, KeShiHua16Aty.class);
					intent.putExtra("classid", "-1");
					context.startActivity(intent);
				}
				
				

			}
		});

		return convertView;

	}

	private class ViewHolder {
		TextView title;
		ImageView img;
	}

	private void toastString(String string) {
		Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
	}
}
