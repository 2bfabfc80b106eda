/*
 * Shows a list of works as editable score rows, where each row can open a work's detail screen or
 * post a 0–100 score for that work. Typed text is copied into the row's bean as the user types, so
 * it survives when the row is rebuilt. Submitting checks the score locally, posts it with the
 * user's phone, and on a server Status of "1" saves the score in a per-phone preferences file and
 * marks the bean as scored. Rows built after that have a read-only score field.
 */
package com.tormelin.mindiao.adp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormelin.mindiao.R;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.aty.GameArticle16Aty;
import com.tormelin.mindiao.bean.KeShiHuaBean;
import com.tormelin.mindiao.util.Head;
import com.tormelin.mindiao.util.Syste;

import java.util.ArrayList;

import org.json.JSONObject;

// 作品打分列表
public class KSHMainDFAdp extends BaseAdapter {

	private Context context;
	private ArrayList<KeShiHuaBean> mainList;
	private ProgressDialog dialog1;
	private String phone;
	/**
	 * Preferences file named "ksh_zp_" + phone, so each phone number keeps its own map of work id
	 * to submitted score.
	 */
	SharedPreferences preferences_phone;// 已打分的数据

	public KSHMainDFAdp(ArrayList<KeShiHuaBean> mainList, Context context,
			String phone) {
		this.mainList = mainList;
		this.context = context;
		this.phone = phone;
		// One non-cancelable progress dialog is shared by every submit; each request shows it in
		// onStart and dismisses it in both the failure and success callbacks.
		dialog1 = new ProgressDialog(context);
		dialog1.setCancelable(false);
		dialog1.setMessage("正在提交数据...");
		preferences_phone = context.getSharedPreferences("ksh_zp_" + phone,
				Context.MODE_PRIVATE);

	}

	@Override
	public int getCount() {
		return mainList.size();
	}

	@Override
	public KeShiHuaBean getItem(int position) {
		return mainList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// convertView is not reused: every call inflates a new row, so the listeners below are
		// attached only to that new view.
		convertView = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.ksh_dp_item, parent, false);
		ViewHolder holder = new ViewHolder();
		holder.title = (TextView) convertView.findViewById(R.id.title);
		holder.img = (ImageView) convertView.findViewById(R.id.img);
		holder.chakan = (ImageView) convertView.findViewById(R.id.chakan);
		holder.edt_df = (EditText) convertView.findViewById(R.id.edt_df);
		holder.question_submit_p = convertView
				.findViewById(R.id.question_submit_p);
		convertView.setTag(holder);

		holder.title.setText(mainList.get(position).getName());

		// The saved text is set before the TextWatcher is added, so restoring it does not trigger
		// a write back into the bean.
		holder.edt_df.setText(mainList.get(position).getFs_str());

		holder.chakan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GameArticle16Aty.class);
				intent.putExtra("title", mainList.get(position).getName());
				intent.putExtra("time", mainList.get(position).getTime());
				intent.putExtra("id", mainList.get(position).getId());
				intent.putExtra("url", mainList.get(position).getUrl());
				intent.putExtra("to_type", "1");
				context.startActivity(intent);
			}
		});

		// Only scored items lose focus; the field keeps its default focus behavior otherwise.
		if (mainList.get(position).isHaspf()) {// 已打分则不能重复打分
			holder.edt_df.setFocusable(false);
			holder.edt_df.setFocusableInTouchMode(false);
		}
		holder.edt_df.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String fs = s.toString();
				// Keeps the bean's text in step with the field, which is what the submit click
				// reads rather than the EditText.
				mainList.get(position).setFs_str(fs);

			}
		});

		holder.question_submit_p.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the empty string is stopped here; a null score reaches submit, where
				// Float.parseFloat throws and the "decimal or integer" toast is shown.
				if ("".equals(mainList.get(position).getFs_str())) {
					toast("请先输入分数！");
					return;
				}
				submit(position, mainList.get(position).getId(), mainList.get(
						position).getFs_str());
			}
		});

		return convertView;
	}

	private class ViewHolder {
		TextView title;
		ImageView img;
		ImageView chakan;
		EditText edt_df;
		View question_submit_p;
	}

	private void toast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	private void submit(final int position, final String id,
			final String Score) {
		try {
			// Examples: "85.5" passes, "100" passes, "100.1" or "-1" gets the range toast, and
			// "abc" throws and gets the format toast.
			float parseFloat = Float.parseFloat(Score);
			if (parseFloat < 0 || parseFloat > 100) {
				toast("请输入0~100范围的评分！");
				return;
			}
		} catch (Exception e) {
			toast("请输入小数或者整数的评分！");
			return;
		}
		String url = Api.API + "/api/ViewBS/InsertZJDFxc";
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		Syste.println("url==" + url);

		Syste.println("Score==" + Score);

		Syste.println("ID==" + id);
		Syste.println("phone==" + phone);
		// The original string is posted, not the parsed float, so "85.50" is sent as typed.
		params.addBodyParameter("Score", "" + Score);
		params.addBodyParameter("ID", "" + id);
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("isok", Head.isOk());
		utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				dialog1.show();
				super.onStart();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dialog1.dismiss();
				toast("打分失败");
				Syste.println("arg1==" + arg1);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dialog1.dismiss();
				String string = arg0.result;
				Syste.println("string===" + string);
				try {
					JSONObject jsonObject = new JSONObject(string);
					String Status = jsonObject.optString("Status", "");
					String Msg = jsonObject.optString("Msg", "");
					// Anything other than Status "1" shows the server's Msg; a body that is not
					// JSON falls into the catch.
					if ("1".equals(Status)) {
						SharedPreferences.Editor edit = preferences_phone.edit();
						// The score is stored under the work id, so a second success for the same
						// id overwrites the first.
						edit.putString(id, Score);
						// No notifyDataSetChanged follows, so the field becomes read-only only
						// when getView next builds this row.
						mainList.get(position).setHaspf(true);
						edit.commit();
					} else {
						toast(Msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					toast("打分失败");
				}

			}
		});

	}
}
