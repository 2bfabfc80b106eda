/*
 * Feeds an expandable list from two parallel lists: parent_list holds one QuestionBean per
 * question, and child_list at the same index holds that question's option beans. Groups are titled
 * with a 1-based number. Each option row shows its title and its num over the shared total all;
 * for example, 3 answers out of 20 reads 3/20.
 */
package com.tormelin.mindiao.adp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.tormelin.mindiao.bean.QuestionBean;

import java.util.ArrayList;

/**
 * The questionnaire statistics: a group per question, a row per option with its count out of all
 * answer sheets ("count/total").
 */
public class QuestionChartAdp extends BaseExpandableListAdapter {

	/**
	 * Indexed by group, so it needs an entry for every group in parent_list or getChildrenCount
	 * fails.
	 */
	private ArrayList<ArrayList<QuestionBean>> child_list;
	private ArrayList<QuestionBean> parent_list;
	/**
	 * The total number of answer sheets as text, printed as it is after the slash.
	 */
	private String all;

	public QuestionChartAdp(ArrayList<ArrayList<QuestionBean>> child_list,
			ArrayList<QuestionBean> parent_list, String all) {
		this.child_list = child_list;
		this.parent_list = parent_list;
		this.all = all;
	}

	@Override
	public int getGroupCount() {
		return parent_list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return child_list.get(groupPosition).size();
	}

	@Override
	public QuestionBean getGroup(int groupPosition) {
		return parent_list.get(groupPosition);
	}

	@Override
	public QuestionBean getChild(int groupPosition, int childPosition) {
		return child_list.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Ids are plain positions, so they are reported as unstable.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Uses the platform's single-line expandable item; for group 0 with question Q, the
			// text reads 1、Q.
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					android.R.layout.simple_expandable_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(
				(groupPosition + 1) + "、" + parent_list.get(groupPosition).getQuestion());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					android.R.layout.simple_list_item_2, parent, false);
		}
		QuestionBean bean = child_list.get(groupPosition).get(childPosition);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(bean.getTitle());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(bean.getNum() + "/" + all);
		return convertView;
	}

	/**
	 * Option rows are for display only; returning false keeps them from taking clicks.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
