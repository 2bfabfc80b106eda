/*
 * Fetches one parent's grouped entries from Api.GETFPSHOWLIST and shows them through FbListNewAdp.
 * newInstance stores the parent id and the image-row width as arguments. onCreateView reads them
 * back, finds the ListView and then runs init, which needs both the view and those values. The
 * response's data array is flattened into the shared list: each group becomes a type "0" header
 * row followed by one type "1" row per child. The adapter is notified once, after all rows are
 * added.
 */
package com.tormelin.mindiao.fp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import android.support.v4.app.Fragment;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormelin.mindiao.R;
import com.tormelin.mindiao.fp.adp.FbListNewAdp;
import com.tormelin.mindiao.fp.api.Api;
import com.tormelin.mindiao.fp.bean.FuPinNewListBean;
import com.tormelin.mindiao.fp.bean.ImgBean;
import com.tormelin.mindiao.util.Head;
import com.tormelin.mindiao.util.Syste;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FuPinListFragment extends Fragment {


    public static final String BUNDLE_ID = "id";
    public static final String BUNDLE_WIDTH = "width";
    private String id = "";
    /**
     * Passed to the adapter to size image rows; stays 0 when no arguments were set.
     */
    private int width = 0;
    private ListView listview;

    private FbListNewAdp adp;
    /**
     * Shared with the adapter, which reads it directly; rows are appended here and then announced
     * with notifyDataSetChanged.
     */
    ArrayList<FuPinNewListBean> list = new ArrayList<FuPinNewListBean>();

    public static FuPinListFragment newInstance(String id,int width) {
        Bundle arguments = new Bundle();
        arguments.putString(BUNDLE_ID, id);
        arguments.putInt(BUNDLE_WIDTH, width);
        FuPinListFragment tf = new FuPinListFragment();
        tf.setArguments(arguments);
        return tf;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Bundle args = getArguments();
        // Without arguments, id keeps its initial value and width stays 0.
        if (args != null) {
            id = args.getString(BUNDLE_ID);
            width = args.getInt(BUNDLE_WIDTH);
        }

        View view = inflater.inflate(R.layout.fupin_new_list, container, false);
        // findID must run before init, since init sets the adapter on listview.
        findID(view);
        init();
        return view;
    }

    private void findID(View v) {
        listview = (ListView) v.findViewById(R.id.fp_list);
    }

    private void init() {
        // The adapter is attached to the still-empty list before the request, so the list shows no
        // rows until the response is parsed.
        adp = new FbListNewAdp(list,getContext(),width);
        listview.setAdapter(adp);


        HttpUtils http = new HttpUtils();
        String url = Api.GETFPSHOWLIST;
        RequestParams params = new RequestParams();
        params.addBodyParameter("ParentID", id);
        params.addBodyParameter("isok",Head.isOk());
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // getContext() is null if the fragment was detached before the request failed, so
                // the toast is skipped in that case.
                if (getContext() != null) {
                    Toast.makeText(getContext(), "加载失败！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {

                try {
                    JSONObject json = new JSONObject(arg0.result);

                    Syste.out().println(arg0.result);

                    String msg = json.optString("msg", "");
                    boolean ok = json.optString("status", "").equals("1");

                    // When status is not "1", no rows are added and msg is not shown.
                    if (ok) {

                        JSONArray arrayJSONArray = json.optJSONArray("data");

                        for (int i = 0; i < arrayJSONArray.length(); i++) {

                            // group header row, followed by its child rows
                            JSONObject object = arrayJSONArray.getJSONObject(i);
                            String cName = object.optString("CName", "");
                            FuPinNewListBean bean = new FuPinNewListBean();
                            bean.setType("0");
                            bean.setName(cName);
                            list.add(bean);

                            JSONArray childrenArray = object.optJSONArray("children");

                            for (int j = 0; j < childrenArray.length(); j++) {
                                JSONObject childobj = childrenArray.getJSONObject(j);

                                String id = childobj.optString("ID", "");
                                String name = childobj.optString("Name", "");
                                String AllRemark = childobj.optString("AllRemark", "");
                                String Authou = childobj.optString("Authou", "");
                                String Hits = childobj.optString("Hits", "");
                                String Img1 = childobj.optString("Img1", "");
                                String Img2 = childobj.optString("Img2", "");
                                String Img3 = childobj.optString("Img3", "");

                                String Remark1 = childobj.optString("Remark1", "");
                                String Remark2 = childobj.optString("Remark2", "");
                                String Remark3 = childobj.optString("Remark3", "");

                                // Only image slots with a non-blank path are added, so entries in
                                // imgArr are packed together. If Img1 is blank and Img2 is
                                // "b.jpg", the list holds a single entry at index 0, which the
                                // adapter shows in img1 on a half-width row. A blank remark is
                                // stored as an empty string, so the adapter adds no caption line
                                // for it.
                                ArrayList<ImgBean> imgArr = new ArrayList<>();

                                ImgBean imgBean = new ImgBean();
                                if(!Img1.trim().equals("")){
                                    imgBean.setImgpath(Img1);
                                    if(!Remark1.trim().equals("")){
                                        imgBean.setInfor(Remark1);
                                    }else{
                                        imgBean.setInfor("");
                                    }
                                    imgArr.add(imgBean);
                                }
                                ImgBean imgBean2 = new ImgBean();
                                if(!Img2.trim().equals("")){
                                    imgBean2.setImgpath(Img2);
                                    if(!Remark2.trim().equals("")){
                                        imgBean2.setInfor(Remark2);
                                    }else{
                                        imgBean2.setInfor("");
                                    }
                                    imgArr.add(imgBean2);
                                }
                                ImgBean imgBean3 = new ImgBean();
                                if(!Img3.trim().equals("")){
                                    imgBean3.setImgpath(Img3);
                                    if(!Remark3.trim().equals("")){
                                        imgBean3.setInfor(Remark3);
                                    }else{
                                        imgBean3.setInfor("");
                                    }
                                    imgArr.add(imgBean3);
                                }
                                FuPinNewListBean bean2 = new FuPinNewListBean();
                                bean2.setType("1");
                                bean2.setName(name);
                                bean2.setReamrk(AllRemark);
                                bean2.setAuthou(Authou);
                                // Hits is kept as the raw string; the adapter parses it as an
                                // integer when a like succeeds.
                                bean2.setHits(Hits);
                                bean2.setId(id);
                                bean2.setImgs(imgArr);

                                list.add(bean2);

                            }
                        }
                        // A single refresh after the whole response is parsed.
                        adp.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    // Parse errors are only printed. Rows added before the error stay in the list,
                    // but the notifyDataSetChanged call is not reached.
                    e.printStackTrace();
                }

            }
        });
    }
}
