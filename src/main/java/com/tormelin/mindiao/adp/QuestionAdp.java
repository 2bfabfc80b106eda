/*
 * Binds questionnaire rows through a ViewHolder cached in each row's tag and picks both icons from
 * IsAsk and ResultIsOpen. Taps go to the attend button, not the row. A finished survey (Isceshi)
 * shows an ended message. An unanswered one (IsAsk "0") opens QuestionInforNewAty with the id,
 * index, list type, link fields and flags. An answered one shows a thank-you.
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
import com.tormelin.mindiao.bean.QuestionBean;
import com.tormelin.mindiao.question.aty.QuestionInforNewAty;

import java.util.ArrayList;

/**
 * The rows of the questionnaire lists (QuestionAty "0", LiangHuiQuestionAty "1",
 * GongQingQuestionAty "2"): title, time, answered icon and the attend button, which opens the
 * questionnaire with the list's type and the row's position (handed back through the list's
 * notif) while it is not answered.
 */
public class QuestionAdp extends BaseAdapter {
	private ArrayList<QuestionBean> questionList;
	private Context context;
	/**
	 * The list's type string, passed on unchanged as the "type" extra.
	 */
	private String type;

	public QuestionAdp(ArrayList<QuestionBean> questionList,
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
		ViewHolder holder = null;
		// Looks the child views up once per inflated row and keeps them in the tag, so recycled
		// rows reuse the holder instead of searching the view tree again.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.question_list_item, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.question_list_title);
			holder.time = (TextView) convertView.findViewById(R.id.question_list_time);
			holder.attend = (ImageView) convertView.findViewById(R.id.question_list_attend);
			holder.isanswer = (ImageView) convertView.findViewById(R.id.question_list_isanswer);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final QuestionBean bean = questionList.get(position);
		// Any IsAsk other than "0" counts as answered: the row gets the coloured icon, and the
		// attend image shows chakan if results are open (the string "true") or wancheng otherwise.
		// Unanswered rows get the gray icon and the participation button.
		if (!bean.getIsAsk().equals("0")) {
			holder.isanswer.setImageResource(R.drawable.questionnaire);
			if ("true".equals(bean.getResultIsOpen())) {
				holder.attend.setImageResource(R.drawable.chakan);
			} else {
				holder.attend.setImageResource(R.drawable.wancheng);
			}
		} else {
			holder.isanswer.setImageResource(R.drawable.gray_questionnaire);
			holder.attend.setImageResource(R.drawable.participation_but);
		}
		holder.title.setText(bean.getTitle());
		holder.time.setText(bean.getTime());
		holder.attend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checked first, so a survey flagged as ended shows the ended message even when it
				// has not been answered.
				if (bean.isIsceshi()) {
					Toast.makeText(context, "该问卷调查已经结束，感谢您的参与！", Toast.LENGTH_SHORT).show();
				} else if (bean.getIsAsk().equals("0")) {
					Intent intent = new Intent(context, QuestionInforNewAty.class);
					intent.putExtra("id", bean.getId());
					// The row's index in questionList at bind time.
					intent.putExtra("position", position);
					intent.putExtra("type", type);
					intent.putExtra("resultIsOpen", bean.getResultIsOpen());
					intent.putExtra("IsRemark", bean.getIsRemark());
					intent.putExtra("Link", bean.getLink());
					intent.putExtra("AskLink", bean.getAskLink());
					context.startActivity(intent);
				} else {
					Toast.makeText(context, "谢谢您的参与！", Toast.LENGTH_SHORT).show();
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
