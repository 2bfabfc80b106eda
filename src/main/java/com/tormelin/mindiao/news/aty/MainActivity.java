/*
 * Runs the news home screen: a ViewPager of column tabs with an indicator, a channel window where
 * the chosen columns can be reordered and new ones added, and a two-wheel picker that adds one
 * department tab. On create it loads the cached department tree and requests a fresh one. It then
 * requests the navigation columns and merges them with the tab order that onPause saved in
 * preferences. The channel window edits list2 together with titles_test and mTabContents_test.
 * notifypaxu copies those working lists into the live tabs, and noBackpaxu discards uncommitted
 * edits by copying the live lists back. list2, titles_test and mTabContents_test are kept in step
 * by index, which the department swap and grid taps rely on.
 */
package com.tormelin.mindiao.news.aty;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.tormelin.mindiao.aty.QuestionAty;
import com.tormelin.mindiao.aty.SearchAty;
import com.tormelin.mindiao.bean.ColumnBean;
import com.tormelin.mindiao.bean.QuestionBean;
import com.tormelin.mindiao.news.adapters.ArrayWheelAdapter;
import com.tormelin.mindiao.news.adp.FragmentViewPagerAdapter;
import com.tormelin.mindiao.news.adp.GridViewAdapter;
import com.tormelin.mindiao.news.adp.WdListAdp;
import com.tormelin.mindiao.news.bean.FragmentBean;
import com.tormelin.mindiao.news.fragment.ShuJuChaXunFragment;
import com.tormelin.mindiao.news.fragment.VpBMSimpleFragment;
import com.tormelin.mindiao.news.fragment.VpSimpleFragment;
import com.tormelin.mindiao.news.fragment.YueBaoAty;
import com.tormelin.mindiao.news.fragment.ZhiboListNewAty;
import com.tormelin.mindiao.news.widget.OnWheelChangedListener;
import com.tormelin.mindiao.news.widget.WheelView;
import com.tormelin.mindiao.util.CacheUtils;
import com.tormelin.mindiao.util.Head;
import com.tormelin.mindiao.util.ShortCut;
import com.tormelin.mindiao.util.Syste;
import com.tormelin.mindiao.view.BounceScrollView;
import com.tormelin.mindiao.view.DragGridView;
import com.tormelin.mindiao.view.FloatView;
import com.tormelin.mindiao.view.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements
		View.OnClickListener, OnWheelChangedListener {
	/**
	 * Public static handle to this screen; it stays null until onCreate assigns it.
	 */
	public static  MainActivity  activity=null;
	
	private BounceScrollView mScrollView;

	private PagerAdapter mAdapter;
	private ViewPager mViewPager;
	private ViewPagerIndicator mIndicator;

	private ImageView mImageView;

	private View head;
	private ImageView main_menu;
	private View main_search;
	private LayoutInflater inflater;
	private LinearLayout lin;
	VpSimpleFragment fragment233;
	private View populview;
	private TextView cancle;
	private TextView select;
	private TextView pop_titles;
	private PopupWindow popupWindow;
	/**
	 * Scratch values, overwritten for each node while the department tree is parsed; they mean
	 * nothing between parses.
	 */
	private String parentcity, parentid;
	private String childcity, childid;
	private String titlecity, titleid;
	/**
	 * Departments shown on the city wheel, in tree order. child_list holds, at the same index,
	 * that department followed by its own children, and the two wheels pick a row and an entry
	 * from these lists.
	 */
	private ArrayList<QuestionBean> parent_list;
	private ArrayList<ArrayList<QuestionBean>> child_list;
	/**
	 * citiesMap[i] is the trimmed title of parent_list[i], and areasMap maps that title to the
	 * titles of child_list[i]. For a given index, the area array and the child row therefore have
	 * the same length.
	 */
	private String[] citiesMap;
	private Map<String, String[]> areasMap;
	private WheelView cityView;
	private WheelView areaView;

	/**
	 * Live fragments shown by the pager. mTabContents_test is the working copy the channel window
	 * edits until notifypaxu copies it back.
	 */
	private List<FragmentBean> mTabContents = new ArrayList<FragmentBean>();
	private List<FragmentBean> mTabContents_test = new ArrayList<FragmentBean>();
	/**
	 * Disk-cache keys for the raw navigation response and the raw department tree.
	 */
	private  String   MainActivity_SORT="main_sort_Json";
	private  String   RELEASEATY_PART="releaseaty_part_json";
	
	/**
	 * Columns from the navigation response; initDatas refills it with the chosen beans in tab
	 * order.
	 */
	private ArrayList<ColumnBean> list1;
	/**
	 * list2 holds the chosen columns in tab order. list3 is a snapshot of list2, taken when the
	 * channel window opens or an edit is committed. list4 holds the columns that can be added,
	 * with the department entry first.
	 */
	private ArrayList<ColumnBean> list2 = new ArrayList<ColumnBean>();
	private ArrayList<ColumnBean> list3 = new ArrayList<ColumnBean>();
	private ArrayList<ColumnBean> list4 = new ArrayList<ColumnBean>();
	private GridViewAdapter gridAdp;
	private WdListAdp listAdp;
	/**
	 * Live tab titles given to the indicator; titles_test is the working copy edited alongside
	 * mTabContents_test.
	 */
	private ArrayList<String> titles = new ArrayList<String>();
	private ArrayList<String> titles_test = new ArrayList<String>();
	/**
	 * Static so that isWdShow can answer without an instance.
	 */
	private static PopupWindow statistics_pwd;
	/**
	 * True while the channel grid is in drag-sort mode.
	 */
	private boolean ispaixu = false;
	private boolean haspaixu=false;
	private FloatView floatView = null;
	/**
	 * When set, closing the channel window without committing copies list3 back into list2.
	 */
	private boolean isdianjidrag=false;
	/**
	 * Holds the saved tab order under the key str; onPause writes it and initDatas reads it.
	 */
	private SharedPreferences preferences;
	@Override
	protected void onResume() {
		// Opening the screen stores a badge count of zero in the shortcut preferences and sends an
		// empty badge value through ShortCut.
		SharedPreferences preferences_shortcut=getSharedPreferences("shortcut", MODE_PRIVATE);
		preferences_shortcut.edit().putInt("shortcut_num", 0).commit();
		ShortCut.sendBadgeNumber(MainActivity.this,"");
		
		if (floatView != null) {
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		
		if (floatView != null) {
		}
		// Saves the selected columns in tab order once the navigation has loaded. preferences is
		// assigned in onCreate, which always runs before onPause.
		if (list1 != null) {
			String str=listToJosn(list2);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("str", str);
			editor.commit();
		}
		super.onPause();
		
	}
	
	/**
	 * Shows the floating button created in onCreate, and does nothing if called before it exists.
	 */
	public void showfloat(){
		Syste.println("floatView======="+floatView);
		if (floatView != null) {
			floatView.show();
		}
	}

	/**
	 * Views and listeners are set up before either request is sent, because both callbacks write
	 * into the indicator, pager and lists created here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_vp_indicator);
		initView();
		activity=this;
		floatView = new FloatView(this);
		floatView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,
						QuestionAty.class);
				startActivity(intent);
			}
		});
		// This must be assigned before the navigation response arrives, because initDatas reads
		// the saved order from it.
		preferences = getSharedPreferences("mysort_new11", MODE_PRIVATE);
		setListener();
		// 读取缓存的部门数据
		setCachePart();
		// The cached tree lets the picker open before this request returns; a successful response
		// replaces it.
		setPart();
		System.out.println("haspaixu======="+haspaixu);
		if(haspaixu){
			setCacheSort();
		}
		// The tabs are built only when this response arrives. Until then list1 stays null and
		// onPause saves nothing.
		setSort();
	}

	/**
	 * Parses the order saved by listToJosn back into beans, reading the same five keys. Missing
	 * keys become empty strings, and a parse error returns the beans read so far, possibly none.
	 */
	private ArrayList<ColumnBean> getlistfromdb(String str) {
		ArrayList<ColumnBean> list = new ArrayList<ColumnBean>();
		JSONArray array;
		JSONObject mJobj;
		try {
			array = new JSONArray(str);
			for (int i = 0; i < array.length(); i++) {
				mJobj = array.getJSONObject(i);
				ColumnBean bean = new ColumnBean();
				bean.setId(mJobj.optString("id", ""));
				bean.setIscheck(mJobj.optString("Ischeck", ""));
				bean.setP_id(mJobj.optString("Pid", ""));
				bean.setTitle(mJobj.optString("Title", ""));
				bean.setType(mJobj.optString("Type", ""));
				list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Merges the server columns in list1 with the saved order and builds the tabs. It first
	 * ensures that list4 holds one department entry with id -11, which the channel list shows at
	 * position 0 and uses to open the picker.
	 */
	private void initDatas() {
		boolean haspart=false;
		for(int i=0;i<list4.size();i++){
			if(list4.get(i).getId().equals("-11")){
				haspart=true;
			}
		}
		if(!haspart){
			ColumnBean beanpart1 = new ColumnBean();
			beanpart1.setId("-11");
			beanpart1.setIscheck("1");
			beanpart1.setTitle("部门");
			list4.add(beanpart1);
		}	
		System.out.println("haspaixu=========="+haspaixu);
		if(haspaixu){
			list4.clear();
			for(int i=0;i<list2.size();i++){
				if(list2.get(i).getType().equals("2")){
					
				}
			}
			ColumnBean beanpart = new ColumnBean();
			beanpart.setId("-11");
			beanpart.setIscheck("1");
			beanpart.setTitle("部门");
			list4.add(beanpart);
					
			for(int j=0;j<list1.size();j++){
				String id=list1.get(j).getId();
				String name=list1.get(j).getTitle();
				boolean b=false;
				for(int i=0;i<list2.size();i++){
					if(id.equals(list2.get(i).getId())&&name.equals(list2.get(i).getTitle())){
						b=true;
					}
				}
				if(!b){
					ColumnBean bean =list1.get(j);
					bean.setP_id("1");
					bean.setType("1");
					
					list4.add(bean);
				}
				
			}
		}else{
			mTabContents.clear();
			mTabContents_test.clear();
			list2.clear();
			titles.clear();
			System.out.println("list1================"+list1.size());
			// The order saved in onPause comes back: the kept columns in their order (a chosen
			// department as it was saved), the others on the add list.
			ArrayList<ColumnBean> saved = getlistfromdb(preferences.getString("str", "[]"));
			// A saved entry matches a server column only when both id and title agree, so a
			// renamed column drops out of the order and lands on the add list. A department entry
			// has no server counterpart and is kept exactly as saved.
			for (int j = 0; j < saved.size(); j++) {
				int before = list2.size();
				for (int i = 0; i < list1.size(); i++) {
					if (list1.get(i).getId().equals(saved.get(j).getId()) && list1.get(i).getTitle().equals(saved.get(j).getTitle())) {
						list2.add(list1.get(i));
					}
				}
				if (list2.size() == before && saved.get(j).getType().equals("-11")) {
					list2.add(saved.get(j));
				}
			}
			// Example: list1 holds A, B, C and the saved order is C, A, then department D. list2
			// becomes C, A, D, and B joins list4 after the department entry. With nothing saved,
			// list2 takes A, B, C in server order.
			for(int i=0;i<list1.size();i++){
				ColumnBean bean =list1.get(i);
				if (saved.size() == 0) {
					list2.add(bean);
				} else if (!list2.contains(bean)) {
					list4.add(bean);
				}
			}
			// Keeps list1 as the chosen columns in tab order.
			list1.clear();
			for(int i=0;i<list2.size();i++){
				list1.add(list2.get(i));
			}
			setdata();
		}
	}
	/**
	 * Creates one fragment per chosen column according to its type. Type 1 gives a
	 * VpSimpleFragment with the column's url and banner flag, 2 gives ZhiboListNewAty, -11 a
	 * department VpBMSimpleFragment, 3 YueBaoAty, and cx ShuJuChaXunFragment. The adapter and
	 * indicator are then bound, starting at the first tab.
	 */
	private void setdata(){
		for (int i = 0; i < list2.size(); i++) {
			ColumnBean bean = list2.get(i);
			titles.add(bean.getTitle());
			if (bean.getType().equals("1")) {
				System.out.println("bean.getUrl()==========="+bean.getUrl());
				VpSimpleFragment fragment = VpSimpleFragment.newInstance(bean
						.getTitle(), bean.getId(), "1", "1", bean.getUrl(),
						bean.isIsBanner());
				FragmentBean fgbean = new FragmentBean();
				fgbean.setFragment(fragment);
				mTabContents.add(fgbean);
			} else if (bean.getType().equals("2")) {
				ZhiboListNewAty fragment = new ZhiboListNewAty();
				FragmentBean fgbean = new FragmentBean();
				fgbean.setFragment(fragment);
				mTabContents.add(fgbean);
			} else if (bean.getType().equals("-11")) {
				VpBMSimpleFragment fragment = VpBMSimpleFragment.newInstance(bean
						.getTitle(), "-1", bean.getId(), "0");
				FragmentBean fgbean = new FragmentBean();
				fgbean.setFragment(fragment);
				mTabContents.add(fgbean);
			}else if(bean.getType().equals("3")){
				YueBaoAty fragment = new YueBaoAty();
				FragmentBean fgbean = new FragmentBean();
				fgbean.setFragment(fragment);
				mTabContents.add(fgbean);
			}else if(bean.getType().equals("cx")){
				ShuJuChaXunFragment fragment = new ShuJuChaXunFragment();
				FragmentBean fgbean = new FragmentBean();
				fgbean.setFragment(fragment);
				mTabContents.add(fgbean);
			}
		}
		// Each FragmentBean takes its tab index as id, and both live lists are copied into the
		// working lists that the channel window edits.
		for (int i = 0; i < mTabContents.size(); i++) {
			mTabContents.get(i).setId(i);
			mTabContents_test.add(mTabContents.get(i));
		}
		for (int i = 0; i < titles.size(); i++) {
			titles_test.add(titles.get(i));
		}

		FragmentManager fragmentManager = getSupportFragmentManager();
		mAdapter = new FragmentViewPagerAdapter(fragmentManager, mTabContents);
		mIndicator.setTabItemTitles(titles);
		
		mViewPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mViewPager, mScrollView, 0,list2);
	}

	/**
	 * 初始化所有控件
	 */
	private void initView() {
		mScrollView = (BounceScrollView) findViewById(R.id.id_scrollview);
		mViewPager = (ViewPager) findViewById(R.id.id_vp);
		mIndicator = (ViewPagerIndicator) findViewById(R.id.id_indicator);
		mImageView = (ImageView) findViewById(R.id.id_rotat_imageView);
		main_menu = (ImageView) findViewById(R.id.new_main_menu);
		main_search = findViewById(R.id.new_main_search);
		head = findViewById(R.id.head);
		inflater = LayoutInflater.from(this);
		// The picker view is inflated once here and reused each time showpartwd wraps it in a new
		// PopupWindow.
		populview = inflater.inflate(R.layout.new_part_popul_layout, null);
		cancle = (TextView) populview.findViewById(R.id.cancle);
		select = (TextView) populview.findViewById(R.id.select);
		pop_titles = (TextView) populview.findViewById(R.id.pop_titles);
		cityView = (WheelView) populview.findViewById(R.id.city_view);
		areaView = (WheelView) populview.findViewById(R.id.area_view);
		areaView.setBackgroundResource(R.drawable.wheel_bg);
		cityView.setBackgroundResource(R.drawable.wheel_bg);

	}

	private void setListener() {

		main_menu.setOnClickListener(this);
		main_search.setOnClickListener(this);
		mImageView.setOnClickListener(this);
		cancle.setOnClickListener(this);
		select.setOnClickListener(this);
	}

	/**
	 * Rebuilds the wheel data from the tree cached by setPart, so the picker has data before the
	 * request returns. The tree is an array of top nodes; each must have a children array of
	 * departments, and each department may carry its own optional children.
	 */
	private void setCachePart(){
		Object object = CacheUtils.readCacheDataFromDisk(this,
				RELEASEATY_PART);
		
		if (object != null) {
			
			String str = object.toString();
			JSONArray array1;
			try {
				array1 = new JSONArray(str);
			
			parent_list = new ArrayList<QuestionBean>();
			child_list = new ArrayList<ArrayList<QuestionBean>>();
			for (int i = 0; i < array1.length(); i++) {
				JSONObject jObject1 = array1.getJSONObject(i);
				titlecity = jObject1.getString("text");
				titleid = jObject1.getString("id");
				JSONArray array2 = jObject1.getJSONArray("children");
				for (int j = 0; j < array2.length(); j++) {
					JSONObject jObject2 = array2.getJSONObject(j);
					parentcity = jObject2.getString("text");
					parentid = jObject2.getString("id");
					QuestionBean pBean = new QuestionBean();
					String parentcity1;
					// The city wheel label drops this fixed text from the name, while the first
					// entry of the area row keeps the full name.
					if (parentcity.contains("统计局")) {
						parentcity1 = parentcity.replace("统计局", "");
					} else {
						parentcity1 = parentcity;
					}
					pBean.setTitle(parentcity1);
					pBean.setId(jObject2.getString("id"));
					parent_list.add(pBean);

					// A missing children key is read as an empty array, which leaves a row holding
					// only the department itself.
					String child_str = jObject2.optString("children", "");
					if (child_str.equals("")) {
						child_str = "[]";
					}
					JSONArray array3 = new JSONArray(child_str);
					ArrayList<QuestionBean> listchild = new ArrayList<QuestionBean>();

					// Each area row starts with the department itself, so area index 0 selects the
					// parent. Example: department P with children a and b gives the row P, a, b.
					QuestionBean bean = new QuestionBean();
					bean.setTitle(parentcity);
					bean.setId(parentid);
					listchild.add(bean);

					for (int k = 0; k < array3.length(); k++) {
						JSONObject jObject3 = array3.getJSONObject(k);
						childcity = jObject3.getString("text");
						childid = jObject3.getString("id");
						QuestionBean cBean = new QuestionBean();
						cBean.setTitle(childcity);
						cBean.setId(childid);
						// Only this cached path leaves out children whose name contains this text;
						// setPart keeps them.
						if (!childcity.contains("大方县")) {
							listchild.add(cBean);
						}

					}
					child_list.add(listchild);
				}
			}

			citiesMap = new String[parent_list.size()];
			areasMap = new HashMap<String, String[]>();

			// Titles are trimmed before use as keys. Two departments whose trimmed titles match
			// therefore share one areasMap entry, holding the later row.
			for (int i = 0; i < parent_list.size(); i++) {
				citiesMap[i] = parent_list.get(i).getTitle().trim();
				String[] areaArr = new String[child_list.get(i).size()];
				for (int j = 0; j < areaArr.length; j++) {
					areaArr[j] = child_list.get(i).get(j).getTitle();
				}
				areasMap.put(parent_list.get(i).getTitle().trim(), areaArr);

			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		}
	}
	/**
	 * Requests the department tree from the configured server, or from Api.API when no link is
	 * set. The raw body is cached, then parsed the same way as in setCachePart.
	 */
	private void setPart() {
		HttpUtils httpUtils = new HttpUtils();
		String link = Link.newIntent().getMylink();
		if (link.equals("")) {
			link = Api.API;
		}
		String url = link + "/api/AuthorityDepartment/List?isSelect=1";
		System.out.println("setPart==========="+ url);
		RequestParams params = new RequestParams();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					// On failure, the tree loaded by setCachePart, if any, stays in use.
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Object object_t=(arg0.result);
						// The body is cached before parsing, so a body that fails to parse is
						// still stored and read by setCachePart next time.
						CacheUtils.cacheDataToDisk(MainActivity.this, object_t,
								RELEASEATY_PART);
						JSONArray array1;
						try {
							array1 = new JSONArray(arg0.result);
						
						parent_list = new ArrayList<QuestionBean>();
						child_list = new ArrayList<ArrayList<QuestionBean>>();
						for (int i = 0; i < array1.length(); i++) {
							JSONObject jObject1 = array1.getJSONObject(i);
							titlecity = jObject1.getString("text");
							titleid = jObject1.getString("id");
							JSONArray array2 = jObject1.getJSONArray("children");
							for (int j = 0; j < array2.length(); j++) {
								JSONObject jObject2 = array2.getJSONObject(j);
								parentcity = jObject2.getString("text");
								parentid = jObject2.getString("id");
								QuestionBean pBean = new QuestionBean();
								String parentcity1;
								if (parentcity.contains("统计局")) {
									parentcity1 = parentcity.replace("统计局", "");
								} else {
									parentcity1 = parentcity;
								}
								pBean.setTitle(parentcity1);
								pBean.setId(jObject2.getString("id"));
								parent_list.add(pBean);

								String child_str = jObject2.optString(
										"children", "");
								if (child_str.equals("")) {
									child_str = "[]";
								}
								JSONArray array3 = new JSONArray(child_str);
								ArrayList<QuestionBean> listchild = new ArrayList<QuestionBean>();

								QuestionBean bean = new QuestionBean();
								bean.setTitle(parentcity);
								bean.setId(parentid);
								listchild.add(bean);

								for (int k = 0; k < array3.length(); k++) {
									JSONObject jObject3 = array3
											.getJSONObject(k);
									childcity = jObject3.getString("text");
									childid = jObject3.getString("id");
									QuestionBean cBean = new QuestionBean();
									cBean.setTitle(childcity);
									cBean.setId(childid);
									listchild.add(cBean);

								}
								child_list.add(listchild);
							}
						}

						citiesMap = new String[parent_list.size()];
						areasMap = new HashMap<String, String[]>();

						for (int i = 0; i < parent_list.size(); i++) {
							citiesMap[i] = parent_list.get(i).getTitle().trim();
							String[] areaArr = new String[child_list.get(i)
									.size()];
							for (int j = 0; j < areaArr.length; j++) {
								areaArr[j] = child_list.get(i).get(j).getTitle();
							}
							areasMap.put(
									parent_list.get(i).getTitle().trim(),
									areaArr);

						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}

					}
				});

	}
	
	/**
	 * Builds the tabs from the cached navigation response when its status field is 1; any other
	 * value shows a load-error toast.
	 */
	private void setCacheSort() {
		Object object = CacheUtils.readCacheDataFromDisk(this,
				MainActivity_SORT);
		
		if (object != null) {
			String str = object.toString();
			JSONObject mJobj;
			try {
				mJobj = new JSONObject(str);
				String isok = mJobj.optString("status", "5555");
				if (isok.equals("1")) {
					list1 = new ArrayList<ColumnBean>();
					String array_str = mJobj.getString("data");
					forchild(array_str);
					if (list1.size() != 0) {
						list1.get(0).setIscheck("0");
					}
					initDatas();
				} else {
					Toast.makeText(this, "加载数据出错！", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} 
	}

	/**
	 * Requests the navigation columns, sending Head.isOk() as the isok field. A response is
	 * accepted only when ID is absent or equal to 5555, since optString then yields the default.
	 * It is then cached, parsed into a fresh list1 and merged by initDatas.
	 */
	private void setSort() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		String link = Link.newIntent().getMylink();
		if (link.equals("")) {
			link = Api.API;
		}
		String url = link + "/api/Article/GetNavigation";
		params.addBodyParameter("isok", Head.isOk());
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						System.out.println("result分类=arg1======="+arg1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						System.out.println("result分类==arg======"+arg0.result);
						JSONObject mJobj;
						try {
							mJobj = new JSONObject(arg0.result);

							String isok = mJobj.optString("ID", "5555");
							if (isok.equals("5555")) {
								Object object_t=(arg0.result);
								CacheUtils.cacheDataToDisk(MainActivity.this, object_t,
										MainActivity_SORT);
								list1 = new ArrayList<ColumnBean>();
								String array_str = mJobj.getString("data");
								forchild(array_str);

								
								// The first column is flagged 0, while all others keep the 1 that
								// forchild sets.
								if (list1.size() != 0) {
									list1.get(0).setIscheck("0");
								}
								initDatas();

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	

	/**
	 * Appends one bean per element of the data array to list1, which the caller has just created.
	 * Each element is read as text and parsed again as an object. Missing fields fall back to an
	 * empty string, false or 0. A parse error stops the loop and keeps the beans read so far.
	 */
	private void forchild(String str) {
		JSONArray array;
		JSONObject mJobj;
		try {
			array = new JSONArray(str);
			for (int i = 0; i < array.length(); i++) {
				String s = array.getString(i);
				mJobj = new JSONObject(s);
				ColumnBean bean = new ColumnBean();
				bean.setId(mJobj.optString("ID"));
				bean.setUrl(mJobj.optString("JK"));
				bean.setIsBanner(mJobj.optBoolean("IsBanner"));
				bean.setIscheck("1");
				bean.setTitle(mJobj.optString("SystemName"));
				bean.setType(mJobj.optString("Type"));
				bean.setVersion(mJobj.optInt("Version"));

				list1.add(bean);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.new_main_menu) {
			TabhostAty.aty
					.setshowMenu();
		} 
		
		if (id == R.id.new_main_search) {
			Intent intent = new Intent(MainActivity.this, SearchAty.class);
		
			startActivity(intent);

		}
		// This button lives in the picker, which only the channel window's list opens, so gridAdp,
		// listAdp and popupWindow are already set when it is tapped.
		if (id == R.id.select) {
			isdianjidrag=true;
			// updateArea resets the area wheel whenever the city wheel moves, so areaIndex stays
			// within child_list[cityIndex], whose length equals the area array.
			int cityIndex = cityView.getCurrentItem();
			String citiesName = citiesMap[cityIndex];

			int areaIndex = areaView.getCurrentItem();
			String s = areasMap.get(citiesName)[areaIndex];
			QuestionBean questionBean = child_list.get(cityIndex).get(areaIndex);
			ColumnBean bean = new ColumnBean();
			bean.setId(questionBean.getId());
			bean.setP_id(questionBean.getId());
			bean.setType("-11");
			bean.setTitle(questionBean.getTitle());
			boolean hasremove=false;
			int removeposition=-1;
			// Only one department tab is kept: the last -11 entry found is removed from list2 and
			// from the same index of titles_test and mTabContents_test. Example: list2 A, D, B,
			// with D a department, becomes A, B, and the new department E is appended, giving A,
			// B, E.
			for(int i=0;i<list2.size();i++){
				if (list2.get(i).getType().equals("-11")) {
					hasremove=true;
					removeposition=i;
				}
			}
			if(hasremove){
				list2.remove(removeposition);
				mTabContents_test.remove(removeposition);
				titles_test.remove(removeposition);
			}
			isdianjidrag=true;
			list2.add(bean);
			addViewPage(bean);
			gridAdp.notifyDataSetChanged();
			// notifypaxu pushes the edited working lists into the live tabs at once, without
			// waiting for the channel window to close.
			notifypaxu();
			notifyWdList();
			popupWindow.dismiss();
			
		}
		if (id == R.id.cancle) {
			popupWindow.dismiss();
		}
		if (id == R.id.id_rotat_imageView) {
			initStatisticsPwd(v);
		}
	}

	// 弹出选择部门的滚轮窗口
	private void showpartwd() {
		// No tree has been loaded from either the cache or the network, so there is nothing to
		// pick.
		if (citiesMap == null || citiesMap.length == 0) {
			return;
		}
		setPartwindow();
		int width = getResources().getDisplayMetrics().widthPixels;
			popupWindow = new PopupWindow(populview, width,
					LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x20000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0,
				0);

	}

	// 频道管理窗口：已选频道可拖动排序，可从列表添加频道
	private void initStatisticsPwd(View V) {
		// The window opens outside sort mode, with list3 snapshotting list2 so that closing
		// without committing can restore it.
		ispaixu=false;
		isdianjidrag=false;
		list3.clear();
		for(int i=0;i<list2.size();i++){
			list3.add(list2.get(i));
		}
		// Any add-list entry whose id matches a chosen column is dropped, so the add list does not
		// offer a column already on a tab.
		for (int i = 0; i < list2.size(); i++) {
			for (Iterator<ColumnBean> it = list4.iterator(); it.hasNext();) {
				if (list2.get(i).getId().equals(it.next().getId())) {
					it.remove();
				}
			}
		}
		
		View  contentView = LayoutInflater.from(this)
				.inflate(R.layout.new_tab1_wd, null);
		final DragGridView gridView = (DragGridView) contentView.findViewById(R.id.gridview);
		final  ListView wd_listview = (ListView)contentView.findViewById(R.id.wd_listview);
		final TextView textname = (TextView) contentView
				.findViewById(R.id.s_w_paixutext);
		final TextView textname1 = (TextView) contentView
				.findViewById(R.id.s_w_paixutext1);
		final ImageView shousuo = (ImageView) contentView
				.findViewById(R.id.s_w_shousuo);
		final View more=contentView
				.findViewById(R.id.s_w_shousuo_more);
		List<Integer> integers = new ArrayList<Integer>();
		integers.add(0);
		gridView.setIsDragPos(integers);

		statistics_pwd = new PopupWindow(contentView,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		ColorDrawable cd = new ColorDrawable(0x00ffffff);
		statistics_pwd.setBackgroundDrawable(cd);
		statistics_pwd.showAsDropDown(V);
		statistics_pwd.setOutsideTouchable(false);
		statistics_pwd.setFocusable(false);
		statistics_pwd.update();
		
		// Both adapters receive the same list2, list4 and working lists. Any change either makes
		// to them is what notifypaxu commits or noBackpaxu discards.
		gridAdp = new GridViewAdapter(gridView, this,
				list2,list4,titles_test,mTabContents_test);
		 listAdp=new WdListAdp(gridView, this,
				 list2,list4,titles_test, mTabContents_test);
		wd_listview.setAdapter( listAdp);
		gridView.setAdapter(gridAdp);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Grid positions match tab positions because list2 and the live tabs are kept in
				// the same order; taps are ignored while dragging.
				if (!gridAdp.getIsDrag()) {
					mViewPager.setCurrentItem(position);
					statistics_pwd.dismiss();
				}
			}
		});
		
		wd_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 of list4 is the department entry added in initDatas; tapping it opens
				// the picker instead of adding it directly.
				if(position==0){
					showpartwd();
				}else{
				// The fragment is built before the bean leaves list4. The bean is appended to
				// list3 as well, so closing the window keeps it instead of rolling it back.
				addViewPage(list4.get(position));
				list2.add(list4.get(position));
				list3.add(list4.get(position));
				list4.remove(position);
				gridAdp.notifyDataSetChanged();
				listAdp.notifyDataSetChanged();
				notifypaxu();
				}
			}
		});

		textname.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With isdianjidrag set, closing the window restores list2 from list3, dropping
				// any drag order not yet committed.
				isdianjidrag=true;
				// Leaving sort mode commits the new order through notifypaxu; entering it only
				// switches the grid and labels.
				if (ispaixu) {
					
					gridAdp.setIsDrag(false);
					gridView.setIsDrag(0);
					textname.setText("删除排序");
					textname1.setText("切换频道");
					more.setVisibility(View.VISIBLE);
					gridAdp.notifyDataSetChanged();
					notifypaxu();
					ispaixu = false;
				} else {
					gridView.setIsDrag(1);
					gridAdp.setIsDrag(true);
					textname.setText("完成");
					textname1.setText("长按拖动排序");
					more.setVisibility(View.GONE);
					gridAdp.notifyDataSetChanged();
					
					ispaixu = true;
				}
			}
		});

		// The collapse button closes the window and discards uncommitted edits.
		shousuo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				statistics_pwd.dismiss();
				noBackpaxu();
			}
		});
	}
	/**
	 * listAdp is assigned only in initStatisticsPwd, so the channel window must have been opened
	 * before this is called.
	 */
	public void notifyWdList(){
		listAdp.notifyDataSetChanged();
	}
	/**
	 * Appends a title and a matching fragment to the working lists only, using the same
	 * type-to-fragment choice as setdata. The pager sees them after notifypaxu.
	 */
	private void addViewPage(ColumnBean bean){
		
		titles_test.add(bean.getTitle());
		if (bean.getType().equals("1")) {
			System.out.println("bean.getUrl()==========="+bean.getUrl());
			VpSimpleFragment fragment = VpSimpleFragment.newInstance(bean
					.getTitle(), bean.getId(), "1", "1", bean.getUrl(),
					bean.isIsBanner());
			FragmentBean fgbean = new FragmentBean();
			fgbean.setFragment(fragment);
			mTabContents_test.add(fgbean);
		} else if (bean.getType().equals("2")) {
			ZhiboListNewAty fragment = new ZhiboListNewAty();
			FragmentBean fgbean = new FragmentBean();
			fgbean.setFragment(fragment);
			mTabContents_test.add(fgbean);
		} else if (bean.getType().equals("-11")) {
			VpBMSimpleFragment fragment = VpBMSimpleFragment.newInstance(bean
					.getTitle(), "-1", bean.getId(), "0");
			FragmentBean fgbean = new FragmentBean();
			fgbean.setFragment(fragment);
			mTabContents_test.add(fgbean);
		}else if(bean.getType().equals("3")){
			YueBaoAty fragment = new YueBaoAty();
			FragmentBean fgbean = new FragmentBean();
			fgbean.setFragment(fragment);
			mTabContents_test.add(fgbean);
		}else if(bean.getType().equals("cx")){
			ShuJuChaXunFragment fragment = new ShuJuChaXunFragment();
			FragmentBean fgbean = new FragmentBean();
			fgbean.setFragment(fragment);
			mTabContents_test.add(fgbean);
		}
	}
	
	/**
	 * Commits the channel window's edits. The working titles and fragments replace the live ones
	 * in place, and the adapter is refreshed. list3 is retaken so a later close rolls back only to
	 * this point. The indicator is rebound at its current position rather than at the first tab.
	 */
	private void notifypaxu() {
		titles.clear();
		for (int i = 0; i < titles_test.size(); i++) {
			titles.add(titles_test.get(i));
		}
		mIndicator.setTabItemTitles(titles);

		mTabContents.clear();
		for (int i = 0; i < mTabContents_test.size(); i++) {
			mTabContents.add(mTabContents_test.get(i));

		}
		mAdapter.notifyDataSetChanged();
		
		list3.clear();
		for (int i = 0; i < list2.size(); i++) {
			list3.add(list2.get(i));
		}

		int nposition = mIndicator.getNposition();
		mIndicator.setViewPager(mViewPager, mScrollView, nposition,list2);

	}

	/**
	 * Copies the live titles and fragments back into the working lists. list2 is restored from
	 * list3, and the pager returns to the first tab, only when isdianjidrag is set. Example: if
	 * dragging turned A, B, C into C, A, B and the window closes before done, the order is A, B, C
	 * again.
	 */
	private void noBackpaxu() {
		titles_test.clear();
		for (int i = 0; i < titles.size(); i++) {
			titles_test.add(titles.get(i));
		}

		mTabContents_test.clear();
		for (int i = 0; i < mTabContents.size(); i++) {
			mTabContents_test.add(mTabContents.get(i));
		}
		if (isdianjidrag) {
			list2.clear();
			for (int i = 0; i < list3.size(); i++) {
				list2.add(list3.get(i));
			}
			mViewPager.setCurrentItem(0);
		}
		

	}

	/**
	 * Reports whether the channel window is on screen, for callers without an instance.
	 */
	public static boolean isWdShow() {
		if (statistics_pwd != null && statistics_pwd.isShowing()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Closes the channel window and discards its uncommitted edits; it does nothing when the
	 * window is not showing.
	 */
	public void hideWd() {
		if (statistics_pwd != null && statistics_pwd.isShowing()) {
			statistics_pwd.dismiss();
			noBackpaxu();
		}
	}
	 /**
	  * Writes the five keys that getlistfromdb reads back; url, banner flag and version are not
	  * stored. Restored server columns take those from the fresh navigation beans, while a
	  * department entry is rebuilt from these fields alone. On a JSON error the text of an empty
	  * array is returned.
	  */
	 private String listToJosn(List<ColumnBean> list) {

			String personInfos;
			try {
				JSONArray jsonArray = new JSONArray();
				JSONObject jsonObject = new JSONObject();
				
				int count = list.size();
				for (int i = 0; i < count; i++) {
					JSONObject tmpObj = new JSONObject();
					tmpObj.put("id", list.get(i).getId());
					tmpObj.put("Ischeck", list.get(i).getIscheck());
					tmpObj.put("Pid", list.get(i).getP_id());
					tmpObj.put("Title", list.get(i).getTitle());
					tmpObj.put("Type", list.get(i).getType());
					jsonArray.put(tmpObj);
				}
				
				personInfos = jsonArray.toString();
				jsonObject.put("personInfos", personInfos);
			} catch (JSONException e) {
				personInfos="[]";
				e.printStackTrace();
			}
			return personInfos;
		}
	/**
	 * The area wheel is filled for the city wheel's current item, then both wheels are set to
	 * their first item and show seven rows.
	 */
	private void setPartwindow(){
		 cityView.setViewAdapter(new ArrayWheelAdapter<String>(this, citiesMap));
		 areaView.setViewAdapter(new ArrayWheelAdapter<String>(this, areasMap.get(citiesMap[cityView.getCurrentItem()])));
		 cityView.setCurrentItem(0);
		 areaView.setCurrentItem(0);
		 cityView.setVisibleItems(7);
		 areaView.setVisibleItems(7);
		 cityView.addChangingListener(this);
	     areaView.addChangingListener(this);
		
		
		
	}

	/**
	 * Only a move of the city wheel matters: it swaps in the new city's area list so that the area
	 * index stays valid.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == cityView) {
	            updateArea();
	        } else if (wheel == areaView) {
	        }
		
	}

	/**
	 * Loads the area titles of the selected city and resets the area wheel to index 0, which is
	 * the department itself. Example: moving to city 2 shows the areasMap entry for citiesMap[2].
	 */
	private void updateArea() {
		int cityIndex = cityView.getCurrentItem();
		String currentName = citiesMap[cityIndex];
		String[] areas = areasMap.get(currentName);
		areaView.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
		areaView.setCurrentItem(0);
		}
}
