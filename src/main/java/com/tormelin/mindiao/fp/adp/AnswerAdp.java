/*
 * Renders a single-choice answer list, with each row's checkbox image drawn from its AnswerBean's
 * isanswer flag. Tapping a row clears every flag, sets the tapped one, passes the position to
 * FuPinJIinChengQuestion1Aty through its static aty and redraws. The selection lives in the shared
 * beans, so it survives view recycling.
 */
package com.tormelin.mindiao.fp.adp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.fp.aty.FuPinJIinChengQuestion1Aty;
import com.tormelin.mindiao.fp.bean.AnswerBean;

import java.util.ArrayList;

public class AnswerAdp extends BaseAdapter {
	private ArrayList<AnswerBean> mainList;
	private Context context;

	public AnswerAdp(ArrayList<AnswerBean> mainList, Context context) {
		this.mainList = mainList;
		this.context = context;
		System.out.println("mainList===" + mainList.size());
	}

	@Override
	public int getCount() {
		return mainList.size();
	}

	@Override
	public AnswerBean getItem(int position) {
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
					R.layout.answer, parent, false);
			holder = new ViewHolder();
			holder.check = (ImageView) convertView
					.findViewById(R.id.question_list_chlid_check);
			holder.name = (TextView) convertView
					.findViewById(R.id.fupin_jincheng_zhiliang_1_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(mainList.get(position).getName());
		if (mainList.get(position).isIsanswer()) {
			holder.check.setImageResource(R.drawable.check_box_hover);
		} else {
			holder.check.setImageResource(R.drawable.check_box);
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 单选：先清除其他选项再选中当前项
				if (!mainList.get(position).isIsanswer()) {
					for (int i = 0; i < mainList.size(); i++) {
						mainList.get(i).setIsanswer(false);
					}
					mainList.get(position).setIsanswer(true);
				}
				// The static aty must be set when a row is tapped, or this line throws
				// NullPointerException.
				FuPinJIinChengQuestion1Aty.aty.setlistanswer(position);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView name;
		ImageView check;
	}

}
