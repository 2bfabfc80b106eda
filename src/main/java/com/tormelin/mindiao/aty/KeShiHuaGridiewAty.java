/*
 * Shows a pull-to-refresh grid of works fetched page by page from the server, plus a keyword
 * search that can replace the grid's contents. onCreate sets up the views and dialogs, then calls
 * setDate(1, 1) to load page 1. A pull-down calls setDate(2, 1) to reload page 1 and reset paging;
 * a pull-up calls setDate(3, page) to append the next page. A search with results swaps in its own
 * adapter and sets issearch to 0, which stops pull-up loading until a pull-down reload sets it
 * back. setDate2 fills three ranking grids, each ordered by a different score field.
 */
package com.tormelin.mindiao.aty;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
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
import com.tormelin.mindiao.bean.MainBean;
import com.tormelin.mindiao.util.Head;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class KeShiHuaGridiewAty extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<GridView> {

	private PullToRefreshGridView gridView; // 全部作品
	private GridView gridView1; // 最佳原创
	private GridView gridView2; // 最佳展示
	private GridView gridView3; // 全部排名
	private GameGrid16Adp adp;
	private GameGrid16Adp adp1;
	private GameGrid16Adp adp2;
	private GameGrid16Adp adp3;
	private TextView totalTextView, saigui;
	private View game_search, keshihuadasai;
	private ProgressDialog dialog, mDialog;
	private ArrayList<MainBean> list;
	/**
	 * Next page index a pull-up will request. It starts at 2 because the first load fetches page
	 * 1, and it only advances after a page is appended.
	 */
	private int page = 2;
	/**
	 * While 0, the grid shows search results, so pull-up does nothing. A pull-down that reloads
	 * page 1 sets it back to 1.
	 */
	private int issearch = 1; // 是否为搜索 1否 0是
	private String user_type;
	private ArrayList<MainBean> list1;
	private ImageView search_img;
	private EditText search_content;
	private ScrollView ksh_s;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_gridview);
		gridView = (PullToRefreshGridView) findViewById(R.id.game_grid);
		gridView1 = (GridView) findViewById(R.id.game_grid1);
		gridView2 = (GridView) findViewById(R.id.game_grid2);
		gridView3 = (GridView) findViewById(R.id.game_grid3);

		game_search = findViewById(R.id.game_search);
		keshihuadasai = findViewById(R.id.keshihuadasai);
		// The contest section is shown while the scroll view, the search panel view and the rules
		// link start hidden.
		keshihuadasai.setVisibility(View.VISIBLE);
		ksh_s = (ScrollView) findViewById(R.id.ksh_s);
		ksh_s.setVisibility(View.GONE);
		game_search.setVisibility(View.GONE);
		totalTextView = (TextView) findViewById(R.id.total);
		saigui = (TextView) findViewById(R.id.saigui);
		saigui.setVisibility(View.GONE);
		search_img = (ImageView) findViewById(R.id.search_img);
		search_content = (EditText) findViewById(R.id.search_content);

		SharedPreferences sp = getSharedPreferences("login",
				Context.MODE_PRIVATE);
		user_type = sp.getString("type", "");

		dialog = new ProgressDialog(this);
		dialog.setCancelable(false);
		dialog.setMessage("数据加载...");
		mDialog = new ProgressDialog(this);
		mDialog.setCancelable(false);
		mDialog.setMessage("正在搜索...");

		setScrollView();// 滚动滚动
		// Type 1 is the first load, the only case that shows the blocking loading dialog.
		setDate(1, 1);// 加载首页面数据

		saigui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					Intent intent = new Intent(KeShiHuaGridiewAty.this,
							GameListAty.class);
					startActivity(intent);
			}
		});

		search_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Input is trimmed, so text made only of spaces counts as blank and no request is
				// sent.
				String s = search_content.getEditableText().toString().trim();
				if (s.equals("")) {
					Toast.makeText(KeShiHuaGridiewAty.this, "请输入搜索内容在搜索",
							Toast.LENGTH_SHORT).show();
				} else {
					search(s);
				}
			}
		});
	}

	private void search(String content) {
		System.out.println("content==" + content);
		// Search asks for up to 100 rows and always sends pageIndex 1, so results come back as a
		// single page with no pull-up paging.
		String url = Api.API
				+ "/api/ViewBS/SearchList?pageSize=100";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("title", content);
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
						Toast.makeText(KeShiHuaGridiewAty.this, "搜索失败！",
								Toast.LENGTH_SHORT).show();
						mDialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						mDialog.dismiss();
						String string = arg0.result;
						try {
							JSONObject js = new JSONObject(string);
							// optString returns its default when ID is missing, so a response with
							// no ID passes this check just like one whose ID equals the default.
							if (js.optString("ID", "5555").equals("5555")) {
								list1 = new ArrayList<MainBean>();
								String total = js.optString("total", "0");// 总条数
								String array_str = js.optString("rows", "[]");
								JSONArray array = new JSONArray(array_str);
								for (int i = 0; i < array.length(); i++) {
									JSONObject js1 = array.getJSONObject(i);
									MainBean bean = new MainBean();
									bean.setTitle(js1.getString("SystemName"));
									bean.setId(js1.getString("ID"));
									bean.setImg(Api.API
											+ js1.getString("RelativePath")
													.replace("~", ""));
									bean.setAttention(js1.getString("Hits"));
									// optString with a "0" default lets rows without a praise
									// count still parse.
									bean.setPraise(js1.optString("Zambia", "0"));
									list1.add(bean);
								}
								// With no hits the current grid, adapter and issearch stay as they
								// were; only a non-empty result replaces them.
								if (list1.size() == 0) {
									Toast.makeText(KeShiHuaGridiewAty.this,
											"无相关搜索！", Toast.LENGTH_SHORT)
											.show();
								} else {
									issearch = 0;
									adp = new GameGrid16Adp(list1,
											KeShiHuaGridiewAty.this,
											KeShiHuaGridiewAty.this, 1);
									gridView.setAdapter(adp);
									totalTextView.setText("作品数量：" + total);
								}
							} else {
								Toast.makeText(KeShiHuaGridiewAty.this, "搜索失败！",
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(KeShiHuaGridiewAty.this, "搜索失败！",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	private void setScrollView() {
		gridView.setMode(PullToRefreshBase.Mode.BOTH);
		// getLoadingLayoutProxy(false, true) targets only the end (footer) loading layout, so
		// these labels apply to the pull-up gesture.
		gridView.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_to_refresh_footer_pull_label));
		gridView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.pull_to_refresh_footer_refreshing_label));
		gridView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.pull_to_refresh_footer_release_label));
		gridView.setOnRefreshListener(this);
	}

	/**
	 * 全部作品
	 * 
	 * @param type
	 * @param mypage
	 */
	private void setDate(final int type, final int mypage) {
		String url = Api.API
				+ "/api/ViewBS/GetList?pageIndex="
				+ mypage
				+ "&pageSize=10&orderText=ID&orderby=0&classid=12&type=3";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("isok", Head.isOk());
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						if (type == 1) {
							dialog.show();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// On a failed refresh the pull animation must still be ended, otherwise
						// the grid stays in its refreshing state.
						if (type == 1) {
							Toast.makeText(KeShiHuaGridiewAty.this, "加载数据失败！",
									Toast.LENGTH_SHORT).show();
							dialog.dismiss();
						} else {
							gridView.onRefreshComplete();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// Both calls run for every type, so whichever indicator was shown is
						// cleared.
						gridView.onRefreshComplete();
						dialog.dismiss();
						String string = arg0.result;
						System.out.println("string===" + string);
						try {
							JSONObject json = new JSONObject(string);
							if (!json.optString("ID", "5555").equals("5555")) {
								Toast.makeText(KeShiHuaGridiewAty.this,
										"加载数据失败！", Toast.LENGTH_SHORT).show();
							} else {
								// Type 3 keeps the existing list and appends to it. Type 2 also
								// rewinds page to 2, because page 1 has just been reloaded.
								if (type == 1) {
									list = new ArrayList<MainBean>();
								} else if (type == 2) {
									page = 2;
									list = new ArrayList<MainBean>();
								}

								String total = json.optString("total", "0");// 总条数
								String array_str = json.optString("rows", "[]");
								JSONArray array = new JSONArray(array_str);
								// Rows are parsed into a temporary list first. If getString throws
								// on a missing key during an append, list keeps its old entries
								// and page is not advanced, so the next pull-up retries the same
								// page.
								ArrayList<MainBean> rows = new ArrayList<MainBean>();
								for (int i = 0; i < array.length(); i++) {
									JSONObject js = array.getJSONObject(i);
									MainBean bean = new MainBean();
									bean.setTitle(js.getString("SystemName"));
									bean.setId(js.getString("ID"));
									bean.setImg(Api.API
											+ js.getString("RelativePath")
													.replace("~", ""));
									bean.setAttention(js.getString("Hits"));
									// Unlike search, getString here throws when Zambia or HtmlUrl
									// is absent, which sends the whole response to the catch
									// block.
									bean.setPraise(js.getString("Zambia"));
									bean.setHtmlUrl(js.getString("HtmlUrl"));
									rows.add(bean);
								}
								list.addAll(rows);
								if (type == 1) {
									adp = new GameGrid16Adp(list,
											KeShiHuaGridiewAty.this,
											KeShiHuaGridiewAty.this, 1);
									gridView.setAdapter(adp);
									totalTextView.setText("作品数量：" + total);
								} else if (type == 2) {
									// A pull-down reload leaves search mode, so pull-up paging
									// works again.
									issearch = 1;
									adp = new GameGrid16Adp(list,
											KeShiHuaGridiewAty.this,
											KeShiHuaGridiewAty.this, 1);
									gridView.setAdapter(adp);
									totalTextView.setText("作品数量：" + total);
								} else {
									// Example: after the first load page is 2; a pull-up appends
									// page 2 and page becomes 3. The existing adapter already
									// holds list, so notifying it is enough.
									page = page + 1;
									adp.notifyDataSetChanged();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (type == 1) {
								Toast.makeText(KeShiHuaGridiewAty.this,
										"加载数据失败！", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		setDate(2, 1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// In search mode the refresh is ended at once, so the footer does not stay stuck in its
		// loading state.
		if (issearch == 0) {
			gridView.onRefreshComplete();
		} else {
			setDate(3, page);
		}
	}

	/**
	 * 最佳原创(type=1)，最佳展示(type=2)，赛事排名(type=3)
	 * 
	 * @param type
	 * @param mypage
	 */
	private void setDate2(final int type, final int mypage) {
		String orderText = "";
		String top = "";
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
				+ "/api/ViewBS/GetListPMByOther?top=" + top + "&orderText="
				+ orderText + "&orderby=0";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("isok", Head.isOk());
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						if (type == 1) {
							dialog.show();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (type == 1) {
							Toast.makeText(KeShiHuaGridiewAty.this, "加载数据失败！",
									Toast.LENGTH_SHORT).show();
							dialog.dismiss();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						gridView.onRefreshComplete();
						dialog.dismiss();
						String string = arg0.result;
						System.out.println("string===" + string);
						try {
							JSONObject json = new JSONObject(string);
							if (!json.optString("ID", "5555").equals("5555")) {
								Toast.makeText(KeShiHuaGridiewAty.this,
										"加载数据失败！", Toast.LENGTH_SHORT).show();
							} else {
								if (type == 1) {
									rraylist1 = new ArrayList<MainBean>();
								} else if (type == 2) {
									rraylist2 = new ArrayList<MainBean>();
								} else {
									rraylist3 = new ArrayList<MainBean>();
								}

								String array_str = json.optString("rows", "[]");
								JSONArray array = new JSONArray(array_str);
								for (int i = 0; i < array.length(); i++) {
									JSONObject js = array.getJSONObject(i);
									MainBean bean = new MainBean();
									bean.setTitle(js.getString("Title"));
									bean.setId(js.getString("zpid"));
									bean.setImg(Api.API
											+ js.getString("RelativePath")
													.replace("~", ""));
									bean.setAttention(js.getString("Hits"));
									bean.setPraise(js.getString("Zambia"));
									
									// Each bean's score comes from the same field that ordered the
									// request.
									if (type == 1) {
										bean.setFenshu(js.getString("AllScore"));
										rraylist1.add(bean);
									} else if (type == 2) {
										bean.setFenshu(js.getString("zjscore"));
										rraylist2.add(bean);
									} else {
										bean.setFenshu(js.getString("zyscore"));
										rraylist3.add(bean);
									}
								}
								if (type == 1) {
									adp1 = new GameGrid16Adp(rraylist1,
											KeShiHuaGridiewAty.this,
											KeShiHuaGridiewAty.this, 2);
									gridView1.setAdapter(adp1);
								} else if (type == 2) {
									adp2 = new GameGrid16Adp(rraylist2,
											KeShiHuaGridiewAty.this,
											KeShiHuaGridiewAty.this, 2);
									gridView2.setAdapter(adp2);
								} else {
									// For the ranking grid the 20 fetched rows are sorted by
									// praise and at most the first 10 are shown. Example: 20 rows
									// gives 10 shown, while 7 rows shows all 7.
									rraylist4 = new ArrayList<MainBean>();
									rraylist5 = new ArrayList<MainBean>();
									rraylist4 = sort(rraylist3);
									if(rraylist4.size()>10){
										for(int i=0;i<10;i++){
											rraylist5.add(rraylist4.get(i));
										}
									}else{
										// sort reorders its argument and returns it, so rraylist3,
										// rraylist4 and, here, rraylist5 all refer to the same
										// list.
										rraylist5 = rraylist4;
									}
									
									adp3 = new GameGrid16Adp(rraylist5,
											KeShiHuaGridiewAty.this,
											KeShiHuaGridiewAty.this, 2);
									gridView3.setAdapter(adp3);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (type == 1) {
								Toast.makeText(KeShiHuaGridiewAty.this,
										"加载数据失败！", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}

	/**
	 * 根据赞最高的开始排名
	 * 
	 * @param arraylist
	 * @return
	 */
	private ArrayList<MainBean> sort(ArrayList<MainBean> arraylist) {
		for (int i = 0; i < arraylist.size(); i++) {
			for (int j = 1; j < arraylist.size(); j++) {
				int abc = Integer.parseInt(arraylist.get(j - 1).getPraise());
				int abcd = Integer.parseInt(arraylist.get(j).getPraise());

				if (abcd > abc) {
					MainBean a = arraylist.get(j - 1);
					arraylist.set(j - 1, arraylist.get(j));
					arraylist.set(j, a);
				}
			}
		}
		return arraylist;
	}

	private ArrayList<MainBean> rraylist1; // 最佳原创
	private ArrayList<MainBean> rraylist2; // 最佳展示
	private ArrayList<MainBean> rraylist3; // 全部排名
	private ArrayList<MainBean> rraylist4; // 用于排名

	private ArrayList<MainBean> rraylist5; // 用于显示前10名
}
