/*
 * Shows live-session questions in a list with like counts and lets the user like each question
 * once. A click on a row's thumb image looks up a key made of the adapter's ID and the question's
 * ID in the private "zb_zan" preferences. If the key is absent or "0", setpraise POSTs the
 * question ID to UpdateAskHits. Only on a reply whose Status is "1" does it add one to the bean's
 * hit count, store "1" under that key and redraw the list. Later clicks on the same question then
 * only show the already-liked toast.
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
import com.tormelin.mindiao.bean.ZhibotiwenBean;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhibowentiAdp extends BaseAdapter {

    private Context context;

    /**
     * Holds the dialog of the latest like request; setpraise makes a new one each time, and that
     * request's callbacks show and dismiss it.
     */
    private ProgressDialog mDialog;
    private ArrayList<ZhibotiwenBean> mainList;
    /**
     * Combined with each question's ID to form the preferences key, so the same question under a
     * different ID counts as not yet liked.
     */
    private String ID;

    public ZhibowentiAdp(ArrayList<ZhibotiwenBean> list, Context context, String ID) {
        this.mainList = list;
        this.context = context;
        this.ID = ID;
    }

    @Override
    public int getCount() {
        return mainList.size();
    }

    @Override
    public ZhibotiwenBean getItem(int position) {
        return mainList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call instead of reusing convertView, so each row gets
        // its own click listener bound to this position.
        convertView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.zb_tw_item, parent,false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.zb_tw_qs_praise_num=(TextView) convertView.findViewById(R.id.zb_tw_qs_praise_num);
        viewHolder.zb_tw_qs=(TextView) convertView.findViewById(R.id.zb_tw_qs);
        viewHolder.zb_tw_praise_img=(ImageView) convertView.findViewById(R.id.zb_tw_praise_img);
        convertView.setTag(viewHolder);

        viewHolder.zb_tw_qs.setText(mainList.get(position).getContent());
        // Hits is kept as a String, so this calls the text overload rather than treating it as a
        // resource id; setpraise parses it back to int.
        viewHolder.zb_tw_qs_praise_num.setText(mainList.get(position).getHits());
        viewHolder.zb_tw_praise_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences preference = context.getSharedPreferences(
                        "zb_zan", Context.MODE_PRIVATE);
                // With ID "5" and question ID "12" the key is "5-12"; a missing key reads as "0"
                // and starts a request, while any stored value blocks it.
                if (preference.getString(ID+"-"+mainList.get(position).getID(), "0").equals("0")) {
                    setpraise(position);
                } else {
                    Toast.makeText(context, "您已经给该问题点过赞了，谢谢您的参与！", Toast.LENGTH_LONG).show();
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {

        ImageView zb_tw_praise_img;
        TextView zb_tw_qs;
        TextView zb_tw_qs_praise_num;
    }

    private void setpraise(final int position) {
        String url = Api.API + "/api/TLive/UpdateAskHits";
        final HttpUtils httpUtils = new HttpUtils();
        // Built here but shown only when the request's onStart runs, and dismissed in both failure
        // and success.
        mDialog = new ProgressDialog(context);
        mDialog.setCancelable(false);
        mDialog.setMessage("正在点赞中...");

        RequestParams params = new RequestParams();
        params.addBodyParameter("ID", mainList.get(position).getID());

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                mDialog.show();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(context, "点赞失败！", Toast.LENGTH_LONG).show();
                mDialog.dismiss();

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // A missing or different Status fails this test, so the count, the stored flag
                    // and the screen stay unchanged and no toast appears.
                    if (jsonObject.optString("Status", "").equals("1")) {

                        String s = mainList.get(position).getHits();
                        // The count is bumped on the local bean without refetching, for example
                        // "7" becomes "8".
                        mainList.get(position).setHits((Integer
                                .parseInt(s) + 1) + "");
                        SharedPreferences preference = context.getSharedPreferences(
                                "zb_zan", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preference.edit();
                        // Marks this ID/question pair as liked; commit writes synchronously before
                        // the list is redrawn.
                        editor.putString(ID+"-"+ mainList.get(position).getID(), "1");
                        editor.commit();

                        // Redraws every row so the new count from the bean appears.
                        ZhibowentiAdp.this.notifyDataSetChanged();
                        Toast.makeText(context, "点赞成功，谢谢您的参与！",
                                Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // Reached when the reply body is not valid JSON; the dialog was already
                    // dismissed above.
                    Toast.makeText(context, "点赞失败！", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            }
        });
    }
}
