/*
 * Shows a paginated grid of works from the ViewBS list API, filtered by the type and class id
 * passed in through the arguments. Pull-down reloads page 1, pull-up appends the next page, and a
 * keyword search swaps in up to 100 matching results. The list, adapter, page counter and issearch
 * flag are shared by these paths: search sets issearch to 0 so that pull-up stops paging, and a
 * successful pull-down reload sets it back to 1. setDate2 and sort build three ranked grids from
 * score-ordered lists, and the third ranking is re-sorted by praise count.
 */
package com.tormelin.mindiao.news.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormelin.mindiao.R;
import com.tormelin.mindiao.adp.GameGrid16Adp;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.aty.GameListAty;
import com.tormelin.mindiao.bean.MainBean;
import com.tormelin.mindiao.util.Head;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the two-way refresh listener so that pull-down and pull-up on the main grid each
 * reach their own callback below.
 */
public class KeShiHua16Fragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<GridView> {
	public static final String BUNDLE_TYPE = "type";
	public static final String BUNDLE_MYCLASSID = "myclassid";
	private View view;
	/**
	 * Sent as the type query parameter of GetList, and replaced by the BUNDLE_TYPE argument
	 * whenever arguments were set.
	 */
	private String mtye = "32";
	private PullToRefreshGridView gridView;
	private GridView gridView1;
	private GridView gridView2;
	private GridView gridView3;
	private GameGrid16Adp adp;
	private GameGrid16Adp adp1;
	private GameGrid16Adp adp2;
	private GameGrid16Adp adp3;
	private ScrollView ksh_s;
	private View game_search;
	private View ksh_tsxx;
	private View keshihuadasai;
	private TextView totalTextView;
	private TextView saigui;
	private ImageView search_img;
	private EditText search_content;
	/**
	 * Next page index to request on pull-up. It starts at 2 because the first load fetches page 1,
	 * a pull-down reload resets it to 2, and it advances only after a page has been appended
	 * successfully.
	 */
	private int page = 2;
	private String user_type;
	private ArrayList<MainBean> list;
	private ArrayList<MainBean> rraylist1;
	private ArrayList<MainBean> rraylist2;
	private ArrayList<MainBean> rraylist3;
	private ArrayList<MainBean> rraylist4;
	private ArrayList<MainBean> rraylist5;
	private ArrayList<MainBean> list1;
	private ProgressDialog mDialog;
	/**
	 * 1 while the grid shows paged list data and 0 while it shows search results. With 0, pull-up
	 * ends at once instead of requesting a page.
	 */
	private int issearch = 1;
	private String classid = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Bundle bundle = getArguments();
		if (bundle != null) {
			mtye = bundle.getString(BUNDLE_TYPE);
			classid = bundle.getString(BUNDLE_MYCLASSID);

		}

		view = inflater.inflate(R.layout.ksh_16_vp, container, false);
		findID(view);
		return view;
	}

	private void findID(View view) {
		gridView = (PullToRefreshGridView) view.findViewById(R.id.game_grid);
		gridView1 = (GridView) view.findViewById(R.id.game_grid1);
		gridView2 = (GridView) view.findViewById(R.id.game_grid2);
		gridView3 = (GridView) view.findViewById(R.id.game_grid3);
		game_search = view.findViewById(R.id.game_search);
		ksh_tsxx = view.findViewById(R.id.ksh_tsxx);
		keshihuadasai = view.findViewById(R.id.keshihuadasai);
		// In this layout the contest header is shown, while the scroll view, the search bar and
		// the rules link are hidden.
		keshihuadasai.setVisibility(View.VISIBLE);
		ksh_s = (ScrollView) view.findViewById(R.id.ksh_s);
		ksh_s.setVisibility(View.GONE);
		game_search.setVisibility(View.GONE);
		totalTextView = (TextView) view.findViewById(R.id.total);
		saigui = (TextView) view.findViewById(R.id.saigui);
		saigui.setVisibility(View.GONE);
		search_img = (ImageView) view.findViewById(R.id.search_img);
		search_content = (EditText) view.findViewById(R.id.search_content);
	}

	/**
	 * Stores both values as arguments so that onCreateView can read them back when the fragment's
	 * view is built.
	 */
	public static KeShiHua16Fragment newInstance(String str, String myclassid) {
		Bundle bundle = new Bundle();
		bundle.putString(BUNDLE_TYPE, str);
		bundle.putString(BUNDLE_MYCLASSID, myclassid);
		KeShiHua16Fragment homeMenuSubFragment = new KeShiHua16Fragment();
		homeMenuSubFragment.setArguments(bundle);
		return homeMenuSubFragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		SharedPreferences read = getActivity().getSharedPreferences("login",
				Context.MODE_PRIVATE);
		user_type = read.getString("type", "");
		mDialog = new ProgressDialog(getActivity());
		mDialog.setCancelable(false);
		mDialog.setMessage("正在搜索...");
		// Registers this fragment as the refresh listener and sets the footer labels before the
		// first request can complete.
		setScrollView();

		// The initial load is type 1, which shows the loading overlay and builds a new adapter.
		// Setting page to 2 makes the first pull-up ask for page 2.
		page = 2;
		setDate(1, 1);

		saigui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), GameListAty.class);
				getActivity().startActivity(intent);
			}
		});
		search_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is trimmed, so input made only of whitespace counts as empty and shows
				// the prompt instead of searching.
				String s = search_content.getEditableText().toString().trim();
				if (s.equals("")) {
					Toast.makeText(getActivity(), "请输入搜索内容在搜索", Toast.LENGTH_SHORT).show();
				} else {
					search(s);
				}
			}
		});
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Posts the title with pageIndex 1 and pageSize 100, so a search is one request with no
	 * further paging. The progress dialog opens in onStart and is dismissed on both success and
	 * failure.
	 */
	private void search(String search) {
		String url = Api.API + "/api/ViewBS/SearchList?pageSize=100";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("title", search);
		params.addBodyParameter("pageIndex", "1");
		params.addBodyParameter("orderBy", "1");
		params.addBodyParameter("isok", Head.isOk());
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						mDialog.show();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(getActivity(), "搜索失败！", Toast.LENGTH_SHORT).show();
						mDialog.dismiss();

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						mDialog.dismiss();
						String string = arg0.result;
						try {
							JSONObject jsonObject = new JSONObject(string);
							// A response counts as successful only when it has no ID field,
							// because optString then returns the default. Any ID value present in
							// the response is treated as a failure.
							String id = jsonObject.optString("ID", "5555");

							if (id.equals("5555")) {
								list1 = new ArrayList<MainBean>();
								String total = jsonObject
										.optString("total", "0");
								String res = jsonObject.optString("rows", "[]");
								JSONArray array = new JSONArray(res);
								for (int i = 0; i < array.length(); i++) {
									JSONObject jsonObject2 = array
											.getJSONObject(i);

									MainBean mainBean = new MainBean();
									mainBean.setTitle(jsonObject2
											.getString("SystemName"));
									mainBean.setId(jsonObject2.getString("ID"));
									mainBean.setImg(Api.API
											+ jsonObject2
													.getString("RelativePath")
													.replace("~", ""));
									mainBean.setAttention(jsonObject2
											.getString("Hits"));
									// Praise is read with optString and a default of "0", so a
									// missing Zambia field does not abort the search. The other
									// fields use getString, which throws on a missing key and
									// sends the whole response to the catch block.
									mainBean.setPraise(jsonObject2.optString(
											"Zambia", "0"));
									list1.add(mainBean);
								}
								// An empty result only shows a toast, leaving the current grid,
								// adapter and issearch unchanged.
								if (list1.size() == 0) {
									Toast.makeText(getActivity(), "无相关搜索！", Toast.LENGTH_SHORT)
											.show();

								} else {
									// Enters search mode by pointing adp at a new adapter over
									// list1. The paged list itself stays untouched until the next
									// pull-down reload replaces it.
									issearch = 0;
									adp = new GameGrid16Adp(list1,
											getActivity(), getActivity(), 1);
									gridView.setAdapter(adp);
									totalTextView.setText("作品数量：" + total);

								}

							} else {
								Toast.makeText(getActivity(), "搜索失败！", Toast.LENGTH_SHORT)
										.show();

							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getActivity(), "搜索失败！", Toast.LENGTH_SHORT).show();
						}

					}
				});

	}

	private void setScrollView() {
		gridView.setMode(PullToRefreshBase.Mode.BOTH);
		gridView.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_to_refresh_footer_pull_label));
		gridView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.pull_to_refresh_footer_refreshing_label));
		gridView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.pull_to_refresh_footer_release_label));
		gridView.setOnRefreshListener(this);

	}

	/**
	 * type 1 is the initial load, 2 a pull-down reload and 3 a pull-up append. mypage becomes
	 * pageIndex, with 10 rows per page.
	 */
	private void setDate(final int type, int mypage) {
		String url = Api.API
				+ "/api/ViewBS/GetList?pageIndex="
				+ mypage
				+ "&pageSize=10&orderText=ID&orderby=0&classid="
				+ classid
				+ "&type="
				+ mtye;
		final HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("isok", Head.isOk());
		httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						// Only the initial load shows the loading overlay, because pulls rely on
						// the grid's own refresh indicator.
						if (type == 1) {
							ksh_tsxx.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (type == 1) {
							Toast.makeText(getActivity(), "加载数据失败！", Toast.LENGTH_SHORT).show();
							ksh_tsxx.setVisibility(View.GONE);
						} else {
							// For pulls the refresh indicator has to be stopped here, or it keeps
							// spinning after the failed request.
							gridView.onRefreshComplete();

						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						gridView.onRefreshComplete();
						ksh_tsxx.setVisibility(View.GONE);
						String string = arg0.result;
						try {
							JSONObject jsonObject = new JSONObject(string);
							String id = jsonObject.optString("ID", "5555");
							if (id.equals("5555")) {

								ArrayList<MainBean> rows = new ArrayList<MainBean>();
								String total = jsonObject
										.optString("total", "0");

								String res = jsonObject.optString("rows", "[]");
								JSONArray array = new JSONArray(res);
								for (int i = 0; i < array.length(); i++) {
									JSONObject jsonObject2 = array
											.getJSONObject(i);

									MainBean mainBean = new MainBean();
									mainBean.setTitle(jsonObject2
											.getString("SystemName"));
									mainBean.setId(jsonObject2.getString("ID"));
									mainBean.setImg(Api.API
											+ jsonObject2
													.getString("RelativePath")
													.replace("~", ""));
									mainBean.setAttention(jsonObject2
											.getString("Hits"));
									// Unlike search, Zambia and HtmlUrl use getString here, so a
									// row missing either field makes the whole page fall into the
									// catch block.
									mainBean.setPraise(jsonObject2
											.getString("Zambia"));
									mainBean.setHtmlUrl(jsonObject2
											.getString("HtmlUrl"));
									rows.add(mainBean);
								}
								// Example: after the initial load page is 2. A pull-up calls
								// setDate(3, 2), and on success the rows are appended and page
								// becomes 3. If the request fails or cannot be parsed, page stays
								// 2, so the next pull-up asks for the same page again.
								if (type == 1) {
									list = rows;
								} else if (type == 2) {
									page = 2;
									issearch = 1;
									list = rows;
								} else {
									// list is the list behind adp since the last type 1 or 2
									// build, so appending to it and calling notifyDataSetChanged
									// below updates the grid in place.
									list.addAll(rows);
									page++;

								}
								if (type == 1) {
									adp = new GameGrid16Adp(list,
											getActivity(), getActivity(), 1);
									gridView.setAdapter(adp);
									totalTextView.setText("作品数量：" + total);
								}

								else if (type == 2) {
									adp = new GameGrid16Adp(list,
											getActivity(), getActivity(), 1);
									gridView.setAdapter(adp);
									totalTextView.setText("作品数量：" + total);
								} else {
									adp.notifyDataSetChanged();
								}
							} else {
								Toast.makeText(getActivity(), "加载数据失败！", Toast.LENGTH_SHORT)
										.show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							// For pulls a parse error only prints the stack trace, since the
							// refresh indicator was already completed at the start of onSuccess.
							if (type == 1) {
								Toast.makeText(getActivity(), "加载数据失败！", Toast.LENGTH_SHORT)
										.show();
							}
						}

					}
				});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		// A successful reload leaves search mode and restores paging.
		setDate(2, 1);

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

		// Search results come from a single request, so pull-up only closes the indicator while in
		// search mode.
		if (issearch == 0) {
			gridView.onRefreshComplete();
		} else {
			setDate(3, page);

		}

	}

	/**
	 * type selects the score column and the row count: 1 is AllScore with top 10, 2 is zjscore
	 * with top 10, and any other value is zyscore with top 20. Each type fills its own list,
	 * adapter (mode 2) and grid.
	 */
	private void setDate2(final int type, int mypage) {
		String top = null;
		String orderText = null;
		if (type == 1) {
			orderText = "AllScore";
			top = "10";
		} else if (type == 2) {
			orderText = "zjscore";
			top = "10";
		} else {
			orderText = "zyscore";
			top = "20";
		}
		String url = Api.API
				+ "/api/ViewBS/GetListPMByOther?top=" + top
				+ "&orderText=" + orderText + "&orderby=0";
		final HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("isok", Head.isOk());

		httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						if (type == 1) {
							ksh_tsxx.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (type == 1) {
							Toast.makeText(getActivity(), "加载数据失败！", Toast.LENGTH_SHORT).show();
							ksh_tsxx.setVisibility(View.GONE);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						gridView.onRefreshComplete();
						ksh_tsxx.setVisibility(View.GONE);
						String string = arg0.result;
						try {
							JSONObject jsonObject = new JSONObject(string);
							String id = jsonObject.optString("ID", "5555");
							if (id.equals("5555")) {

								if (type == 1) {
									rraylist1 = new ArrayList<MainBean>();
								} else if (type == 2) {
									rraylist2 = new ArrayList<MainBean>();
								} else {
									rraylist3 = new ArrayList<MainBean>();
								}

								String res = jsonObject.optString("rows", "[]");
								JSONArray array = new JSONArray(res);
								for (int i = 0; i < array.length(); i++) {
									JSONObject jsonObject2 = array
											.getJSONObject(i);

									MainBean mainBean = new MainBean();
									mainBean.setTitle(jsonObject2
											.getString("Title"));
									// Rows from this endpoint carry Title and zpid, where GetList
									// rows carry SystemName and ID.
									mainBean.setId(jsonObject2
											.getString("zpid"));
									mainBean.setImg(Api.API
											+ jsonObject2
													.getString("RelativePath")
													.replace("~", ""));
									mainBean.setAttention(jsonObject2
											.getString("Hits"));
									mainBean.setPraise(jsonObject2
											.getString("Zambia"));
									if (type == 1) {
										mainBean.setFenshu(jsonObject2
												.getString("AllScore"));
										rraylist1.add(mainBean);
									} else if (type == 2) {
										mainBean.setFenshu(jsonObject2
												.getString("zjscore"));
										rraylist2.add(mainBean);
									} else {
										mainBean.setFenshu(jsonObject2
												.getString("zyscore"));
										rraylist3.add(mainBean);
									}

								}
								if (type == 1) {
									adp1 = new GameGrid16Adp(rraylist1,
											getActivity(), getActivity(), 2);
									gridView1.setAdapter(adp1);
								} else if (type == 2) {
									adp2 = new GameGrid16Adp(rraylist2,
											getActivity(), getActivity(), 2);
									gridView2.setAdapter(adp2);
								} else {
									// The third ranking is fetched by zyscore, reordered by praise
									// and cut to the first 10. Example: 15 rows are sorted and
									// rraylist5 keeps the 10 with the highest praise. With 10 or
									// fewer rows, rraylist5 is the same sorted list object.
									rraylist4 = new ArrayList<MainBean>();
									rraylist5 = new ArrayList<MainBean>();
									rraylist4 = sort(rraylist3);
									if (rraylist4.size() > 10) {
										for (int i = 0; i < 10; i++) {
											rraylist5.add(rraylist4.get(i));
										}
									} else {
										rraylist5 = rraylist4;
									}
									adp3 = new GameGrid16Adp(rraylist5,
											getActivity(), getActivity(), 2);
									gridView3.setAdapter(adp3);

								}

							} else {
								Toast.makeText(getActivity(), "加载数据失败！", Toast.LENGTH_SHORT)
										.show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (type == 1) {
								Toast.makeText(getActivity(), "加载数据失败！", Toast.LENGTH_SHORT)
										.show();
							}
						}

					}
				});
	}

	/**
	 * Bubble-sorts the list in place by praise, parsed as an int, from high to low, and returns
	 * the same list. Equal values are never swapped, so they keep their order. Praise that is not
	 * numeric throws NumberFormatException, which the caller's catch handles. Example: 3,7,5
	 * becomes 7,3,5 and then 7,5,3 in the first pass.
	 */
	private ArrayList<MainBean> sort(ArrayList<MainBean> list) {

		// 按点赞数由大到小排序
		for (int i = 0; i < list.size(); i++) {
			for (int j = 1; j < list.size(); j++) {
				int a = Integer.parseInt(list.get(j - 1).getPraise());
				int b = Integer.parseInt(list.get(j).getPraise());
				if (b > a) {
					MainBean mm = list.get(j - 1);
					list.set(j - 1, list.get(j));
					list.set(j, mm);
				}
			}
		}
		return list;
	}
}
