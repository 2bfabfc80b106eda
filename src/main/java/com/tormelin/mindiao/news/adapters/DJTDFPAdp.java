/*
 * Binds a list of DaJTBean rows to editable score forms, each showing name, description, image,
 * five score fields and a running total. The five EditText watchers write typed text back into the
 * row's bean and call setall to recompute the total, so the bean list is the one store of entered
 * scores. The save control reads those bean scores and writes them to SharedPreferences under a
 * key built from p_id and the row's ID. Because getView builds a new row on every call, the
 * watchers and bindings are set up again each time.
 */
package com.tormelin.mindiao.news.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.news.bean.DaJTBean;
import com.tormelin.mindiao.util.InputFilterMinMax;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DJTDFPAdp  extends BaseAdapter {
    /**
     * Caller-supplied list; the watchers change its beans in place, so the caller sees entered
     * scores through the same list.
     */
    private ArrayList<DaJTBean> commentbeanlist;
    private Context context;
    /**
     * Prefix for every SharedPreferences key written by the save click.
     */
    private String p_id;
    public DJTDFPAdp(ArrayList<DaJTBean> commentbeanlist, Context context, String p_id) {
        this.commentbeanlist = commentbeanlist;
        this.context = context;
        this.p_id=p_id;
    }

    @Override
    public int getCount() {
        return commentbeanlist.size();
    }

    @Override
    public DaJTBean getItem(int position) {
        return commentbeanlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Inflates a new row on every call without using convertView, so each call gets its own
        // holder and its own set of text watchers.
        View listItem = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.djt_df_item, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.djt_num=(TextView)listItem.findViewById(R.id.djt_num);
        holder.name = (TextView) listItem.findViewById(R.id.djt_name);
        holder.djt_des = (TextView) listItem.findViewById(R.id.djt_des);
        holder.djt_toupiao_bc = (TextView) listItem.findViewById(R.id.djt_toupiao_bc);
        holder.djt_all_fs=(TextView)listItem.findViewById(R.id.djt_all_fs);
        holder.ztdf_num=(EditText)listItem.findViewById(R.id.ztdf_num);
        holder.yydf_num=(EditText)listItem.findViewById(R.id.yydf_num);
        holder.xxdf_num=(EditText)listItem.findViewById(R.id.xxdf_num);
        holder.jqdf_num=(EditText)listItem.findViewById(R.id.jqdf_num);
        holder.zhengtdf_num=(EditText)listItem.findViewById(R.id.zhengtdf_num);
        holder.djt_img = (ImageView) listItem.findViewById(R.id.djt_img);
        listItem.setTag(holder);
        // Shows the total of the bean's stored scores before any field is edited.
        setall(position,holder.djt_all_fs);
        //EditText加监听
        holder.ztdf_num.setText(commentbeanlist.get(position).getScore1());
        holder.yydf_num.setText(commentbeanlist.get(position).getScore2());
        holder.xxdf_num.setText(commentbeanlist.get(position).getScore3());
        holder.jqdf_num.setText(commentbeanlist.get(position).getScore4());
        holder.zhengtdf_num.setText(commentbeanlist.get(position).getScore5());
        // Bounds passed to InputFilterMinMax per field are 30, 20, 10, 10 and 30, which add up to
        // a highest total of 100.
        holder.ztdf_num.setFilters(new InputFilter[]{new InputFilterMinMax("0", "30")});
        holder.yydf_num.setFilters(new InputFilter[]{new InputFilterMinMax("0", "20")});
        holder.xxdf_num.setFilters(new InputFilter[]{new InputFilterMinMax("0", "10")});
        holder.jqdf_num.setFilters(new InputFilter[]{new InputFilterMinMax("0", "10")});
        holder.zhengtdf_num.setFilters(new InputFilter[]{new InputFilterMinMax("0", "30")});
        // The number 1 to 5 picks which bean setter the watcher calls; all five watchers refresh
        // the same total view.
        TextChangedListener(holder.ztdf_num,1,position,holder.djt_all_fs);
        TextChangedListener(holder.yydf_num,2,position,holder.djt_all_fs);
        TextChangedListener(holder.xxdf_num,3,position,holder.djt_all_fs);
        TextChangedListener(holder.jqdf_num,4,position,holder.djt_all_fs);
        TextChangedListener(holder.zhengtdf_num,5,position,holder.djt_all_fs);

        holder.name.setText(commentbeanlist.get(position).getSystemName());
        holder.djt_des.setText(commentbeanlist.get(position).getWork());
        // Shows a 1-based index, so position 0 displays 1.
        holder.djt_num.setText((position+1)+"");
        holder.djt_toupiao_bc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = context.getSharedPreferences("dajiangtang", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // key "<p_id>-<item id>", value is the five scores joined with "-"
                String pid=p_id+"-"+commentbeanlist.get(position).getID();
                // The scores come from the bean, which the watchers keep in step with the fields.
                // Example: p_id "7", ID "3" and scores 25, 18, empty, 10, 30 give key "7-3" and
                // value "25-18--10-30"; an empty score leaves two dashes side by side.
                String value=commentbeanlist.get(position).getScore1()+"-"
                +commentbeanlist.get(position).getScore2()+"-"
                +commentbeanlist.get(position).getScore3()+"-"
                +commentbeanlist.get(position).getScore4()+"-"
                +commentbeanlist.get(position).getScore5();
                editor.putString(pid,value );
                // commit() writes synchronously, so the data is stored before the toast appears.
                editor.commit();
                Toast.makeText(context, "保存成功！", Toast.LENGTH_SHORT).show();
            }
        });


        // Picasso loads the image from the bean's path asynchronously into the row image.
        Picasso.with(context).load(commentbeanlist.get(position).getRelativePath())
                .into(holder.djt_img);
        listItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return listItem;
    }
    /**
     * Attaches a watcher that copies the field's text into the bean at postion and refreshes the
     * total; only onTextChanged does any work.
     */
    private void TextChangedListener(final EditText edit, final int type, final int postion, final TextView textView){
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Keeps the cursor at the end of the text after each change.
                edit.setSelection(s.length());
                // Separate checks on one value, so at most one setter runs; any other type only
                // refreshes the total.
                if(type==1){
                    commentbeanlist.get(postion).setScore1(s.toString());
                }if(type==2){
                    commentbeanlist.get(postion).setScore2(s.toString());
                }if(type==3){
                    commentbeanlist.get(postion).setScore3(s.toString());
                }if(type==4){
                    commentbeanlist.get(postion).setScore4(s.toString());
                }if(type==5){
                    commentbeanlist.get(postion).setScore5(s.toString());
                }
                setall(postion,textView);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    /**
     * Adds the five scores of the bean at postion and writes the sum to textView. An empty string
     * counts as zero; each score must be non-null and otherwise parse as an int. Example: "25",
     * "", "8", "10", "30" gives 73.
     */
    private void setall(int postion,TextView textView){
        int a=0;
        if(commentbeanlist.get(postion).getScore1().equals("")!=true){
            a=a+Integer.parseInt(commentbeanlist.get(postion).getScore1());
        }
        if(commentbeanlist.get(postion).getScore2().equals("")!=true){
            a=a+Integer.parseInt(commentbeanlist.get(postion).getScore2());
        }
        if(commentbeanlist.get(postion).getScore3().equals("")!=true){
            a=a+Integer.parseInt(commentbeanlist.get(postion).getScore3());
        }
        if(commentbeanlist.get(postion).getScore4().equals("")!=true){
            a=a+Integer.parseInt(commentbeanlist.get(postion).getScore4());
        }
        if(commentbeanlist.get(postion).getScore5().equals("")!=true){
            a=a+Integer.parseInt(commentbeanlist.get(postion).getScore5());
        }
        textView.setText(a+"");
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Holds the row's views; attached to the row as its tag.
     */
    private class ViewHolder {
        TextView djt_num;
        TextView name;
        TextView djt_des;
        ImageView djt_img;
        TextView djt_toupiao_bc;
        TextView djt_all_fs;
        EditText ztdf_num;
        EditText yydf_num;
        EditText xxdf_num;
        EditText jqdf_num;
        EditText zhengtdf_num;
    }
}
