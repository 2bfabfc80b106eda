/*
 * Shows a list of live-theme entries, fetched by POST from the server, inside a pull-to-refresh
 * scroll view. onCreateView inflates the layout, hides the head view, sends the first request with
 * type 1 and then sets the pull labels and this listener. Each pull calls getdata with type 2.
 * Each successful response clears mainList, refills it from the "Data" array and puts a new
 * ZhiboListAdp on the ListView, and both success and failure end the refresh animation. The
 * request parameters are fixed, so every call asks for the same first page of 20.
 */
package com.tormelin.mindiao.news.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormelin.mindiao.R;
import com.tormelin.mindiao.adp.ZhiboListAdp;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.bean.ZhiboListBean;
import com.tormelin.mindiao.util.Head;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhiboListNewAty extends Fragment implements PullToRefreshBase.OnRefreshListener2<ScrollView> {
    private ListView zb_list;
    // 加载的View

    private View zb_xml;
    private PullToRefreshScrollView pullToRefreshScrollView;
    /**
     * Kept across requests: it is cleared and refilled on each successful response, and each new
     * adapter is given this same list.
     */
    private ArrayList<ZhiboListBean> mainList;
    private View head;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it to the container.
        View view = inflater.inflate(R.layout.zb_list, container, false);
        mainList = new ArrayList<ZhiboListBean>();
        zb_list = (ListView) view.findViewById(R.id.zb_list);
        head = view.findViewById(R.id.head);
        zb_xml = view.findViewById(R.id.zb_xml);
        pullToRefreshScrollView = (PullToRefreshScrollView) view
                .findViewById(R.id.main_scrollview);
        head.setVisibility(View.GONE);
        // Called after pullToRefreshScrollView is assigned, because the request callbacks call
        // onRefreshComplete on it.
        getdata(1);
        setScrollView();

        return view;
    }

    private void setScrollView() {
        // Only pulling from the top is enabled, which reaches onPullDownToRefresh.
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // getLoadingLayoutProxy(false, true) selects only the end (footer) loading layout, which
        // is why the footer label strings are used.
        pullToRefreshScrollView.getLoadingLayoutProxy(false, true)
                .setPullLabel(getString(R.string.pull_to_refresh_footer_pull_label));
        pullToRefreshScrollView.getLoadingLayoutProxy(false, true)
                .setRefreshingLabel(getString(R.string.pull_to_refresh_footer_refreshing_label));
        pullToRefreshScrollView.getLoadingLayoutProxy(false, true)
                .setReleaseLabel(getString(R.string.pull_to_refresh_footer_release_label));
        pullToRefreshScrollView.setOnRefreshListener(this);

    }

    /**
     * gettype is 1 for the first load from onCreateView and 2 for a pull refresh, and it is only
     * compared inside the callbacks.
     */
    private void getdata(final int gettype) {
        String url = Api.API + "/api/TLive/GetTLiveThemeList";
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("isok", Head.isOk());
        // The page size and the page index are constant, so a refresh reloads the same 20 entries
        // and never pages further.
        params.addBodyParameter("PageSize", "20");
        params.addBodyParameter("PageIndex", "1");
        params.addBodyParameter("Type", "0");

        utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                if (gettype == 1) {

                } else {

                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                if (gettype == 1) {

                } else {

                }
                pullToRefreshScrollView.onRefreshComplete();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // The refresh indicator is stopped before parsing, so it stops even when the JSON
                // below throws.
                pullToRefreshScrollView.onRefreshComplete();
                System.out.println("arg0===" + arg0.result);
                try {
                    JSONObject jo = new JSONObject(arg0.result);
                    // getJSONArray throws JSONException when "Data" is missing or is not an array,
                    // which jumps to the catch and leaves the current list and adapter unchanged.
                    JSONArray ja = jo.getJSONArray("Data");

                    // Clearing first makes a refresh replace the rows instead of adding them after
                    // the old ones.
                    mainList.clear();
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject data = ja.getJSONObject(i);
                        ZhiboListBean bean = new ZhiboListBean();
                        // optString with an empty default turns a missing field into "" instead of
                        // throwing, so a partial entry still becomes a row. RelativePath is stored
                        // as the image path.
                        bean.setID(data.optString("ID", ""));
                        bean.setRemark(data.optString("Remark", ""));
                        bean.setStatus(data.optString("Status", ""));
                        bean.setSystemName(data.optString("SystemName", ""));
                        bean.setImgpath(data.optString("RelativePath", ""));
                        bean.setrImg(data.optString("RImg", ""));
                        mainList.add(bean);

                    }


                    // A new adapter is built over the refilled list on every success instead of
                    // notifying an existing one.
                    ZhiboListAdp adp = new ZhiboListAdp(mainList, getActivity());
                    zb_list.setAdapter(adp);


                } catch (JSONException e) {
                    if (gettype == 1) {

                    } else {

                    }
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Pull-down reloads through the same request, marked as type 2.
        getdata(2);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        getdata(2);
    }
}
