/*
 * Binds a questionnaire to an ExpandableListView: each group is a question from parent_list, and
 * the list at the same index in child_list holds its options or its single answer field. Rendering
 * and clicks change the shared QuestionBean objects in place: checked "0" marks a selected option,
 * and mustanswer "1" greys out and clears a question. Each option's relation lists name other
 * questions, by id, that its selection switches on or off. A click updates this state and calls
 * notifyDataSetChanged, which empties s_yes and s_no; the next getChildView pass refills them and
 * uses them to restore questions that no selected option still claims. Fill-in answers are saved
 * through a TextWatcher, and some options end the hosting activity or call back into
 * QuestionInforNewAty.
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
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.bean.QuestionBean;
import com.tormelin.mindiao.question.aty.QuestionInforNewAty;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 定义一个类继承BaseExpanableListAdapter，然后重写里面的方法
 * 
 */
public class MFQuestionInforNewAdp extends BaseExpandableListAdapter {
	/**
	 * Indexed in parallel with parent_list: entry i holds the options of question i, so both lists
	 * must have the same length or the get calls throw IndexOutOfBoundsException.
	 */
	private ArrayList<ArrayList<QuestionBean>> child_list;// 子集合
	private ArrayList<QuestionBean> parent_list;// 父集合
	private Context context;
	private Activity activity;
	private boolean hasnum;
	private ExpandableListView expandableListView;
	/**
	 * Ids named in the relation lists of selected options seen during the current render pass;
	 * reset by notifyDataSetChanged.
	 */
	private ArrayList<String> s_yes =new ArrayList<String>();
	/**
	 * Ids named in the no-relation lists of selected options seen during the current render pass;
	 * reset by notifyDataSetChanged.
	 */
	private ArrayList<String> s_no =new ArrayList<String>();
	/**
	 * True while getChildView fills an EditText itself, so the TextWatcher does not save that text
	 * back as if the user had typed it.
	 */
	private  boolean ischange =true;
	public MFQuestionInforNewAdp(Context context, ArrayList<ArrayList<QuestionBean>> child_list, ArrayList<QuestionBean> parent_list, Activity activity,boolean hasnum,ExpandableListView  expandableListView) {
		this.child_list = child_list;
		this.parent_list = parent_list;
		this.context = context;
		this.activity = activity;
		this.hasnum =hasnum;
		this.expandableListView =expandableListView;
	}

	// 重写ExpandableListAdapter中的各个方法
	// 获得某个父项的某个子项
	public Object getChild(int groupPosition, int childPosition) {
		return child_list.get(groupPosition).get(childPosition);
	}

	// 获得父项的数量
	@Override
	public int getGroupCount() {
		return parent_list.size();
	}

	// 获得某个父项的子项数目
	@Override
	public int getChildrenCount(int groupPosition) {
		return child_list.get(groupPosition).size();
	}

	// 获得某个父项
	@Override
	public Object getGroup(int groupPosition) {
		return parent_list.get(groupPosition);
	}

	// 获得某个父项的id
	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions, which matches hasStableIds returning false.
		return groupPosition;
	}

	// 获得子项的ID
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	// 是否具有稳定的id，始终返回false
	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Children are not selectable through the list; getChildView gives each option row its own
	 * OnClickListener instead.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	// 获得父项显示的view
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		System.out.println("groupPosition==="+groupPosition);
		ViewHolderParent holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.question_infor_parent_item, parent, false);
			holder = new ViewHolderParent();
			holder.id = (TextView) convertView.findViewById(R.id.question_infor_parent_id);
			holder.question = (TextView) convertView.findViewById(R.id.question_infor_parent_question);
			holder.imageView = (ImageView) convertView.findViewById(R.id.question_infor_parent_img);
			holder.question_infor_parent_view =convertView.findViewById(R.id.question_infor_parent_view);
			convertView.setTag(holder);
		} else
			holder = (ViewHolderParent) convertView.getTag();

		String str = "";
		// The ismore code picks the type suffix: "8" fill-in, "6" single choice, "7" multiple
		// choice; any other code gets no suffix.
		if (parent_list.get(groupPosition).getIsmore().equals("8")) {
            str = "(填空)";
		}
		if (parent_list.get(groupPosition).getIsmore().equals("6")) {
            str = "(单选)";
        }
		if (parent_list.get(groupPosition).getIsmore().equals("7")) {
            str = "(可多选)";
        }
		// A mustanswer of "1" greys the question text and hides the divider; getChildView disables
		// the question's inputs for the same value.
		if(parent_list.get(groupPosition).getMustanswer().equals("1")){
			holder.question.setTextColor(context.getResources().getColor(R.color.question_noan));
			holder.question_infor_parent_view.setVisibility(View.GONE);
		}else{
			holder.question.setTextColor(context.getResources().getColor(R.color.column_normal));
			holder.question_infor_parent_view.setVisibility(View.VISIBLE);
		}
		
		if(hasnum){
			holder.question.setText(parent_list.get(groupPosition).getQuestion() + str);
		}else{
			holder.question.setText(parent_list.get(groupPosition).getQuestion() + str);
		}
		
		// The arrow icon follows the expanded state on every call, because recycled views may
		// still show the previous state.
		if (isExpanded) {// ture is Expaned or false is not isExpaned
			holder.imageView.setImageResource(R.drawable.unfold);
		} else {
			holder.imageView.setImageResource(R.drawable.pack_up);
		}
		return convertView;
	}

	// 获得子项显示的view
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		// A new row is inflated on every call and convertView is ignored, so each row's listeners
		// capture their own final groupPosition and childPosition.
		View view = inflater.inflate(R.layout.question_infor_child_item, parent, false);
		final ViewHolderChlid holder = new ViewHolderChlid();
		holder.box = (ImageView) view.findViewById(R.id.question_list_chlid_check);
		holder.answer = (TextView) view.findViewById(R.id.qustion_infor_chlid_answer);
		holder.text_question = (TextView) view.findViewById(R.id.text_question);
		holder.edt = (EditText) view.findViewById(R.id.edt_question);
		HashMap<String, Object> map =new HashMap<String, Object>();
		map.put("groupPosition", groupPosition);
		map.put("childPosition", childPosition);
		// The tag records the positions this EditText was built for; the watcher compares it with
		// the positions it captured before saving.
		holder.edt.setTag(map);
		holder.check =view.findViewById(R.id.check_question);
		holder.question_infor_child_view=view.findViewById(R.id.question_infor_child_view);
		holder.edt.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
            
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				HashMap<String, Object> map1=(HashMap<String, Object>)holder.edt.getTag();
				int mygroupPosition =(Integer) map1.get("groupPosition");
				int mychildPosition =(Integer) map1.get("childPosition");
				
				// Text is saved only when the tag matches the captured positions and ischange is
				// false, so filling the field from code does not write it back.
				if(mygroupPosition==groupPosition&&mychildPosition==childPosition){
				if(!ischange){
				// The text is stored on the group's first child, the bean whose answer the fill-in
				// branch loads into this field.
				child_list.get(groupPosition).get(0).setAnswer(s.toString());
				}
				}
			}});
		// Mustanswer "0" enables the row and its inputs; any other value disables them and uses
		// the greyed colour.
		if(parent_list.get(groupPosition).getMustanswer().equals("0")){
			holder.box.setEnabled(true);
			view.setEnabled(true);
			holder.edt.setEnabled(true);
			holder.answer.setTextColor(context.getResources().getColor(R.color.column_normal));
			holder.question_infor_child_view.setVisibility(View.VISIBLE);
		}else{
			holder.box.setEnabled(false);
			view.setEnabled(false);
			holder.edt.setEnabled(false);
			holder.answer.setTextColor(context.getResources().getColor(R.color.question_noan));
			holder.question_infor_child_view.setVisibility(View.GONE);
		}
		// A disabled question cannot keep a choice or text: its options are reset to unselected
		// ("1") and their answers emptied.
		if(parent_list.get(groupPosition).getMustanswer().equals("1")){
			 child_list.get(groupPosition).get(childPosition).setChecked("1");
			 child_list.get(groupPosition).get(childPosition).setAnswer("");
		}
		// Fill-in questions show only the EditText, and its enabled state follows the same
		// mustanswer rule.
		if (parent_list.get(groupPosition).getIsmore().equals("8")) {
			if(parent_list.get(groupPosition).getMustanswer().equals("0")){
				holder.edt.setEnabled(true);
			}else{
				holder.edt.setEnabled(false);
			}
			holder.check.setVisibility(View.GONE);
			holder.text_question.setVisibility(View.GONE);
			holder.edt.setVisibility(View.VISIBLE);
			// ischange is set around the programmatic setText calls so the watcher skips them,
			// then cleared so later typing is saved.
			ischange =true;
			if (parent_list.get(groupPosition).getId().equals("86")) {
				SharedPreferences preferences = context.getSharedPreferences("login", Context.MODE_PRIVATE);
				holder.edt.setText(preferences.getString("addr", ""));
			}
			holder.edt.setText(child_list.get(groupPosition).get(childPosition).getAnswer());
			ischange =false;

		} else if (parent_list.get(groupPosition).getIsmore().equals("6") || parent_list.get(groupPosition).getIsmore().equals("7")) {
			holder.check.setVisibility(View.VISIBLE);
			holder.edt.setVisibility(View.GONE);
			holder.text_question.setVisibility(View.GONE);
			holder.answer.setText(child_list.get(groupPosition).get(childPosition).getQuestion());
			// Checked "0" means selected: the row shows the ticked box and adds the ids in its
			// relation lists to s_no and s_yes, skipping ids already there.
			if (child_list.get(groupPosition).get(childPosition).getChecked().equals("0")) {
				// 0表示选中，1表示未被选中
				holder.box.setBackgroundResource(R.drawable.check_box_hover);
				if(!child_list.get(groupPosition).get(childPosition).getNoRelationQuestion().equals("")){
					String s[] =child_list.get(groupPosition).get(childPosition).getNoRelationQuestion().split(",");
					for(int i=0;i<s.length;i++){
						boolean is_add_id =false;
						for(int j=0;j<s_no.size();j++){
							if(s_no.get(j).equals(s[i])){
								is_add_id=true;
							}
						}
						if(!is_add_id){
							s_no.add(s[i]);
						}
					}
				}
				if(!child_list.get(groupPosition).get(childPosition).getRelationQuestion().equals("")){
					String s1[] =child_list.get(groupPosition).get(childPosition).getRelationQuestion().split(",");
					for(int i=0;i<s1.length;i++){
						boolean is_add_id =false;
						for(int j=0;j<s_yes.size();j++){
							if(s_yes.get(j).equals(s1[i])){
								is_add_id=true;
							}
						}
						if(!is_add_id){
							s_yes.add(s1[i]);
						}
					}
				}
			} else {
				// For an unselected option, the ids from every selected option in the same group
				// are gathered first, so the checks below can see whether another option still
				// claims an id.
				for(int inos=0;inos<child_list.get(groupPosition).size();inos++){
					if(child_list.get(groupPosition).get(inos).getChecked().equals("0")){
						if(!child_list.get(groupPosition).get(inos).getNoRelationQuestion().equals("")){
							String s[] =child_list.get(groupPosition).get(inos).getNoRelationQuestion().split(",");
							for(int i=0;i<s.length;i++){
								boolean is_add_id =false;
								for(int j=0;j<s_no.size();j++){
									if(s_no.get(j).equals(s[i])){
										is_add_id=true;
									}
								}
								if(!is_add_id){
									s_no.add(s[i]);
								}
							}
						}
					if(!child_list.get(groupPosition).get(inos).getRelationQuestion().equals("")){
							String s1[] =child_list.get(groupPosition).get(inos).getRelationQuestion().split(",");
							for(int i=0;i<s1.length;i++){
								boolean is_add_id =false;
								for(int j=0;j<s_yes.size();j++){
									if(s_yes.get(j).equals(s1[i])){
										is_add_id=true;
									}
								}
								if(!is_add_id){
									s_yes.add(s1[i]);
								}
							}
						}
					}
				}
				// Any id in this unselected option's no-relation list that is not in s_no is
				// unclaimed, so that question is enabled again (mustanswer "0").
				holder.box.setBackgroundResource(R.drawable.check_box);
				if(!child_list.get(groupPosition).get(childPosition).getNoRelationQuestion().equals("")){
					String s[] =child_list.get(groupPosition).get(childPosition).getNoRelationQuestion().split(",");
					for(int i=0;i<s.length;i++){
						boolean is_add_id =false;
						for(int j=0;j<s_no.size();j++){
							if(s_no.get(j).equals(s[i])){
								is_add_id=true;
							}
						}
						if(!is_add_id){
							for(int j=0;j<parent_list.size();j++){
								if(parent_list.get(j).getId().equals(s[i])){
									parent_list.get(j).setMustanswer("0");
								}
							}
						}
					}
				}
				if(!child_list.get(groupPosition).get(childPosition).getRelationQuestion().equals("")){
					String s1[] =child_list.get(groupPosition).get(childPosition).getRelationQuestion().split(",");
					for(int i=0;i<s1.length;i++){
						boolean is_add_id =false;
						for(int j=0;j<s_yes.size();j++){
							if(s_yes.get(j).equals(s1[i])){
								is_add_id=true;
							}
						}
						// Any id in this option's relation list that is not in s_yes is unclaimed,
						// so that question is disabled (mustanswer "1").
						if(!is_add_id){
							for(int j=0;j<parent_list.size();j++){
								if(parent_list.get(j).getId().equals(s1[i])){
									parent_list.get(j).setMustanswer("1");
								}
							}
						}
					}
				}
			}
			
			// Clicks on choice rows change the selection state and the dependent questions, then
			// notifyDataSetChanged redraws the list with the new state.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Single choice: selecting an option applies its own relation lists, then
					// deselects every sibling and undoes what the siblings' lists had switched.
					if (parent_list.get(groupPosition).getIsmore().equals("6")) {
						if (child_list.get(groupPosition).get(childPosition).getChecked().equals("1")) {
							child_list.get(groupPosition).get(childPosition).setChecked("0");
							// Each question named in the new option's no-relation list is disabled
							// and has all its options unselected and answers cleared.
							if(!child_list.get(groupPosition).get(childPosition).getNoRelationQuestion().equals("")){
								String s[] =child_list.get(groupPosition).get(childPosition).getNoRelationQuestion().split(",");
								for(int i=0;i<s.length;i++){
									for(int j=0;j<parent_list.size();j++){
										if(parent_list.get(j).getId().equals(s[i])){
											parent_list.get(j).setMustanswer("1");
											String distribute = parent_list.get(j).getMustanswer();
											for(int k=0;k<child_list.get(j).size();k++){
												child_list.get(j).get(k).setChecked("1");
												child_list.get(j).get(k).setAnswer("");
											}
										}
									}
								}
							}
							// Each question named in the relation list is enabled, and its options
							// are reset so it starts unanswered.
							if(!child_list.get(groupPosition).get(childPosition).getRelationQuestion().equals("")){
								String s[] =child_list.get(groupPosition).get(childPosition).getRelationQuestion().split(",");
								for(int i=0;i<s.length;i++){
									for(int j=0;j<parent_list.size();j++){
										if(parent_list.get(j).getId().equals(s[i])){
											parent_list.get(j).setMustanswer("0");
											String distribute = parent_list.get(j).getMustanswer();
											for(int k=0;k<child_list.get(j).size();k++){
												child_list.get(j).get(k).setChecked("1");
												child_list.get(j).get(k).setAnswer("");
											}
										}
									}
								}
							}
							// The newly selected option is already marked "0" here, so its own
							// lists count as claims in the checks below.
							for(int i=0;i<child_list.get(groupPosition).size();i++){
								if(i!=childPosition){
									child_list.get(groupPosition).get(i).setChecked("1");
									if(!child_list.get(groupPosition).get(i).getNoRelationQuestion().equals("")){
										String s1[] =child_list.get(groupPosition).get(i).getNoRelationQuestion().split(",");
										for(int k=0;k<s1.length;k++){
											// A sibling's no-relation id is re-enabled only if no
											// selected option in any group still lists it.
											// Example: if sibling B and a selected option
											// elsewhere both list "12", question "12" stays
											// disabled.
											boolean is_ok =true;
											for(int l=0;l<parent_list.size();l++){
												for(int m=0;m<child_list.get(l).size();m++){
													if(!child_list.get(l).get(m).getNoRelationQuestion().equals("")){
														String str1[] =child_list.get(l).get(m).getNoRelationQuestion().split(",");
														for(int f=0;f<str1.length;f++){
															if(str1[f].equals(s1[k])){
																if(child_list.get(l).get(m).getChecked().equals("0")){
																	is_ok =false;
																}
															}
														}
													}
												}	
											}
											if(is_ok){
												for(int j=0;j<parent_list.size();j++){
													if(parent_list.get(j).getId().equals(s1[k])){
														parent_list.get(j).setMustanswer("0");
													}
												}
											}
										}
									}
									if(!child_list.get(groupPosition).get(i).getRelationQuestion().equals("")){
										String s1[] =child_list.get(groupPosition).get(i).getRelationQuestion().split(",");
										for(int k=0;k<s1.length;k++){
											// A sibling's relation id is disabled and cleared only
											// if no selected option anywhere still lists it in its
											// relation list.
											boolean is_ok =true;
											for(int l=0;l<parent_list.size();l++){
												for(int m=0;m<child_list.get(l).size();m++){
													if(!child_list.get(l).get(m).getRelationQuestion().equals("")){
														String str1[] =child_list.get(l).get(m).getRelationQuestion().split(",");
														for(int f=0;f<str1.length;f++){
															if(str1[f].equals(s1[k])){
																if(child_list.get(l).get(m).getChecked().equals("0")){
																	is_ok =false;
																}
															}
														}
													}
												}	
											}
											if(is_ok){
												for(int j=0;j<parent_list.size();j++){
													if(parent_list.get(j).getId().equals(s1[k])){
														parent_list.get(j).setMustanswer("1");
														for(int aaa=0;aaa<child_list.get(j).size();aaa++){
															child_list.get(j).get(aaa).setChecked("1");
															child_list.get(j).get(aaa).setAnswer("");
														}
													}
												}
											}
										}
									}
								}
								
							}
							
							// Selecting the option with id "364", or any option whose isExit is
							// "1", shows a message that the user is outside the survey's scope and
							// finishes the activity.
							if (child_list.get(groupPosition).get(childPosition).getId().equals("364")) {
								Toast.makeText(context, "您不符合该问卷调查范围，感谢您的积极参与！", Toast.LENGTH_SHORT).show();
								activity.finish();
							}
							if (child_list.get(groupPosition).get(childPosition).getIsExit().equals("1")) {
								Toast.makeText(context, "您不符合该问卷调查范围，感谢您的积极参与！", Toast.LENGTH_SHORT).show();
								activity.finish();
							}
						} else {
							// Tapping an option that is already selected leaves it selected, so a
							// single-choice question cannot be left with no answer this way.
							child_list.get(groupPosition).get(childPosition).setChecked("0");
						}
						notifyDataSetChanged();
					} else if (parent_list.get(groupPosition).getIsmore().equals("7")) {
						if (child_list.get(groupPosition).get(childPosition).getChecked().equals("1")) {
							// With a non-empty maxSelect, a new selection is refused when the
							// limit is below 1 or already reached. Example: maxSelect "2" with two
							// options checked makes a third tap return with no change. A
							// non-numeric value makes Integer.parseInt throw.
							if(!parent_list.get(groupPosition).getMaxSelect().equals("")){
								int maxnum =Integer.parseInt(parent_list.get(groupPosition).getMaxSelect());
								if(maxnum<1){
									return;
								}else{
									int chechknum =0;
									for(int i=0;i<child_list.get(groupPosition).size();i++){
										if(child_list.get(groupPosition).get(i).getChecked().equals("0")){
											chechknum++;
										}
									}
									if(chechknum>maxnum||chechknum==maxnum){
										return;
									}
								}
							}
							// A permitted selection switches the named questions off and on, and
							// clears them, the same way as in the single-choice branch.
							child_list.get(groupPosition).get(childPosition).setChecked("0");
							if(!child_list.get(groupPosition).get(childPosition).getNoRelationQuestion().equals("")){
								String s[] =child_list.get(groupPosition).get(childPosition).getNoRelationQuestion().split(",");
								for(int i=0;i<s.length;i++){
									for(int j=0;j<parent_list.size();j++){
										if(parent_list.get(j).getId().equals(s[i])){
											parent_list.get(j).setMustanswer("1");
											for(int k=0;k<child_list.get(j).size();k++){
												child_list.get(j).get(k).setChecked("1");
												child_list.get(j).get(k).setAnswer("");
											}
										}
									}
								}
							}
							if(!child_list.get(groupPosition).get(childPosition).getRelationQuestion().equals("")){
								String s[] =child_list.get(groupPosition).get(childPosition).getRelationQuestion().split(",");
								for(int i=0;i<s.length;i++){
									for(int j=0;j<parent_list.size();j++){
										if(parent_list.get(j).getId().equals(s[i])){
											parent_list.get(j).setMustanswer("0");
											for(int k=0;k<child_list.get(j).size();k++){
												child_list.get(j).get(k).setChecked("1");
												child_list.get(j).get(k).setAnswer("");
											}
										}
									}
								}
							}
							// If the new option lists noSelectOption ids, those sibling options
							// are unselected; otherwise any sibling whose own noSelectOption list
							// names this option is unselected.
							if(!child_list.get(groupPosition).get(childPosition).getNoSelectOption().equals("")){
								String s_t[] = child_list.get(groupPosition).get(childPosition).getNoSelectOption().split(",");
								for(int i=0;i<s_t.length;i++){
									for(int j=0;j<child_list.get(groupPosition).size();j++){
										if(child_list.get(groupPosition).get(j).getId().equals(s_t[i])){
											child_list.get(groupPosition).get(j).setChecked("1");
										}
									}
								}
								
							}else{
							for(int i=0;i<child_list.get(groupPosition).size();i++){
								if(i!=childPosition){
									if(!child_list.get(groupPosition).get(i).getNoSelectOption().equals("")){
										String s_t1[] = child_list.get(groupPosition).get(i).getNoSelectOption().split(",");
										for(int k=0;k<s_t1.length;k++){
											if(s_t1[k].equals(child_list.get(groupPosition).get(childPosition).getId())){
												child_list.get(groupPosition).get(i).setChecked("1");
											}
										}
									}
								}
							}
							}
							
						} else {
							// Deselecting a multiple-choice option re-enables each question in its
							// no-relation list, unless another selected option in any group still
							// lists that id.
							child_list.get(groupPosition).get(childPosition).setChecked("1");
							if(!child_list.get(groupPosition).get(childPosition).getNoRelationQuestion().equals("")){
								String s1[] =child_list.get(groupPosition).get(childPosition).getNoRelationQuestion().split(",");
								for(int k=0;k<s1.length;k++){
									boolean is_ok =true;
									for(int l=0;l<parent_list.size();l++){
										for(int m=0;m<child_list.get(l).size();m++){
											if(!child_list.get(l).get(m).getNoRelationQuestion().equals("")){
												String str1[] =child_list.get(l).get(m).getNoRelationQuestion().split(",");
												for(int f=0;f<str1.length;f++){
													if(str1[f].equals(s1[k])){
														if(child_list.get(l).get(m).getChecked().equals("0")){
															is_ok =false;
														}
													}
												}
											}
										}	
									}
									if(is_ok){
										for(int j=0;j<parent_list.size();j++){
											if(parent_list.get(j).getId().equals(s1[k])){
												parent_list.get(j).setMustanswer("0");
											}
										}
									}
								}
							}
						}
						notifyDataSetChanged();
					}
				}
			});
		} else if (parent_list.get(groupPosition).getIsmore().equals("-99") || parent_list.get(groupPosition).getIsmore().equals("-999")) {
			holder.check.setVisibility(View.GONE);
			holder.edt.setVisibility(View.GONE);
			holder.text_question.setVisibility(View.VISIBLE);
			holder.text_question.setText(child_list.get(groupPosition).get(childPosition).getAnswer());
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					QuestionInforNewAty.aty.selectcity(parent_list.get(groupPosition).getIsmore());
				}
			});
		}
		return view;
	}

	/**
	 * Caches the group row's views in the row's tag, so a reused convertView skips the
	 * findViewById lookups.
	 */
	private class ViewHolderParent {
		TextView question;
		TextView id;
		ImageView imageView;
		View question_infor_parent_view;
	}

	/**
	 * Holds the child row's views for the listeners; it is rebuilt on every getChildView call and
	 * never stored as a tag.
	 */
	private class ViewHolderChlid {
		ImageView box;
		TextView answer;
		TextView text_question;
		EditText edt;
		View check;
		View question_infor_child_view;
	}

	@Override
	public void notifyDataSetChanged() {
		// Both id sets are emptied before the redraw so that getChildView rebuilds them only from
		// the selections that exist now.
		s_no.clear();
		s_yes.clear();
		super.notifyDataSetChanged();
	}

}
