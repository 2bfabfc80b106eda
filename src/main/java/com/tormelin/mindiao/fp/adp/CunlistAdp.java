/*
 * Lists CunUnforBean items by system name, with a status label chosen from each item's type
 * string: "3", "4" or "5" show the daitijiao label, "7" shows yishangbao, and any other type shows
 * neither. Tapping a row opens FuPinQuestionTuiJin1Aty with the item's type and uid.
 */
package com.tormelin.mindiao.fp.adp;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.fp.aty.FuPinQuestionTuiJin1Aty;
import com.tormelin.mindiao.fp.bean.CunUnforBean;

import java.util.ArrayList;

public class CunlistAdp extends BaseAdapter {
	private ArrayList<CunUnforBean> mainList;
	private Context context;

	public CunlistAdp(ArrayList<CunUnforBean> mainList, Context context) {
		this.mainList = mainList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return mainList.size();
	}

	@Override
	public CunUnforBean getItem(int position) {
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
					R.layout.jinccheng_list_item, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.question_list_chlid_check1 = (ImageView) convertView
					.findViewById(R.id.question_list_chlid_check1);
			holder.daitijiao = (TextView) convertView
					.findViewById(R.id.daitijiao);
			holder.yishangbao = (TextView) convertView
					.findViewById(R.id.yishangbao);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		System.out.println("name====" + mainList.get(position).getType());
		// The checkbox image is hidden for every type before the branches run, so a recycled row
		// never shows it.
		holder.question_list_chlid_check1.setVisibility(View.GONE);
		// Each branch sets both labels because a recycled row keeps the previous row's visibility;
		// a null type throws here.
		if (mainList.get(position).getType().equals("3") || mainList.get(position).getType().equals("4") || mainList.get(position).getType().equals("5")) {
			//待提交
			holder.daitijiao.setVisibility(View.VISIBLE);
			holder.yishangbao.setVisibility(View.GONE);
		} else if(mainList.get(position).getType().equals("7")){
			//已上报
			holder.daitijiao.setVisibility(View.GONE);
			holder.yishangbao.setVisibility(View.VISIBLE);
		}else{
			holder.yishangbao.setVisibility(View.GONE);
			holder.daitijiao.setVisibility(View.GONE);
			holder.daitijiao.setVisibility(View.GONE);
			if (mainList.get(position).getType().equals("2")) {
				holder.question_list_chlid_check1.setVisibility(View.GONE);
			}
		}

		holder.name.setText(mainList.get(position).getSystemName());

		// Rebound on every bind so the click uses the item now shown in this recycled row.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,
						FuPinQuestionTuiJin1Aty.class);
				// Type and uid are passed on unchanged as strings.
				intent.putExtra("type", mainList.get(position).getType());
				intent.putExtra("uid", mainList.get(position).getUid());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView name;
		ImageView question_list_chlid_check1;
		TextView daitijiao;// 待提交
		TextView yishangbao;// 已上报
	}

}
