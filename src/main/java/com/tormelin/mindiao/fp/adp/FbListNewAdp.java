/*
 * Binds a flat list of FuPinNewListBean rows to two kinds of list item and handles taps on them.
 * Rows whose type is "0" show only a name in the city_p section. Rows whose type is "1" show a
 * title, author, hit count, up to three images, and a caption built from the remark and the notes
 * on each image. Tapping an image starts FuPinImgAty with the row's image list and the tapped
 * index. Tapping hit posts to Api.UPDATEZAMBIA and, on a status of "1", raises that row's count in
 * the caller-owned list and refreshes the view.
 */
package com.tormelin.mindiao.fp.adp;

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
import com.tormelin.mindiao.fp.api.Api;
import com.tormelin.mindiao.fp.api.Data;
import com.tormelin.mindiao.fp.aty.FuPinImgAty;
import com.tormelin.mindiao.fp.bean.FuPinNewListBean;
import com.tormelin.mindiao.fp.bean.ImgBean;
import com.tormelin.mindiao.util.Head;
import com.tormelin.mindiao.util.Syste;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FbListNewAdp extends BaseAdapter {
    private ArrayList<FuPinNewListBean> list;
    private Context context;
    /**
     * Width in pixels used to size the image row; 0 leaves the row height as inflated.
     */
    private int width;
    /**
     * A single dialog reused for every hit request; it is shown before the POST and dismissed in
     * both callbacks.
     */
    private ProgressDialog mDialoglogin;
    private SharedPreferences preferences;
    private String token;
    private String userid;
    /**
     * Reads the stored id and token from the "login" preferences only once, so later changes to
     * those preferences do not reach these fields. The dialog is not cancelable, so it stays up
     * until a request callback dismisses it.
     */
    public FbListNewAdp(ArrayList<FuPinNewListBean> list, Context context, int width) {
        preferences = context.getSharedPreferences("login",Context.MODE_PRIVATE);
        userid = preferences.getString("id","");
        token = preferences.getString("token","");
        Syste.out().println("加载列表数据---userid--------------"+userid);
        mDialoglogin = new ProgressDialog(context);
        mDialoglogin.setCancelable(false);
        mDialoglogin.setMessage("");
        this.width = width;
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public FuPinNewListBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // Child views are looked up only for a newly inflated row; a recycled convertView brings
        // its ViewHolder back through the tag.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fp_list_new_item, parent, false);
            vh.text = (TextView) convertView.findViewById(R.id.text);
            vh.img_p = convertView.findViewById(R.id.img_p);
            vh.img1 = (ImageView)convertView.findViewById(R.id.img1);
            vh.img2 = (ImageView)convertView.findViewById(R.id.img2);
            vh.img3 = (ImageView)convertView.findViewById(R.id.img3);
            vh.city_p = convertView.findViewById(R.id.city_p);
            vh.content_p = convertView.findViewById(R.id.content_p);
            vh.city_text = (TextView) convertView.findViewById(R.id.city_text);
            vh.title_text = (TextView) convertView.findViewById(R.id.title_text);
            vh.admin = (TextView) convertView.findViewById(R.id.admin);
            vh.num = (TextView) convertView.findViewById(R.id.num);
            vh.hit = convertView.findViewById(R.id.hit);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Both sections' visibility is set on every bind because a recycled view may last have
        // shown the other row type.
        if (list.get(position).getType().equals("0")) {

            vh.content_p.setVisibility(View.GONE);
            vh.city_p.setVisibility(View.VISIBLE);
            vh.city_text.setText(list.get(position).getName());

        }
        if (list.get(position).getType().equals("1")) {
            Syste.out().println("加载列表数据-----------------");
            vh.content_p.setVisibility(View.VISIBLE);
            vh.city_p.setVisibility(View.GONE);
            vh.title_text.setText(list.get(position).getName());
            vh.admin.setText("作者："+list.get(position).getAuthou());
            vh.admin.setTypeface(Data.typeface);
            vh.num.setText(list.get(position).getHits());
            String text = "";
            String str = list.get(position).getReamrk();
            // A non-empty remark starts the caption with a space and two tabs.
            if(!str.equals("")){
                text = " \t\t"+str;
            }
            ArrayList<ImgBean> imgs = list.get(position).getImgs();

            // image row height depends on how many images the item has
            ViewGroup.LayoutParams pp = vh.img_p.getLayoutParams();
            // Image row height depends on the image count; with width 720, one image gives 360,
            // two give 240, and three or none give 180. Integer arithmetic applies, so width*1/3
            // is evaluated as (width*1)/3.
            if (width != 0) {

                if(imgs.size()==1){
                    pp.height = width*1/2;
                }else if(imgs.size()==2){
                    pp.height = width*1/3;
                }else{
                    pp.height = width*1/4;
                }

            }
            vh.img_p.setLayoutParams(pp);
            // All three image views are hidden first so a recycled row does not keep images from
            // an earlier item. Only the first three entries of imgs are shown.
            vh.img1.setVisibility(View.GONE);
            vh.img2.setVisibility(View.GONE);
            vh.img3.setVisibility(View.GONE);
            for(int i = 0;i < imgs.size();i++){
                // Each non-empty image note adds a line labelled with its 1-based index. With an
                // empty remark and notes "a" and "b" on images 1 and 2, the caption is
                // "\t\t图1：a\n\t\t图2：b".
                if (! imgs.get(i).getInfor().equals("")){
                    if(!text.equals("")){
                        text = text+"\n"+"\t\t图"+(i+1)+"："+imgs.get(i).getInfor();

                    }else{
                        text = "\t\t图"+(i+1)+"："+imgs.get(i).getInfor();

                    }
                }
                String imgurl = imgs.get(i).getImgpath();
                if(i == 0){
                    vh.img1.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(imgurl).into(vh.img1);
                }
                if(i == 1){
                    vh.img2.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(imgs.get(i).getImgpath()).into(vh.img2);
                }
                if(i == 2){
                    vh.img3.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(imgs.get(i).getImgpath()).into(vh.img3);
                }
            }
            
            // Each listener captures this bind's position and reads the row's images when tapped.
            // The "num" extra passes the tapped index (0, 1 or 2) to FuPinImgAty.
            vh.img1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,FuPinImgAty.class);
                    intent.putExtra("imgs",list.get(position).getImgs());
                    intent.putExtra("num",0);
                    context.startActivity(intent);

                }
            });

            vh.img2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,FuPinImgAty.class);
                    intent.putExtra("imgs",list.get(position).getImgs());
                    intent.putExtra("num",1);
                    context.startActivity(intent);

                }
            });

            vh.img3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,FuPinImgAty.class);
                    intent.putExtra("imgs",list.get(position).getImgs());
                    intent.putExtra("num",2);
                    context.startActivity(intent);

                }
            });

            // Passes the row's id and position to hit, which updates that row's count when the
            // server accepts it.
            vh.hit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String id = list.get(position).getId();
                    hit(id,position);
                }
            });

            vh.text.setText(text);
        }
        return convertView;
    }
    /**
     * With an empty token, this shows a toast, blanks the stored login fields and sends nothing;
     * the token field keeps the value read in the constructor. Otherwise it posts the token, row
     * id, user id and the Head.isOk() value, and keeps the dialog open until a callback runs.
     */
    private void hit(String id,final int pos){
        HttpUtils http = new HttpUtils();

        String url = Api.UPDATEZAMBIA;

        RequestParams params = new RequestParams();
        System.out.println("token===="+token);
        if ("".equals(token) || (token == null)) {
            Toast.makeText(context, "登录以过期，请重新登录!", Toast.LENGTH_SHORT).show();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("name", "");
            editor.putString("id", "");
            editor.putString("sex", "");
            editor.putString("code", "");
            editor.putString("token", "");
            editor.commit();
        }else{
            params.addBodyParameter("token", token);
            params.addBodyParameter("ID",id);
            params.addBodyParameter("userid",userid);
            params.addBodyParameter("isok", Head.isOk());

            mDialoglogin.show();
            http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    mDialoglogin.dismiss();
                    Toast.makeText(context, "点赞失败！", Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {

                    try {
                        mDialoglogin.dismiss();
                        JSONObject json = new JSONObject(arg0.result);

                        Syste.out().println(arg0.result);
                        String msg = json.optString("msg","");
                        // The server message is shown whether or not the request succeeded; only a
                        // status of "1" counts as accepted.
                        boolean ok = json.optString("status", "").equals("1");
                        if (ok) {
                            // Hits is held as a string, so it is parsed, incremented and stored
                            // back; "7" becomes "8". notifyDataSetChanged then rebinds the num
                            // text.
                            int hits = Integer.parseInt(list.get(pos).getHits());
                            hits++;
                            list.get(pos).setHits(hits+"");
                            notifyDataSetChanged();
                        }
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "点赞失败！", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }


    }
    /**
     * Holds a row's child views so getView looks them up only once per inflated row.
     */
    private class ViewHolder{
        TextView text;
        View img_p;
        ImageView img1;
        ImageView img2;
        ImageView img3;
        View city_p;
        View content_p;
        TextView city_text;
        TextView title_text;
        TextView admin;
        TextView num;
        View hit;

    }
}
