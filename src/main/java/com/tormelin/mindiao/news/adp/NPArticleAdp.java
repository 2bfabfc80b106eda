/*
 * Binds MainBean articles to list rows that show a Picasso-loaded image, title, time, praise count
 * and attention count; the content text is set but kept hidden. Tapping a row opens NPArticleAty
 * with the article's title, time, source, id and url. Tapping the praise icon runs subPraise,
 * which needs a user id from the "login" preferences. It skips articles already marked in that
 * user's "praise_article_" preferences and otherwise POSTs to the UpdateZambia endpoint. On a "1"
 * response it bumps the in-memory praise string, records the article id and redraws the list.
 */
package com.tormelin.mindiao.news.adp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.tormelin.mindiao.bean.MainBean;
import com.tormelin.mindiao.news.aty.NPArticleAty;
import com.tormelin.mindiao.util.Head;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NPArticleAdp extends BaseAdapter {
	/**
	 * Praise counts in these beans are changed in place after a successful praise post, and the
	 * rows are then redrawn from this list.
	 */
	private ArrayList<MainBean> mainList;
	private Context context;

	public NPArticleAdp(ArrayList<MainBean> mainList, Context context) {
		this.mainList = mainList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return mainList.size();
	}

	@Override
	public MainBean getItem(int position) {
		return mainList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.new_main_list_item, parent, false);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.main_list_head_img);
			holder.title = (TextView) convertView
					.findViewById(R.id.main_list_title);
			holder.content = (TextView) convertView
					.findViewById(R.id.main_list_content);
			holder.time = (TextView) convertView
					.findViewById(R.id.main_list_time);
			holder.praise_img = (ImageView) convertView
					.findViewById(R.id.main_list_praise_img);
			holder.praise = (TextView) convertView
					.findViewById(R.id.main_list_praise);
			holder.attention = (TextView) convertView
					.findViewById(R.id.main_list_attention);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The load is started before the visibility check, so a row whose img equals the bare
		// Api.API base still gets a load request, but its view is hidden.
		Picasso.with(context).load(mainList.get(position).getImg()).into(holder.imageView);
		System.out.println("mainList.get(position).getImg()====="+mainList.get(position).getImg());
		// Comparing from Api.API means a null img does not throw here; it just leaves the image
		// visible.
		if(Api.API.equals(mainList.get(position).getImg()))
		{
			holder.imageView.setVisibility(View.GONE);
		}else
		{
			holder.imageView.setVisibility(View.VISIBLE);
		}
		holder.title.setText(mainList.get(position).getTitle());

		holder.content.setText(mainList.get(position).getContent());
		// Content is filled in and then always hidden in this list.
		holder.content.setVisibility(View.GONE);
		holder.time.setText(mainList.get(position).getTime());
		holder.praise.setText(mainList.get(position).getPraise());
		holder.attention.setText(mainList.get(position).getAttention());

		// Set on every bind, so the closure holds the position currently shown by this recycled
		// row.
		holder.praise_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The String id serves both as the URL path segment and as the preferences key
				// that marks the praise.
				subPraise(mainList.get(position).getId(), position);
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, NPArticleAty.class);
				intent.putExtra("title", mainList.get(position).getTitle());
				intent.putExtra("time", mainList.get(position).getTime());
				intent.putExtra("source", mainList.get(position).getSource());
				intent.putExtra("id", mainList.get(position).getId());
				intent.putExtra("url", mainList.get(position).getUrl());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private void subPraise(final String id, final int position) {
		String my_id = context.getSharedPreferences("login",
				Context.MODE_PRIVATE).getString("id", "");
		// An empty stored id is read as not logged in; nothing is sent and no praise is recorded.
		if (my_id.equals("")) {
			Toast.makeText(context, "请先登录！", Toast.LENGTH_SHORT).show();
		} else {

			// Praises are tracked per user: the file name carries the user id and each key is an
			// article id set to "1". For example, user 42 praising article 7 sets key "7" in
			// praise_article_42.
			final SharedPreferences preferences1 = context
					.getSharedPreferences("praise_article_" + my_id,
							Context.MODE_PRIVATE);
			String isok = preferences1.getString(id, "");
			if (isok.equals("1")) {
				Toast.makeText(context, "您已经点赞过该文章了！", Toast.LENGTH_SHORT)
						.show();
			} else {
				String url = Api.API + "/api/Article/UpdateZambia/" + id;
				HttpUtils httpUtils = new HttpUtils();
				RequestParams params = new RequestParams();
				params.addBodyParameter("isok", Head.isOk());
				// Created before sending so that onStart can show it and both callbacks can
				// dismiss it; being non-cancelable, it stays up until the request ends.
				final ProgressDialog mDialog = new ProgressDialog(context);
				httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
						new RequestCallBack<String>() {
							@Override
							public void onStart() {
								super.onStart();
								mDialog.setCancelable(false);
								mDialog.setMessage("正在提交点赞...");
								mDialog.show();
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								mDialog.dismiss();
								Toast.makeText(context, "点赞失败！",
										Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								mDialog.dismiss();
								// Only a body of exactly "1" counts as success; any other body,
								// like a transport failure, shows the failure toast and leaves the
								// count and preferences unchanged.
								if (responseInfo.result.equals("1")) {
									// The praise text must parse as an int after trimming; for
									// example, "12 " trims to "12", parses to 12 and is stored
									// back as "13".
									String praise_str = mainList.get(position)
											.getPraise().trim();
									int praise_num = Integer
											.parseInt(praise_str);
									praise_num++;
									mainList.get(position).setPraise(
											"" + praise_num);
									// commit writes synchronously, so the mark is saved before the
									// list redraws, and later taps on this article stop at the
									// already-praised check.
									SharedPreferences.Editor editor = preferences1.edit();
									editor.putString(id, "1");
									editor.commit();

									// Redraws all rows so the bumped count shows at the position
									// captured when the listener was set.
									notifyDataSetChanged();
									Toast.makeText(context, "点赞成功！",
											Toast.LENGTH_SHORT).show();

								} else {
									Toast.makeText(context, "点赞失败！",
											Toast.LENGTH_SHORT).show();
								}
							}
						});
			}
		}
	}
	/**
	 * This override only calls BaseAdapter's version.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Holds the row's views after the first inflate so that rebinding skips the findViewById
	 * calls.
	 */
	private class ViewHolder {
		ImageView imageView, praise_img;
		TextView title, content, time, praise, attention;

	}
}
