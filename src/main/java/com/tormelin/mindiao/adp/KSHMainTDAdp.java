/*
 * Lists works with admin controls: one button turns scoring on and another turns it off for a
 * work, and a third saves a ranking of 1, 2 or 3 typed into the row's field. Each control posts
 * straight to the server with the value from Head.isOk() and shows the server's message. The
 * adapter's type value goes with every on/off request as the status parameter. No local state is
 * kept: the rank field is read from the view at click time and is not copied into the bean.
 */
package com.tormelin.mindiao.adp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

// 作品打分开关及排名
public class KSHMainTDAdp extends BaseAdapter {

	private Context context;
	private ArrayList<KeShiHuaBean> mainList;
	private ProgressDialog dialog1;
	private String phone;
	SharedPreferences preferences_phone;// 已打分的数据
	/**
	 * Fixed at construction and posted as "status" with every on/off request, beside the per-click
	 * type "1" or "2".
	 */
	int type;

	public KSHMainTDAdp(ArrayList<KeShiHuaBean> mainList, Context context,
			String phone, int type) {
		this.mainList = mainList;
		this.context = context;
		this.phone = phone;
		this.type = type;
		// Shared by both request methods; each shows it in onStart and dismisses it in every
		// callback.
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

		// A fresh row is inflated on every call; convertView is not reused.
		convertView = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.ksh_td_item, parent, false);
		// final because the rank button's listener reads edt_df from this holder when clicked.
		final ViewHolder holder = new ViewHolder();
		holder.title = (TextView) convertView.findViewById(R.id.title);
		holder.img = (ImageView) convertView.findViewById(R.id.img);
		holder.chakan = (ImageView) convertView.findViewById(R.id.chakan);
		holder.edt_df = (EditText) convertView.findViewById(R.id.edt_df);
		holder.text = (TextView) convertView.findViewById(R.id.text);
		holder.question_submit_p0 = convertView
				.findViewById(R.id.question_submit_p0);
		holder.question_submit_p = convertView
				.findViewById(R.id.question_submit_p);
		holder.question_submit_p1 = convertView
				.findViewById(R.id.question_submit_p1);
		holder.question_submit0 = (TextView) convertView
				.findViewById(R.id.question_submit0);
		holder.question_submit = (TextView) convertView
				.findViewById(R.id.question_submit);
		holder.question_submit1 = (TextView) convertView
				.findViewById(R.id.question_submit1);
		convertView.setTag(holder);

		// The labels tie the middle button to "1" (open scoring) and the last button to "2" (close
		// scoring) in the listeners below.
		holder.question_submit.setText("开启打分");
		holder.question_submit1.setText("关闭打分");

		holder.title.setText(mainList.get(position).getName());
		holder.edt_df.setVisibility(View.VISIBLE);
		holder.text.setVisibility(View.VISIBLE);
		holder.question_submit_p1.setVisibility(View.VISIBLE);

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

		holder.question_submit_p0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Normalizes the rank before checking it: " 2 " and "2 " both become "2".
				String rank = holder.edt_df.getEditableText().toString().trim()
						.replace(" ", "");
				// Only the exact strings "1", "2" and "3" are accepted; "4", "01" or "" get the
				// error toast and nothing is sent.
				if ("1".equals(rank) || "2".equals(rank) || "3".equals(rank)) {
					submit_pm(rank, mainList.get(position).getId());
				} else {
					toast("请输入真确排名");
				}
			}
		});

		holder.question_submit_p.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends type "1", the button labelled as opening scoring.
				submit(position, mainList.get(position).getId(), "1");
			}
		});

		holder.question_submit_p1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends type "2", the button labelled as closing scoring.
				submit(position, mainList.get(position).getId(), "2");
			}
		});

		return convertView;
	}

	private class ViewHolder {
		TextView title;
		ImageView img;
		ImageView chakan;
		EditText edt_df;
		TextView text;
		View question_submit_p0;
		View question_submit_p;
		View question_submit_p1;
		TextView question_submit0;
		TextView question_submit1;
		TextView question_submit;

	}

	private void toast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	private void toast_S(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	// 保存排名
	private void submit_pm(final String pm, final String id) {
		// Posts the work ID and the rank string; no phone is sent for this call.
		String url = Api.API + "/api/ViewBS/SetPm";
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		Syste.println("url==" + url);

		Syste.println("ID==" + id);
		params.addBodyParameter("ID", "" + id);
		params.addBodyParameter("pm", "" + pm);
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
				toast_S("操作失败");
				Syste.println("arg1==" + arg1);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dialog1.dismiss();
				String string = arg0.result;
				Syste.println("string===" + string);
				try {
					JSONObject jsonObject = new JSONObject(string);
					// This response is read with the lowercase key "status"; the on/off request
					// below reads "Status".
					String Status = jsonObject.optString("status", "");
					String Msg = jsonObject.optString("Msg", "");
					if ("1".equals(Status)) {
						// On success an empty Msg gives a default "operation succeeded" toast;
						// otherwise the server's text is shown.
						if ("".equals(Msg))
							toast_S("操作成功！");
						else
							toast_S(Msg);

					} else {
						// Failures use the long toast, successes the short one.
						toast(Msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					toast("操作失败");
				}

			}
		});

	}

	// 开启打分 or 关闭打分
	private void submit(final int position, final String id, final String type2) {
		// Posts the per-click type, the work ID and the adapter-wide status; phone is only logged,
		// not sent.
		String url = Api.API + "/api/ViewBS/Ksdsqxcz";
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		Syste.println("url==" + url);

		Syste.println("ID==" + id);
		Syste.println("phone==" + phone);
		params.addBodyParameter("type", type2);
		params.addBodyParameter("ID", "" + id);
		params.addBodyParameter("status", "" + type);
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
				toast("操作失败");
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
					// Both branches toast the server's Msg, so the user sees the server's text
					// whatever the Status.
					if ("1".equals(Status)) {
						toast(Msg);
					} else {
						toast(Msg);
					}
				} catch (Exception e) {
					// A response body that is not valid JSON ends here with a generic failure
					// toast.
					e.printStackTrace();
					toast("操作失败");
				}

			}
		});

	}
}
