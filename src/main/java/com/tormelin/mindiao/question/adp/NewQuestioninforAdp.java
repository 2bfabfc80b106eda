/*
 * Keeps the question lists, contexts and a hasnum flag given to the constructor, and binds
 * parent_list to a NestFullListView. setlistviewAdapte must be called with the target view to
 * create the adapter and attach it.
 */
package com.tormelin.mindiao.question.adp;

import android.app.Activity;
import android.content.Context;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.bean.QuestionBean;
import com.tormelin.mindiao.question.FullListView.NestFullListView;
import com.tormelin.mindiao.question.FullListView.NestFullListViewAdapter;
import com.tormelin.mindiao.question.FullListView.NestFullViewHolder;

import java.util.ArrayList;

public class NewQuestioninforAdp {

	private ArrayList<ArrayList<QuestionBean>> child_list;
	private ArrayList<QuestionBean> parent_list;
	private Context context;
	private Activity activity;
	private boolean hasnum;

	public NewQuestioninforAdp(Context context, ArrayList<ArrayList<QuestionBean>> child_list, ArrayList<QuestionBean> parent_list, Activity activity, boolean hasnum) {
		this.child_list = child_list;
		this.parent_list = parent_list;
		this.context = context;
		this.activity = activity;
		this.hasnum = hasnum;
	}

	public void setlistviewAdapte(NestFullListView nestFullListView){
		// The adapter is built over parent_list itself, with one R.layout.about row for each
		// QuestionBean in it.
		final NestFullListViewAdapter<QuestionBean> adapter = new NestFullListViewAdapter<QuestionBean>(R.layout.about, parent_list) {
			@Override
			public void onBind(int pos, QuestionBean model, NestFullViewHolder holder) {
			}
		};
		nestFullListView.setAdapter(adapter);

	}
}
