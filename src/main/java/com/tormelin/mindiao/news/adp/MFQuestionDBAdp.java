/*
 * Binds locally stored questionnaire records (MFListBeanNew) to list rows that show the time, the
 * name and a submitted or unsubmitted label, chosen by whether the status equals "1". A tap opens
 * MFQuestionInforAty. The intent carries the link, AskLink, t_id and IsAudo values given to the
 * constructor, plus that row's record id, status, time and name. A long press on a row whose
 * status is not "1" goes through the confirmation dialog in deleteDBwd to deleteDB. deleteDB
 * removes the record by id from the DbUtils database named by Api.DBNAMEMF and then calls
 * MFQuestionDBlistAty.aty.notifydb().
 */
package com.tormelin.mindiao.news.adp;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.tormelin.mindiao.R;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.news.aty.MFQuestionDBlistAty;
import com.tormelin.mindiao.news.aty.MFQuestionInforAty;
import com.tormelin.mindiao.news.bean.MFListBeanNew;
import com.tormelin.mindiao.view.CustomDialog;

import java.util.ArrayList;

public class MFQuestionDBAdp extends BaseAdapter {
	/**
	 * Rows read from this list when they are bound and again when they are clicked, not from the
	 * holder, so a click acts on whatever record sits at that position at the time.
	 */
	private ArrayList<MFListBeanNew> questionList;
	private Context context;
	/**
	 * These values are the same for every row and go unchanged into each click intent as the id,
	 * Link, AskLink and IsAudo extras.
	 */
	private String link,AskLink,t_id,IsAudo;

	public MFQuestionDBAdp(ArrayList<MFListBeanNew> questionList, Context context,String link,String AskLink,String t_id,String IsAudo) {
		this.questionList = questionList;
		this.context = context;
		this.link = link;
		this.AskLink = AskLink;
		this.t_id=t_id;
		this.IsAudo=IsAudo;
	}

	@Override
	public int getCount() {
		return questionList.size();
	}

	@Override
	public MFListBeanNew getItem(int position) {
		return questionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an id does not stay with a record once another record is
		// deleted above it.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// Only a fresh row is inflated and has its three TextViews looked up; a recycled view
		// reuses the holder stored in its tag.
		if (convertView == null) 
		{
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.mf_question_dbitem, parent, false);
			holder = new ViewHolder();
			holder.mf_dbtime = (TextView) convertView.findViewById(R.id.mf_dbtime);
			holder.mf_dbstuta = (TextView) convertView.findViewById(R.id.mf_dbstuta);
			holder.mf_dbname = (TextView) convertView.findViewById(R.id.mf_dbname);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.mf_dbtime.setText(questionList.get(position).getTime());
		holder.mf_dbname.setText(questionList.get(position).getName());
		// Only the exact string "1" counts as submitted; any other value, including an empty
		// string, shows the unsubmitted label and colour.
		if(questionList.get(position).getStatus().equals("1"))
		{
			holder.mf_dbstuta.setText("已提交");
			holder.mf_dbstuta.setTextColor(Color.parseColor("#75B6DE"));
		}
		else
		{
			holder.mf_dbstuta.setText("未提交");
			holder.mf_dbstuta.setTextColor(Color.parseColor("#E1747B"));
		}
		// Both listeners are set again on every bind, so a recycled view's closures capture the
		// current position rather than the one the view was first built for.
		convertView.setOnLongClickListener(new View.OnLongClickListener()
		{
			
			@Override
			public boolean onLongClick(View arg0)
			{
				System.out.println("长按-------------------");
				// 只有未提交的问卷可以删除
				if(!questionList.get(position).getStatus().equals("1"))
				{
					deleteDBwd(position);
				}
				// Returning true consumes the long press, so the same gesture does not also fire
				// the click listener and open the detail screen.
				return true;
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,MFQuestionInforAty.class);
				intent.putExtra("id", t_id);
				intent.putExtra("Link", link);
				intent.putExtra("AskLink", AskLink);
				intent.putExtra("IsAudo",IsAudo);
				// The int record id is turned into a String by concatenation; together with
				// status, time and name it identifies the stored record for the detail screen.
				intent.putExtra("dbid",""+questionList.get(position).getId());//记录编号
				intent.putExtra("comittype",questionList.get(position).getStatus());//是否已提交
				intent.putExtra("time_s", questionList.get(position).getTime());
				intent.putExtra("mydbname", questionList.get(position).getName());
				context.startActivity(intent);
			}
		});

		return convertView;
	}
	/**
	 * 删除问卷
	 * @param position
	 */
	private void deleteDBwd(final int position)
	{
		// The dialog body is a centred TextView that names the record; only the positive button
		// deletes, and it reads the record id when it is pressed.
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		TextView mytextView = new TextView(context);
		mytextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		mytextView.setTextSize(18);
		mytextView.setPadding(20, 20, 20, 20);
		mytextView.setGravity(Gravity.CENTER);
		String strs="是否确认删除"+questionList.get(position).getName()+"?";
		mytextView.setText(strs);
		builder.setContentView(mytextView);
		builder.setTitle("提示");

		builder.setPositiveButton("删除",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						//调用删除函数
						int mydbid=questionList.get(position).getId();
						// The delete uses the stored record id, not the list position.
						deleteDB(mydbid);
						dialog.dismiss();
					}
				});

		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		Dialog mydialog = builder.create();
		mydialog.show();

	}
	
	public void deleteDB(int mydbid)
	{
		try
		{
			// A new DbUtils is configured on each delete, opening the database named by
			// Api.DBNAMEMF at version 1.
			DbUtils.DaoConfig config = new DbUtils.DaoConfig(context);
			config.setDbName(Api.DBNAMEMF);
			config.setDbVersion(1);
			DbUtils db = DbUtils.create(config);

			// Removes every MFListBeanNew row whose id equals mydbid.
			db.delete(MFListBeanNew.class, WhereBuilder.b("id","=", mydbid));
			Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
			// This runs only if the delete did not throw; an exception skips both the toast and
			// this call, and is only printed.
			MFQuestionDBlistAty.aty.notifydb();
		} catch (Exception e) {
			System.out.println("修改id=e=="+mydbid);
			System.out.println("修改id=e=="+e.toString());
		}
	}

	private class ViewHolder {
		TextView mf_dbname,mf_dbstuta,mf_dbtime;
	}
}
