/*
 * Shows a reviewed questionnaire in an expandable list. Each QuestionBean in parent_list is a
 * question header, and the list at the same index in child_list holds its options or answer.
 * getIsmore gives the type, used as "8" fill-in, "6" single choice, "7" multiple choice, and "-99"
 * or "-999" shown like fill-in; getMustanswer switches rows between enabled and disabled styles.
 * getGroupView builds the header as HTML with a type label and the correct options, coloured red
 * when the checked options do not match isRight. Both view methods inflate a fresh row on every
 * call instead of reusing convertView.
 */
package com.tormelin.mindiao.news.adp;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.bean.QuestionBean;

import java.util.ArrayList;

public class QuestionAnswerAdp extends BaseExpandableListAdapter {
    private Context context;
    private ArrayList<QuestionBean> parent_list;
    /**
     * Indexed in step with parent_list: child_list.get(g) holds the options of parent_list.get(g),
     * so both lists must have the same length.
     */
    private ArrayList<ArrayList<QuestionBean>> child_list;
    private Activity activity;
    /**
     * While true, text typed in a child's field is not copied into the data; it starts true.
     */
    private boolean ischange=true;

    public QuestionAnswerAdp(Context context, ArrayList<ArrayList<QuestionBean>> child, ArrayList<QuestionBean> parent_list, Activity activity) {
        this.child_list = child;
        this.parent_list = parent_list;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return child_list.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    //子数据
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // A new row is inflated on each call, so the TextWatcher below attaches to a new field and
        // never piles up on a reused one.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.question_infor_child_item, parent, false);
        ViewHolderChlid viewHolder = new ViewHolderChlid();
        viewHolder.box = (ImageView) view.findViewById(R.id.question_list_chlid_check);
        viewHolder.answer = (TextView) view.findViewById(R.id.qustion_infor_chlid_answer);
        viewHolder.text_question = (TextView) view.findViewById(R.id.text_question);
        viewHolder.edt = (EditText) view.findViewById(R.id.edt_question);
        viewHolder.check = view.findViewById(R.id.check_question);
        viewHolder.edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                // When copying is on, the text always goes into the group's first child, whatever
                // childPosition this row has.
                if(!ischange) {
                    child_list.get(groupPosition).get(0).setAnswer(s.toString());
                }
            }
        });

        view.setTag(viewHolder);
        //判断是否必答项显示不同结果
        if (parent_list.get(groupPosition).getMustanswer().equals("0")) {
            viewHolder.box.setEnabled(true);
            view.setEnabled(true);
            viewHolder.edt.setEnabled(true);
            viewHolder.answer.setTextColor(context.getResources().getColor(R.color.column_normal));
        } else {

            viewHolder.box.setEnabled(false);
            view.setEnabled(false);
            viewHolder.edt.setEnabled(false);
            viewHolder.answer.setTextColor(context.getResources().getColor(R.color.question_noan));
        }
        //判断是否为空
            if (parent_list.get(groupPosition).getMustanswer().equals("1")) {
                    // Mustanswer "1" resets the shared bean before drawing: checked becomes "1",
                    // which the code below does not treat as selected, and the answer is cleared,
                    // so such a fill-in row shows empty text.
                    child_list.get(groupPosition).get(childPosition).setChecked("1");
                    child_list.get(groupPosition).get(childPosition).setAnswer("");
            }
        //判断是不是填空题，还是（多选或单选）
        if (parent_list.get(groupPosition).getIsmore().equals("8")) {
            //填空题
            viewHolder.check.setVisibility(View.GONE);
            // Fill-in rows hide the field and show the stored answer as plain read-only text.
            viewHolder.edt.setVisibility(View.GONE);
            viewHolder.text_question.setVisibility(View.VISIBLE);
            viewHolder.text_question.setText(child_list.get(groupPosition).get(childPosition).getAnswer());
        }
        if (parent_list.get(groupPosition).getIsmore().equals("6") || parent_list.get(groupPosition).getIsmore().equals("7")) {
            //单选多选
            viewHolder.check.setVisibility(View.VISIBLE);
            // Choice rows show the option text; a checked value of "0" marks it as chosen and gets
            // the hover box background.
            viewHolder.edt.setVisibility(View.GONE);
            viewHolder.text_question.setVisibility(View.GONE);
            viewHolder.answer.setText(child_list.get(groupPosition).get(childPosition).getQuestion());
            if (child_list.get(groupPosition).get(childPosition).getChecked().equals("0")) {
                //选中
                viewHolder.box.setBackgroundResource(R.drawable.check_box_hover);
            } else if (child_list.get(groupPosition).get(childPosition).getIsRight().equals("1")) {
            }


        }
        // Types "-99" and "-999" are drawn the same way as fill-in rows, showing the stored answer
        // text.
        if (parent_list.get(groupPosition).getIsmore().equals("-99") ||  parent_list.get(groupPosition).getIsmore().equals("-999")) {
            viewHolder.check.setVisibility(View.GONE);
            viewHolder.edt.setVisibility(View.GONE);
            viewHolder.text_question.setVisibility(View.VISIBLE);
            viewHolder.text_question.setText(child_list.get(groupPosition).get(childPosition).getAnswer());
        }
        return view;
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
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    //父数据
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Header rows are also inflated fresh on every call, ignoring convertView.
        View view = inflater.inflate(R.layout.question_infor_parent_item, parent, false);
        ViewHolderParent viewHolder = new ViewHolderParent();
        viewHolder.id = (TextView) view.findViewById(R.id.question_infor_parent_id);
        viewHolder.question = (TextView) view.findViewById(R.id.question_infor_parent_question);
        viewHolder.imageView = (ImageView) view.findViewById(R.id.question_infor_parent_img);
        view.setTag(viewHolder);
        String str = "";
        // The type label is chosen by getIsmore; other types get no label.
        if (parent_list.get(groupPosition).getIsmore().equals("8")) {
            str = "(填空)";
        }
        if (parent_list.get(groupPosition).getIsmore().equals("6")) {
            str = "(单选)";
        }
        if (parent_list.get(groupPosition).getIsmore().equals("7")) {
            str = "(多选)";
        }
        //判断是否为必答题
        if (parent_list.get(groupPosition).getMustanswer().equals("1")) {
            // Mustanswer "1" draws the question in question_noan colour, any other value in
            // column_normal.
            viewHolder.question.setTextColor(context.getResources().getColor(R.color.question_noan));//未做
        } else {
            viewHolder.question.setTextColor(context.getResources().getColor(R.color.column_normal));//已做
        }
        if (parent_list.get(groupPosition).getIsmore().equals("8")) {
        }

        //看单选题是否正确，是否根据选中项判断
        String html_c = "";
        // A single-choice answer is judged only when mustanswer is "0"; it counts as right if any
        // option is both checked ("0") and marked right ("1"). Example: checked B with B right
        // gives no colour; checked A with only B right gives red.
        if (parent_list.get(groupPosition).getIsmore().equals("6") && parent_list.get(groupPosition).getMustanswer().equals("0")) {
           boolean isright=false;
                //单选是否选对结果
            for (int i=0;i<child_list.get(groupPosition).size();i++)
            {
                if(child_list.get(groupPosition).get(i).getChecked().equals("0")&&child_list.get(groupPosition).get(i).getIsRight().equals("1")){
                    isright=true;
                }
            }
            if(isright)
            {
                html_c="" ;
            }
            else
            {
                html_c="color='#DC143C'";
            }
        }
        //判断多选是否都正确
        if (parent_list.get(groupPosition).getIsmore().equals("7")){
            // A multiple-choice answer is right only if every checked option is right and every
            // right option is checked. Example: A and C right, user checked A only, so unchecked C
            // fails the test and the answer part turns red.
            boolean dxallIsRight=true;
            for (int i = 0; i < child_list.get(groupPosition).size(); i++) {
                if(child_list.get(groupPosition).get(i).getChecked().equals("0")){//i选
                    if(child_list.get(groupPosition).get(i).getIsRight().equals("0"))//没对
                    {
                        dxallIsRight=false;
                    }
                }else{//没选
                    if(child_list.get(groupPosition).get(i).getIsRight().equals("1"))//却对
                    {
                        dxallIsRight=false;
                    }
                }
            }

            if (dxallIsRight) {
                html_c="" ;
            }
            else
            {
                html_c="color='#DC143C'";
            }
        }
        String anw_str="";
        if(parent_list.get(groupPosition).getIsmore().equals("7")||parent_list.get(groupPosition).getIsmore().equals("6")){
            // Lists the text of every option marked right, joined by "、"; right options A and C
            // give "A、C" inside the brackets after a line break.
            anw_str+=" <br>&nbsp; &nbsp; 该题正确选项内容（";
            boolean b=false;
            for(int i=0;i<child_list.get(groupPosition).size();i++)
            {
                if(child_list.get(groupPosition).get(i).getIsRight().equals("1")) {
                    if (b) {
                        anw_str += "、" + child_list.get(groupPosition).get(i).getQuestion();
                    } else {
                        anw_str += child_list.get(groupPosition).get(i).getQuestion();
                    }
                    b=true;
                }
            }
            anw_str+=")";
        }
        // Only the answer part sits inside the font tag, so the colour never touches the question
        // text; the question text and option texts are parsed as HTML too.
        String str_123456=parent_list.get(groupPosition).getQuestion()+str+"<font "+html_c+">"+anw_str+"</font>";

        viewHolder.question.setText(Html.fromHtml(str_123456));
        // The arrow image follows the group's expanded state on each redraw.
        if (isExpanded) {
            viewHolder.imageView.setImageResource(R.drawable.unfold);
        } else {
            viewHolder.imageView.setImageResource(R.drawable.pack_up);
        }
        return view;
    }

    @Override
    public int getGroupCount() {
        return parent_list.size();
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are reported as unstable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as not selectable.
        return false;
    }


    //父选项的viewholder
    private class ViewHolderParent {
        TextView id;
        TextView question;
        ImageView imageView;
    }

    //子选项的viewholder
    private class ViewHolderChlid {
        ImageView box; //复选(单选)框
        TextView answer; //答案
        TextView text_question;
        EditText edt;
        View check;
    }

}
