/*
 * Shows a paged list of articles for one class id taken from the intent, inside a pull-to-refresh
 * scroll view. onCreate reads the extras, binds the views, then calls setData with type 1 to fetch
 * page 1 and build the adapter. Pulling down calls setData with type 2, which fetches page 1 again
 * and swaps in a fresh list. Pulling up calls it with type 3 to append the next page. All three
 * share arrayList, adp and page, and only the success callback changes them.
 */
package com.tormelin.mindiao.news.aty;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormelin.mindiao.R;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.aty.BaseActivity;
import com.tormelin.mindiao.bean.MainBean;
import com.tormelin.mindiao.news.adp.NewMainAdp;
import com.tormelin.mindiao.util.Head;
import com.tormelin.mindiao.util.ListUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class zhuanlanwenzhangAty extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ScrollView> {
    private PullToRefreshScrollView pullToRefreshScrollView;
    private ListView main_list;
    private NewMainAdp adp;
    private TextView game_title;
    /**
     * Row list the adapter displays. A pull-up appends to this same list and then notifies the
     * adapter, while a refresh replaces it with a newly built list and a new adapter.
     */
    private ArrayList<MainBean> arrayList;
    /**
     * Next page for a pull-up to request. It starts at 2 because the first load already fetched
     * page 1. It only advances when a pull-up response is read successfully, and a refresh resets it.
     */
    private int page=2;
    private String title_size;
    private String mysort_id;
    private String title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zlwz);
        // If an extra is absent the field stays null, and string concatenation then sends
        // mysort_id as the text "null" in the classID query.
        mysort_id=getIntent().getStringExtra("mysort_id");
        title=getIntent().getStringExtra("title");
        title_size=getIntent().getStringExtra("title_size");
       findID();
        // Initial load: type 1, Departmentid 1, page 1, orderBy 0.
        setData(1,"1","1","0",mysort_id);
        setScrollView();
        pullToRefreshScrollView.getRefreshableView().smoothScrollTo(0, 0);
    }


    private void findID() {
        game_title=(TextView)findViewById(R.id.game_title);
        pullToRefreshScrollView=(PullToRefreshScrollView)findViewById(R.id.main_scrollview);
        main_list=(ListView)findViewById(R.id.main_list);
        game_title.setText(title);

    }



    private void setScrollView() {
        // 上拉和下拉都可刷新
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        // 设置刷新文本
        pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_footer_pull_label));
        // Only the footer labels are set, because getLoadingLayoutProxy(false, true) selects the
        // end layout, so the header keeps the library's default labels.
        pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_to_refresh_footer_refreshing_label));
        pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_to_refresh_footer_release_label));
        // 设置刷新监听器
        pullToRefreshScrollView.setOnRefreshListener(this);
    }



    @Override
    public void onClick(View view) {

    }

    /**
     * Posts one request for a page of 15 articles. The string arguments go straight into the
     * query, and type decides what onSuccess does with the rows: 1 builds a new list and adapter,
     * 2 replaces both once parsing is done, 3 appends to the current list and advances page.
     */
    private void setData(final int type, String id, String pageIndex, String orderid, String sort_id) {
        HttpUtils httpUtils=new HttpUtils();
        RequestParams params=new RequestParams();
        // Example: pageIndex "3" and sort_id "7" give Api.API +
        // "/api/Article/GetList?Departmentid=1&pageSize=15&pageIndex=3&orderBy=0&classID=7".
        String urlString= Api.API+"/api/Article/GetList?Departmentid="+id+"&pageSize=15&pageIndex="
                +pageIndex+"&orderBy="+orderid+"&classID="+sort_id;
        params.addBodyParameter("isok", Head.isOk());
        httpUtils.send(HttpRequest.HttpMethod.POST, urlString,params,new RequestCallBack<String>() {
            @Override
            public void onStart() {
                if(type==1){//起始界面从第一页加载
                }
                super.onStart();
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                // On a network failure only the refresh indicator stops. The list, adapter and
                // page keep their values, so the next pull-up asks for the same page.
                pullToRefreshScrollView.onRefreshComplete();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                main_list.setFocusable(false);
                pullToRefreshScrollView.onRefreshComplete();
                if(type==1){//起始页面加载，就重新new一个
                    arrayList=new ArrayList<MainBean>();
                }else  if(type==3){//上拉加载的模式
                    // Page advances only after the rows of this response have been added.
                }
                // A refresh reads into a new list, which replaces the shown one only once it is read.
                ArrayList<MainBean> rows=type==2?new ArrayList<MainBean>():arrayList;
                try {
                    JSONObject object=new JSONObject(responseInfo.result);
                    // The reply counts as good only when ID is absent, which falls back to "5555",
                    // or when it equals "5555". Any other ID shows the failure toast and builds no
                    // rows.
                    String isok=object.optString("ID","5555");
                    if(!isok.equals("5555")){
                        Toast.makeText(zhuanlanwenzhangAty.this,"获取数据失败！",Toast.LENGTH_SHORT).show();
                    }else{
                        // getJSONArray throws when "rows" is missing, which sends control to the
                        // catch block.
                        JSONArray array=object.getJSONArray("rows");
                        for (int i=0;i<array.length();i++){
                            JSONObject rowsobject=array.getJSONObject(i);
                            MainBean mainBean=new MainBean();
                            mainBean.setTitle(rowsobject.getString("SystemName"));
                            mainBean.setId(rowsobject.getString("ID"));
                            // Link is read from the top-level reply, not the row, so every row
                            // gets the same prefix, and Api.API is used when Link is empty.
                            // Example: RelativePath "~/up/a.jpg" with no Link gives Api.API +
                            // "/up/a.jpg".
                            String link=object.optString("Link","");
                            if(link.equals("")){
                                link=Api.API;
                            }
                            mainBean.setImg(link+rowsobject.getString("RelativePath").replace("~",""));
                            mainBean.setTime(rowsobject.getString("SystemCreateDate"));
                            mainBean.setContent(rowsobject.getString("Remark"));
                            mainBean.setAttention(rowsobject.getString("Hits"));
                            mainBean.setPraise(rowsobject.getString("Zambia"));
                            mainBean.setUrl(rowsobject.getString("Url"));
                            rows.add(mainBean);
                        }
                        if(type==1){//如果是起始页面，就新建adp，
                            adp=new NewMainAdp(arrayList,zhuanlanwenzhangAty.this);
                            main_list.setAdapter(adp);
                        }else if(type==3){//上拉加载
                            // Here rows is arrayList, which the adapter already holds, so
                            // notifying it is enough. page moves on only at this point, so a
                            // failed or unreadable pull-up retries the same page.
                            adp.notifyDataSetChanged();
                            page=page+1;
                        }else  if(type==2){//刷新
                            // A refresh loaded page 1, so the next pull-up starts again from page
                            // 2.
                            page=2;
                            arrayList=rows;
                            adp=new NewMainAdp(arrayList,zhuanlanwenzhangAty.this);
                            main_list.setAdapter(adp);
                        }
                        // Runs after every successful parse, whichever type ran.
                        ListUtil.setListViewHeightBasedOnChildren(main_list);
                    }

                } catch (JSONException e) {
                    // A parse error shows the toast only for the initial load. For a refresh or a
                    // pull-up the stack trace is printed and nothing is shown.
                    if(type==1){
                        Toast.makeText(zhuanlanwenzhangAty.this,"获取数据失败！",Toast.LENGTH_SHORT).show();
                    }
                    e.printStackTrace();
                }
            }
        });
    }




    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // A refresh always asks for page 1. The current list stays on screen until the reply has
        // been parsed.
        setData(2,"1","1","0",mysort_id);


    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // With no adapter yet, because the first load failed or has not returned, a pull-up
        // repeats the type 1 load of page 1. Otherwise it requests the stored page. Example: after
        // the first load page is 2, so pageIndex "2" is sent, and a good reply raises page to 3.
        setData(adp==null?1:3,"1",adp==null?"1":page+"","0",mysort_id);


    }
}
