/*
 * Drives a questionnaire shown in an ExpandableListView, where each group is a question bean from
 * parent_list and its children are the option or answer beans at the same index in child_list. The
 * group view shows the question text with a type label and greys the question out when its
 * mustanswer flag is "1". The child view is built from the question's ismore code: a text field
 * ("8"), a tappable option ("6" single, "7" multiple), or a read-only text row ("-99"/"-999")
 * whose tap is handed to the activity. Option taps flip checked flags ("0" selected, "1" not),
 * switch other questions on or off through each option's relation id lists, and then call
 * notifyDataSetChanged. That call clears the s_yes/s_no caches, which getChildView rebuilds as
 * rows re-render. Answers are written straight into the shared beans, so the caller reads results
 * from the same lists it passed in.
 */
package com.tormelin.mindiao.question.adp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextUtils;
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
 * Groups are questions and children are their options. Every rule for enabling, selecting and
 * clearing lives in getChildView and the click listeners it installs.
 */
public class QuestionInforNewAdp extends BaseExpandableListAdapter {

    private ExpandableListView expandableListView;
    /**
     * Ids of questions named in the RelationQuestion lists of selected options, gathered during
     * the current render pass. An unselected option does not disable a question whose id is
     * already in this list.
     */
    private ArrayList<String> s_yes=new ArrayList<String>();
    /**
     * Ids of questions named in the NoRelationQuestion lists of selected options, gathered during
     * the current render pass. An unselected option does not re-enable a question whose id is
     * already in this list.
     */
    private ArrayList<String> s_no=new ArrayList<String>();
    private ArrayList<ArrayList<QuestionBean>> child_list;
    private ArrayList<QuestionBean> parent_list;
    private Context context;
    private Activity activity;
    /**
     * True while getChildView writes a fill-in field itself, so the field's TextWatcher can tell
     * programmatic text from typing.
     */
    private boolean ischange=true;
    private boolean hasnum;


    /**
     * Keeps the caller's lists as given, and the adapter mutates their beans in place. child_list
     * needs one inner list per parent_list entry at the same index, or getChildrenCount and
     * getChild throw IndexOutOfBoundsException.
     */
    public QuestionInforNewAdp(Context context,ArrayList<ArrayList<QuestionBean>> child_list, ArrayList<QuestionBean> parent_list, Activity activity, boolean hasnum, ExpandableListView expandableListView){
        this.child_list = child_list;
        this.parent_list = parent_list;
        this.context = context;
        this.activity = activity;
        this.hasnum=hasnum;
        this.expandableListView=expandableListView;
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
    public Object getGroup(int groupPosition) {
        return parent_list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return child_list.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are only positions and repeat across groups, which is consistent with
        // hasStableIds returning false below.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        System.out.println("groupPosition===" + groupPosition);
        ViewHolderParent viewholder;
        // Group rows reuse the recycled view and its ViewHolderParent tag, so every field set
        // below must be set on both branches of each condition.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.question_infor_parent_item, viewGroup, false);
            viewholder = new ViewHolderParent();
            viewholder.id = (TextView) view
                    .findViewById(R.id.question_infor_parent_id);
            viewholder.question = (TextView) view
                    .findViewById(R.id.question_infor_parent_question);
            viewholder.imageView = (ImageView) view
                    .findViewById(R.id.question_infor_parent_img);
            viewholder.question_infor_parent_view= view
                    .findViewById(R.id.question_infor_parent_view);
            view.setTag(viewholder);
        } else {
            viewholder = (ViewHolderParent) view.getTag();
        }
        // The label depends only on the ismore code, so other codes such as "-99" get no suffix.
        String str="";
        if (parent_list.get(groupPosition).getIsmore().equals("8")){
            str="(填空)";
        }
        if (parent_list.get(groupPosition).getIsmore().equals("6")){
            str="(单选)";
        }
        if (parent_list.get(groupPosition).getIsmore().equals("7")){
            str="(可多选)";
        }
        // A mustanswer of "1" marks a switched-off question: its text turns the question_noan
        // colour and the extra view is hidden. Any other value restores the normal colour and
        // shows the view.
        if (parent_list.get(groupPosition).getMustanswer().equals("1")) {
            viewholder.question.setTextColor(context.getResources().getColor(R.color.question_noan));
            viewholder.question_infor_parent_view.setVisibility(View.GONE);
        }else
        {
            viewholder.question.setTextColor(context.getResources().getColor(R.color.column_normal));
            viewholder.question_infor_parent_view.setVisibility(View.VISIBLE);
        }
        if (hasnum) {
            viewholder.question.setText(parent_list.get(groupPosition).getQuestion()+str);
        } else {
            viewholder.question.setText(parent_list.get(groupPosition).getQuestion()+str);
        }
        // The arrow icon follows the current expansion state on every bind, because a recycled
        // view may still carry the other icon.
        if (isExpanded) {
            viewholder.imageView.setImageResource(R.drawable.unfold);
        } else {
            viewholder.imageView.setImageResource(R.drawable.pack_up);
        }

        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {

        // A new row is inflated on every call and the passed-in view is ignored, so the watcher
        // and click listener attached below belong to this row alone.
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        ViewHolderChlid viewHolder;
        view = layoutInflater.inflate(R.layout.question_infor_child_item, viewGroup, false);
        viewHolder = new ViewHolderChlid();
        viewHolder.box = (ImageView) view.findViewById(R.id.question_list_chlid_check);
        viewHolder.answer = (TextView) view.findViewById(R.id.qustion_infor_chlid_answer);
        viewHolder.text_question=(TextView) view.findViewById(R.id.text_question);
        viewHolder.edt=(EditText) view.findViewById(R.id.edt_question);
        // The tag records this row's positions so the watcher can confirm the edit belongs to the
        // group and child it was created for.
        HashMap map=new HashMap();
        map.put("groupPosition",groupPosition);
        map.put("childPosition",childPosition);
        viewHolder.edt.setTag(map);
        viewHolder.check=view.findViewById(R.id.check_question);
        viewHolder.question_infor_child_view= view
                .findViewById(R.id.question_infor_child_view);
        // The watcher is attached before the field is filled further down, so that fill would
        // reach afterTextChanged without the ischange guard.
        viewHolder.edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                HashMap map = (HashMap) viewHolder.edt.getTag();
                int mygroupPosition = (Integer) map.get("groupPosition");
                int mychildPosition = (Integer) map.get("childPosition");
                if (mygroupPosition == groupPosition && mychildPosition == childPosition) {
                    // ignore changes made while the adapter fills the field itself
                    if(!ischange){
                        // Typed text is stored on the group's first child bean. A fill-in question
                        // with a single child reads that same bean back when the field is filled
                        // below.
                        child_list.get(groupPosition).get(0).setAnswer(editable.toString());
                    }
                }
            }
        });

        // A mustanswer of "0" enables the row's checkbox, row and text field and shows the child
        // view. Any other value disables and hides them.
        if (parent_list.get(groupPosition).getMustanswer().equals("0")){
            viewHolder.box.setEnabled(true);
            view.setEnabled(true);
            viewHolder.edt.setEnabled(true);
            viewHolder.answer.setTextColor(context.getResources().getColor(R.color.column_normal));
            viewHolder.question_infor_child_view.setVisibility(View.VISIBLE);
        }else
        {
            viewHolder.box.setEnabled(false);
            view.setEnabled(false);
            viewHolder.edt.setEnabled(false);
            viewHolder.answer.setTextColor(context.getResources().getColor(R.color.question_noan));
            viewHolder.question_infor_child_view.setVisibility(View.GONE);
        }
        // Each render of a switched-off question resets its rows to unselected with an empty
        // answer. Anything entered before the question was turned off is dropped the next time its
        // rows are drawn.
        if (parent_list.get(groupPosition).getMustanswer().equals("1")){
            child_list.get(groupPosition).get(childPosition).setChecked("1");
            child_list.get(groupPosition).get(childPosition).setAnswer("");
        }
        // For a fill-in question, the field is editable only while the question is switched on,
        // and the option widgets are hidden.
        if (parent_list.get(groupPosition).getIsmore().equals("8")) {
            if (parent_list.get(groupPosition).getMustanswer().equals("0")){
                viewHolder.edt.setEnabled(true);
            }else
            {
                viewHolder.edt.setEnabled(false);
            }
            viewHolder.check.setVisibility(View.GONE);
            viewHolder.text_question.setVisibility(View.GONE);
            viewHolder.edt.setVisibility(View.VISIBLE);
            // Raising the flag before setText and lowering it after keeps the watcher from copying
            // the adapter's own fill back into the bean.
            ischange=true;
            // The question with id "86" is pre-filled from the "login" preferences value "addr".
            // This only happens when its answer is empty, so text the user already entered is
            // kept.
            if(parent_list.get(groupPosition).getId().equals("86")){
                SharedPreferences preferences = context.getSharedPreferences(
                        "login", Context.MODE_PRIVATE);
                if (TextUtils.isEmpty(child_list.get(groupPosition).get(childPosition).getAnswer())) {
                    child_list.get(groupPosition).get(childPosition).setAnswer(preferences.getString("addr", ""));
                }
            }
            viewHolder.edt.setText(child_list.get(groupPosition).get(childPosition).getAnswer());
            ischange=false;
        } else if (parent_list.get(groupPosition).getIsmore().equals("6")|parent_list.get(groupPosition).getIsmore().equals("7")) {

            // For single and multiple choice, each row shows the option text and a checkbox. This
            // branch also enables or disables related questions while rendering.
            viewHolder.check.setVisibility(View.VISIBLE);
            viewHolder.edt.setVisibility(View.GONE);
            viewHolder.text_question.setVisibility(View.GONE);
            viewHolder.answer.setText(child_list.get(groupPosition).get(childPosition).getQuestion());

            // A selected option adds every id from its two relation lists to the caches, skipping
            // ids already present. This lets options rendered later see that these questions are
            // claimed.
            if (child_list.get(groupPosition).get(childPosition).getChecked().equals("0")) {
                viewHolder.box.setBackgroundResource(R.drawable.check_box_hover);
                if (!child_list.get(groupPosition).get(childPosition).getNoRelationQuestion().equals("")){
                    // The list is split on plain commas with no trimming, so "12, 13" yields "
                    // 13", which equals no question id.
                    String [] s=child_list.get(groupPosition).get(childPosition).getNoRelationQuestion().split(",");
                    for (int j=0;j<s.length;j++)
                    {
                        boolean is_add_id=false;
                        for (int k=0;k<s_no.size();k++)
                        {
                            if (s_no.get(k).equals(s[j]))
                            {
                                is_add_id=true;
                            }
                        }
                        if (!is_add_id)
                        {
                            s_no.add(s[j]);
                        }
                    }
                }
                if (!child_list.get(groupPosition).get(childPosition).getRelationQuestion().equals("")){
                    String [] s=child_list.get(groupPosition).get(childPosition).getRelationQuestion().split(",");
                    for (int j=0;j<s.length;j++)
                    {
                        boolean is_add_id=false;
                        for (int k=0;k<s_yes.size();k++)
                        {
                            if (s_yes.get(k).equals(s[j]))
                            {
                                is_add_id=true;
                            }
                        }
                        if (!is_add_id)
                        {
                            s_yes.add(s[j]);
                        }
                    }
                }
            } else {
                // Before an unselected option is applied, all selected siblings in the same group
                // are added to the caches. A sibling that claims the same question then protects
                // it, whatever the render order within the group.
                for (int inos=0;inos<child_list.get(groupPosition).size();inos++)
                {
                    if (child_list.get(groupPosition).get(inos).getChecked().equals("0")) {
                        if (!child_list.get(groupPosition).get(inos).getNoRelationQuestion().equals("")){

                            String [] s=child_list.get(groupPosition).get(inos).getNoRelationQuestion().split(",");
                            for (int j=0;j<s.length;j++)
                            {
                                boolean is_add_id=false;
                                for (int k=0;k<s_no.size();k++)
                                {
                                    if (s_no.get(k).equals(s[j]))
                                    {
                                        is_add_id=true;
                                    }
                                }
                                if (!is_add_id)
                                {
                                    s_no.add(s[j]);
                                }
                            }
                        }
                        if (!child_list.get(groupPosition).get(inos).getRelationQuestion().equals("")){
                            String [] s=child_list.get(groupPosition).get(inos).getRelationQuestion().split(",");
                            for (int j=0;j<s.length;j++)
                            {
                                boolean is_add_id=false;
                                for (int k=0;k<s_yes.size();k++)
                                {
                                    if (s_yes.get(k).equals(s[j]))
                                    {
                                        is_add_id=true;
                                    }
                                }
                                if (!is_add_id)
                                {
                                    s_yes.add(s[j]);
                                }
                            }
                        }
                    }
                }
                // Ids from earlier groups count only if those groups were rendered since the last
                // notifyDataSetChanged, because the caches hold just this pass.
                viewHolder.box.setBackgroundResource(R.drawable.check_box);
                // Each NoRelationQuestion id of this unselected option that no cached selected
                // option claims has its question switched back on ("0").
                if (!child_list.get(groupPosition).get(childPosition).getNoRelationQuestion().equals("")){
                    String [] s=child_list.get(groupPosition).get(childPosition).getNoRelationQuestion().split(",");
                    for (int j=0;j<s.length;j++)
                    {
                        boolean is_add_id=false;
                        for (int k=0;k<s_no.size();k++)
                        {
                            if (s_no.get(k).equals(s[j]))
                            {
                                is_add_id=true;
                            }
                        }
                        if (!is_add_id)
                        {
                            for (int k=0;k<parent_list.size();k++)
                            {
                                if (parent_list.get(k).getId().equals(s[j]))
                                {
                                    parent_list.get(k).setMustanswer("0");
                                }
                            }
                        }
                    }
                }
                // Each RelationQuestion id of this unselected option that no cached selected
                // option claims has its question switched off ("1"). For example, if option A is
                // unselected, lists "12", and no selected option names 12, question 12 gets
                // mustanswer "1" and greys out on the next group redraw.
                if (!child_list.get(groupPosition).get(childPosition).getRelationQuestion().equals("")){
                    String [] s=child_list.get(groupPosition).get(childPosition).getRelationQuestion().split(",");
                    for (int j=0;j<s.length;j++)
                    {
                        boolean is_add_id=false;
                        for (int k=0;k<s_yes.size();k++)
                        {
                            if (s_yes.get(k).equals(s[j]))
                            {
                                is_add_id=true;
                            }
                        }
                        if (!is_add_id)
                        {
                            for (int k=0;k<parent_list.size();k++)
                            {
                                if (parent_list.get(k).getId().equals(s[j]))
                                {
                                    parent_list.get(k).setMustanswer("1");
                                }
                            }
                        }
                    }
                }
            }

            // Only choice rows get a click listener, and the row's own enabled state does not stop
            // it from being installed.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Single choice: tapping an unselected option selects it and deselects the
                    // rest of the group. Tapping the selected option leaves it selected.
                    if (parent_list.get(groupPosition).getIsmore().equals("6")) {
                        if(child_list.get(groupPosition).get(childPosition).getChecked().equals("1")){
                            child_list.get(groupPosition).get(childPosition).setChecked("0");
                            if (!child_list.get(groupPosition).get(childPosition).getNoRelationQuestion().equals("")){
                                String [] s=child_list.get(groupPosition).get(childPosition).getNoRelationQuestion().split(",");
                                for (int j=0;j<s.length;j++)
                                {
                                    for (int k=0;k<parent_list.size();k++)
                                    {
                                        if (parent_list.get(k).getId().equals(s[j]))
                                        {
                                            // Selecting an option switches off every question in
                                            // its NoRelationQuestion list and clears that
                                            // question's rows to unselected and empty.
                                            parent_list.get(k).setMustanswer("1");
                                            parent_list.get(k).getMustanswer();
                                            for (int l=0;l<child_list.get(k).size();l++){
                                                child_list.get(k).get(l).setChecked("1");
                                                child_list.get(k).get(l).setAnswer("");
                                            }
                                        }
                                    }
                                }
                            }
                            // Selecting an option switches on every question in its
                            // RelationQuestion list. It also clears that question's rows, so an
                            // earlier answer does not carry over.
                            if (!child_list.get(groupPosition).get(childPosition).getRelationQuestion().equals("")){
                                String [] s=child_list.get(groupPosition).get(childPosition).getRelationQuestion().split(",");
                                for (int j=0;j<s.length;j++)
                                {
                                    for (int k=0;k<parent_list.size();k++)
                                    {
                                        if (parent_list.get(k).getId().equals(s[j]))
                                        {
                                            parent_list.get(k).setMustanswer("0");
                                            parent_list.get(k).getMustanswer();
                                            for (int l=0;l<child_list.get(k).size();l++) {
                                                child_list.get(k).get(l).setChecked("1");
                                                child_list.get(k).get(l).setAnswer("");
                                            }
                                        }
                                    }
                                }
                            }
                            // Every other option in the group is deselected, and each question it
                            // pointed at is re-evaluated against all selected options in every
                            // group.
                            for (int k=0;k<child_list.get(groupPosition).size();k++)
                            {
                                if (k!=childPosition)
                                {
                                    child_list.get(groupPosition).get(k).setChecked("1");
                                    if (!child_list.get(groupPosition).get(k).getNoRelationQuestion().equals("")){
                                        String [] s1=child_list.get(groupPosition).get(k).getNoRelationQuestion().split(",");
                                        for (int j1=0;j1<s1.length;j1++)
                                        {
                                            // is_t stays true only if no selected option anywhere
                                            // still lists this id in its NoRelationQuestion. The
                                            // tapped option is already selected, so its own lists
                                            // count.
                                            boolean is_t=true;
                                            for (int n=0;n<parent_list.size();n++)
                                            {
                                                for (int l=0;l<child_list.get(n).size();l++)
                                                {
                                                    if (!child_list.get(n).get(l).getNoRelationQuestion().equals("")){
                                                        String [] s_t1=child_list.get(n).get(l).getNoRelationQuestion().split(",");
                                                        for (int j=0;j<s_t1.length;j++)
                                                        {
                                                            if (s_t1[j].equals(s1[j1])){
                                                                if (child_list.get(n).get(l).getChecked().equals("0")){
                                                                    is_t=false;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            // When nothing else claims it, the question is
                                            // switched back on ("0"). Its rows are left as they
                                            // were.
                                            if (is_t) {
                                                for (int m=0;m<parent_list.size();m++)
                                                {
                                                    if (parent_list.get(m).getId().equals(s1[j1]))
                                                    {
                                                        parent_list.get(m).setMustanswer("0");
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // The same unclaimed check applies to the deselected sibling's
                                    // RelationQuestion ids. For example, if A and B both list "12"
                                    // and the user moves from A to B, B is found selected, is_t
                                    // becomes false, and question 12 stays on.
                                    if (!child_list.get(groupPosition).get(k).getRelationQuestion().equals("")){
                                        String [] s1=child_list.get(groupPosition).get(k).getRelationQuestion().split(",");
                                        for (int j1=0;j1<s1.length;j1++)
                                        {
                                            boolean is_t=true;
                                            for (int n=0;n<parent_list.size();n++)
                                            {
                                                for (int l=0;l<child_list.get(n).size();l++)
                                                {
                                                    if (!child_list.get(n).get(l).getRelationQuestion().equals("")){
                                                        String [] s_t1=child_list.get(n).get(l).getRelationQuestion().split(",");
                                                        for (int j=0;j<s_t1.length;j++)
                                                        {
                                                            if (s_t1[j].equals(s1[j1])){
                                                                if (child_list.get(n).get(l).getChecked().equals("0")){
                                                                    is_t=false;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            // An unclaimed RelationQuestion target is switched off
                                            // and its rows are cleared.
                                            if (is_t) {
                                                for (int m=0;m<parent_list.size();m++)
                                                {
                                                    if (parent_list.get(m).getId().equals(s1[j1]))
                                                    {
                                                        parent_list.get(m).setMustanswer("1");
                                                        for (int aaa=0;aaa<child_list.get(m).size();aaa++)
                                                        {
                                                            child_list.get(m).get(aaa).setChecked("1");
                                                            child_list.get(m).get(aaa).setAnswer("");
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Picking the option with id "364", or any option flagged isExit "1",
                            // shows a Toast saying the user is outside the survey's scope and
                            // finishes the activity. finish() does not return early, so
                            // notifyDataSetChanged below still runs.
                            if(child_list.get(groupPosition).get(childPosition).getId().equals("364")){
                                Toast.makeText(context, "您不符合该问卷调查范围，感谢您的积极参与！", Toast.LENGTH_SHORT).show();
                                activity.finish();
                            }
                            if(child_list.get(groupPosition).get(childPosition).getIsExit().equals("1")){
                                Toast.makeText(context, "您不符合该问卷调查范围，感谢您的积极参与！", Toast.LENGTH_SHORT).show();
                                activity.finish();
                            }
                        }else
                        {
                            // Re-tapping the selected option keeps it selected and changes no
                            // related questions.
                            child_list.get(groupPosition).get(childPosition).setChecked("0");
                        }
                        // The refresh clears the caches and redraws every visible row, and the
                        // render-time rules then settle any question the tap left unclaimed.
                        notifyDataSetChanged();
                    } else if(parent_list.get(groupPosition).getIsmore().equals("7")){

                        // Multiple choice: tapping an unselected option selects it within the
                        // MaxSelect limit, and tapping a selected option deselects it.
                        if(child_list.get(groupPosition).get(childPosition).getChecked().equals("1")){
                            // An empty MaxSelect means no limit. A non-numeric value makes
                            // Integer.parseInt throw NumberFormatException inside the click
                            // handler.
                            if (!parent_list.get(groupPosition).getMaxSelect().equals("")){
                                int maxnum=Integer.parseInt(parent_list.get(groupPosition).getMaxSelect());
                                // A limit below 1 blocks every new selection in this question.
                                if (maxnum<1){return;}
                                int chechknum=0;
                                for (int k=0;k<child_list.get(groupPosition).size();k++)
                                {
                                    if (child_list.get(groupPosition).get(k).getChecked().equals("0")){
                                        chechknum++;
                                    }
                                }
                                // The tap is ignored once the selected count has reached the
                                // limit. For example, with MaxSelect "2" and two options selected,
                                // a third tap changes nothing.
                                if (chechknum>maxnum|chechknum==maxnum){
                                return;}
                            }
                            // As with single choice, selecting switches off NoRelationQuestion
                            // targets and switches on RelationQuestion targets, clearing the rows
                            // of both.
                            child_list.get(groupPosition).get(childPosition).setChecked("0");
                            if (!child_list.get(groupPosition).get(childPosition).getNoRelationQuestion().equals("")){
                                String [] s=child_list.get(groupPosition).get(childPosition).getNoRelationQuestion().split(",");
                                for (int j=0;j<s.length;j++)
                                {
                                    for (int k=0;k<parent_list.size();k++)
                                    {
                                        if (parent_list.get(k).getId().equals(s[j]))
                                        {
                                            parent_list.get(k).setMustanswer("1");
                                            for (int l=0;l<child_list.get(k).size();l++) {
                                                child_list.get(k).get(l).setChecked("1");
                                                child_list.get(k).get(l).setAnswer("");
                                            }
                                        }
                                    }
                                }
                            }
                            if (!child_list.get(groupPosition).get(childPosition).getRelationQuestion().equals("")){
                                String [] s=child_list.get(groupPosition).get(childPosition).getRelationQuestion().split(",");
                                for (int j=0;j<s.length;j++)
                                {
                                    for (int k=0;k<parent_list.size();k++)
                                    {
                                        if (parent_list.get(k).getId().equals(s[j]))
                                        {
                                            parent_list.get(k).setMustanswer("0");
                                            for (int l=0;l<child_list.get(k).size();l++) {
                                                child_list.get(k).get(l).setChecked("1");
                                                child_list.get(k).get(l).setAnswer("");
                                            }
                                        }
                                    }
                                }
                            }
                            // NoSelectOption sets up exclusive options. If the tapped option has a
                            // list, the siblings whose ids are in it are deselected. For example,
                            // an option with "101,102" clears options 101 and 102.
                            if (!child_list.get(groupPosition).get(childPosition).getNoSelectOption().equals("")){
                                String [] s_t=child_list.get(groupPosition).get(childPosition).getNoSelectOption().split(",");
                                for (int j=0;j<s_t.length;j++)
                                {
                                    for (int k=0;k<child_list.get(groupPosition).size();k++)
                                    {
                                        if (child_list.get(groupPosition).get(k).getId().equals(s_t[j]))
                                        {
                                            child_list.get(groupPosition).get(k).setChecked("1");
                                        }
                                    }
                                }
                            }else{
                                // If the tapped option has no list, any sibling whose
                                // NoSelectOption names the tapped id is deselected instead. These
                                // deselections only flip the checked flag, and the re-render
                                // adjusts the related questions.
                                for (int k=0;k<child_list.get(groupPosition).size();k++)
                                {
                                    if (k!=childPosition){
                                        if (!child_list.get(groupPosition).get(k).getNoSelectOption().equals("")) {
                                            String [] s_t=child_list.get(groupPosition).get(k).getNoSelectOption().split(",");

                                            for (int j=0;j<s_t.length;j++)
                                            {
                                                if (s_t[j].equals(child_list.get(groupPosition).get(childPosition).getId())) {
                                                    child_list.get(groupPosition).get(k).setChecked("1");
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }else {
                            // Deselecting re-enables each NoRelationQuestion target that no
                            // selected option in any group still names. The tapped option is
                            // already marked unselected here, so it does not count as a claim.
                            child_list.get(groupPosition).get(childPosition).setChecked("1");
                            if (!child_list.get(groupPosition).get(childPosition).getNoRelationQuestion().equals("")){
                                String [] s1=child_list.get(groupPosition).get(childPosition).getNoRelationQuestion().split(",");
                                for (int j1=0;j1<s1.length;j1++)
                                {
                                    boolean is_t=true;
                                    for (int n=0;n<parent_list.size();n++)
                                    {
                                        for (int l=0;l<child_list.get(n).size();l++)
                                        {
                                            if (!child_list.get(n).get(l).getNoRelationQuestion().equals("")){
                                                String [] s_t1=child_list.get(n).get(l).getNoRelationQuestion().split(",");
                                                for (int j=0;j<s_t1.length;j++)
                                                {
                                                    if (s_t1[j].equals(s1[j1])){
                                                        if (child_list.get(n).get(l).getChecked().equals("0")){
                                                            is_t=false;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // A target is switched on only when every option naming it is
                                    // unselected.
                                    if (is_t) {
                                        for (int m=0;m<parent_list.size();m++)
                                        {
                                            if (parent_list.get(m).getId().equals(s1[j1]))
                                            {
                                                parent_list.get(m).setMustanswer("0");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Always refreshes after a multiple-choice tap, except when the MaxSelect
                        // checks returned early, in which case nothing changed.
                        notifyDataSetChanged();
                    }

                }
            });
        } else if (parent_list.get(groupPosition).getIsmore().equals("-99")|parent_list.get(groupPosition).getIsmore().equals("-999")) {
            // The read-only row shows the stored answer as plain text, and a tap passes the ismore
            // code to the activity's selectcity. This goes through the static
            // QuestionInforNewAty.aty, which must be set before the tap or a NullPointerException
            // follows.
            viewHolder.check.setVisibility(View.GONE);
            viewHolder.edt.setVisibility(View.GONE);
            viewHolder.text_question.setVisibility(View.VISIBLE);
            viewHolder.text_question.setText(child_list.get(groupPosition).get(childPosition).getAnswer());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    QuestionInforNewAty.aty.selectcity(parent_list.get(groupPosition).getIsmore());
                }
            });
        }

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable list items, so taps on options are handled by the click
        // listeners that getChildView sets on each row.
        return false;
    }

    private class ViewHolderParent {
        TextView id,question;
        ImageView imageView;
        View question_infor_parent_view;
    }

    /**
     * A new holder is made for each child row and never stored as a tag, since child views are not
     * reused.
     */
    private class ViewHolderChlid {
        ImageView box;
        TextView answer,text_question;
        EditText edt;
        View check;
        View question_infor_child_view;

    }

    @Override
    public void notifyDataSetChanged() {
        // The caches are cleared before the redraw so the getChildView calls that follow rebuild
        // them from the current checked flags, not from the state before the tap.
        s_no.clear();
        s_yes.clear();
        super.notifyDataSetChanged();
    }
}
