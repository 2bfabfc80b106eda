/*
 * Lists questionnaires by title and time, recycling row views through a ViewHolder, and opens
 * MFQuestionDBlistAty for the tapped one. The click passes the item's id, title, links and auto
 * flag as Intent extras. That activity has to read them under exactly these keys.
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
import com.tormelin.mindiao.bean.QuestionBean;
import com.tormelin.mindiao.news.aty.MFQuestionDBlistAty;

import java.util.ArrayList;

public class MFQuestionAdp extends BaseAdapter {

	private ArrayList<QuestionBean> questionList;
	private Context context;
	private String type;

	public MFQuestionAdp(ArrayList<QuestionBean> questionList,Context context,String type) {
		this.questionList = questionList;
		this.context = context;
		this.type = type;

	}

	@Override
	public int getCount() {
		return questionList.size();
	}

	@Override
	public QuestionBean getItem(int position) {
		return questionList.get(position);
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
					R.layout.mf_question_list_item, parent, false);

			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.question_list_title);
			holder.time = (TextView) convertView.findViewById(R.id.question_list_time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.title.setText(questionList.get(position).getTitle());
		holder.time.setText(questionList.get(position).getTime());
		
		

		// The listener is rebound on every call so that a recycled row uses its current position,
		// not the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//转移到问题列表
				Intent intent = new Intent(context, MFQuestionDBlistAty.class);
				intent.putExtra("id", questionList.get(position).getId());
				intent.putExtra("title", questionList.get(position).getTitle());
				intent.putExtra("Link", questionList.get(position).getLink());
				// The extra is stored under the key IsAudo exactly as spelled and holds the value
				// of getIsAuto.
				intent.putExtra("IsAudo", questionList.get(position).getIsAuto());
				intent.putExtra("AskLink", questionList.get(position).getAskLink());
				
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	private class ViewHolder {
		TextView title,time;
	}

}
