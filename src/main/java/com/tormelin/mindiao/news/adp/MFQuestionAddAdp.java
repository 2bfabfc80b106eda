/*
 * Shows questionnaire entries, each with a title and a coloured submit-status label, recycling row
 * views through a ViewHolder. Status "0" shows a red 未提交, "1" a green 已提交, and any other value
 * hides the label.
 */
package com.tormelin.mindiao.news.adp;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.news.bean.MFListBeanNew;

import java.util.ArrayList;

public class MFQuestionAddAdp extends BaseAdapter {

	private ArrayList<MFListBeanNew> questionList;
	private Context context;

	public MFQuestionAddAdp(ArrayList<MFListBeanNew> questionList,Context context) {
		this.questionList = questionList;
		this.context = context;

	}

	@Override
	public int getCount() {
		return questionList.size();
	}

	@Override
	public MFListBeanNew getItem(int position) {
		return questionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.mf_question_add_item, parent, false);

			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.question_list_title);
			holder.status = (TextView) convertView.findViewById(R.id.question_list_status);
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Both visible branches set VISIBLE again because a recycled view may have had its label
		// hidden by the last branch.
		if(questionList.get(position).getStatus().equals("0")){
			//未提交
			holder.status.setTextColor(Color.parseColor("#FF0000"));
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setText("未提交");
		}else if(questionList.get(position).getStatus().equals("1")){
			//已提交
			holder.status.setTextColor(Color.parseColor("#008B00"));
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setText("已提交");
			
		}else{
			holder.status.setText("");
			holder.status.setVisibility(View.GONE);
		}
		
		// An entry with an empty name uses its time as the title instead.
		if(questionList.get(position).getName().equals("")){
			holder.title.setText(questionList.get(position).getTime());
		}else{
			holder.title.setText(questionList.get(position).getName());
		}
		

		// The listener does nothing, but the row now takes its own clicks, so a ListView
		// item-click listener will not receive taps on it.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		return convertView;
	}

	private class ViewHolder {
		TextView title,status;
	}

}
