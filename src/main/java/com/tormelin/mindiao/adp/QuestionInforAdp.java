/*
 * Binds a questionnaire to an ExpandableListView: each group is a question from parent_list and
 * its children are the options in the child_list entry at the same index, so both lists must stay
 * index-aligned. The question type comes from getIsmore: "8" is text entry, "6" single choice, "7"
 * multiple choice, and "-99"/"-999" hands off to QuestionInforAty. A question whose getMustanswer
 * is "1" is greyed out and its options are reset. Clicking an option flips its getChecked flag
 * ("0" selected, "1" not) and, through comma-separated question-id lists on the option, rewrites
 * other questions' getMustanswer; every click ends in notifyDataSetChanged, which empties s_yes
 * and s_no so the next render pass rebuilds them.
 */
package com.tormelin.mindiao.adp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.aty.QuestionInforAty;
import com.tormelin.mindiao.bean.QuestionBean;

import java.util.ArrayList;

/**
 * The bean lists are stored by reference and mutated in place by both rendering and clicks, so the
 * caller's lists hold the current answers and enable states.
 */
public class QuestionInforAdp extends BaseExpandableListAdapter {
	private ArrayList<ArrayList<QuestionBean>> child_list;
	/**
	 * Question ids named in the Relation lists of selected options met so far in the current
	 * render pass; while rendering an unselected option, an id in this list is never set back to
	 * mustanswer "1".
	 */
	private ArrayList<String> s_yes = new ArrayList<String>();
	/**
	 * Question ids named in the NoRelation lists of selected options met so far in the current
	 * render pass; while rendering an unselected option, an id in this list is never re-enabled to
	 * mustanswer "0".
	 */
	private ArrayList<String> s_no = new ArrayList<String>();
	private Context context;
	private ArrayList<QuestionBean> parent_list;
	private Activity activity;
	/**
	 * When true, group headers are prefixed with their 1-based position.
	 */
	private boolean hasnum;

	public QuestionInforAdp(Context context,
			ArrayList<ArrayList<QuestionBean>> child_list,
			ArrayList<QuestionBean> parent_list1, Activity activity,
			boolean hasnum) {
		this.child_list = child_list;
		this.parent_list = parent_list1;
		this.context = context;
		this.activity = activity;
		this.hasnum = hasnum;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		return child_list.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions and change when lists change, which matches hasStableIds
		// returning false.
		return childPosition;
	}

	/**
	 * Shared by every text field of this adapter: true while getChildView fills a field itself, so
	 * the watcher does not write that programmatic text back into the bean.
	 */
	private boolean ischange = true;

	@SuppressLint("ResourceAsColor")
	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolderChlid holder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.question_infor_child_item,
					parent, false);
			holder = new ViewHolderChlid();
			holder.box = (ImageView) convertView
					.findViewById(R.id.question_list_chlid_check);
			holder.answer = (TextView) convertView
					.findViewById(R.id.qustion_infor_chlid_answer);
			holder.text_question = (TextView) convertView
					.findViewById(R.id.text_question);
			holder.edt = (EditText) convertView.findViewById(R.id.edt_question);
			holder.check = convertView.findViewById(R.id.check_question);
			// Attached only at inflation, so one watcher serves a view for every group it is later
			// recycled into; it always stores the text in option 0 of that group.
			holder.edt.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				// 在改变之前触发

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				// 在改变之后触发

				@Override
				public void afterTextChanged(Editable s) {
					// the view may be recycled, so use the group it currently shows
					if (!ischange)
						child_list.get(holder.groupPosition).get(0)
								.setAnswer(s.toString());
				}

			});

			convertView.setTag(holder);
		} else {
			holder = (ViewHolderChlid) convertView.getTag();
		}
		// Refreshed on every bind so the watcher above follows the group this recycled view now
		// shows.
		holder.groupPosition = groupPosition;
		// Mustanswer "0" enables the row and its field; any other value disables them, so a
		// disabled question's options no longer react to clicks or typing.
		if(parent_list.get(groupPosition).getMustanswer().equals("0")) {
			holder.box.setEnabled(true);
			convertView.setEnabled(true);
			holder.edt.setEnabled(true);
			holder.answer.setTextColor(context.getResources().getColor(
					R.color.column_normal));
		}else{
			holder.box.setEnabled(false);
			convertView.setEnabled(false);
			holder.edt.setEnabled(false);
			holder.answer.setTextColor(context.getResources().getColor(
					R.color.question_noan));
		}
		// mustanswer
		if (parent_list.get(groupPosition).getMustanswer().equals("1")) {
			child_list.get(groupPosition).get(childPosition).setChecked("1");
			child_list.get(groupPosition).get(childPosition).setAnswer("");
		}

		// Text entry: the option list is shown as one EditText, and the checkbox and label are
		// hidden.
		if (parent_list.get(groupPosition).getIsmore().equals("8")) {
			if(parent_list.get(groupPosition).getMustanswer().equals("0")) {
				holder.edt.setEnabled(true);
			}else{
				holder.edt.setEnabled(false);
			}
			holder.check.setVisibility(View.GONE);
			holder.text_question.setVisibility(View.GONE);
			// Clears any click listener left on a recycled view by a choice group, so tapping a
			// text row does nothing.
			convertView.setOnClickListener(null);

			holder.edt.setVisibility(View.VISIBLE);
			// ischange brackets setText so the watcher ignores this fill; it is set back to false
			// afterwards so user typing is saved.
			ischange = true;
			// For question "86" with no answer yet, the answer is prefilled from the "addr" entry
			// of the "login" preferences before being shown.
			if (parent_list.get(groupPosition).getId().equals("86")
					&& child_list.get(groupPosition).get(childPosition)
							.getAnswer().equals("")) {
				SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
				child_list.get(groupPosition).get(childPosition)
						.setAnswer(sp.getString("addr", ""));
			}
			holder.edt.setText(child_list.get(groupPosition).get(childPosition)
					.getAnswer());
			ischange = false;
		}
		// Single and multiple choice share the same row rendering; only the click handler below
		// differs by type.
		if (parent_list.get(groupPosition).getIsmore().equals("6")
				|| parent_list.get(groupPosition).getIsmore().equals("7")) {
			// handle chlid view
			holder.check.setVisibility(View.VISIBLE);
			holder.edt.setVisibility(View.GONE);
			holder.text_question.setVisibility(View.GONE);
			holder.answer.setText(child_list.get(groupPosition).get(
					childPosition).getQuestion());
			// Selected option: show the checked drawable and record its NoRelation and Relation
			// ids in s_no and s_yes, so options rendered later do not undo what this selection
			// set.
			if (child_list.get(groupPosition).get(childPosition).getChecked()
					.equals("0")) {
				holder.box.setBackgroundResource(R.drawable.check_box_hover);
				if (!child_list.get(groupPosition).get(childPosition)
						.getNoRelationQuestion().equals("")) {
					String s[] = child_list.get(groupPosition)
							.get(childPosition).getNoRelationQuestion()
							.split(",");
					for (int i = 0; i < s.length; i++) {
						boolean is_add_id = false;
						// Linear duplicate check keeps each id once in s_no; the same pattern
						// repeats for s_yes and in the branches below.
						for (int j2 = 0; j2 < s_no.size(); j2++) {
							if (s_no.get(j2).equals(s[i])) {
								is_add_id = true;
							}
						}
						if (is_add_id == false) {
							s_no.add(s[i]);
						}
					}
				}

				if (!child_list.get(groupPosition).get(childPosition)
						.getRelationQuestion().equals("")) {
					String s[] = child_list.get(groupPosition)
							.get(childPosition).getRelationQuestion().split(",");
					for (int i = 0; i < s.length; i++) {
						boolean is_add_id = false;
						for (int j2 = 0; j2 < s_yes.size(); j2++) {
							if (s_yes.get(j2).equals(s[i])) {
								is_add_id = true;
							}
						}
						if (is_add_id == false) {
							s_yes.add(s[i]);
						}
					}
				}
			} else {
				// Unselected option: first record the ids of every selected option in this group,
				// so a selected sibling protects its ids even if it is rendered after this option.
				for (int inos = 0; inos < child_list.get(groupPosition).size(); inos++) {
					if (child_list.get(groupPosition).get(inos).getChecked()
							.equals("0")) {

						// 新增NoRelation
						if (!child_list.get(groupPosition).get(inos)
								.getNoRelationQuestion().equals("")) {
							String s[] = child_list.get(groupPosition)
									.get(inos).getNoRelationQuestion()
									.split(",");
							for (int i = 0; i < s.length; i++) {
								boolean is_add_id = false;
								for (int j2 = 0; j2 < s_no.size(); j2++) {
									if (s_no.get(j2).equals(s[i])) {
										is_add_id = true;
									}
								}
								if (is_add_id == false) {
									s_no.add(s[i]);
								}
							}
						}
						// 新增Relation
						if (!child_list.get(groupPosition).get(inos)
								.getRelationQuestion().equals("")) {
							String s[] = child_list.get(groupPosition).get(inos)
									.getRelationQuestion().split(",");
							for (int i = 0; i < s.length; i++) {
								boolean is_add_id = false;
								for (int j2 = 0; j2 < s_yes.size(); j2++) {
									if (s_yes.get(j2).equals(s[i])) {
										is_add_id = true;
									}
								}
								if (is_add_id == false) {
									s_yes.add(s[i]);
								}
							}
						}
					}
				}
				holder.box.setBackgroundResource(R.drawable.check_box);
				// Each NoRelation id of this unselected option not claimed by a selected option is
				// re-enabled. Example: if this option lists "12" and no selected option so far
				// lists "12", question 12 gets mustanswer "0".
				if (!child_list.get(groupPosition).get(childPosition)
						.getNoRelationQuestion().equals("")) {
					String s[] = child_list.get(groupPosition)
							.get(childPosition).getNoRelationQuestion()
							.split(",");
					for (int i = 0; i < s.length; i++) {
						boolean is_add_id = false;
						for (int j2 = 0; j2 < s_no.size(); j2++) {
							if (s_no.get(j2).equals(s[i])) {
								is_add_id = true;
							}
						}
						if (is_add_id == false) {
							for (int j = 0; j < parent_list.size(); j++) {
								if (parent_list.get(j).getId().equals(s[i])) {
									parent_list.get(j).setMustanswer("0");
								}
							}
						}
					}
				}

				// Mirror case: each Relation id not claimed by a selected option is disabled again
				// with mustanswer "1".
				if (!child_list.get(groupPosition).get(childPosition)
						.getRelationQuestion().equals("")) {
					String s[] = child_list.get(groupPosition)
							.get(childPosition).getRelationQuestion()
							.split(",");
					for (int i = 0; i < s.length; i++) {
						boolean is_add_id = false;
						for (int j2 = 0; j2 < s_yes.size(); j2++) {
							if (s_yes.get(j2).equals(s[i])) {
								is_add_id = true;
							}
						}
						if (is_add_id == false) {
							for (int j = 0; j < parent_list.size(); j++) {
								if (parent_list.get(j).getId().equals(s[i])) {
									parent_list.get(j).setMustanswer("1");
								}
							}
						}
					}
				}

			}

			// handle click view
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Single choice: only tapping an unselected option changes anything; tapping
					// the selected one leaves it selected.
					if (parent_list.get(groupPosition).getIsmore().equals("6")) {
						if (child_list.get(groupPosition).get(childPosition)
								.getChecked().equals("1")) {
							child_list.get(groupPosition).get(childPosition)
									.setChecked("0");

							// NoRelation ids of the newly selected option are disabled and every
							// option of those questions is unselected and cleared.
							if (!child_list.get(groupPosition).get(childPosition)
									.getNoRelationQuestion().equals("")) {
								String s[] = child_list.get(groupPosition)
										.get(childPosition)
										.getNoRelationQuestion().split(",");
								for (int i = 0; i < s.length; i++) {
									for (int j = 0; j < parent_list.size(); j++) {
										if (parent_list.get(j).getId()
												.equals(s[i])) {
											parent_list.get(j)
													.setMustanswer("1");
											parent_list.get(j).getMustanswer();
											for (int k = 0; k < child_list
													.get(j).size(); k++) {
												child_list.get(j).get(k)
														.setChecked("1");
												child_list.get(j).get(k)
														.setAnswer("");
											}
										}
									}
								}

							}
							// Relation ids are enabled, and their options are also reset so the
							// newly shown question starts empty.
							if (!child_list.get(groupPosition).get(childPosition)
									.getRelationQuestion().equals("")) {
								String s[] = child_list.get(groupPosition)
										.get(childPosition)
										.getRelationQuestion().split(",");
								for (int i = 0; i < s.length; i++) {
									for (int j = 0; j < parent_list.size(); j++) {
										if (parent_list.get(j).getId()
												.equals(s[i])) {
											parent_list.get(j)
													.setMustanswer("0");
											parent_list.get(j).getMustanswer();
											for (int k = 0; k < child_list
													.get(j).size(); k++) {
												child_list.get(j).get(k)
														.setChecked("1");
												child_list.get(j).get(k)
														.setAnswer("");
											}
										}
									}
								}

							}

							// Every other option in the group, matched by id and not by position,
							// is unselected and its relation effects are reconsidered.
							for (int i = 0; i < child_list.get(groupPosition)
									.size(); i++) {
								if (!child_list.get(groupPosition).get(i)
										.getId()
										.equals(child_list.get(groupPosition)
												.get(childPosition).getId())) {
									child_list.get(groupPosition).get(i)
											.setChecked("1");

									if (!child_list.get(groupPosition).get(i)
											.getNoRelationQuestion().equals("")) {
										String s[] = child_list
												.get(groupPosition).get(i)
												.getNoRelationQuestion()
												.split(",");
										for (int k = 0; k < s.length; k++) {
											// b stays true only if no selected option in any group
											// lists the same id. Example: if the option just
											// picked also lists "12" in NoRelation, it is already
											// "0", so b becomes false and question 12 stays
											// disabled.
											boolean b = true;
											for (int l = 0; l < parent_list
													.size(); l++) {
												// 循环选项
												for (int m = 0; m < child_list
														.get(l).size(); m++) {
													if (!child_list.get(l)
															.get(m)
															.getNoRelationQuestion()
															.equals("")) {
														String str1[] = child_list
																.get(l)
																.get(m)
																.getNoRelationQuestion()
																.split(",");
														for (int f = 0; f < str1.length; f++) {

															if (str1[f]
																	.equals(s[k])) { // 假如正好选了题
																if (child_list
																		.get(l)
																		.get(m)
																		.getChecked()
																		.equals("0")) {
																	b = false;
																}
															}
														}

													}

												}

											}
											// Nobody else claims this id, so the effect of the now
											// unselected option is reverted and the question is
											// enabled again.
											if (b == true) {
												for (int j = 0; j < parent_list
														.size(); j++) {
													if (parent_list.get(j)
															.getId()
															.equals(s[k])) {
														parent_list.get(j)
																.setMustanswer(
																		"0");
													}
												}
											}
										}
									}
									if (!child_list.get(groupPosition).get(i)
											.getRelationQuestion().equals("")) {
										String s[] = child_list
												.get(groupPosition).get(i)
												.getRelationQuestion()
												.split(",");
										for (int k = 0; k < s.length; k++) {
											System.out
													.println("length-------------------------"
															+ s[k]);
											// Same check for Relation ids: the question is
											// disabled again only when no selected option still
											// lists it.
											boolean b = true;
											for (int l = 0; l < parent_list
													.size(); l++) {
												// 循环选项
												for (int m = 0; m < child_list
														.get(l).size(); m++) {
													if (!child_list.get(l)
															.get(m)
															.getRelationQuestion()
															.equals("")) {
														String str1[] = child_list
																.get(l)
																.get(m)
																.getRelationQuestion()
																.split(",");
														for (int f = 0; f < str1.length; f++) {

															if (str1[f]
																	.equals(s[k])) { // 假如正好选了题
																if (child_list
																		.get(l)
																		.get(m)
																		.getChecked()
																		.equals("0")) {
																	b = false;
																}
															}
														}

													}

												}

											}
											if (b == true) {
												for (int j = 0; j < parent_list
														.size(); j++) {
													if (parent_list.get(j)
															.getId()
															.equals(s[k])) {
														parent_list.get(j)
																.setMustanswer(
																		"1");
													}
												}
											}
										}
									}
								}
							}

							// Option "364" and any option whose isExit is "1" show a toast and
							// close the host activity.
							if (child_list.get(groupPosition)
									.get(childPosition).getId().equals("364")) {
								Toast.makeText(
										context,
										"您不符合该问卷调查范围，感谢您的积极参与！",
										Toast.LENGTH_SHORT).show();
								activity.finish();
							}

							if (child_list.get(groupPosition)
									.get(childPosition).getIsExit().equals("1")) {
								Toast.makeText(
										context,
										"您不符合该问卷调查范围，感谢您的积极参与！",
										Toast.LENGTH_SHORT).show();
								activity.finish();
							}

						} else {
							// Re-marking an already selected option keeps it selected, so a
							// single-choice question cannot be cleared by tapping.
							child_list.get(groupPosition).get(childPosition)
									.setChecked("0");
						}
						// Triggers the overridden notifyDataSetChanged, which empties s_yes and
						// s_no before the list redraws.
						notifyDataSetChanged();
					} else if (parent_list.get(groupPosition).getIsmore()
							.equals("7")) {

						if (child_list.get(groupPosition).get(childPosition)
								.getChecked().equals("1")) {

							// With a non-empty maxSelect, the tap is ignored when the limit is
							// already reached. Example: maxSelect "2" with two options selected
							// gives chechknum 2, so a third tap returns with no change; a value
							// below 1 also blocks every selection.
							if (!parent_list.get(groupPosition)
									.getMaxSelect().equals("")) {
								int chechknum = 0;
								int maxnum = Integer.parseInt(parent_list
										.get(groupPosition).getMaxSelect());
								if (maxnum < 1)
									return;
								for (int i = 0; i < child_list
										.get(groupPosition).size(); i++) {
									if (child_list.get(groupPosition).get(i)
											.getChecked().equals("0")) {
										chechknum++;
									}
								}
								if (chechknum > maxnum
										|| chechknum == maxnum)
									return;

							}

							child_list.get(groupPosition).get(childPosition)
									.setChecked("0");

							if (!child_list.get(groupPosition).get(childPosition)
									.getNoRelationQuestion().equals("")) {
								String s[] = child_list.get(groupPosition)
										.get(childPosition)
										.getNoRelationQuestion().split(",");
								for (int i = 0; i < s.length; i++) {
									for (int j = 0; j < parent_list.size(); j++) {
										if (parent_list.get(j).getId()
												.equals(s[i])) {
											parent_list.get(j)
													.setMustanswer("1");
											for (int k = 0; k < child_list
													.get(j).size(); k++) {
												child_list.get(j).get(k)
														.setChecked("1");
												child_list.get(j).get(k)
														.setAnswer("");
											}
										}
									}
								}

							}
							if (!child_list.get(groupPosition).get(childPosition)
									.getRelationQuestion().equals("")) {
								String s[] = child_list.get(groupPosition)
										.get(childPosition)
										.getRelationQuestion().split(",");
								for (int i = 0; i < s.length; i++) {
									for (int j = 0; j < parent_list.size(); j++) {
										if (parent_list.get(j).getId()
												.equals(s[i])) {
											parent_list.get(j)
													.setMustanswer("0");
											for (int k = 0; k < child_list
													.get(j).size(); k++) {
												child_list.get(j).get(k)
														.setChecked("1");
												child_list.get(j).get(k)
														.setAnswer("");
											}
										}
									}
								}

							}

							// NoSelectOption lists option ids in the same group that exclude this
							// one; selecting this option unselects them.
							if (!child_list.get(groupPosition).get(childPosition)
									.getNoSelectOption().equals("")) {
								String s_t[] = child_list.get(groupPosition)
										.get(childPosition).getNoSelectOption()
										.split(",");
								for (int i = 0; i < s_t.length; i++) {
									for (int j = 0; j < child_list.get(
											groupPosition).size(); j++) {
										if (child_list.get(groupPosition)
												.get(j).getId()
												.equals(s_t[i])) {
											child_list.get(groupPosition).get(j)
													.setChecked("1");
										}
									}
								}
							} else {
								// Without its own list, the reverse direction applies: any other
								// option whose NoSelectOption names this option's id is
								// unselected.
								for (int i = 0; i < child_list.get(groupPosition)
										.size(); i++) {
									if (i != childPosition
											&& !child_list.get(groupPosition).get(i)
													.getNoSelectOption()
													.equals("")) {
										String s_t1[] = child_list
												.get(groupPosition).get(i)
												.getNoSelectOption().split(",");
										for (int k = 0; k < s_t1.length; k++) {

											if (s_t1[k].equals(child_list
													.get(groupPosition)
													.get(childPosition).getId()))// 当前选择的值
											{
												child_list.get(groupPosition)
														.get(i).setChecked("1");
											}
										}
									}
								}
							}

						} else {
							// Deselecting in multiple choice re-evaluates only the NoRelation ids,
							// using the same whole-survey check as single choice; Relation ids are
							// not revisited here.
							child_list.get(groupPosition).get(childPosition)
									.setChecked("1");
							if (!child_list.get(groupPosition).get(childPosition)
									.getNoRelationQuestion().equals("")) {

								String s1[] = child_list.get(groupPosition)
										.get(childPosition)
										.getNoRelationQuestion().split(",");
								for (int k = 0; k < s1.length; k++) {
									boolean b = true;
									for (int l = 0; l < parent_list.size(); l++) {
										// 循环选项
										for (int m = 0; m < child_list.get(l)
												.size(); m++) {
											if (!child_list.get(l).get(m)
													.getNoRelationQuestion()
													.equals("")) {
												String str1[] = child_list
														.get(l)
														.get(m)
														.getNoRelationQuestion()
														.split(",");
												for (int f = 0; f < str1.length; f++) {
													if (str1[f].equals(s1[k])) { // 假如正好选了题
														if (child_list.get(l)
																.get(m)
																.getChecked()
																.equals("0")) {
															b = false;
														}
													}
												}
											}
										}
									}
									if (b == true) {

										for (int j = 0; j < parent_list.size(); j++) {
											if (parent_list.get(j).getId()
													.equals(s1[k])) {
												parent_list.get(j)
														.setMustanswer("0");
											}
										}
									}
								}
							}
						}
						// Redraws after either toggle; the relation sets are rebuilt while the
						// rows render again.
						notifyDataSetChanged();

					}

				}
			});

		}
		// handle problem view
		if (parent_list.get(groupPosition).getIsmore().equals("-99")
				|| parent_list.get(groupPosition).getIsmore().equals("-999")) {
			// Picker types show the stored answer as plain text instead of a checkbox or field.
			holder.check.setVisibility(View.GONE);
			holder.edt.setVisibility(View.GONE);
			holder.text_question.setVisibility(View.VISIBLE);
			holder.text_question.setText(child_list.get(groupPosition)
					.get(childPosition).getAnswer());
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the type code itself to QuestionInforAty through its static aty
					// reference.
					QuestionInforAty.aty.selectcity(parent_list
							.get(groupPosition).getIsmore());
				}
			});
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Must index the same group order as parent_list, since getGroupCount is taken from
		// parent_list.
		return child_list.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return parent_list.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return parent_list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolderParent holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.question_infor_parent_item, parent, false);
			holder = new ViewHolderParent();
			holder.id = (TextView) convertView
					.findViewById(R.id.question_infor_parent_id);
			holder.question = (TextView) convertView
					.findViewById(R.id.question_infor_parent_question);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.question_infor_parent_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderParent) convertView.getTag();
		}
		// Suffix label appended to the question text for types 8, 6 and 7; other types get an
		// empty suffix.
		String str = "";
		if (parent_list.get(groupPosition).getIsmore().equals("8")) {
			str = "(填空)";
		}
		if (parent_list.get(groupPosition).getIsmore().equals("6")) {
			str = "(单选)";
		}
		if (parent_list.get(groupPosition).getIsmore().equals("7")) {
			str = "(多选)";
		}
		// Same rule as the children: mustanswer "1" draws the question in the disabled colour.
		if (parent_list.get(groupPosition).getMustanswer().equals("1")) {
			holder.question.setTextColor(context.getResources().getColor(
					R.color.question_noan));
		} else {
			holder.question.setTextColor(context.getResources().getColor(
					R.color.column_normal));
		}
		if (hasnum) {
			// Example: group 0 with hasnum true gives "1、" followed by the question text and the
			// suffix.
			holder.question.setText((groupPosition + 1) + "、"
					+ parent_list.get(groupPosition).getQuestion() + str);
		} else {
			holder.question.setText(parent_list.get(groupPosition).getQuestion()
					+ str);
		}
		// The arrow image reflects whether the group is expanded.
		if (isExpanded) {
			holder.imageView.setImageResource(R.drawable.unfold);
		} else {
			holder.imageView.setImageResource(R.drawable.pack_up);
		}
		return convertView;
	}

	/**
	 * Cached header views stored in the row's tag to avoid repeated findViewById calls.
	 */
	private class ViewHolderParent {
		TextView question;
		TextView id;
		ImageView imageView;
	}

	/**
	 * Cached option-row views; groupPosition is the only mutable state and is rewritten on every
	 * bind.
	 */
	private class ViewHolderChlid {
		ImageView box;
		TextView answer, text_question;
		EditText edt;
		View check;
		int groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows handle taps with their own OnClickListener set in getChildView, not through list
		// child selection.
		return false;
	}

	@Override
	public void notifyDataSetChanged() {
		// Relation sets must be emptied before the redraw, otherwise ids recorded from earlier
		// selections would keep blocking updates.
		s_no.clear();
		s_yes.clear();
		super.notifyDataSetChanged();
	}
}
