/*
 * Lists works as checkbox rows for voting, with a button on each row that opens the work's detail
 * screen. Tapping a row toggles the bean's checked flag and redraws the list, and it allows at
 * most six checked works at once. When the adapter is built with is_tp true, taps on a row do
 * nothing, but the detail button still works.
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
import android.widget.Toast;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.aty.GameArticle16Aty;
import com.tormelin.mindiao.bean.KeShiHuaBean;

import java.util.ArrayList;

// 作品投票列表
public class KSHMainZPAdp extends BaseAdapter {

	private Context context;
	private ArrayList<KeShiHuaBean> mainList;
	/**
	 * When true, row taps are ignored and the checkboxes only show the stored state.
	 */
	private boolean is_tp;

	public KSHMainZPAdp(ArrayList<KeShiHuaBean> mainList, Context context,
			boolean is_tp) {
		this.mainList = mainList;
		this.context = context;
		this.is_tp = is_tp;

	}

	@Override
	public int getCount() {
		return mainList.size();
	}

	@Override
	public KeShiHuaBean getItem(int position) {
		return mainList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		convertView = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.ksh_zp_item, parent, false);
		ViewHolder holder = new ViewHolder();
		holder.title = (TextView) convertView.findViewById(R.id.title);
		holder.img = (ImageView) convertView.findViewById(R.id.img);
		holder.chakan = (ImageView) convertView.findViewById(R.id.chakan);
		convertView.setTag(holder);
		holder.title.setText(mainList.get(position).getName());

		// The checkbox image is drawn from the bean flag on each rebuild, so calling
		// notifyDataSetChanged is what updates it after a toggle.
		if (mainList.get(position).isIscheck()) {
			holder.img.setImageResource(R.drawable.check_box_hover);
		} else {
			holder.img.setImageResource(R.drawable.check_box);
		}

		holder.chakan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GameArticle16Aty.class);
				intent.putExtra("title", mainList.get(position).getName());
				intent.putExtra("time", mainList.get(position).getTime());
				intent.putExtra("id", mainList.get(position).getId());
				intent.putExtra("url", mainList.get(position).getUrl());
				intent.putExtra("to_type", "1");
				context.startActivity(intent);
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (is_tp) {
					return;
				}
				// Unchecking skips the limit check, so a vote can always be removed.
				if (mainList.get(position).isIscheck()) {
					mainList.get(position).setIscheck(false);
					notifyDataSetChanged();
					return;
				}

				// Counts checked items over the whole list, not just visible rows; with 5 checked
				// the tap adds a sixth, and with 6 checked it shows the limit toast.
				int count = 0;

				for (int i = 0; i < mainList.size(); i++) {
					if (mainList.get(i).isIscheck()) {
						count++;
					}
				}

				if (count < 6) {
					mainList.get(position).setIscheck(true);
				} else {
					Toast.makeText(context, "每人最多给6个作品投票！",
							Toast.LENGTH_SHORT).show();
				}
				// Redraws after both outcomes; when the limit is hit nothing changed, but the
				// redraw is harmless.
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	private class ViewHolder {
		TextView title;
		ImageView img;
		ImageView chakan;
	}
}
