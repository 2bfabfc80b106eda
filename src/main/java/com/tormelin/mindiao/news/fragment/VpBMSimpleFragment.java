/*
 * Shows a news list for one category and department, with an optional header holding a banner
 * carousel, inside a pull-to-refresh scroll view. The factory stores the title, category,
 * department and type in the arguments, and onCreateView reads them and builds per-instance cache
 * keys. onActivityCreated first fills the banner and list from the disk cache, then requests both
 * from the server. A pull-down reloads the banner and the first page, and a pull-up appends the
 * next page. The shared fields arrayList, adp and page connect the first load, the refreshes and
 * the failure handling.
 */
package com.tormelin.mindiao.news.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.tormelin.mindiao.api.Link;
import com.tormelin.mindiao.bean.BannerBean;
import com.tormelin.mindiao.bean.MainBean;
import com.tormelin.mindiao.news.adp.NewMainAdp;
import com.tormelin.mindiao.util.CacheUtils;
import com.tormelin.mindiao.util.Head;
import com.tormelin.mindiao.util.ListUtil;
import com.tormelin.mindiao.view.BannerFlowIndicator;
import com.tormelin.mindiao.view.SlideShowView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment listens for refresh gestures on its scroll view, so the two refresh callbacks below
 * drive every load after the first one.
 */
public class VpBMSimpleFragment extends Fragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ScrollView> {
    /**
     * Argument keys that newInstance writes and onCreateView reads back, so the two places must
     * use the same constants.
     */
    public static final String BUNDLE_TITLE = "title";
    public static final String BUNDLE_SORTID = "id";
    public static final String BUNDLE_TYPE = "type";
    public static final String BUNDLE_PARTID = "0";

    private String mTitle = "DefaultValue";
    private String sortid = "0";//分类ID
    private String type = "0";//类型，"0"时显示头部
    private String partid = "0";//部门ID
    private SlideShowView banner_view;
    private BannerFlowIndicator banner_point;
    /**
     * Rebuilt on each banner parse from the cache or the network, and handed to the carousel
     * together with banner_img, whose indexes match it.
     */
    private ArrayList<BannerBean> banerlist;// banner实体数组
    private ListView main_list;
    /**
     * Shared by the first load and both refreshes. A pull-up appends to this list in place, and
     * the adapter built on it sees the new rows.
     */
    private ArrayList<MainBean> arrayList;// 信息列表数据实体
    /**
     * One full image URL per banner row, built as a link prefix plus RelativePath with every "~"
     * removed.
     */
    private String[] banner_img;
    private NewMainAdp adp;
    private PullToRefreshScrollView pullToRefreshScrollView;
    private View head, view, springfair_banner_parent;

    /**
     * Disk cache keys. With arguments present, onCreateView rewrites them per category and
     * department, so tabs do not overwrite each other's cached JSON.
     */
    private String MAINATY_BANER = "main_baner_Json";
    private String RELEASEATY_LIST = "releaseaty_list_json";
    /**
     * The page most recently requested for the list. It starts at 1, a pull-up raises it, and a
     * pull-down resets it once the request succeeds.
     */
    private int page = 1;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 该方法返回fragments的视图层次结构的基础。
     * 如果fragments有一个用户界面，这是最根本的。 如果fragments没有UI，那么这个可能为NULL。
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // A fragment made without newInstance has no arguments, and it keeps the default field
        // values and the shared cache keys.
        Bundle args = getArguments();
        if (args != null) {
            mTitle = args.getString(BUNDLE_TITLE);
            sortid = args.getString(BUNDLE_SORTID);
            type = args.getString(BUNDLE_TYPE);
            partid = args.getString(BUNDLE_PARTID);
            // For example, sortid "5" and partid "12" give the keys "main_baner_Json_5_12" and
            // "releaseaty_list_json_5_12".
            MAINATY_BANER = "main_baner_Json_" + sortid + "_" + partid;
            RELEASEATY_LIST = "releaseaty_list_json_" + sortid + "_" + partid;
        }

        TextView tv = new TextView(getActivity());
        tv.setText(mTitle);
        tv.setGravity(Gravity.CENTER);
        // The inflated view is kept in a field and returned again if onCreateView runs a second
        // time on the same instance. findID still runs each time and looks up the child views
        // again.
        if (view == null) {
            view = inflater.inflate(R.layout.new_main_list, container, false);
        }
        findID(view);
        return view;
    }

    /**
     * Finds the child views, applies the header visibility from type, and sizes the banner area to
     * the screen width. It must run before any of the load methods, because they use these fields.
     */
    private void findID(View v) {
        springfair_banner_parent = v
                .findViewById(R.id.springfair_banner_parent);
        pullToRefreshScrollView = (PullToRefreshScrollView) v
                .findViewById(R.id.main_scrollview);
        main_list = (ListView) v.findViewById(R.id.main_list);
        banner_view = (SlideShowView) v.findViewById(R.id.main_bannerView);
        banner_point = (BannerFlowIndicator) v
                .findViewById(R.id.main_banner_point);
        head = v.findViewById(R.id.main_head);
        // Only type "0" shows the header. The banner loaders also hide it whenever zero banners
        // come back.
        if (type.equals("0")) {
            head.setVisibility(View.VISIBLE);
        } else {
            head.setVisibility(View.GONE);
        }

        // 屏幕适配
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度（像素）
        int height = metric.widthPixels; // 屏幕宽度（像素）
        float density = metric.density; // 屏幕密度

        ViewGroup.LayoutParams layoutParams = springfair_banner_parent.getLayoutParams();
        // The banner area takes 2/5 of the screen width in height. For example, 1080 px wide gives
        // 1080 * 2 / 5 = 432 px.
        layoutParams.height = width * 2 / 5;
        springfair_banner_parent.setLayoutParams(layoutParams);
    }

    /**
     * 动态法修改view大小
     *
     * @param viewGroup
     * @param width
     * @param height
     * @param density
     */
    public void changeViewSize(ViewGroup viewGroup, int width, int height, float density) {

        int count = viewGroup.getChildCount();
        // The font size is computed at every level of the recursion, and each level gets the same
        // value because the inputs stay the same.
        int font = adjustFontSize(width, height, density);
        for (int i = 0; i < count; i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof ViewGroup) {
                changeViewSize((ViewGroup) view, width, height, density);
            } else if (view instanceof TextView) {
                ((TextView) view).setTextSize(font);
            } else if (view instanceof ImageView) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = width * 1 / 9;
                params.width = width * 1 / 9;
                view.setLayoutParams(params);
            }
        }

    }

    /**
     * 调整字体的大小
     *
     * @param screenWidth
     * @param screenHeight
     * @param density
     * @return
     */
    public int adjustFontSize(int screenWidth, int screenHeight, float density) {

        int fontSize = 0;
        if (density <= 1.0) {
            fontSize = (int) (7.0f * screenWidth / 320f);
        } else if (density >= 2.0 && density < 3.0) {
            fontSize = (int) (5.0f * screenWidth / 320f);
        } else if (density < 2.0 && density > 1.0) {
            fontSize = (int) (6.0f * screenWidth / 320f);
        } else {
            fontSize = (int) (4.0f * screenWidth / 320f);
        }
        return fontSize;
    }




    /**
     * Takes title, sortid, partid and type in that order and stores each under its bundle key, so
     * a caller that swaps the two ids gets a different category and department.
     */
    public static VpBMSimpleFragment newInstance(String title, String sortid, String partid, String type) {
        Bundle arguments = new Bundle();
        arguments.putString(BUNDLE_TITLE, title);
        arguments.putString(BUNDLE_SORTID, sortid);
        arguments.putString(BUNDLE_TYPE, type);
        arguments.putString(BUNDLE_PARTID, partid);

        VpBMSimpleFragment fragment = new VpBMSimpleFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * The order matters. Listeners and labels are set up first, then cached banner and list data
     * are shown, and then the network requests replace them when they return. page is reset so a
     * later pull-up asks for page 2.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        setScrollView();
        setCacheBanerData();
        setBanerData(1);
        setCacheData();
        page = 1;
        setData(1, partid, "1", "0", sortid);
        // Scrolls back to the top after the cached content may have changed the layout height.
        pullToRefreshScrollView.getRefreshableView().smoothScrollTo(0, 0);
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Mode BOTH turns on both pull-down and pull-up. The proxy with (false, true) changes only the
     * end (footer) labels, so the pull-up texts come from these string resources.
     */
    private void setScrollView() {
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshScrollView.getLoadingLayoutProxy(false, true)
                .setPullLabel(
                        getString(R.string.pull_to_refresh_footer_pull_label));
        pullToRefreshScrollView
                .getLoadingLayoutProxy(false, true)
                .setRefreshingLabel(
                        getString(R.string.pull_to_refresh_footer_refreshing_label));
        pullToRefreshScrollView.getLoadingLayoutProxy(false, true)
                .setReleaseLabel(
                        getString(R.string.pull_to_refresh_footer_release_label));
        pullToRefreshScrollView.setOnRefreshListener(this);

    }

    // 加载缓存banner数据
    private void setCacheBanerData() {
        // The cached value is the raw response JSON stored by setBanerData, and it is parsed the
        // same way.
        Object cache_info = CacheUtils.readCacheDataFromDisk(getActivity(),
                MAINATY_BANER);
        if (cache_info != null) {
            String cache_baner = cache_info.toString();
            try {
                banerlist = new ArrayList<BannerBean>();
                // A missing "rows" key falls back to "[]", which gives zero banners and hides the
                // banner area and the header. A row that lacks any of the required fields throws,
                // and the cached banner is then not shown.
                String rows = new JSONObject(cache_baner).optString("rows",
                        "[]");
                JSONArray json = new JSONArray(rows);// 返回数据整合为json数组
                banner_img = new String[json.length()];

                for (int i = 0; i < json.length(); i++) {
                    BannerBean b = new BannerBean();
                    JSONObject o = json.getJSONObject(i);
                    String linkurl = o.optString("Link", "");
                    if (linkurl.equals("")) {
                        linkurl = Api.API;
                    }

                    // For example, an empty Link and a RelativePath of "~/upload/a.jpg" give
                    // Api.API + "/upload/a.jpg".
                    banner_img[i] = linkurl
                            + o.getString("RelativePath").replace("~", "");

                    b.setArticleID(o.getString("ArticleID"));
                    b.setAnCalaaName(o.getString("AnCalaaName"));
                    b.setBannerType(o.getString("BannerType"));
                    b.setUrl(o.getString("Url"));
                    banerlist.add(b);

                }
                // The indicator is reset to the first dot before the carousel gets new data and
                // restarts.
                banner_point.setSeletion(0);
                banner_view.initData(getActivity(), banner_img, banner_point,
                        banerlist);
                banner_view.startCarousel();
                springfair_banner_parent.setVisibility(View.VISIBLE);
                if (banner_img.length == 0) {
                    springfair_banner_parent.setVisibility(View.GONE);
                    head.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    // 设置banner显示数据
    private void setBanerData(final int type) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // An empty configured link falls back to Api.API as the server base.
        String linkurl = Link.newIntent().getMylink();
        if (linkurl.equals("")) {
            linkurl = Api.API;
        }
        // The request asks for up to 100 banners of the department, ordered by ID. The category id
        // is not part of this request.
        String url = linkurl + "/api/Article/GetBanner" + "?Departmentid=" + partid + "&top=100&order=ID&orderType=0";
        System.out.println("setBanerData===========" + url);

        params.addBodyParameter("isok", Head.isOk());
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (type == 1) {
                        }

                    }

                    // A failed banner request does nothing, so any banner shown from the cache
                    // stays on screen.
                    @Override
                    public void onFailure(HttpException e, String s) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        System.out.println("banner数据===" + arg0.result);
                        // The response can arrive after the fragment has left its activity. It
                        // returns early then, because the views and the cache writes need a
                        // context.
                        if (getActivity() == null) {
                            return;
                        }
                        try {

                            banerlist = new ArrayList<BannerBean>();
                            JSONObject jo = new JSONObject(arg0.result);
                            // A missing "ID" defaults to "5555", so the response counts as a
                            // success when ID is absent or equals "5555". Any other ID leaves the
                            // banner unchanged and skips the cache write.
                            String error = jo.optString("ID", "5555");
                            if (error.equals("5555")) {
                                String rows = jo.optString("rows", "[]");
                                JSONArray json = new JSONArray(rows);// 返回数据整合为json数组
                                banner_img = new String[json.length()];

                                for (int i = 0; i < json.length(); i++) {
                                    BannerBean b = new BannerBean();
                                    JSONObject o = json.getJSONObject(i);
                                    String linkurl = o.optString("Link", "");
                                    if (linkurl.equals("")) {
                                        linkurl = Api.API;
                                    }

                                    banner_img[i] = linkurl
                                            + o.getString("RelativePath")
                                            .replace("~", "");

                                    b.setArticleID(o.getString("ArticleID"));
                                    b.setAnCalaaName(o.getString("AnCalaaName"));
                                    b.setBannerType(o.getString("BannerType"));
                                    b.setUrl(o.getString("Url"));
                                    banerlist.add(b);

                                }
                                banner_point.setSeletion(0);
                                banner_view.initData(getActivity(), banner_img,
                                        banner_point, banerlist);
                                banner_view.startCarousel();
                                springfair_banner_parent.setVisibility(View.VISIBLE);
                                if (banner_img.length == 0) {
                                    springfair_banner_parent
                                            .setVisibility(View.GONE);
                                    head.setVisibility(View.GONE);
                                }
                                // The raw response is cached only after parsing finishes without
                                // an exception, so the next start reads JSON that already parsed
                                // once.
                                Object object = arg0.result;
                                CacheUtils.cacheDataToDisk(getActivity(),
                                        object, MAINATY_BANER);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * 加载缓存信息
     */
    private void setCacheData() {
        // Reads the raw list response saved by setData and builds the first adapter from it, so
        // rows are visible before the network answers.
        Object cache_info = CacheUtils.readCacheDataFromDisk(getActivity(),
                RELEASEATY_LIST);
        if (cache_info != null) {
            String cache_data = cache_info.toString();
            try {
                arrayList = new ArrayList<MainBean>();
                JSONObject jo = new JSONObject(cache_data);
                // Uses getJSONArray, so a cached object without "rows" throws and the list stays
                // empty until the network load.
                JSONArray rel_list_json = jo
                        .getJSONArray("rows");
                for (int i = 0; i < rel_list_json.length(); i++) {
                    JSONObject json = rel_list_json.getJSONObject(i);
                    MainBean bean = new MainBean();
                    bean.setTitle(json.getString("SystemName"));
                    bean.setId(json.getString("ID"));
                    // The image prefix is read from the top-level response object's "Link", not
                    // from each row, with Api.API as the fallback.
                    String linkurl = jo.optString("Link", "");
                    if (linkurl.equals("")) {
                        linkurl = Api.API;
                    }
                    bean.setImg(linkurl
                            + json.getString("RelativePath").replace("~", ""));
                    bean.setTime(json.getString("SystemCreateDate"));
                    bean.setContent(json.getString("Remark"));
                    bean.setAttention(json.getString("Hits"));
                    bean.setPraise(json.getString("Zambia"));
                    bean.setUrl(json.getString("Url"));
                    arrayList.add(bean);
                }
                adp = new NewMainAdp(arrayList, getActivity());
                main_list.setAdapter(adp);
                ListUtil.setListViewHeightBasedOnChildren(main_list);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取信息列表数据网络请求
     *
     * @param type（1初始化，2下拉，3上拉）
     * @param id
     * @param pageIndex
     * @param orderid
     * @param sortid
     */
    private void setData(final int type, String id, final String pageIndex,
                         String orderid, String sortid) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String linkurl = Link.newIntent().getMylink();
        if (linkurl.equals("")) {
            linkurl = Api.API;
        }
        // For example, id "12", pageIndex "2", orderid "0" and sortid "5" give
        // .../api/Article/GetList?Departmentid=12&pageSize=15&pageIndex=2&orderBy=0&classID=5.
        String url = linkurl + "/api/Article/GetList" + "?Departmentid=" + id
                + "&pageSize=15&pageIndex=" + pageIndex + "&orderBy=" + orderid
                + "&classID=" + sortid;
        System.out.println("setData===========" + url);

        // 使用post方法
        params.addBodyParameter("isok", Head.isOk());

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        if (type == 1) {

                        }
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A failed request only ends the refresh animation, and the list keeps its
                        // current contents. A failed pull-up lowers the page counter again so the
                        // same page is requested next time.
                        if (type == 3) {
                            page--;
                        }
                        pullToRefreshScrollView.onRefreshComplete();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        // The refresh animation is ended before the activity check, so it stops
                        // even when the fragment has been detached.
                        main_list.setFocusable(false);
                        pullToRefreshScrollView.onRefreshComplete();
                        if (getActivity() == null) {
                            return;
                        }
                        // The previous list is saved so that a server error or a parse error can
                        // restore it and the adapter's data stays the same.
                        ArrayList<MainBean> oldList = arrayList;
                        if (type == 1) {
                            arrayList = new ArrayList<MainBean>();
                        } else if (type == 3) {
                            if (arrayList == null) {
                                arrayList = new ArrayList<MainBean>();
                            }
                        } else if (type == 2) {
                            // A successful pull-down resets the counter, so the next pull-up asks
                            // for page 2.
                            page = 1;
                            arrayList = new ArrayList<MainBean>();
                        }

                        try {
                            JSONObject jo = new JSONObject(arg0.result);
                            String error = jo.optString("ID", "5555");
                            // Same status rule as the banner: an "ID" other than "5555" shows the
                            // failure toast and puts the saved list back.
                            if (!error.equals("5555")) {
                                Toast.makeText(getActivity(), "获取数据失败！", Toast.LENGTH_SHORT).show();
                                arrayList = oldList;
                            } else {
                                JSONArray rel_list_json = jo
                                        .getJSONArray("rows");
                                for (int i = 0; i < rel_list_json.length(); i++) {
                                    JSONObject json = rel_list_json
                                            .getJSONObject(i);
                                    MainBean bean = new MainBean();
                                    bean.setTitle(json.getString("SystemName"));
                                    bean.setId(json.getString("ID"));
                                    String linkurl = jo.optString("Link", "");
                                    if (linkurl.equals("")) {
                                        linkurl = Api.API;
                                    }
                                    bean.setImg(linkurl
                                            + json.getString("RelativePath")
                                            .replace("~", ""));
                                    bean.setTime(json
                                            .getString("SystemCreateDate"));
                                    bean.setContent(json.getString("Remark"));

                                    bean.setAttention(json.getString("Hits"));

                                    bean.setPraise(json.getString("Zambia"));
                                    bean.setUrl(json.getString("Url"));

                                    // Rows are appended one by one, so a JSONException partway
                                    // through leaves rows in the new list. The catch block then
                                    // restores the saved reference.
                                    arrayList.add(bean);
                                }
                                // Only this response is written, so after a pull-up the cache
                                // holds just that page's rows.
                                Object object = arg0.result;
                                CacheUtils.cacheDataToDisk(getActivity(),
                                        object, RELEASEATY_LIST);
                                if (type == 1) {
                                    adp = new NewMainAdp(arrayList,
                                            getActivity());
                                    main_list.setAdapter(adp);
                                } else if (type == 3) {
                                    // Pull-up relies on the adapter from the earlier load or the
                                    // cache still holding arrayList, because the new rows were
                                    // appended to that same list. Without an adapter, one is created.
                                    if (adp == null) {
                                        adp = new NewMainAdp(arrayList,
                                                getActivity());
                                        main_list.setAdapter(adp);
                                    } else {
                                        adp.notifyDataSetChanged();
                                    }
                                } else if (type == 2) {
                                    // A pull-down builds a fresh adapter because arrayList is a
                                    // new object that the old adapter does not hold.
                                    adp = new NewMainAdp(arrayList,
                                            getActivity());
                                    main_list.setAdapter(adp);
                                }
                                // Runs after every successful load, whichever branch set or
                                // updated the adapter.
                                ListUtil.setListViewHeightBasedOnChildren(main_list);
                            }

                        } catch (JSONException e) {
                            // After a parse error, only the first load shows a toast. Refreshes
                            // fail without a message.
                            arrayList = oldList;
                            if (type == 1) {
                                Toast.makeText(getActivity(), "获取数据失败！",
                                        Toast.LENGTH_SHORT).show();
                            }
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * A pull-down reloads the banner and page 1 together. The list branch resets page only when
     * its request succeeds.
     */
    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ScrollView> refreshView) {
        setBanerData(2);
        setData(2, partid, "1", "0", sortid);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // The counter is raised before the request and is lowered again if the request fails.
        page++;
        // page is sent as text, so a first pull-up after the initial load sends pageIndex "2".
        setData(3, partid, page + "", "0", sortid);
    }

    @Override
    public void onClick(View arg0) {

    }

}
