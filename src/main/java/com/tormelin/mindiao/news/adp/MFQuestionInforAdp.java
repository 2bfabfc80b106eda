/*
 * Drives an expandable questionnaire list in which each group is a question and its children are
 * answer options or a single text field, and shows or hides questions as options are picked. Each
 * option carries comma-separated question-id lists, RelationQuestion and NoRelationQuestion, that
 * set the Mustanswer flag of other questions: "0" means shown and answerable, "1" means hidden. On
 * an option, Checked "0" means selected and "1" unselected. The full lists child_list and
 * parent_list hold every bean, and init puts references to the shown ones into the show lists the
 * view reads. After each tap, initlist settles the flags, init rebuilds the show lists and
 * notifyDataSetChanged redraws. Typed text and selections are written straight into the shared
 * beans, and an exit option ends the survey through the MFqusetionInterface callback.
 */
package com.tormelin.mindiao.news.adp;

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
import com.tormelin.mindiao.bean.QuestionBean;
import com.tormelin.mindiao.news.Interface.MFqusetionInterface;
import com.tormelin.mindiao.news.aty.MFQuestionInforAty;

import java.util.ArrayList;

/**
 * Ismore on a question picks how its rows behave: "6" is single choice, "7" is multiple choice
 * with an optional MaxSelect, "8" is a text field stored in child 0, and "-99" or "-999" shows the
 * answer as text and hands taps to the activity's selectcity.
 */
public class MFQuestionInforAdp extends BaseExpandableListAdapter {

	/** ArrayList<ArrayList<QuestionBean>> 二级列表结构 每一个一级ID对应的二级现实列表 */
	private ArrayList<ArrayList<QuestionBean>> child_list;

	/** ArrayList<ArrayList<QuestionBean>>二级列表 */
	private ArrayList<ArrayList<QuestionBean>> child_listshow = new ArrayList<ArrayList<QuestionBean>>();

	/** ArrayList<QuestionBean>一级列表 */
	private ArrayList<QuestionBean> parent_list;

	/** ArrayList<QuestionBean>一级列表 */
	private ArrayList<QuestionBean> parent_listshow = new ArrayList<QuestionBean>();

	/**
	 * Used for colour resources, toasts and the "login" SharedPreferences.
	 */
	private Context context;
	
	/**
	 * Finished when the option with id "364" is picked.
	 */
	private Activity activity;

	private boolean hasnum;

	/** 问卷调查是否结束或已完成 */
	private String isend;


	/**
	 * Ids named in RelationQuestion by selected options. Filled by initlist and emptied by
	 * notifyDataSetChanged, so it holds data only while initlist runs.
	 */
	private ArrayList<String> s_yes = new ArrayList<String>();

	/**
	 * Counterpart of s_yes for ids named in NoRelationQuestion by selected options.
	 */
	private ArrayList<String> s_no = new ArrayList<String>();

	/**
	 * Receives stopmf when an option with IsExit "1" is chosen.
	 */
	private MFqusetionInterface mfqusetioninterface;
	
	/**
	 * The lists are kept by reference, not copied, so every flag this adapter rewrites is also
	 * seen by the caller that passed them in.
	 */
	public MFQuestionInforAdp(Context context,
			ArrayList<ArrayList<QuestionBean>> child_list,
			ArrayList<QuestionBean> parent_list, Activity activity,
			boolean hasnum,String isend,
			MFqusetionInterface mfqusetioninterface) {
		this.child_list = child_list;
		this.parent_list = parent_list;
		this.context = context;
		this.activity=activity;
		this.hasnum = hasnum;
		this.isend = isend;
		this.mfqusetioninterface = mfqusetioninterface;
		// When isend is "1", the saved Checked and Mustanswer values are shown unchanged.
		// Otherwise setlistno first hides questions linked from unselected options, and initlist
		// then cascades and settles the flags. init always runs, because the view reads only the
		// show lists it builds.
		if (!"1".equals(isend)) {
			setlistno();
			initlist();
		}
		init();
	}

	/**
	 * 初始化children列表的必选项
	 */
	private void setlistno() {

		// Looks at every option that is unselected (Checked "1") in a question whose Ismore is not
		// "8". Each question id in its RelationQuestion is hidden, and all of that question's
		// options are unselected with their answers cleared. Example: an unselected option with
		// RelationQuestion "12,15" starts questions 12 and 15 hidden. Ids that match no question
		// are ignored.
		for (int i = 0; i < parent_list.size(); i++) {
			for (int j = 0; j < child_list.get(i).size(); j++) {

				if (!parent_list.get(i).getIsmore()
						.equals("8")
						&& child_list.get(i).get(j).getChecked().equals("1")) {
					if (!child_list.get(i).get(j).getRelationQuestion()
							.equals("")) {
						String[] s = child_list.get(i).get(j)
								.getRelationQuestion().split(",");
						for (int l = 0; l < s.length; l++) {
							for (int m = 0; m < parent_list.size(); m++) {

								if (parent_list.get(m).getId().equals(s[l])) {

									parent_list.get(m).setMustanswer("1");
									for (int n = 0; n < child_list.get(m)
											.size(); n++) {

										child_list.get(m).get(n)
												.setChecked("1");

										child_list.get(m).get(n).setAnswer("");
									}
								}
							}
						}

					}

				}

			}
		}
	}

	/**
	 * 初始化列表的必选项
	 */
	private void initlist() {
		// Both id collections are emptied so they reflect only this pass; setlistyesno and the
		// choice branch below read them.
		s_no.clear();
		s_yes.clear();

		// First pass: every option of a hidden question hides the questions named in both of its
		// link lists and clears their options. The outer loop runs forward, so a question hidden
		// this way has its own links followed only if it sits later in parent_list than the
		// question that hid it.
		for (int i = 0; i < parent_list.size(); i++) {
			if (parent_list.get(i).getMustanswer().equals("1")) {
				for (int j = 0; j < child_list.get(i).size(); j++) {

					if (!child_list.get(i).get(j).getRelationQuestion()
							.equals("")) {
						String[] s = child_list.get(i).get(j)
								.getRelationQuestion().split(",");
						for (int m = 0; m < s.length; m++) {
							for (int l = 0; l < parent_list.size(); l++) {
								if (parent_list.get(l).getId().equals(s[m])) {

									parent_list.get(l).setMustanswer("1");
									for (int k = 0; k < child_list.get(l)
											.size(); k++) {
										child_list.get(l).get(k)
												.setChecked("1");

										child_list.get(l).get(k).setAnswer("");
									}

								}
							}
						}
					}
					if (!child_list.get(i).get(j).getNoRelationQuestion()
							.equals("")) {
						String[] s = child_list.get(i).get(j)
								.getNoRelationQuestion().split(",");
						for (int m = 0; m < s.length; m++) {
							for (int l = 0; l < parent_list.size(); l++) {
								if (parent_list.get(l).getId().equals(s[m])) {
									parent_list.get(l).setMustanswer("1");
									for (int k = 0; k < child_list.get(l)
											.size(); k++) {
										child_list.get(l).get(k)
												.setChecked("1");

										child_list.get(l).get(k).setAnswer("");
									}
								}
							}

						}
					}
				}
			}
		}

		/******************** 填写开启关闭 *************************/
		for (int i = 0; i < parent_list.size(); i++) {
			// Second pass: gathers into s_yes and s_no every id that any selected option names,
			// across all questions. Duplicates are kept here.
			for (int j = 0; j < child_list.get(i).size(); j++) {
				if (child_list.get(i).get(j).getChecked().equals("0")) {
					if (!child_list.get(i).get(j).getRelationQuestion()
							.equals("")) {
						String[] s = child_list.get(i).get(j)
								.getRelationQuestion().split(",");
						for (int l = 0; l < s.length; l++) {
							s_yes.add(s[l]);
						}
					}
					if (!child_list.get(i).get(j).getNoRelationQuestion()
							.equals("")) {
						String[] s = child_list.get(i).get(j)
								.getNoRelationQuestion().split(",");
						for (int l = 0; l < s.length; l++) {
							s_no.add(s[l]);
						}

					}
				}
			}
		}
		// Third pass: options of hidden questions are first unselected and cleared, so
		// setlistyesno then treats them as unselected and may release the questions they pointed
		// at.
		for (int i = 0; i < parent_list.size(); i++) {
			for (int j = 0; j < child_list.get(i).size(); j++) {
				if (parent_list.get(i).getMustanswer().equals("1")) {
					child_list.get(i).get(j).setChecked("1");
					child_list.get(i).get(j).setAnswer("");
				}
				/******************** 填写开启关闭 *************************/
				setlistyesno(i, j);

				if (parent_list.get(i).getIsmore()
						.equals("8")) {

				}

				// For choice questions, an option is checked again against the collected ids. A
				// selected option's ids are added if missing. For an unselected option, the ids of
				// all selected siblings are added first; then its link targets that no selected
				// option still names are flipped.
				if (parent_list.get(i).getIsmore()
						.equals("6")
						|| parent_list.get(i).getIsmore()
								.equals("7")) {
					if (child_list.get(i).get(j).getChecked().equals("0")) {

						if (!child_list.get(i).get(j).getNoRelationQuestion()
								.equals("")) {
							String[] s = child_list.get(i).get(j)
									.getNoRelationQuestion().split(",");
							for (int l = 0; l < s.length; l++) {
								// The linear scan acts as a contains test, so this branch adds
								// each id at most once.
								boolean is_add_id = false;
								for (int k = 0; k < s_no.size(); k++) {
									if (s_no.get(k).equals(s[l])) {
										is_add_id = true;
									}
								}
								if (!is_add_id) {
									s_no.add(s[l]);
								}

							}
						}
						if (!child_list.get(i).get(j).getRelationQuestion()
								.equals("")) {
							String[] s = child_list.get(i).get(j)
									.getRelationQuestion().split(",");
							for (int l = 0; l < s.length; l++) {
								boolean is_add_id = false;
								for (int k = 0; k < s_yes.size(); k++) {
									if (s_yes.get(k).equals(s[l])) {
										is_add_id = true;
									}
								}
								if (!is_add_id) {
									s_yes.add(s[l]);
								}

							}
						}
					} else {
						// Sibling scan: makes sure every selected option in this question has its
						// ids in s_yes and s_no before this unselected option's targets are tested
						// against them.
						for (int ki = 0; ki < child_list.get(i).size(); ki++) {

							if (child_list.get(i).get(ki).getChecked()
									.equals("0")) {
								if (!child_list.get(i).get(ki)
										.getNoRelationQuestion().equals("")) {
									String[] s = child_list.get(i).get(ki)
											.getNoRelationQuestion().split(",");
									for (int l = 0; l < s.length; l++) {
										boolean is_add_id = false;
										for (int k = 0; k < s_no.size(); k++) {
											if (s_no.get(k).equals(s[l])) {
												is_add_id = true;
											}
										}
										if (!is_add_id) {
											s_no.add(s[l]);
										}

									}
								}
								if (!child_list.get(i).get(ki)
										.getRelationQuestion().equals("")) {
									String[] s = child_list.get(i).get(ki)
											.getRelationQuestion().split(",");
									for (int l = 0; l < s.length; l++) {
										boolean is_add_id = false;
										for (int k = 0; k < s_yes.size(); k++) {
											if (s_yes.get(k).equals(s[l])) {
												is_add_id = true;
											}
										}
										if (!is_add_id) {
											s_yes.add(s[l]);
										}

									}
								}
							}
						}

						if (!child_list.get(i).get(j).getNoRelationQuestion()
								.equals("")) {
							String[] s = child_list.get(i).get(j)
									.getNoRelationQuestion().split(",");
							for (int l = 0; l < s.length; l++) {
								boolean is_add_id = false;
								for (int k = 0; k < s_no.size(); k++) {
									if (s_no.get(k).equals(s[l])) {
										is_add_id = true;
									}
								}
								// Example: this option is unselected and has NoRelationQuestion
								// "20", and no collected id equals "20". Question 20 gets
								// Mustanswer "0" and reappears after init. Its options are not
								// cleared here.
								if (!is_add_id) {
									for (int m = 0; m < parent_list.size(); m++) {
										if (parent_list.get(m).getId()
												.equals(s[l])) {
											parent_list.get(m).setMustanswer(
													"0");

										}
									}
								}

							}
						}
						if (!child_list.get(i).get(j).getRelationQuestion()
								.equals("")) {
							String[] s = child_list.get(i).get(j)
									.getRelationQuestion().split(",");
							for (int l = 0; l < s.length; l++) {
								boolean is_add_id = false;
								for (int k = 0; k < s_yes.size(); k++) {
									if (s_yes.get(k).equals(s[l])) {
										is_add_id = true;
									}
								}
								if (!is_add_id) {
									for (int m = 0; m < parent_list.size(); m++) {
										if (parent_list.get(m).getId()
												.equals(s[l])) {
											parent_list.get(m).setMustanswer(
													"1");

										}
									}
								}

							}
						}
					}

				}
			}
		}

	}

	/**
	 * Acts only on an unselected option at child_list[i][j] and releases links that no selected
	 * option still holds. NoRelationQuestion targets missing from s_no are shown again.
	 * RelationQuestion targets missing from s_yes are hidden, with their options unselected and
	 * cleared. Example: RelationQuestion "9" while s_yes holds only "4" hides question 9. With
	 * both collections empty, every target is flipped.
	 */
	private void setlistyesno(int i, int j) {
		if (!child_list.get(i).get(j).getChecked().equals("0")) {
			if (!child_list.get(i).get(j).getNoRelationQuestion().equals("")) {
				String[] s = child_list.get(i).get(j).getNoRelationQuestion()
						.split(",");
				for (int l = 0; l < s.length; l++) {
					boolean is_add_id = false;
					for (int k = 0; k < s_no.size(); k++) {
						if (s_no.get(k).equals(s[l])) {
							is_add_id = true;
						}
					}
					if (!is_add_id) {
						for (int m = 0; m < parent_list.size(); m++) {
							if (parent_list.get(m).getId().equals(s[l])) {
								parent_list.get(m).setMustanswer("0");

							}
						}
					}

				}
			}
			if (!child_list.get(i).get(j).getRelationQuestion().equals("")) {
				String[] s = child_list.get(i).get(j).getRelationQuestion()
						.split(",");
				for (int l = 0; l < s.length; l++) {
					boolean is_add_id = false;
					for (int k = 0; k < s_yes.size(); k++) {
						if (s_yes.get(k).equals(s[l])) {
							is_add_id = true;
						}
					}
					if (!is_add_id) {
						for (int m = 0; m < parent_list.size(); m++) {
							if (parent_list.get(m).getId().equals(s[l])) {

								parent_list.get(m).setMustanswer("1");
								for (int n = 0; n < child_list.get(m).size(); n++) {

									child_list.get(m).get(n).setChecked("1");

									child_list.get(m).get(n).setAnswer("");
								}
							}
						}
					}
				}
			}

		}
	}

	/**
	 * Rebuilds both show lists from scratch, keeping only questions with Mustanswer "0" in
	 * parent_list order. Each entry is the same object as in the full lists. PPosition records its
	 * index in parent_list, and MyPosition records its own index. Example: if only questions 0 and
	 * 2 are shown, group position 1 maps to PPosition 2.
	 */
	private void init() {
		child_listshow.clear();
		parent_listshow.clear();
		for (int i = 0; i < parent_list.size(); i++) {
			if (parent_list.get(i).getMustanswer().equals("0")) {
				QuestionBean temp = parent_list.get(i);
				temp.setPPosition(i);
				temp.setMyPosition(i);
				parent_listshow.add(temp);
				ArrayList<QuestionBean> mychildlist = new ArrayList<QuestionBean>();
				for (int j = 0; j < child_list.get(i).size(); j++) {
					QuestionBean temp_child = child_list.get(i).get(j);
					temp_child.setPPosition(i);
					temp_child.setMyPosition(j);
					mychildlist.add(temp_child);
				}
				child_listshow.add(mychildlist);
			}
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Positions refer to the show lists, not to the full lists.
		return child_listshow.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions and shift whenever init rebuilds the show lists, which is why
		// hasStableIds returns false.
		return childPosition;
	}

	/**
	 * 子节点
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// One layout serves choice, text and city rows. Which of the check area, the EditText and
		// the label is visible is decided further down by the question's Ismore.
		final ViewHolderChlid chlid;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.mf_question_infor_child_item, parent, false);
			chlid = new ViewHolderChlid();
			chlid.box = (ImageView) convertView
					.findViewById(R.id.question_list_chlid_check);
			chlid.answer = (TextView) convertView
					.findViewById(R.id.qustion_infor_chlid_answer);
			chlid.text_question = (TextView) convertView
					.findViewById(R.id.text_question);

			chlid.check = convertView.findViewById(R.id.check_question);

			convertView.setTag(chlid);
		} else {
			// A recycled row still carries the watcher from its previous binding, whose closure
			// writes into that earlier group's answer. It is detached from the old EditText here,
			// before chlid.edt is reassigned. Otherwise, text set on this row could be written
			// into the previous group's bean.
			chlid = (ViewHolderChlid) convertView.getTag();
			if (chlid.watcher != null) {
				chlid.edt.removeTextChangedListener(chlid.watcher);
				chlid.watcher = null;
			}
		}
		// IsNum "1" picks edt_question1 instead of edt_question, and the unused field is hidden.
		if (parent_listshow.get(groupPosition).getIsNum().equals("1")) {
			chlid.edt = (EditText) convertView
					.findViewById(R.id.edt_question1);
			convertView.findViewById(R.id.edt_question).setVisibility(
					View.GONE);
		} else {
			chlid.edt = (EditText) convertView
					.findViewById(R.id.edt_question);
			convertView.findViewById(R.id.edt_question1).setVisibility(
					View.GONE);
		}
		// The watcher is attached only when the field gains focus, so setText during binding does
		// not fire it. Each new focus replaces the earlier watcher instead of stacking another.
		chlid.edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (chlid.watcher != null) {
						chlid.edt.removeTextChangedListener(chlid.watcher);
					}
					chlid.edt.addTextChangedListener(chlid.watcher = new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {

						}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {
						}

						@Override
						public void afterTextChanged(Editable s) {
							// The typed answer always lives in child 0 of the group. Blank or
							// whitespace-only input is stored as "", while other input is stored
							// untrimmed. Both the shown bean and its child_list slot are written,
							// the latter reached through PPosition. Edits are dropped once isend
							// is "1".
							if (!isend.equals("1")) {
								if ("".equals(s.toString().trim())) {
									child_listshow.get(groupPosition).get(0)
											.setAnswer("");

									child_list
											.get(parent_listshow.get(
													groupPosition)
													.getPPosition()).get(0)
											.setAnswer("");
									System.out.println(parent_listshow.get(
											groupPosition).getQuestion()
											+ "=0=="
											+ child_listshow.get(groupPosition)
													.get(0).getPPosition());
								} else {
									child_listshow.get(groupPosition).get(0)
											.setAnswer(s.toString());

									child_list
											.get(parent_listshow.get(
													groupPosition)
													.getPPosition()).get(0)
											.setAnswer(s.toString());
									System.out.println(parent_listshow.get(
											groupPosition).getQuestion()
											+ "=1=="
											+ child_listshow.get(groupPosition)
													.get(0).getPPosition());
								}
							}
						}
					});
				}
			}
		});
		// A question with Mustanswer "0" gets enabled controls in the normal colour. Otherwise the
		// controls are disabled and drawn in question_noan.
		if (parent_listshow.get(groupPosition).getMustanswer().equals("0")) {

			convertView.setVisibility(View.VISIBLE);

			chlid.box.setEnabled(true);
			;
			convertView.setEnabled(true);

			chlid.edt.setEnabled(true);

			chlid.answer.setTextColor(context.getResources().getColor(
					R.color.column_normal));
		} else {
			chlid.box.setEnabled(false);
			;
			convertView.setEnabled(false);

			chlid.edt.setEnabled(false);

			chlid.answer.setTextColor(context.getResources().getColor(
					R.color.question_noan));
		}

		// After the survey ends the field cannot take focus, so the focus listener above never
		// attaches a watcher.
		if (isend.equals("1")) {
			chlid.edt.setCursorVisible(false);
			chlid.edt.setFocusable(false);
			chlid.edt.setFocusableInTouchMode(false);

		}

		// A hidden question's options are forced back to unselected with empty answers, through
		// both the show list and child_list.
		if (parent_listshow.get(groupPosition).getMustanswer().equals("1")) {
			child_listshow.get(groupPosition).get(childPosition)
					.setChecked("1");
			child_listshow.get(groupPosition).get(childPosition)
					.setAnswer("");
			int PPosition = child_listshow.get(groupPosition)
					.get(childPosition).getPPosition();
			int MyPosition = child_listshow.get(groupPosition)
					.get(childPosition).getMyPosition();
			child_list.get(PPosition).get(MyPosition).setChecked("1");
			child_list.get(PPosition).get(MyPosition).setAnswer("");
		}
		// Text question: only child 0's answer is displayed, whatever childPosition is. The row
		// gets no click handling.
		if (parent_listshow.get(groupPosition).getIsmore()
				.equals("8")) {

			if (parent_listshow.get(groupPosition).getMustanswer().equals("0")) {
				chlid.edt.setEnabled(true);
			} else {
				chlid.edt.setEnabled(false);
			}
			chlid.check.setVisibility(View.GONE);
			chlid.text_question.setVisibility(View.GONE);
			chlid.edt.setVisibility(View.VISIBLE);
			convertView.setOnClickListener(null);
			convertView.setClickable(false);
			System.out.println(parent_listshow.get(groupPosition).getQuestion()
					+ "==="
					+ child_listshow.get(groupPosition).get(childPosition)
							.getPPosition());
			// Question id "86", when shown and still empty, is prefilled from the "addr" entry of
			// the private "login" preferences, falling back to "".
			if (parent_listshow.get(groupPosition).getId().equals("86")
					&& parent_listshow.get(groupPosition).getMustanswer().equals("0")
					&& "".equals(child_listshow.get(groupPosition).get(0)
							.getAnswer())) {
				SharedPreferences preferences=context.getSharedPreferences("login", Context.MODE_PRIVATE);
				child_listshow.get(groupPosition).get(0).setAnswer(preferences.getString("addr", ""));
			}
			chlid.edt.setText(child_listshow.get(groupPosition).get(0)
					.getAnswer());
		}
		// Choice rows: check_box_hover marks a selected option (Checked "0") and check_box an
		// unselected one. Each bind installs a fresh listener that captures this group and child
		// position.
		if (parent_listshow.get(groupPosition).getIsmore()
				.equals("6")
				|| parent_listshow.get(groupPosition).getIsmore()
						.equals("7")) {

			chlid.check.setVisibility(View.VISIBLE);
			chlid.edt.setVisibility(View.GONE);
			chlid.text_question.setVisibility(View.GONE);
			chlid.answer.setText(child_listshow.get(groupPosition)
					.get(childPosition).getQuestion());

			if (child_listshow.get(groupPosition).get(childPosition)
					.getChecked().equals("0")) {
				chlid.box.setBackgroundResource(R.drawable.check_box_hover);
			} else {
				chlid.box.setBackgroundResource(R.drawable.check_box);
			}
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Taps do nothing once isend is "1".
					if (!isend.equals("1")) {

						System.out
								.println("点击--------------------------------------"
										+ parent_listshow.get(groupPosition)
												.getQuestion());
						// 单选
						if (parent_listshow.get(groupPosition).getIsmore()
								.equals("6")) {

							// Tapping an unselected option selects it and unselects every sibling.
							// Tapping the option that is already selected just sets "0" again, so
							// it stays selected and only the refresh runs.
							if (child_listshow.get(groupPosition)
									.get(childPosition).getChecked()
									.equals("1")) {
								child_listshow.get(groupPosition)
										.get(childPosition).setChecked("0");

								child_list
										.get(child_listshow.get(groupPosition)
												.get(childPosition)
												.getPPosition())
										.get(child_listshow
												.get(groupPosition)
												.get(childPosition)
												.getMyPosition()).setChecked(
												"0");
								// Selecting hides each question named in NoRelationQuestion and
								// shows each question named in RelationQuestion. Both kinds get
								// their options unselected and answers cleared.
								if (!child_listshow.get(groupPosition)
										.get(childPosition)
										.getNoRelationQuestion().equals("")) {
									String[] s = child_listshow.get(
											groupPosition).get(childPosition)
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
								if (!child_listshow.get(groupPosition)
										.get(childPosition)
										.getRelationQuestion().equals("")) {

									String[] s = child_listshow.get(
											groupPosition).get(childPosition)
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

								// Each sibling is unselected, and its links are released only if
								// no selected option anywhere still names the same id. The tapped
								// option is already "0", so an id it shares with a sibling keeps
								// the state the tap gave it. Example: new choice B and old choice
								// A both name 30 in RelationQuestion, so 30 stays shown.
								for (int i = 0; i < child_listshow.get(
										groupPosition).size(); i++) {
									if (!child_listshow.get(groupPosition)
											.get(i)
											.getId()
											.equals(child_listshow
													.get(groupPosition)
													.get(childPosition).getId())) {
										child_listshow.get(groupPosition)
												.get(i).setChecked("1");
										child_list
												.get(child_listshow
														.get(groupPosition)
														.get(i).getPPosition())
												.get(child_listshow
														.get(groupPosition)
														.get(i).getMyPosition())
												.setChecked("1");
										if (!child_listshow.get(groupPosition)
												.get(i).getNoRelationQuestion()
												.equals("")) {
											String[] s = child_listshow.get(
													groupPosition).get(i)
													.getNoRelationQuestion()
													.split(",");
											// 判断此问题点击
											for (int k = 0; k < s.length; k++) {
												// b stays true unless some selected option in
												// child_list lists s[k] in its own
												// NoRelationQuestion.
												boolean b = true;
												for (int h = 0; h < parent_list
														.size(); h++) {
													for (int l = 0; l < child_list
															.get(h).size(); l++) {
														if (!child_list.get(h)
																.get(l)
																.getNoRelationQuestion()
																.equals("")) {
															String[] str1 = child_list
																	.get(h)
																	.get(l)
																	.getNoRelationQuestion()
																	.split(",");
															for (int f = 0; f < str1.length; f++) {
																if (str1[f]
																		.equals(s[k])) {
																	if (child_list
																			.get(h)
																			.get(l)
																			.getChecked()
																			.equals("0")) {
																		b = false;
																	}
																}
															}
														}

													}
												}

												if (b) {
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
										if (!child_listshow.get(groupPosition)
												.get(i)
												.getRelationQuestion()
												.equals("")) {
											String[] s = child_listshow.get(
													groupPosition).get(i)
													.getRelationQuestion()
													.split(",");
											// 判断此问题点击
											for (int k = 0; k < s.length; k++) {
												// Same test for RelationQuestion. A target still
												// named by any selected option is not hidden.
												boolean b = true;
												for (int h = 0; h < parent_list
														.size(); h++) {
													for (int l = 0; l < child_list
															.get(h).size(); l++) {
														if (!child_list.get(h)
																.get(l)
																.getRelationQuestion()
																.equals("")) {

															String[] str1 = child_list
																	.get(h)
																	.get(l)
																	.getRelationQuestion()
																	.split(",");
															for (int f = 0; f < str1.length; f++) {
																if (str1[f]
																		.equals(s[k])) {
																	if (child_list
																			.get(h)
																			.get(l)
																			.getChecked()
																			.equals("0")) {
																		b = false;
																	}
																}
															}
														}
													}
												}
												if (b) {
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

								// Option id "364" shows a toast and finishes the activity. The
								// refresh calls below still run in this click.
								if (child_listshow.get(groupPosition)
										.get(childPosition).getId()
										.equals("364")) {
									Toast.makeText(
											context,
											"您不符合该问卷调查范围，感谢您的积极参与！",
											Toast.LENGTH_SHORT).show();

									activity.finish();
								}

								// An option with IsExit "1" shows a toast, marks the survey ended
								// and calls stopmf. The refresh below then redraws rows that
								// ignore taps and refuse focus.
								if (child_listshow.get(groupPosition)
										.get(childPosition).getIsExit()
										.equals("1")) {

									Toast.makeText(
											context,
											"您不符合该问卷调查范围，感谢您的积极参与！",
											Toast.LENGTH_SHORT).show();
									isend = "1";
									/******************************** 结束 *****************************/
									mfqusetioninterface.stopmf();
								}

							} else {
								child_listshow.get(groupPosition)
										.get(childPosition).setChecked("0");

								child_list
										.get(child_listshow.get(groupPosition)
												.get(childPosition)
												.getPPosition())
										.get(child_listshow
												.get(groupPosition)
												.get(childPosition)
												.getMyPosition()).setChecked(
												"0");

							}

							// Order matters. initlist settles Mustanswer across all questions from
							// the new selections. init rebuilds the show lists from those flags.
							// notifyDataSetChanged, which also empties s_yes and s_no, makes the
							// list redraw from the new show lists.
							initlist();
							init();

							notifyDataSetChanged();

						}
						// 多选
						else if (parent_listshow.get(groupPosition)
								.getIsmore()
								.equals("7")) {

							// Multiple choice: tapping an unselected option selects it unless
							// MaxSelect blocks it, and tapping a selected option unselects it.
							if (child_listshow.get(groupPosition)
									.get(childPosition).getChecked()
									.equals("1")) {

								// An empty MaxSelect means no limit. A value below 1 blocks every
								// new selection, and a count already at the limit blocks this one.
								// Example: MaxSelect "2" with two options at "0" gives chechknum
								// 2, which equals maxnum, so the tap returns without any refresh.
								// A non-numeric value makes parseInt throw NumberFormatException
								// inside the click.
								if (!parent_listshow.get(groupPosition)
										.getMaxSelect().equals("")) {
									int maxnum = Integer.parseInt(parent_listshow
											.get(groupPosition).getMaxSelect());
									if (maxnum < 1) {
										return;
									}
									int chechknum = 0;
									for (int i = 0; i < child_listshow.get(
											groupPosition).size(); i++) {
										if (child_listshow.get(groupPosition)
												.get(i).getChecked()
												.equals("0")) {
											chechknum++;
										}
									}
									if (chechknum > maxnum
											|| chechknum == maxnum) {
										return;
									}

								}

								child_listshow.get(groupPosition)
										.get(childPosition).setChecked("0");

								child_list
										.get(child_listshow.get(groupPosition)
												.get(childPosition)
												.getPPosition())
										.get(child_listshow
												.get(groupPosition)
												.get(childPosition)
												.getMyPosition()).setChecked(
												"0");
								if (!child_listshow.get(groupPosition)
										.get(childPosition)
										.getNoRelationQuestion().equals("")) {
									String[] s = child_listshow.get(
											groupPosition).get(childPosition)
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
								if (!child_listshow.get(groupPosition)
										.get(childPosition)
										.getRelationQuestion().equals("")) {

									String[] s = child_listshow.get(
											groupPosition).get(childPosition)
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

								// 判断屏蔽
								if (!child_listshow.get(groupPosition)
										.get(childPosition)
										.getNoSelectOption().equals("")) {

									// If the tapped option has a NoSelectOption list, sibling
									// options with those ids are unselected. Only when it has none
									// are siblings unselected whose own NoSelectOption names the
									// tapped id. These exclusions change Checked only; the
									// excluded options' linked questions are left to initlist
									// below.
									String[] s_t = child_listshow.get(
											groupPosition).get(childPosition)
											.getNoSelectOption().split(",");
									for (int i = 0; i < s_t.length; i++) {
										for (int j = 0; j < child_listshow.get(
												groupPosition).size(); j++) {
											if (child_listshow.get(
													groupPosition).get(j)
													.getId().equals(s_t[i])) {

												child_listshow
														.get(groupPosition)
														.get(j)
														.setChecked("1");
												child_list
														.get(child_listshow
																.get(groupPosition)
																.get(j)
																.getPPosition())
														.get(child_listshow
																.get(groupPosition)
																.get(j)
																.getMyPosition())
														.setChecked("1");
											}
										}
									}
								} else {
									for (int i = 0; i < child_listshow.get(
											groupPosition).size(); i++) {
										if (i != childPosition) {
											if (!child_listshow.get(
													groupPosition).get(i)
													.getNoSelectOption()
													.equals("")) {
												String[] s_t = child_listshow
														.get(groupPosition)
														.get(i)
														.getNoSelectOption()
														.split(",");
												for (int k = 0; k < s_t.length; k++) {

													if (s_t[k].equals(child_listshow
															.get(groupPosition)
															.get(childPosition)
															.getId())) {
														child_listshow
																.get(groupPosition)
																.get(i)
																.setChecked("1");
														child_list
																.get(child_listshow
																		.get(groupPosition)
																		.get(i)
																		.getPPosition())
																.get(child_listshow
																		.get(groupPosition)
																		.get(i)
																		.getMyPosition())
																.setChecked("1");
													}
												}
											}
										}
									}
								}

							} else {
								// Unselecting: the option's NoRelationQuestion targets are shown
								// again when no selected option still names them. Its
								// RelationQuestion targets are left to initlist, whose
								// setlistyesno pass hides the ones no selected option still names.
								child_listshow.get(groupPosition)
										.get(childPosition).setChecked("1");
								child_list
										.get(child_listshow.get(groupPosition)
												.get(childPosition)
												.getPPosition())
										.get(child_listshow
												.get(groupPosition)
												.get(childPosition)
												.getMyPosition()).setChecked(
												"1");
								if (!child_listshow.get(groupPosition)
										.get(childPosition)
										.getNoRelationQuestion().equals("")) {
									String[] s = child_listshow.get(
											groupPosition).get(childPosition)
											.getNoRelationQuestion().split(",");
									// 判断此问题点击
									for (int i = 0; i < s.length; i++) {
										boolean b = true;
										for (int j = 0; j < parent_list.size(); j++) {
											for (int k = 0; k < child_list
													.get(j).size(); k++) {
												if (!child_list.get(j).get(k)
														.getNoRelationQuestion()
														.equals("")) {
													String[] str1 = child_list
															.get(j)
															.get(k)
															.getNoRelationQuestion()
															.split(",");
													for (int f = 0; f < str1.length; f++) {
														if (str1[f]
																.equals(s[i])) {
															if (child_list
																	.get(j)
																	.get(k)
																	.getChecked()
																	.equals("0")) {
																b = false;
															}
														}
													}
												}

											}
										}

										if (b) {
											for (int l = 0; l < parent_list
													.size(); l++) {
												if (parent_list.get(l).getId()
														.equals(s[i])) {
													parent_list.get(l)
															.setMustanswer("0");
												}
											}
										}

									}
								}
							}

							// Same refresh order as for single choice: settle flags, rebuild the
							// show lists, then redraw.
							initlist();
							init();

							notifyDataSetChanged();

						}

					}
				}
			});

		}

		// City rows show the stored answer as plain text. A tap passes this question's Ismore code
		// to selectcity on the activity class's static aty reference.
		if (parent_listshow.get(groupPosition).getIsmore().equals("-99")||parent_listshow.get(groupPosition).getIsmore().equals("-999")) {

			chlid.check.setVisibility(View.GONE);
			chlid.edt.setVisibility(View.GONE);
			chlid.text_question.setVisibility(View.VISIBLE);
			chlid.text_question.setText(child_listshow.get(groupPosition)
					.get(childPosition).getAnswer());
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isend.equals("1")) {
						MFQuestionInforAty.aty.selectcity(parent_listshow.get(
								groupPosition).getIsmore());
					}
				}
			});

		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Counts come from the show lists, so hidden questions and their options are never laid
		// out.
		return child_listshow.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return parent_listshow.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return parent_listshow.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Binds a question header. The text is question_noan for Mustanswer "1" and column_normal
		// otherwise. str is always empty, so the header shows just the question text. The arrow
		// drawable follows isExpanded.
		final ViewHolderParent holder;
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
		String str = "";

		if (parent_listshow.get(groupPosition).getMustanswer().equals("1")) {
			holder.question.setTextColor(context.getResources().getColor(
					R.color.question_noan));
		} else {
			holder.question.setTextColor(context.getResources().getColor(R.color.column_normal));
			convertView.setVisibility(View.VISIBLE);
		}
		holder.question.setText(parent_listshow.get(groupPosition)
				.getQuestion() + str);

		if (isExpanded) {
			holder.imageView.setImageResource(R.drawable.unfold);
		} else {
			holder.imageView.setImageResource(R.drawable.pack_up);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows report themselves as not selectable; their taps go to the OnClickListener each row
		// view gets in getChildView.
		return false;
	}

	/**
	 * 二级列表
	 * 
	 */
	private class ViewHolderChlid {
		ImageView box;
		TextView answer;
		EditText edt;
		TextView text_question;
		View check;
		/**
		 * The watcher currently attached to edt, kept so it can be removed on rebind or on the
		 * next focus.
		 */
		TextWatcher watcher;
	}

	/**
	 * 一级列表
	 * 
	 */
	private class ViewHolderParent {
		TextView id;
		TextView question;
		ImageView imageView;
	}

	@Override
	public void notifyDataSetChanged() {
		// Emptying here means s_no and s_yes hold data only during an initlist call. The click
		// handlers therefore always run initlist before this method, never after it.
		s_no.clear();
		s_yes.clear();
		super.notifyDataSetChanged();
	}

	public void setisend() {
		// Marks the survey ended and redraws through the superclass, skipping this class's
		// override. Flags and show lists are not recomputed; rows just ignore taps and unfocus
		// their text fields on their next bind.
		isend = "1";
		super.notifyDataSetChanged();
	}

}
