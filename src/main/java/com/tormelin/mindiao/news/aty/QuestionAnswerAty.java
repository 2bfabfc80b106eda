/*
 * Shows quiz results passed in by the caller. The intent carries the question groups, their child
 * items, the number answered correctly and the score. These are handed to QuestionAnswerAdp, and
 * every group is expanded so all answers are visible at once.
 */
package com.tormelin.mindiao.news.aty;

import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.aty.BaseActivity;
import com.tormelin.mindiao.bean.QuestionBean;
import com.tormelin.mindiao.news.adp.QuestionAnswerAdp;

import java.util.ArrayList;

public class QuestionAnswerAty extends BaseActivity {
	private ExpandableListView question_expandablelistview;
	private ArrayList<ArrayList<QuestionBean>> child_list;
	private ArrayList<QuestionBean> parent_list;
	private QuestionAnswerAdp adp;
	private TextView numfen_text;
	private String numfen;
	private String numti;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_answer);
		question_expandablelistview = (ExpandableListView) findViewById(R.id.question_expandablelistview);
		numfen_text = (TextView) findViewById(R.id.numfen);
		// The extras are cast unchecked to the list types the adapter expects.
		child_list = (ArrayList<ArrayList<QuestionBean>>) getIntent().getSerializableExtra("child_list");
		parent_list = (ArrayList<QuestionBean>) getIntent().getSerializableExtra("parent_list");
		numfen = (String) getIntent().getSerializableExtra("numfen");
		numti = (String) getIntent().getSerializableExtra("numti");
		// Both counts arrive as strings and are inserted into the summary sentence as given.
		numfen_text.setText("恭喜您答对了"+numti+"道题"+",得分"+numfen+"分。");
		adp  = new QuestionAnswerAdp(QuestionAnswerAty.this, child_list, parent_list, QuestionAnswerAty.this);
		question_expandablelistview.setAdapter(adp);
		// Groups are expanded only after the adapter is set, because getGroupCount comes from it.
		for(int i = 0;i<adp.getGroupCount();i++){
			question_expandablelistview.expandGroup(i);
		}
	}

	
}
