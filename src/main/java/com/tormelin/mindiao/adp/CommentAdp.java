/*
 * Feeds a ListView with comment rows, recycling row views through a ViewHolder kept in each
 * convertView's tag. Each row shows an avatar chosen by sex code, the name with 11-digit numbers
 * masked, the content, the time and the like count, plus a like button wired to subPraise.
 * subPraise needs a login id and refuses comments already liked on this device. It posts to an
 * endpoint chosen by the content type, and on a "1" reply it bumps the local count and records the
 * like.
 */
package com.tormelin.mindiao.adp;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.tormelin.mindiao.bean.CommentBean;
import com.tormelin.mindiao.util.Head;

import java.util.ArrayList;

public class CommentAdp extends BaseAdapter {
	private ArrayList<CommentBean> commentbeanlist;
	private Context context;
	private String article_id;
	private String my_type;
	/**
	 * content_type "1" later selects the ViewBS like endpoint; null or any other value selects
	 * Article.
	 */
	public CommentAdp(ArrayList<CommentBean> beanlist, Context con,String articleID,String content_type) {
		this.commentbeanlist = beanlist;
		this.context = con;
		this.article_id=articleID;
		this.my_type=content_type;
		System.out.println("my_type=2="+content_type);
	}

	@Override
	public int getCount() {
		return commentbeanlist.size();
	}

	@Override
	public CommentBean getItem(int arg0) {
		return commentbeanlist.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position,  View convertView,ViewGroup parent) {
		ViewHolder holder ;
		// Lookups run only for new rows; recycled rows reuse the tagged holder, so every field
		// below is rebound on each call.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item, parent,false); 
			holder=new ViewHolder();
			holder.imageView=(ImageView) convertView.findViewById(R.id.comment_head_img);
			holder.name=(TextView) convertView.findViewById(R.id.comment_name);
			holder.content=(TextView) convertView.findViewById(R.id.comment_content);
			holder.time=(TextView) convertView.findViewById(R.id.comment_time);
			holder.praise=(TextView) convertView.findViewById(R.id.comment_praise_num);
			holder.praise_img=(ImageView) convertView.findViewById(R.id.comment_praise_img);
			holder.to_name=(TextView) convertView.findViewById(R.id.comment_to_name);
			holder.reply=(TextView) convertView.findViewById(R.id.comment_reply);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();	
		}
		if(commentbeanlist.get(position).getSex().equals("10")){
			holder.imageView.setImageResource(R.drawable.girl);
		}else{
			holder.imageView.setImageResource(R.drawable.boy);
		}
			//是手机号才隐藏中间四位
			String name=commentbeanlist.get(position).getName().replace(" ", "");
			// Spaces are removed first, so "138 1234 5678" becomes "13812345678", passes as 11
			// digits and shows as "138****5678"; other names stay unmasked but lose their spaces.
			if(name.matches("[0-9]+")&&name.length()==11){//判断是否为电话
				String name_t=name.substring(0,3);
				String name_b=name.substring(7,11);
				name=name_t+"****"+name_b;
			}
			holder.name.setText(name);
			holder.content.setText(commentbeanlist.get(position).getContent());
			holder.time.setText(commentbeanlist.get(position).getTime());
			holder.praise.setText(commentbeanlist.get(position).getPraise());
			
			//点赞
			holder.praise_img.setOnClickListener(new View.OnClickListener() {
				// Reassigned on every bind so that a recycled row likes the comment at its current
				// position.
				@Override
				public void onClick(View arg0) {
					subPraise(commentbeanlist.get(position).getId(),position);
				}
			});
		return convertView;
	}
	
	private class ViewHolder{
		ImageView imageView;
		TextView name,time,content,praise,reply,to_name;
		ImageView praise_img;
	}
	
	
	/**
	 * Likes are remembered per article and user: article "42" and user "7" use the file
	 * "praise_comment_42-7", keyed by comment id with the value "1".
	 */
	private void subPraise(String commentID,final int position){
		final String id=commentID;
		String my_id=context.getSharedPreferences("login", Context.MODE_PRIVATE).getString("id", "");
		if(my_id.equals("")){
			Toast.makeText(context, "请先登录！", Toast.LENGTH_SHORT).show();
			return;
		}
		final SharedPreferences preferences1=context.getSharedPreferences("praise_comment_"+article_id+"-"+my_id, Context.MODE_PRIVATE);
		if(preferences1.getString(id, "").equals("1")){
			Toast.makeText(context, "您已经点赞过该评论了！", Toast.LENGTH_SHORT).show();
			return;
		}
		final String url;
		if (this.my_type==null) {
			url = Api.API+"/api/Article/UpdateCommentZambia/"+ id;
			
		} else if(this.my_type.equals("1")){
			url = Api.API+"/api/ViewBS/UpdateCommentZambia/"+ id;
			
		}else{
			url = Api.API+"/api/Article/UpdateCommentZambia/"+ id;
			
		}
		
		final HttpUtils http=new HttpUtils();
		final ProgressDialog mDialog=new ProgressDialog(context);
		RequestParams params=new RequestParams();
		// The body carries only Head.isOk(); the comment id travels in the URL path.
		params.addBodyParameter("isok", Head.isOk());
		http.send(HttpRequest.HttpMethod.POST, url,params,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				mDialog.dismiss();
				Toast.makeText(context, "点赞失败！", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onStart() {
				super.onStart();
				// The non-cancelable dialog is dismissed in both onFailure and onSuccess.
				mDialog.setCancelable(false);
				mDialog.setMessage("正在提交点赞...");
				mDialog.show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				mDialog.dismiss();
				// Only a body of exactly "1" counts as success; anything else reports failure and
				// records nothing, so the user can try again.
				if(arg0.result.equals("1")){
					String praise_str=commentbeanlist.get(position).getPraise().trim();
					// The count must be an integer string after trimming, so " 5" gives 6; other
					// text throws NumberFormatException.
					int praise_num=Integer.parseInt(praise_str);
					praise_num++;
					commentbeanlist.get(position).setPraise(praise_num+"");
					
					SharedPreferences.Editor editor = preferences1.edit();
					editor.putString(id, "1");
					// commit writes synchronously, so the like is saved before the list refreshes.
					editor.commit();
					notifyDataSetChanged();
					Toast.makeText(context, "点赞成功！", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context, "点赞失败！", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

}
