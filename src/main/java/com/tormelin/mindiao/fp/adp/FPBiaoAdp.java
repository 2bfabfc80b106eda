/*
 * Shows FPNewTabBean entries by display name in fp_biao_item rows. Tapping a row opens
 * FPNewZhiBiaoAty with that entry's ID, DisplayName and TableName plus the user and department ids
 * given to the constructor.
 */
package com.tormelin.mindiao.fp.adp;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.fp.aty.FPNewZhiBiaoAty;
import com.tormelin.mindiao.fp.bean.FPNewTabBean;

import java.util.ArrayList;

public class FPBiaoAdp extends BaseAdapter {
	private ArrayList<FPNewTabBean> mainList;
	private Context context;
	private String UserID, DepartmentID;

	/**
	 * The department id comes before the user id here, so a caller that swaps them sends each
	 * value under the other's extra key.
	 */
	public FPBiaoAdp(ArrayList<FPNewTabBean> mainList, Context context,
			String partid, String userid) {
		this.mainList = mainList;
		this.context = context;
		this.UserID = userid;
		this.DepartmentID = partid;
	}

	@Override
	public int getCount() {
		return mainList.size();
	}

	@Override
	public FPNewTabBean getItem(int position) {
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
					R.layout.fp_biao_item, parent, false);
			holder = new ViewHolder();
			holder.fp_biao_item_name = (TextView) convertView
					.findViewById(R.id.fp_biao_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.fp_biao_item_name.setText(mainList.get(position)
				.getDisplayName());
		// Rebound on every bind so the captured position matches the entry this recycled row now
		// shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, FPNewZhiBiaoAty.class);
				// FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when the given context is not
				// an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("ID", mainList.get(position).getID());
				System.out.println("mainList.get(position).getID()=="
						+ mainList.get(position).getID());
				intent.putExtra("DisplayName", mainList.get(position)
						.getDisplayName());
				intent.putExtra("TableName", mainList.get(position)
						.getTableName());
				intent.putExtra("UserID", UserID);
				intent.putExtra("DepartmentID", DepartmentID);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView fp_biao_item_name;
	}

}
