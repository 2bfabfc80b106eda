/*
 * Shows a questionnaire as an expandable list. Each group is a question from parent_list and its
 * children are that question's options from the matching slot of child_list. Binding a child draws
 * it as a fill-in box, a selectable option or a text row, depending on the group's Ismore code.
 * Binding a child and clicking an option both rewrite the Checked, Answer and Mustanswer fields of
 * the shared beans, which enables or disables other questions through their RelationQuestion,
 * NoRelationQuestion and NoSelectOption ID lists. Every click ends with notifyDataSetChanged,
 * which clears s_yes and rebinds every visible row, so those rules are applied again on each
 * redraw.
 */
package com.tormelin.mindiao.canlian;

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
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.bean.QuestionBean;
import com.tormelin.mindiao.question.aty.QuestionInforNewAty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CLQuestionInforNewAdp extends BaseExpandableListAdapter{
	/**
	 * Options per question, kept parallel to parent_list: child_list.get(i) must hold the options
	 * of parent_list.get(i), because the cascade loops index both lists with the same i1.
	 */
	private ArrayList<ArrayList<QuestionBean>> child_list;
	/**
	 * Questions whose Mustanswer flag is "0" when the question is enabled and shown, and "1" when
	 * it is greyed out and its options are hidden.
	 */
	private ArrayList<QuestionBean> parent_list;
	private Context context;
	private boolean hasnum;
	private ExpandableListView expandableListView;
	/**
	 * IDs that a selected option's RelationQuestion has enabled during the current binding pass.
	 * Only rows bound earlier in the same pass have added to it, and notifyDataSetChanged empties
	 * it.
	 */
	private ArrayList<String> s_yes =new ArrayList<String>();
	// true while the adapter itself fills the EditText, so the watcher ignores it
	private boolean ischange = true;
	/**
	 * Finished when an exit option is picked in a single-choice group.
	 */
	private Activity activity;
	/**
	 * Keeps references to the caller's lists, so every change made here is visible to the code
	 * that owns the beans.
	 */
	public CLQuestionInforNewAdp(Context context,
			ArrayList<ArrayList<QuestionBean>> child_list,
			ArrayList<QuestionBean> parent_list,Activity activity,boolean hasnum,ExpandableListView expandableListView) {
		this.child_list=child_list;
		this.parent_list=parent_list;
		this.context=context;
		this.activity=activity;
		this.hasnum=hasnum;
		this.expandableListView=expandableListView;
	}

	/**
	 * Clears s_yes first so the rebind that follows collects the enabled RelationQuestion targets
	 * again from the current selections.
	 */
	@Override
	public void notifyDataSetChanged() {
		s_yes.clear();
		super.notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return child_list.get(groupPosition).get(childPosition);
	}

	/**
	 * Uses the position as the ID, which matches hasStableIds returning false.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Builds one option row, and also rewrites the model from the option's state while it is
	 * shown, so drawing a row can enable or disable other questions.
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		// Inflates a new row on each call instead of reusing convertView, so each row gets its own
		// watcher and click listener, and none are left over from an earlier position.
		convertView = inflater.inflate(R.layout.question_infor_child_item, parent, false);
		ViewHolderChlid holder = new ViewHolderChlid();
		holder.box = (ImageView) convertView
				.findViewById(R.id.question_list_chlid_check);
		holder.answer = (TextView) convertView.findViewById(R.id.qustion_infor_chlid_answer);
		holder.text_question = (TextView) convertView.findViewById(R.id.text_question);
		holder.edt=(EditText) convertView.findViewById(R.id.edt_question);
		// Records the row's own positions on the EditText so the watcher can confirm that the text
		// belongs to this row.
		Map<String,Integer> map=new HashMap<String,Integer>();
		map.put("groupPosition", groupPosition);
		map.put("childPosition", childPosition);
		holder.edt.setTag(map);
		holder.check=convertView.findViewById(R.id.check_question);
		holder.question_infor_child_view=convertView.findViewById(R.id.question_infor_child_view);
		// A new watcher is attached to each freshly inflated EditText; only afterTextChanged does
		// any work.
		holder.edt.addTextChangedListener(new TextWatcher()
			{

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}


				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

			
				@Override
				public void afterTextChanged(Editable s) {
					@SuppressWarnings("unchecked")
					Map<String,Integer> map=(Map<String, Integer>) holder.edt.getTag();
						int mygroupPosition=map.get("groupPosition");
						int mychildPosition=map.get("childPosition");
					// Because each row is freshly inflated with its own tag, the stored positions
					// always equal the captured ones here.
					if(mygroupPosition==groupPosition&&mychildPosition==childPosition)
					{
						// Only typing by the user is saved, and it goes to the group's first
						// child, which is where fill-in groups keep their text.
						if(!ischange)
							child_list.get(groupPosition).get(0).setAnswer(s.toString());
					}
				}
				
			});
		// In a group with Mustanswer "0" the row is enabled and its divider is shown; for any
		// other value the row is disabled, greyed and its divider is gone.
		if(parent_list.get(groupPosition).getMustanswer().equals("0"))
		{
			holder.box.setEnabled(true);
			convertView.setEnabled(true);
			holder.edt.setEnabled(true);
			holder.answer.setTextColor(context.getResources().getColor(R.color.column_normal));
			holder.question_infor_child_view.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.box.setEnabled(false);
			convertView.setEnabled(false);
			holder.edt.setEnabled(false);
			holder.answer.setTextColor(context.getResources().getColor(R.color.question_noan));
			holder.question_infor_child_view.setVisibility(View.GONE);
		}
		// In a disabled group every option bound is forced to unselected ("1") and its answer is
		// emptied, so stale input is discarded.
		if(parent_list.get(groupPosition).getMustanswer().equals("1"))
		{
			child_list.get(groupPosition).get(childPosition).setChecked("1");
			child_list.get(groupPosition).get(childPosition).setAnswer("");
		}
		// Code "8" draws a text box in place of the check area and title text.
		if(parent_list.get(groupPosition).getIsmore().equals("8"))
		{
			if(parent_list.get(groupPosition).getMustanswer().equals("0"))
				holder.edt.setEnabled(true);
			else
				holder.edt.setEnabled(false);
			holder.check.setVisibility(View.GONE);
			holder.text_question.setVisibility(View.GONE);
			holder.edt.setVisibility(View.VISIBLE);
			// setText fires afterTextChanged at once, so the flag is raised around it to stop the
			// answer being written back as if typed.
			ischange=true;
			// For the group with ID "86", when it is enabled and has no answer yet, the text box
			// is pre-filled from the "addr" value in the "login" preferences.
			if(parent_list.get(groupPosition).getId().equals("86")&&parent_list.get(groupPosition).getMustanswer().equals("0")&&"".equals(child_list.get(groupPosition).get(childPosition).getAnswer()))
			{
				SharedPreferences preferences= context.getSharedPreferences("login", Context.MODE_PRIVATE);
				child_list.get(groupPosition).get(childPosition).setAnswer(preferences.getString("addr", ""));
			}
			holder.edt.setText(child_list.get(groupPosition).get(childPosition).getAnswer());
			ischange=false;
		}
		else
		{
			// Codes "6" and "7" draw a selectable option. Checked "0" means selected and "1" means
			// not selected.
			if(parent_list.get(groupPosition).getIsmore().equals("6")||parent_list.get(groupPosition).getIsmore().equals("7"))
			{
				holder.check.setVisibility(View.VISIBLE);
				holder.edt.setVisibility(View.GONE);
				holder.text_question.setVisibility(View.GONE);
				holder.answer.setText(child_list.get(groupPosition).get(childPosition).getQuestion());
				// A selected option enables every question in its RelationQuestion list and
				// records those IDs in s_yes.
				if (child_list.get(groupPosition).get(childPosition).getChecked().equals(
						"0"))
				{
					holder.box.setBackgroundResource(R.drawable.check_box_hover);
					// The empty check is needed because splitting an empty string gives one empty
					// ID. IDs are compared exactly with no trimming, so "12, 13" yields " 13",
					// which matches no question.
					if(!child_list.get(groupPosition).get(childPosition).getRelationQuestion().equals(""))
					{
						String [] s=child_list.get(groupPosition).get(childPosition).getRelationQuestion().split(",");
						
						for(int i=0;i<s.length;i++)
						{
							for (int j=0;j<parent_list.size();j++)
							{
								if(parent_list.get(j).getId().equals(s[i]))
								{
									parent_list.get(j).setMustanswer("0");
								}
							}
						}
						// Adds each ID only once, even when several selected options name the same
						// question.
						for(int i=0;i<s.length;i++)
						{
							boolean is_add_id=false;
							for(int j=0;j<s_yes.size();j++)
							{
								if(s_yes.get(j).equals(s[i]))
									is_add_id=true;
							}
							if(!is_add_id)
								s_yes.add(s[i]);
						}
					}
				}
				else
				{
					// An unselected option enables the questions in its NoRelationQuestion list.
					holder.box.setBackgroundResource(R.drawable.check_box);
					if(!child_list.get(groupPosition).get(childPosition).getNoRelationQuestion().equals(""))
					{
						String [] s=child_list.get(groupPosition).get(childPosition).getNoRelationQuestion().split(",");
					
						for(int i=0;i<s.length;i++)
						{
							for (int j=0;j<parent_list.size();j++)
							{
								if(parent_list.get(j).getId().equals(s[i]))
								{
									parent_list.get(j).setMustanswer("0");
								}
							}
						}
					}
					// An unselected option disables its RelationQuestion targets unless s_yes
					// shows that a selected option bound earlier in this pass enables them.
					if(!child_list.get(groupPosition).get(childPosition).getRelationQuestion().equals(""))
					{
						String [] s=child_list.get(groupPosition).get(childPosition).getRelationQuestion().split(",");
					
						for(int i=0;i<s.length;i++)
						{
							for (int j=0;j<parent_list.size();j++)
							{
								boolean is_add_id=false;
								for(int j1=0;j1<s_yes.size();j1++)
								{
									if(s_yes.get(j1).equals(s[i]))
										is_add_id=true;
								}
								if(parent_list.get(j).getId().equals(s[i])&&!is_add_id)
								{
									parent_list.get(j).setMustanswer("1");
								}
							}
						}
					}
				}
				// isChildSelectable returns false, so option clicks come through this row listener
				// instead.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// 此项代表的是单选项
						if (parent_list.get(groupPosition).getIsmore().equals(
								"6")) {
							// Only an unselected option reacts; clicking a selected one leaves it
							// selected.
							if(child_list.get(groupPosition).get(childPosition).getChecked().equals("1"))
							{
								child_list.get(groupPosition).get(childPosition).setChecked("0");
								// Selecting this option disables each NoRelationQuestion target
								// and empties it: all its options go back to "1" and their answers
								// to "".
								if(!child_list.get(groupPosition).get(childPosition).getNoRelationQuestion().equals(""))
								{
									String [] s=child_list.get(groupPosition).get(childPosition).getNoRelationQuestion().split(",");
								
									for(int i=0;i<s.length;i++)
									{
										for (int i1=0;i1<parent_list.size();i1++)
										{
											if(parent_list.get(i1).getId().equals(s[i]))
											{
												parent_list.get(i1).setMustanswer("1");
												parent_list.get(i1).getMustanswer();
												for(int i2=0;i2<child_list.get(i1).size();i2++)
												{
													child_list.get(i1).get(i2).setChecked("1");
													child_list.get(i1).get(i2).setAnswer("");
												}
											}
										}
									}
								}
								// The RelationQuestion targets are recorded in s_yes, then
								// enabled, and their options are reset just as disabled targets
								// are.
								if(!child_list.get(groupPosition).get(childPosition).getRelationQuestion().equals(""))
								{
									String [] s=child_list.get(groupPosition).get(childPosition).getRelationQuestion().split(",");
								
									for(int i=0;i<s.length;i++)
									{
										boolean is_add_id=false;
										for(int j2=0;j2<s_yes.size();j2++)
										{
											if(s_yes.get(j2).equals(s[i]))
												is_add_id=true;
										}
										if(!is_add_id)
											s_yes.add(s[i]);
									}
									for(int i=0;i<s.length;i++)
									{
										for (int i1=0;i1<parent_list.size();i1++)
										{
											
											if(parent_list.get(i1).getId().equals(s[i]))
											{
												parent_list.get(i1).setMustanswer("0");
												parent_list.get(i1).getMustanswer();
												for(int i2=0;i2<child_list.get(i1).size();i2++)
												{
													child_list.get(i1).get(i2).setChecked("1");
													child_list.get(i1).get(i2).setAnswer("");
												}
											}
										}
									}
								}
								// Every other option in the group is deselected, and the questions
								// it controlled are reconsidered.
								for(int i = 0; i
								
								< child_list.get(groupPosition).size(); i++)
								{
									if(i!=childPosition)
									{
										child_list.get(groupPosition).get(i).setChecked("1");
										
										// A sibling's NoRelationQuestion target is enabled again
										// only if no selected option in any group still lists it.
										// Because the clicked option is already marked "0", a
										// target it shares with the sibling stays disabled.
										if(!child_list.get(groupPosition).get(i).getNoRelationQuestion().equals(""))
										{
											String [] s=child_list.get(groupPosition).get(i).getNoRelationQuestion().split(",");
											for(int j=0;j<s.length;j++)
											{
												// For example, if the target ID "20" is listed by
												// this sibling and by a selected option in another
												// group, is_can becomes false and question 20 stays
												// disabled.
												boolean is_can=true;
												for(int i1=0;i1<parent_list.size();i1++)
												{
													for(int i2=0;i2<child_list.get(i1).size();i2++)
													{
														if(!child_list.get(i1).get(i2).getNoRelationQuestion().equals(""))
														{
															String [] str=child_list.get(i1).get(i2).getNoRelationQuestion().split(",");;
															for(int k=0;k<str.length;k++)
															{
																if(str[k].equals(s[j]))
																{
																	if(child_list.get(i1).get(i2).getChecked().equals("0"))
																		is_can=false;
																}
															}
														}
													}
												}
												if(is_can)
												{
													for (int i1=0;i1<parent_list.size();i1++)
													{
														if(parent_list.get(i1).getId().equals(s[j]))
														{
															parent_list.get(i1).setMustanswer("0");
														}
													}
												}
											}
										}
										// The reverse case: a sibling's RelationQuestion target is
										// disabled unless a selected option still names it.
										if(!child_list.get(groupPosition).get(i).getRelationQuestion().equals(""))
										{
											String [] s=child_list.get(groupPosition).get(i).getRelationQuestion().split(",");
											for(int j=0;j<s.length;j++)
											{
												// A RelationQuestion target is kept enabled while
												// any selected option still lists it in its own
												// RelationQuestion.
												boolean can_must=true;
												for(int i1=0;i1<parent_list.size();i1++)
												{
													for(int i2=0;i2<child_list.get(i1).size();i2++)
													{
														if(!child_list.get(i1).get(i2).getRelationQuestion().equals(""))
														{
															String [] str=child_list.get(i1).get(i2).getRelationQuestion().split(",");;
															for(int k=0;k<str.length;k++)
															{
																if(str[k].equals(s[j]))
																{
																	if(child_list.get(i1).get(i2).getChecked().equals("0"))
																		can_must=false;
																}
															}
														}
													}
												}
												if(can_must)
												{
													for (int i1=0;i1<parent_list.size();i1++)
													{
														if(parent_list.get(i1).getId().equals(s[j]))
														{
															parent_list.get(i1).setMustanswer("1");
														}
													}
												}
											}
										}
									}
								}
								// Choosing the option with ID "364", or any option whose IsExit is
								// "1", shows a toast and closes the activity.
								if(child_list.get(groupPosition).get(childPosition).getId().equals("364"))
								{
									Toast.makeText(context, "您不符合该问卷调查范围，感谢您的积极参与！", Toast.LENGTH_SHORT).show();
									activity.finish();
								}
								if(child_list.get(groupPosition).get(childPosition).getIsExit().equals("1"))
								{
									Toast.makeText(context, "您不符合该问卷调查范围，感谢您的积极参与！", Toast.LENGTH_SHORT).show();
									activity.finish();
								}
							}
							else
							{
								// The option is already selected here, so writing "0" again
								// changes nothing.
								child_list.get(groupPosition).get(childPosition).setChecked("0");
							}
							// Clears s_yes and rebinds the list so the per-row rules above are
							// applied to the new selections.
							notifyDataSetChanged();
						}
						// 此项代表的是多选项
						else if (parent_list.get(groupPosition).getIsmore()
								.equals("7")) {
							// Multiple-choice branch: clicking an unselected option first checks
							// the group's MaxSelect limit.
							if(child_list.get(groupPosition).get(childPosition).getChecked().equals("1"))
							{
								if(!parent_list.get(groupPosition).getMaxSelect().equals(""))
								{
									// A non-empty MaxSelect must be an integer, or parseInt throws
									// NumberFormatException. A limit below 1 blocks every new
									// selection.
									int	maxnum=Integer.parseInt(parent_list.get(groupPosition).getMaxSelect());
									if(maxnum<1)
									{
										return;
									}
									else
									{
										int chechknum=0;
										for (int i = 0; i
										
										< child_list.get(groupPosition).size(); i++)
										{
											if(child_list.get(groupPosition).get(i).getChecked().equals("0"))
												chechknum++;
										}
										// The click is ignored once the limit is reached: with
										// MaxSelect "2" and two options selected, count 2 equals 2
										// and the method returns before anything changes.
										if(chechknum>maxnum||chechknum==maxnum)
											return;
									}
								}
								// After selection, the option's NoRelationQuestion targets are
								// disabled and their options reset.
								child_list.get(groupPosition).get(childPosition).setChecked("0");
								if(!child_list.get(groupPosition).get(childPosition).getNoRelationQuestion().equals(""))
								{
									String [] s=child_list.get(groupPosition).get(childPosition).getNoRelationQuestion().split(",");
								
									for(int i=0;i<s.length;i++)
									{
										for (int i1=0;i1<parent_list.size();i1++)
										{
											if(parent_list.get(i1).getId().equals(s[i]))
											{
												parent_list.get(i1).setMustanswer("1");
												for(int i2=0;i2<child_list.get(i1).size();i2++)
												{
													child_list.get(i1).get(i2).setChecked("1");
													child_list.get(i1).get(i2).setAnswer("");
												}
											}
										}
									}
								}
								// Its RelationQuestion targets are enabled and also reset, so any
								// earlier input in those questions is lost.
								if(!child_list.get(groupPosition).get(childPosition).getRelationQuestion().equals(""))
								{
									String [] s=child_list.get(groupPosition).get(childPosition).getRelationQuestion().split(",");
									for(int i=0;i<s.length;i++)
									{
										for (int i1=0;i1<parent_list.size();i1++)
										{
											if(parent_list.get(i1).getId().equals(s[i]))
											{
												parent_list.get(i1).setMustanswer("0");
												for(int i2=0;i2<child_list.get(i1).size();i2++)
												{
													child_list.get(i1).get(i2).setChecked("1");
													child_list.get(i1).get(i2).setAnswer("");
												}
											}
										}
									}
								}
								// If the clicked option lists options in NoSelectOption, those are
								// deselected. For example, selecting option A with "B,C" deselects
								// B and C.
								if(!child_list.get(groupPosition).get(childPosition).getNoSelectOption().equals(""))
								{
									String [] s_t=child_list.get(groupPosition).get(childPosition).getNoSelectOption().split(",");
									for(int k=0;k<s_t.length;k++)
									{
										for(int j=0;j<child_list.get(groupPosition).size();j++)
										{
											if(child_list.get(groupPosition).get(j).getId().equals(s_t[k]))
											{
												child_list.get(groupPosition).get(j).setChecked("1");
											}
										}
									}
								}
								else
								{
									// Otherwise any other option whose NoSelectOption names the
									// clicked option is deselected, so selecting B deselects an A
									// that lists B.
									for ( int i=0;i<child_list.get(groupPosition).size();i++)
									{
										if(i==childPosition)
											continue;
										if(!child_list.get(groupPosition).get(i).getNoSelectOption().equals(""))
										{
											String [] s_t=child_list.get(groupPosition).get(i).getNoSelectOption().split(",");
											for(int j=0;j<s_t.length;j++)
											{
												if(s_t[j].equals(child_list.get(groupPosition).get(childPosition).getId()))
												{
													child_list.get(groupPosition).get(i).setChecked("1");
												}
											}
										}
									}
								}
							}
							else
							{
								// Clicking a selected option deselects it. Its RelationQuestion
								// targets are handled by the rebind, through the rule at the
								// unselected-option branch.
								child_list.get(groupPosition).get(childPosition).setChecked("1");
								
								// Each NoRelationQuestion target is enabled again only if no
								// option that is still selected lists the same ID.
								if(!child_list.get(groupPosition).get(childPosition).getNoRelationQuestion().equals(""))
								{
									String [] s1=child_list.get(groupPosition).get(childPosition).getNoRelationQuestion().split(",");
									for(int j1=0;j1<s1.length;j1++)
									{
										boolean is_can1=true;
										for(int i11=0;i11<parent_list.size();i11++)
										{
											for(int i21=0;i21<child_list.get(i11).size();i21++)
											{
												if(!child_list.get(i11).get(i21).getNoRelationQuestion().equals(""))
												{
													String [] str1=child_list.get(i11).get(i21).getNoRelationQuestion().split(",");;
													for(int k1=0;k1<str1.length;k1++)
													{
														if(str1[k1].equals(s1[j1]))
														{
															if(child_list.get(i11).get(i21).getChecked().equals("0"))
																is_can1=false;
														}
													}
												}
											}
										}
										if(is_can1)
										{
											for (int i21=0;i21<parent_list.size();i21++)
											{
												if(parent_list.get(i21).getId().equals(s1[j1]))
												{
													parent_list.get(i21).setMustanswer("0");
												}
											}
										}
									}
								}
							}
							// Rebinds so the RelationQuestion rules are applied again from the new
							// selections.
							notifyDataSetChanged();
						}
					}

				});
			}
			else if(parent_list.get(groupPosition).getIsmore().equals("-99")||parent_list.get(groupPosition).getIsmore().equals("-999"))
			{
				// Codes "-99" and "-999" show the stored answer as plain text.
				holder.check.setVisibility(View.GONE);
				holder.edt.setVisibility(View.GONE);
				holder.text_question.setVisibility(View.VISIBLE);
				holder.text_question.setText(child_list.get(groupPosition).get(childPosition).getAnswer());
				// The click passes the group's Ismore code to selectcity on the activity's static
				// aty reference; the row itself only shows whatever answer is stored.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CLQuestionInforNewAty.aty.selectcity(parent_list.get(groupPosition).getIsmore());
					}

				});
			}
		}
		// Any other Ismore code gives a row with only the enable state and the watcher applied.
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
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

	/**
	 * Unlike child rows, group rows reuse convertView and keep their views in a tag holder.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolderParent holder;
		System.out.println("groupPosition===" + groupPosition);
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.question_infor_parent_item, parent, false);
			holder = new ViewHolderParent();
			holder.id = (TextView) convertView
					.findViewById(R.id.question_infor_parent_id);
			holder.question = (TextView) convertView
					.findViewById(R.id.question_infor_parent_question);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.question_infor_parent_img);
			holder.question_infor_parent_view=convertView
					.findViewById(R.id.question_infor_parent_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderParent) convertView.getTag();
		}
		// The suffix shows the kind of question for codes "8", "6" and "7"; any other code gets no
		// suffix.
		String str="";
		if(parent_list.get(groupPosition).getIsmore().equals("8"))
		{
			str = "(填空)";
		}
		if (parent_list.get(groupPosition).getIsmore().equals("6"))
		{
			str = "(单选)";
		}
		
		if (parent_list.get(groupPosition).getIsmore().equals("7"))
		{
			str = "(多选)";
		}
		// A disabled question, with Mustanswer "1", gets the greyed colour and its divider is
		// hidden.
		if(parent_list.get(groupPosition).getMustanswer().equals("1"))
		{
			holder.question.setTextColor(context.getResources().getColor(R.color.question_noan));
			holder.question_infor_parent_view.setVisibility(View.GONE);
		}
		else
		{
			holder.question.setTextColor(context.getResources().getColor(R.color.column_normal));
			holder.question_infor_parent_view.setVisibility(View.VISIBLE);
		}
      if(hasnum)
		holder.question.setText(parent_list.get(groupPosition).getQuestion() + str);
      else
      	holder.question.setText(parent_list.get(groupPosition).getQuestion() + str);
		// Picks the arrow icon from the expanded state each time, because reused views keep the
		// old icon.
		if (isExpanded)
			holder.imageView.setImageResource(R.drawable.unfold);
		else
			holder.imageView.setImageResource(R.drawable.pack_up);
		return convertView;
	}

	/**
	 * IDs are positions, which change when the lists change.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Returning false leaves option clicks to the listener that getChildView sets on each row.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
    /**
     * Views cached on a reused group row.
     */
    private class ViewHolderParent {
		TextView id;
		ImageView imageView;
		TextView question;
		View question_infor_parent_view;
	}
    /**
     * Views of one option row. It is rebuilt on each bind, never stored as a tag.
     */
    private class ViewHolderChlid {
		ImageView box;
		TextView answer;
		TextView text_question;
		EditText edt;
		View check;
		View question_infor_child_view;
	}

}
