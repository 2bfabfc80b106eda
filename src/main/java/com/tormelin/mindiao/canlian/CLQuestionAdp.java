/*
 * Binds a list of QuestionBean entries to question_list_item rows showing title, time and two
 * status icons chosen from each bean's IsAsk and ResultIsOpen strings. Tapping the attend icon
 * either shows a toast or opens CLQuestionInforNewAty for that questionnaire. The list is held by
 * reference, so the owning screen can change a bean and call notifyDataSetChanged to redraw.
 */
package com.tormelin.mindiao.canlian;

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
import com.tormelin.mindiao.bean.QuestionBean;

import java.util.ArrayList;

public class CLQuestionAdp extends BaseAdapter {
	private ArrayList<QuestionBean> questionList;
	private Context context;
	private String type;

	public CLQuestionAdp(ArrayList<QuestionBean> questionList,
			Context context, String type) {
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
		// Rows are recycled: the holder is stored in the view's tag, so findViewById runs only
		// when a row is first inflated, and every bind below must reset each icon because a reused
		// row still shows the previous row's images.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater
					.from(parent.getContext()).inflate(
							R.layout.question_list_item, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.question_list_title);
			holder.time = (TextView) convertView
					.findViewById(R.id.question_list_time);
			holder.attend = (ImageView) convertView
					.findViewById(R.id.question_list_attend);
			holder.isanswer = (ImageView) convertView
					.findViewById(R.id.question_list_isanswer);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Any IsAsk other than "0" counts as answered, and then the attend icon depends on
		// ResultIsOpen being exactly "true"; a null IsAsk or ResultIsOpen throws on equals.
		if (!questionList.get(position).getIsAsk().equals("0")) {
			holder.isanswer.setImageResource(R.drawable.questionnaire);
			if (questionList.get(position).getResultIsOpen().equals("true")) {
				holder.attend.setImageResource(R.drawable.chakan);
			}else {
				holder.attend.setImageResource(R.drawable.wancheng);
			}
		} else {
			holder.isanswer
					.setImageResource(R.drawable.gray_questionnaire);
			holder.attend.setImageResource(R.drawable.participation_but);
		}
		holder.title.setText(questionList.get(position).getTitle());
		holder.time.setText(questionList.get(position).getTime());
		// The listener is set again on every bind so the captured position matches the row now
		// shown in this recycled view.
		holder.attend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The ended flag is checked first, so an ended questionnaire shows its toast even
				// if IsAsk is still "0".
				if(questionList.get(position).isIsceshi()){
					Toast.makeText(context, "该问卷调查已经结束，感谢您的参与！",
							Toast.LENGTH_SHORT).show();
				}else{
					if(!questionList.get(position).getIsAsk().equals("0")){
						Toast.makeText(context, "谢谢您的参与！",
								Toast.LENGTH_SHORT).show();
					}else{
						Intent intent = new Intent(context,
								CLQuestionInforNewAty.class);
						intent.putExtra("id", questionList.get(position)
								.getId());
						// The row index travels with the intent; CLQuestionAty.notif takes such an
						// index to mark the row as answered.
						intent.putExtra("position", position);
						// The type extra is always "3", whatever type string the adapter was built
						// with.
						intent.putExtra("type", "3");
						intent.putExtra("resultIsOpen", questionList.get(position).getResultIsOpen());
						intent.putExtra("IsRemark", questionList.get(position).getIsRemark());
						intent.putExtra("Link", questionList.get(position).getLink());
						intent.putExtra("AskLink", questionList.get(position).getAskLink());
						context.startActivity(intent);
				}
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView title;// 标题
		TextView time;// 时间
		ImageView attend;// 参加
		ImageView isanswer;// 是否回答出来
	}

}
