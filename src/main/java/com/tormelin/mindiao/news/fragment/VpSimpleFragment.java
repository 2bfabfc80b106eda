/*
 * Shows one news tab: an optional image carousel above a paged article list, each filled first
 * from a disk cache and then from the server, with pull-down to reload and pull-up to fetch the
 * next page. newInstance packs the title, ids, list path and banner flag into arguments, and
 * onCreateView reads them back and derives per-tab cache keys. onActivityCreated then runs
 * setScrollView, the banner cache and request, the list cache and the first page request, in that
 * order. Network callbacks replace or extend the shared arrayList, adapter and page counter, and
 * write each parsed response back to the cache.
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
* @ClassName: VpSimpleFragment 
* @Description: 新闻资讯采用viewpger时的fragment 
*  
*/ 
public class VpSimpleFragment extends Fragment implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ScrollView>{

	/**
	 * Kept across onCreateView calls: once inflated, the same layout is returned again instead of
	 * a new one being inflated, while findID still reruns on it.
	 */
	private View view;

	private String mTitle = "DefaultValue";
	public static final String BUNDLE_TITLE = "title";
	private String sortid = "0";
	public static final String BUNDLE_SORTID = "id";
	private String type = "0";
	public static final String BUNDLE_TYPE = "type";
	/**
	 * Department id sent to the banner endpoint as Departmentid; stays "0" when the fragment has
	 * no arguments.
	 */
	private String partid = "0";
	public static final String BUNDLE_PARTID = "0";
	/**
	 * Path and query appended to the server link for list requests; it also suffixes both cache
	 * keys, so each tab caches separately.
	 */
	private String myurl = "";
	public static final String BUNDLE_MYURL = "myurl";
	/**
	 * When true, the head area with the carousel is shown and banner data is loaded; when false,
	 * head is hidden and no banner request is made.
	 */
	private boolean isbanner=false;
	public static final String BUNDLE_ISBANNER = "isbanner";
	private NewMainAdp adp;
	private ArrayList<MainBean> arrayList;
	private BannerFlowIndicator banner_point;
	private SlideShowView banner_view;
	private String[] banner_img;
	private ArrayList<BannerBean> banerlist;
	/**
	 * Disk cache keys; onCreateView appends "_" plus myurl, so myurl "/api/x?id=3" gives
	 * "main_baner_Json_/api/x?id=3".
	 */
	private String MAINATY_BANER = "main_baner_Json";
	private String RELEASEATY_LIST = "releaseaty_list_json";
	private PullToRefreshScrollView pullToRefreshScrollView;
	
	private ListView main_list;
	private View springfair_banner_parent;
	private View head;
	/**
	 * Page of the list last requested: pull-up increments it before the request, a failed pull-up
	 * decrements it, and a successful pull-down resets it to 1.
	 */
	private int page=1;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Arguments come from newInstance; without them the defaults above stay and the cache keys
		// keep no suffix.
		Bundle bundle = getArguments();
		if (bundle!=null) {
			mTitle = bundle.getString(BUNDLE_TITLE);
			sortid = bundle.getString(BUNDLE_SORTID);
			type = bundle.getString(BUNDLE_TYPE);
			partid = bundle.getString(BUNDLE_PARTID);
			myurl = bundle.getString(BUNDLE_MYURL);
			isbanner = bundle.getBoolean(BUNDLE_ISBANNER);
			MAINATY_BANER = "main_baner_Json"+"_"+myurl;
			RELEASEATY_LIST = "releaseaty_list_json"+"_"+myurl;
		}
		TextView textView = new TextView(getActivity());
		textView.setText(mTitle);
		textView.setGravity(Gravity.CENTER);
		if (view==null) {
			view = inflater.inflate(R.layout.new_main_list, container, false);	
		}
		findID(view);
		return view;
	}

	
	private void findID(View v){
		springfair_banner_parent = v.findViewById(R.id.springfair_banner_parent);
		pullToRefreshScrollView = (PullToRefreshScrollView) v.findViewById(R.id.main_scrollview);
		main_list = (ListView) v.findViewById(R.id.main_list);
		banner_view = (SlideShowView) v.findViewById(R.id.main_bannerView);
		banner_point = (BannerFlowIndicator) v.findViewById(R.id.main_banner_point); 
		head = v.findViewById(R.id.main_head);
		if (isbanner) {
			head.setVisibility(View.VISIBLE);
		}else{
			head.setVisibility(View.GONE);
		}
		// The banner area height follows screen width at a 5:2 ratio, so a 1080-pixel-wide screen
		// gives 1080*2/5 = 432 pixels.
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  // 屏幕宽度（像素）
        int height = metric.widthPixels;
        float density = metric.density;  // 屏幕密度
        ViewGroup.LayoutParams p = springfair_banner_parent.getLayoutParams();
        p.height = width*2/5;
        springfair_banner_parent.setLayoutParams(p);
        
		
	}


	/**
	 * Walks vg recursively: nested groups are descended, text views get the size from
	 * adjustFontSize, and image views become square at one ninth of the width, e.g. 120 by 120
	 * pixels on a 1080-wide screen. The font size is recomputed at each level of the recursion.
	 */
	public void changeViewSize(ViewGroup vg, int width, int height, float density) {

		  int size = adjustFontSize(width, height, density);

		  for (int i = 0; i < vg.getChildCount(); i++) {
			View v = vg.getChildAt(i);
			if (v instanceof ViewGroup) {
				changeViewSize((ViewGroup) v, width, height, density);
			} else if (v instanceof TextView) {
				((TextView) (v)).setTextSize(size);
			}else if(v instanceof ImageView){
				ViewGroup.LayoutParams imgParams = v.getLayoutParams();
				imgParams.height = width*1/9;
				imgParams.width = width*1/9;
				v.setLayoutParams(imgParams);
			}
		    }
		  }

  /**
   * Scales a base of 320 pixels of width by a factor chosen from density: 7 up to 1.0, 6 between
   * 1.0 and 2.0 exclusive, 5 from 2.0 up to but not including 3.0, and 4 from 3.0 upward. For
   * example, width 720 at density 1.5 gives (int)(6*720/320f) = 13, because the cast truncates
   * 13.5.
   */
  public int adjustFontSize(int screenWidth, int screenHeight, float density) {
        int size = 0;
        if (density <= 1.0) {
            size = (int) (7 * screenWidth / 320f);

        }
        else if (density >= 2.00 && density < 3.0) {
            size = (int) (5 * screenWidth / 320f);

        }
        else if (density < 2.00 && density > 1.0) {
            size = (int) (6 * screenWidth / 320f);

        }
        else {
            size = (int) (4 * screenWidth / 320f);
        }
        return size;
    }

	/**
	 * The values stored here are exactly what onCreateView reads back, and setArguments keeps them
	 * with the fragment so they are available again if it is recreated.
	 */
	public static VpSimpleFragment newInstance(String title,String sortid,String partid,String type,String myurl,boolean isbanner) {
		Bundle bundle = new Bundle();
		bundle.putString(BUNDLE_TITLE, title);
		bundle.putString(BUNDLE_SORTID, sortid);
		bundle.putString(BUNDLE_TYPE, type);
		bundle.putString(BUNDLE_PARTID, partid);
		bundle.putString(BUNDLE_MYURL, myurl);
		bundle.putBoolean(BUNDLE_ISBANNER, isbanner);
		VpSimpleFragment fragment = new VpSimpleFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs after onCreateView, so findID has already bound every view that the loaders below
		// touch.
		setScrollView();
		if (isbanner) {
			// Cache first, then network: the cached carousel shows at once, and setBanerData
			// replaces it when the server answers.
			setCacheBanerData();
			setBanerData(1);
		}
		//设置缓存数据
		setCacheData();
		//设置接口数据
		page = 1;
		setData(1,partid,"1", "0",sortid);
		// Returns to the top after the cached content may have lengthened the list.
		pullToRefreshScrollView.getRefreshableView().smoothScrollTo(0, 0);
		super.onActivityCreated(savedInstanceState);
	}
	

	private void setScrollView(){
		// BOTH enables pull-down (onPullDownToRefresh) and pull-up (onPullUpToRefresh);
		// getLoadingLayoutProxy(false, true) selects the end loading layout, so the labels below
		// apply to the footer.
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_to_refresh_footer_pull_label));
		pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.pull_to_refresh_footer_refreshing_label));
		pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.pull_to_refresh_footer_release_label));
		pullToRefreshScrollView.setOnRefreshListener(this);
	}
	
	
	private void setCacheBanerData() {
		// Nothing is shown when no cache exists for this tab's key; the cached value is the raw
		// JSON text saved by setBanerData.
		Object obj = CacheUtils.readCacheDataFromDisk(getActivity(), MAINATY_BANER);
		if (obj != null) {
			String result = obj.toString();
			try {
				banerlist = new ArrayList<BannerBean>();
				JSONObject jsonObject = new JSONObject(result);
				String nums = jsonObject.optString("rows", "[]");
				JSONArray jsonArray = new JSONArray(nums);
				banner_img = new String[jsonArray.length()];
				for (int i = 0; i < jsonArray.length(); i++) {
					BannerBean bannerBean = new BannerBean();
					JSONObject jsonObject1 = jsonArray.getJSONObject(i);
					// Each image URL is the row's Link, or Api.API when Link is missing or empty,
					// plus RelativePath with every "~" removed; e.g. "~/upload/a.jpg" becomes
					// Api.API + "/upload/a.jpg".
					String api_index = jsonObject1.optString("Link", "");
					if (api_index.equals("")) {
						api_index= Api.API;
					}
					banner_img[i]=api_index + jsonObject1.getString("RelativePath").replace("~", "");
					// A missing required field throws JSONException, which stops the loop before
					// the carousel is set up and leaves banerlist partly filled.
					bannerBean.setArticleID(jsonObject1.getString("ArticleID"));// 图片ID
					bannerBean.setAnCalaaName(jsonObject1.getString("AnCalaaName"));
					bannerBean.setBannerType(jsonObject1.getString("BannerType"));
					bannerBean.setUrl(jsonObject1.getString("Url"));
					banerlist.add(bannerBean);
				}
				// The indicator is reset to the first dot before initData hands the URLs, the
				// indicator and the bean list to the slide view.
				banner_point.setSeletion(0);
				banner_view.initData(getActivity(), banner_img,
						banner_point, banerlist);
				banner_view.startCarousel();
				springfair_banner_parent.setVisibility(View.VISIBLE);
				// An empty rows array still starts the carousel, then hides both the banner area
				// and the head.
				if (banner_img.length == 0) {
					springfair_banner_parent.setVisibility(View.GONE);
					head.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	

	/**
	 * type is read only in onStart, where both branches are empty, so the initial load and a
	 * refresh behave alike.
	 */
	private void setBanerData(final int type) {
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		String mylink = Link.newIntent().getMylink();
		if (mylink.equals("")) {
			mylink = Api.API;
		}
		// Requests up to 100 banners for partid, ordered by ID; the isok value from Head goes
		// along as a POST body parameter.
		String getUrl = mylink + "/api/Article/GetBanner?Departmentid="+ partid + "&top=100&order=ID&orderType=0";
		System.out.println("setBanerData==========="+ getUrl);
		params.addBodyParameter("isok", Head.isOk());
		utils.send(HttpRequest.HttpMethod.POST, getUrl, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						if (type == 1) {
							
						} else {
							
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						System.out.println("banner数据===" + arg0.result);
						// A response that arrives after the fragment is detached is dropped,
						// because the code below needs the activity.
						if (getActivity() == null) {
							return;
						}
						try {
							banerlist = new ArrayList<BannerBean>();
							JSONObject jsonObject = new JSONObject(arg0.result);
							// The body is handled only when it has no ID field or its ID is
							// "5555"; any other ID leaves the shown banner and the cache
							// untouched.
							String bannerid = jsonObject.optString("ID", "5555");
							if (bannerid.equals("5555")) {
								String nums = jsonObject.optString("rows", "[]");
								JSONArray jsonArray = new JSONArray(nums);
								banner_img = new String[jsonArray.length()];
								for (int i = 0; i < jsonArray.length(); i++) {
									BannerBean bannerBean = new BannerBean();
									JSONObject jsonObject1 = jsonArray
											.getJSONObject(i);
									String api_index = jsonObject1.optString("Link","");
									if (api_index.equals("")) {
										api_index = Api.API;
									}
									banner_img[i] = api_index + jsonObject1.getString("RelativePath").replace("~", "");
									bannerBean.setArticleID(jsonObject1.getString("ArticleID"));
									bannerBean.setAnCalaaName(jsonObject1.getString("AnCalaaName"));
									bannerBean.setBannerType(jsonObject1.getString("BannerType"));
									bannerBean.setUrl(jsonObject1.getString("Url"));
									banerlist.add(bannerBean);
								}
								banner_point.setSeletion(0);
								banner_view.initData(getActivity(), banner_img,banner_point, banerlist);
								banner_view.startCarousel();
								springfair_banner_parent.setVisibility(View.VISIBLE);
								if (banner_img.length == 0) {
									springfair_banner_parent.setVisibility(View.GONE);
									head.setVisibility(View.GONE);
								}
								// The raw response is cached only after every row has parsed, so
								// setCacheBanerData reads the same JSON back next time.
								CacheUtils.cacheDataToDisk(getActivity(), arg0.result,MAINATY_BANER);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}
		
	
	private void setCacheData() {
		// Rebuilds the list from the last cached list response for this tab; here rows is read
		// with getJSONArray, so a cache without rows throws and nothing is shown.
		Object obj = CacheUtils.readCacheDataFromDisk(getActivity(), RELEASEATY_LIST);
		if (obj != null) {
			String result = obj.toString();
			try {
				arrayList = new ArrayList<MainBean>();
				JSONObject jsonObject = new JSONObject(result);
				JSONArray jsonarry = jsonObject.getJSONArray("rows");
				for (int i = 0; i < jsonarry.length(); i++) {
					JSONObject jsonObject2 = jsonarry.getJSONObject(i);
					MainBean mainBean = new MainBean();
					mainBean.setTitle(jsonObject2.getString("SystemName"));
					mainBean.setId(jsonObject2.getString("ID"));
					// The image prefix comes from the response's top-level Link field rather than
					// from each row, with Api.API as the fallback.
					String api_index = jsonObject.optString("Link", "");
					if (api_index.equals("")) {
						api_index= Api.API;
					}
					mainBean.setImg(api_index+ jsonObject2.getString("RelativePath").replace("~", ""));// 获得图片
					mainBean.setTime(jsonObject2.getString("SystemCreateDate"));
					mainBean.setContent(jsonObject2.getString("Remark"));// 详情
					mainBean.setAttention(jsonObject2.getString("Hits"));// 浏览次数
					mainBean.setPraise(jsonObject2.getString("Zambia"));// 点赞次数
					mainBean.setUrl(jsonObject2.getString("Url"));// Url
					arrayList.add(mainBean);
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
	   * 
	   * @Title: setData 
	   * @param type 1 代表第一次加载数据 2 代表下拉刷新 3代表上拉拉動  
	   * @param pageIndex 页码
	   * @param orderBy 
	   */
	private void setData(final int type,String departmentid, String pageIndex,
			String orderBy, final String sortid) {
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		String mylink = Link.newIntent().getMylink();
		if (mylink.equals("")) {
			mylink = Api.API;
		}
		
		// Parameters are appended with "&", so myurl supplies the "?" and any earlier parameters;
		// page 3, for example, adds "&pageSize=15&pageIndex=3&orderBy=0".
		String getUrl = mylink+myurl+"&pageSize=15&pageIndex="+pageIndex+"&orderBy="+orderBy;
		params.addBodyParameter("isok", Head.isOk());
		utils.send(HttpRequest.HttpMethod.POST, getUrl, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						if (type == 1) {
						} else {
						}
						super.onStart();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// The spinner stops on every failure; only a pull-up rolls page back,
						// undoing the increment made in onPullUpToRefresh before the request.
						pullToRefreshScrollView.onRefreshComplete();
						if (type == 3) {
							page--;
						}
						System.out.println(myurl+"=====arg1===" + arg1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						main_list.setFocusable(false);
					    System.out.println(myurl+"=====arg0===" + arg0.result);
					    // Completing the refresh before the activity check stops the spinner even
					    // when the result is then dropped.
					    pullToRefreshScrollView.onRefreshComplete();
						if (getActivity() == null) {
							return;
						}
						// oldList is put back if the response is rejected or fails to parse. The
						// initial load and pull-down start a fresh list, while pull-up appends to
						// the current one.
						ArrayList<MainBean> oldList = arrayList;
						if (type == 1) {
							arrayList = new ArrayList<MainBean>();
						} else if (type == 3) {
							if (arrayList == null) {
								arrayList = new ArrayList<MainBean>();
							}
						}else if (type == 2) {
							// A successful pull-down sets page to 1, so the next pull-up asks for
							// page 2.
							page = 1;
							arrayList = new ArrayList<MainBean>();
						}
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							String bannerid = jsonObject.optString("ID", "5555");
							// Same ID rule as the banner response: only a missing ID or "5555"
							// counts as success; otherwise a toast appears and arrayList goes back
							// to oldList.
							if (bannerid.equals("5555")) {
								JSONArray jsonarry = jsonObject.getJSONArray("rows");
								for (int i = 0; i < jsonarry.length(); i++) {
									JSONObject jsonObject2 = jsonarry.getJSONObject(i);
									MainBean mainBean = new MainBean();
									mainBean.setTitle(jsonObject2.getString("SystemName"));
									mainBean.setId(jsonObject2.getString("ID"));
									String api_index = jsonObject.optString("Link", "");
									if (api_index.equals("")) {
										api_index= Api.API;
									}
									mainBean.setImg(api_index+ jsonObject2.getString("RelativePath").replace("~", ""));// 获得图片
									mainBean.setTime(jsonObject2.getString("SystemCreateDate"));
									mainBean.setContent(jsonObject2.getString("Remark"));// 详情
									mainBean.setAttention(jsonObject2.getString("Hits"));// 浏览次数
									mainBean.setPraise(jsonObject2.getString("Zambia"));// 点赞次数
									mainBean.setUrl(jsonObject2.getString("Url"));// Url
									arrayList.add(mainBean);
								}
								// The cache is overwritten with whichever page just arrived, so
								// after a pull-up it holds that later page alone, and setCacheData
								// shows only that page on the next start.
								CacheUtils.cacheDataToDisk(getActivity(), arg0.result,RELEASEATY_LIST);
								if (type==1) {
									adp = new NewMainAdp(arrayList, getActivity());
									main_list.setAdapter(adp);
								} else if (type==3) {
									// Pull-up only notifies the existing adapter; a new one is
									// built only when none exists yet, e.g. when neither the cache
									// nor the first load succeeded.
									if (adp == null) {
										adp = new NewMainAdp(arrayList, getActivity());
										main_list.setAdapter(adp);
									} else {
										adp.notifyDataSetChanged();
									}
								} else if (type==2){
									adp = new NewMainAdp(arrayList, getActivity());
									main_list.setAdapter(adp);
								}
								ListUtil.setListViewHeightBasedOnChildren(main_list);
							} else {
								Toast.makeText(getActivity(), "获取数据失败！", Toast.LENGTH_SHORT).show();
								arrayList = oldList;
							}
						} catch (JSONException e) {
							// On a parse error only the initial load shows a toast; a pull-up also
							// rolls page back, while a pull-down keeps the current page.
							arrayList = oldList;
							if (type == 1) {
								Toast.makeText(getActivity(), "获取数据失败！", Toast.LENGTH_SHORT).show();
							} else if (type == 3) {
								page--;
							}
							e.printStackTrace();
						}
					}

				});
	}

	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		if (isbanner) {
			// Pull-down reloads the carousel too, then asks for page 1 again; page itself is reset
			// only when that request succeeds.
			setBanerData(2);//刷新banner图
		}
		setData(2,partid,"1", "0",sortid);
	}


	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// page is advanced before sending, and the failure paths in setData decrement it again.
		page++;
		setData(3, partid, page+"", "0", sortid);
	}


	@Override
	public void onClick(View arg0) {
		
	}
	

}
