/*
 * Binds a list of MainBean articles into new_main_list_item rows, letting the user open an article
 * or praise it once. getView fills a recycled row from the bean at its position and attaches two
 * click handlers: the row starts ArticleAty with the article's fields as extras, and the praise
 * icon calls subPraise. subPraise checks the login record and a per-user praise record, then posts
 * to the server. On a "1" reply it raises the bean's praise count, marks the article as praised
 * and redraws the list. The list given to the constructor is read and updated throughout.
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
import com.tormelin.mindiao.api.Link;
import com.tormelin.mindiao.aty.ArticleAty;
import com.tormelin.mindiao.bean.MainBean;
import com.tormelin.mindiao.util.Head;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 主activity 新的adapter，
 */
public class NewMainAdp extends BaseAdapter {

    /**
     * Kept as passed in, not copied, so the caller's list and beans are what the rows show and
     * what subPraise updates.
     */
    private ArrayList<MainBean> mainList;
    /**
     * Used for preferences, toasts, Picasso, the progress dialog and starting ArticleAty.
     */
    private Context context;

    public NewMainAdp(ArrayList<MainBean> mainList, Context context) {
        this.mainList = mainList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.mainList.size();
    }

    @Override
    public MainBean getItem(int position) {
        return mainList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and shift when items are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // With no row to recycle, inflate one and cache its child views in a ViewHolder tag; a
        // recycled row reuses the cached holder and skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_main_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.main_list_head_img);
            viewHolder.title = (TextView) convertView.findViewById(R.id.main_list_title);
            viewHolder.content = (TextView) convertView.findViewById(R.id.main_list_content);
            viewHolder.time = (TextView) convertView.findViewById(R.id.main_list_time);
            viewHolder.praise_img = (ImageView) convertView.findViewById(R.id.main_list_praise_img);
            viewHolder.praise = (TextView) convertView.findViewById(R.id.main_list_praise);
            viewHolder.attention = (TextView) convertView.findViewById(R.id.main_list_attention);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Picasso.with(context).load(mainList.get(position).getImg()).into(viewHolder.imageView);
        // The image is hidden when the bean's image address is exactly Api.API and shown
        // otherwise; both branches are needed because a recycled row keeps the visibility left by
        // its previous item.
        if (Api.API.equals(mainList.get(position).getImg())) {
            viewHolder.imageView.setVisibility(View.GONE);
        } else {
            viewHolder.imageView.setVisibility(View.VISIBLE);
        }
        viewHolder.title.setText(mainList.get(position).getTitle());
        viewHolder.content.setText(mainList.get(position).getContent());
        // The content text is filled in, but this list always keeps it hidden.
        viewHolder.content.setVisibility(View.GONE);
        viewHolder.time.setText(mainList.get(position).getTime());
        viewHolder.praise.setText(mainList.get(position).getPraise());
        viewHolder.attention.setText(mainList.get(position).getAttention());

        //点赞按钮
        viewHolder.praise_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both listeners are replaced on every bind, so a recycled row always acts on the
                // position it currently shows.
                subPraise(mainList.get(position).getId(), position);
            }
        });

        //点击进入文章
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is read at click time, so any praise count or field changed since
                // binding is what ArticleAty receives, along with the url.
                Intent intent = new Intent(context, ArticleAty.class);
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

    private class ViewHolder {
        ImageView imageView;
        TextView title;
        TextView content;
        TextView time;
        ImageView praise_img;
        TextView praise;
        TextView attention;
    }

    /**
     * 点赞
     *
     * @param id
     */
    private void subPraise(final String id, final int position) {
        // An empty saved login id means nobody is logged in; the user is told to log in and
        // nothing is sent.
        String my_id = context.getSharedPreferences("login", Context.MODE_PRIVATE).getString("id", "");
        if (my_id.equals("")) {
            Toast.makeText(context, "请先登录！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Each user has a preferences file named praise_article_ plus their id, mapping article id
        // to "1" once praised; for example user 42 praising article 7 stores key "7" in
        // praise_article_42.
        final SharedPreferences preferences1 = context.getSharedPreferences("praise_article_" + my_id, Context.MODE_PRIVATE);
        //判断赞过没
        if (preferences1.getString(id, "").equals("1")) {
            Toast.makeText(context, "您已经点赞过该文章了！", Toast.LENGTH_SHORT).show();
            return;
        }

        //更新赞过状态
        String link = Link.newIntent().getMylink();
        // An empty configured link falls back to Api.API as the server base.
        if (link.equals("")) {
            link = Api.API;
        }
        // For article id 7 this gives <link>/api/Article/UpdateZambia/7.
        String url = link + "/api/Article/UpdateZambia/" + id;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("isok", Head.isOk());
        final ProgressDialog mDialog = new ProgressDialog(context);
        // onStart shows a dialog the user cannot cancel; both onFailure and onSuccess dismiss it,
        // so every outcome closes it.
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                mDialog.setCancelable(false);
                mDialog.setMessage("正在提交点赞...");
                mDialog.show();
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                mDialog.dismiss();
                Toast.makeText(context, "点赞失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                mDialog.dismiss();
                // Only a response body of exactly "1" counts as success; any other body is
                // reported as a failure and changes nothing.
                if (response.result.equals("1")) {

                    String praise_str = mainList.get(position).getPraise().trim();
                    // The stored praise text must be a plain integer after trimming; for example "
                    // 12 " becomes 12, then 13 is stored back as "13".
                    int praise_num = Integer.parseInt(praise_str);
                    praise_num++;
                    mainList.get(position).setPraise(praise_num + "");
                    SharedPreferences.Editor editor = preferences1.edit();
                    editor.putString(id, "1");
                    // commit writes synchronously, so the praised mark exists before the list
                    // redraws and a second tap is refused.
                    editor.commit();
                    // Redrawing rebinds visible rows so the praise count shows the new value.
                    notifyDataSetChanged();
                    Toast.makeText(context, "点赞成功！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "点赞失败！", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * 更新列表数据
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
