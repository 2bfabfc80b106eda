/*
 * Lists entries for a parent id passed as the "id" extra, fetched 15 at a time from
 * BookContent/GetList into a pull-to-refresh scroll view. getdata takes a mode: 1 for the first
 * load from onCreate and 2 for pull-down, which both request page 1 and replace the list, and 3
 * for pull-up, which requests page and appends. page holds the next page to fetch: it resets to 2
 * after each replace and grows by one after each append response. Each successful parse builds a
 * new YearYueBaoAdp over the whole list and sets it on the ListView.
 */
package com.tormelin.mindiao.news.aty;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.tormelin.mindiao.R;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.aty.BaseActivity;
import com.tormelin.mindiao.bean.ZhiboListBean;
import com.tormelin.mindiao.news.adp.YearYueBaoAdp;
import com.tormelin.mindiao.util.Head;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YyueBaoAty extends BaseActivity implements OnRefreshListener2<ScrollView>
{
    private ListView zb_list;
    private PullToRefreshScrollView pullToRefreshScrollView;
    private int page = 2;
    private ArrayList<ZhiboListBean> mainList;
    private String ParentID;
    
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yyuebao);
        zb_list = (ListView) findViewById(R.id.zb_list);
        mainList = new ArrayList<ZhiboListBean>();
        pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.main_scrollview);
        // The launching intent must carry extras; otherwise getExtras() returns null and this line
        // throws.
        ParentID = this.getIntent().getExtras().getString("id");
        setScrollView();
        getdata(1);
    }
    
    private void setScrollView()
    {
        // BOTH enables pull-down refresh and pull-up loading.
        pullToRefreshScrollView.setMode(Mode.BOTH);
        
        // The (false, true) proxy covers only the end layout, so only the pull-up labels are
        // replaced.
        pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_footer_pull_label));
        pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                getString(R.string.pull_to_refresh_footer_refreshing_label));
        pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_to_refresh_footer_release_label));
        
        pullToRefreshScrollView.setOnRefreshListener(this);
    }
    
    private void getdata(final int gettype)
    {
        String url = Api.API + "/api/BookContent/GetList";
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("isok", Head.isOk());
        params.addBodyParameter("PageSize", "15");
        params.addBodyParameter("ParentID", ParentID);
        // Only mode 3 sends the page counter. For example, after the first load, page is 2, and
        // the first pull-up asks for page 2.
        if (gettype == 3)
        {
            params.addBodyParameter("PageIndex", page + "");
        }
        else
        {
            params.addBodyParameter("PageIndex", "1");
        }
        utils.send(HttpMethod.POST, url, params, new RequestCallBack<String>()
        {
            // 请求开始时调用
            public void onStart()
            {
                super.onStart();
                if (gettype == 1)
                {}
            }
            
            @Override
            public void onFailure(HttpException error, String msg)
            {
                if (gettype == 1)
                {}
                pullToRefreshScrollView.onRefreshComplete();
            }
            
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                if (gettype == 3)
                {
                    // The counter advances before the body is parsed, so a page with a malformed
                    // body is skipped on the next pull-up.
                    page = page + 1;
                }
                // Called on both success and failure, so the refresh indicator stops either way.
                pullToRefreshScrollView.onRefreshComplete();
                try
                {
                    JSONObject jo = new JSONObject(responseInfo.result);
                    JSONArray arr = jo.getJSONArray("Data");
                    if (gettype != 3)
                    {
                        // The list is cleared only once Data is parsed, so a failed refresh keeps
                        // the old items.
                        mainList.clear();
                        // After page 1 replaces the list, the next pull-up asks for page 2 again.
                        page = 2;
                    }
                    for (int i = 0; i < arr.length(); i++)
                    {
                        JSONObject jo2 = arr.getJSONObject(i);
                        ZhiboListBean zb = new ZhiboListBean();
                        // Missing fields default to ""; the item's "Url" is stored as the image
                        // path.
                        zb.setID(jo2.optString("ID", ""));
                        zb.setRemark(jo2.optString("Remark", ""));
                        zb.setStatus(jo2.optString("Status", ""));
                        zb.setSystemName(jo2.optString("SystemName", ""));
                        zb.setImgpath(jo2.optString("Url", ""));
                        mainList.add(zb);
                    }
                    YearYueBaoAdp aoa = new YearYueBaoAdp(mainList, YyueBaoAty.this);
                    zb_list.setAdapter(aoa);
                }
                catch (JSONException e)
                {
                    if (gettype == 1)
                    {}
                    e.printStackTrace();
                }
            }
        });
    }
    
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView)
    {
        
        // Mode 2 reloads page 1 and replaces the list.
        this.getdata(2);
        
    }
    
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView)
    {
        // Mode 3 appends the page held in the counter.
        getdata(3);
    }
}
