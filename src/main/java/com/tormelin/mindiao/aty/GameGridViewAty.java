/*
 * Shows three score-ranking grids in a scroll view, plus a pull-to-refresh grid of all works that
 * can be paged, refreshed and replaced by keyword search results. onCreate hides that grid and
 * starts one paged request through setDate and three ranking requests through setDate2 at once.
 * Each callback parses a JSON body's rows array into MainBean lists and installs a GameGridAdp.
 * Pull gestures on the main grid come back into this activity: pulling down reloads page 1, and
 * pulling up asks setDate for the next page unless search results are shown. The page, list, adp
 * and issearch fields are shared by these paths and must stay in step.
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
import com.tormelin.mindiao.adp.GameGridAdp;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.bean.MainBean;
import com.tormelin.mindiao.util.Head;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameGridViewAty extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<GridView>{
	private PullToRefreshGridView gridView;
	private GridView gridView1;
	private GridView gridView2;
	private GridView gridView3;
	/**
	 * Next page index for pull-up loading. It starts at 2 because onCreate already loads page 1, a
	 * pull-down refresh resets it to 2, and each successful pull-up raises it by one.
	 */
	private int page = 2;
	private GameGridAdp adp,adp1,adp2,adp3;
	private ArrayList<MainBean> list;
	private ArrayList<MainBean> list1;
	/**
	 * rraylist1, 2 and 3 hold the AllScore, zjscore and zyscore rankings; rraylist4 is rraylist3
	 * after sorting by praise, and rraylist5 holds the rows shown in gridView3.
	 */
	private ArrayList<MainBean> rraylist1,rraylist2,rraylist3,rraylist5,rraylist4;
	private View game_search;
	private ScrollView ksh_s;
	private View keshihuadasai;
	/**
	 * dialog covers the loads from setDate and setDate2, and mDialog covers searches. Both are
	 * non-cancelable, so every path that shows one must dismiss it on both success and failure.
	 */
	private ProgressDialog dialog;
	private ProgressDialog mDialog;
	private String user_type;
	private EditText search_content;
	private ImageView search_img;
	private TextView totalTextView,saigui;
	/**
	 * 1 while the main grid shows the paged list and 0 while it shows search results.
	 * onPullUpToRefresh reads it to stop paging, and a pull-down refresh sets it back to 1.
	 */
	private int issearch = 1;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_gridview);
		gridView = (PullToRefreshGridView) findViewById(R.id.game_grid);
		gridView1 = (GridView) findViewById(R.id.game_grid1);
		gridView2 = (GridView) findViewById(R.id.game_grid2);
		gridView3 = (GridView) findViewById(R.id.game_grid3);
		game_search = findViewById(R.id.game_search);
		
		keshihuadasai = findViewById(R.id.keshihuadasai);
		keshihuadasai.setVisibility(View.GONE);
		gridView.setVisibility(View.GONE);
		game_search.setVisibility(View.GONE);
		ksh_s = (ScrollView) findViewById(R.id.ksh_s);
		ksh_s.setVisibility(View.VISIBLE);
		totalTextView = (TextView) findViewById(R.id.total);
		saigui = (TextView) findViewById(R.id.saigui);
		search_img = (ImageView) findViewById(R.id.search_img);
		search_content = (EditText) findViewById(R.id.search_content);
		SharedPreferences pre = getSharedPreferences("login",
				Context.MODE_PRIVATE);
		user_type = pre.getString("type", "");
		dialog = new ProgressDialog(this);
		dialog.setCancelable(false);
		dialog.setMessage("数据加载...");
		mDialog = new ProgressDialog(this);
		mDialog.setCancelable(false);
		mDialog.setMessage("正在搜索...");
		setScrollView();
		// Four independent requests: page 1 of the main list as type 1, then ranking lists 1, 2
		// and 3. Their callbacks can arrive in any order and all share dialog.
		setDate(1, 1);
		setDate2(1, 1);
		setDate2(2, 1);
		setDate2(3, 1);
		saigui.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GameGridViewAty.this, GameListAty.class);
				startActivity(intent);
			}
		});
		search_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String content = search_content.getEditableText().toString().trim();
				// The text is trimmed first, so whitespace-only input counts as empty and sends no
				// request.
				if (content.equals("")) {
					Toast.makeText(GameGridViewAty.this, "请输入搜索内容在搜索", Toast.LENGTH_SHORT).show();
				}else {
					search(content);
				}
			}
		});
	}
	/**
	 * Posts the keyword as title and asks for one page of up to 100 rows, so search results are
	 * never paged. A reply counts as success only when its ID is missing or exactly 5555.
	 * Non-empty results replace the main grid's adapter and set issearch to 0. An empty result
	 * only shows a toast, leaving the grid and issearch as they were.
	 */
	private void search(String content) {
		System.out.println("content=="+content);
		String url = Api.API + "/api/ViewBS/SearchList?pageSize=100";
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
					public void onFailure(HttpException err, String msg) {
						Toast.makeText(GameGridViewAty.this, "搜索失败！", Toast.LENGTH_SHORT)
								.show();
						mDialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						mDialog.dismiss();
						String string = arg0.result;
						try {
							JSONObject object = new JSONObject(string);
							String id = object.optString("ID", "5555");
							if (!id.equals("5555")) {
								Toast.makeText(GameGridViewAty.this, "搜索失败！",
										Toast.LENGTH_SHORT).show();
							} else {
								list1 = new ArrayList<MainBean>();
								String total = object.optString("total", "0");
								String array_str = object.optString("rows", "[]");
								JSONArray array = new JSONArray(array_str);
								for (int i = 0; i < array.length(); i++) {
									JSONObject object2 = array.getJSONObject(i);
									MainBean bean = new MainBean();
									bean.setTitle(object2.getString("SystemName"));
									bean.setId(object2.getString("ID"));
									bean.setImg(Api.API
											+ object2.getString("RelativePath")
													.replace("~", ""));
									bean.setAttention(object2.getString("Hits"));
									// Zambia defaults to 0 here. A row missing SystemName, ID,
									// RelativePath or Hits still throws, and that fails the whole
									// search.
									bean.setPraise(object2.optString("Zambia", "0"));
									list1.add(bean);
								}
								if (list1.size() == 0) {
									Toast.makeText(GameGridViewAty.this, "无相关搜索！", Toast.LENGTH_SHORT)
									.show();
							    } else {
							    	issearch = 0;
									adp = new GameGridAdp(list1, GameGridViewAty.this, GameGridViewAty.this,1);
									gridView.setAdapter(adp);
									totalTextView.setText("作品数量：" + total);
							    }
								
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(GameGridViewAty.this, "搜索失败！",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	private void setScrollView() {
		// BOTH enables pull-down and pull-up. getLoadingLayoutProxy(false, true) selects only the
		// end layout, so only the pull-up footer gets these labels.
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
	 * Loads one page of ten works. Type 1 is the first load, with the dialog and error toasts;
	 * type 2 is a pull-down refresh; type 3 is a pull-up append. Types 1 and 2 replace list,
	 * install a new adapter and show the total. Type 3 appends to list and only notifies the
	 * current adapter; onPullUpToRefresh keeps type 3 from running while search results are shown.
	 * page changes only on a parsed success, so a failed pull-up requests the same page next time.
	 */
	private void setDate(final int type,int mypage) {

		String url = Api.API + "/api/ViewBS/GetList?pageIndex="+mypage+"&pageSize=10";
		HttpUtils httpUtils = new HttpUtils();
		final RequestParams params = new RequestParams();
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
					public void onFailure(HttpException err, String msg) {
						if (type == 1) {
							Toast.makeText(GameGridViewAty.this, "加载数据失败！",
									Toast.LENGTH_SHORT).show();
							dialog.dismiss();
						} else {
							gridView.onRefreshComplete();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Runs for every type: onRefreshComplete ends any pull animation, and
						// dismissing a dialog that is not showing does nothing.
						gridView.onRefreshComplete();
						dialog.dismiss();
						String string = responseInfo.result;
						System.out.println("string==="+string);
						try {
							JSONObject object = new JSONObject(string);
							String id = object.optString("ID", "5555");
							if (!id.equals("5555")) {
								Toast.makeText(GameGridViewAty.this, "加载数据失败！",
										Toast.LENGTH_SHORT).show();
							} else {
								ArrayList<MainBean> rows = new ArrayList<MainBean>();
								String total = object.optString("total", "0");
								String array_str = object.optString("rows","[]");
								JSONArray array = new JSONArray(array_str);
								for (int i = 0; i < array.length(); i++) {
									JSONObject object2 = array
											.getJSONObject(i);
									MainBean bean = new MainBean();
									bean.setTitle(object2.getString("SystemName"));
									bean.setId(object2.getString("ID"));
									bean.setImg(Api.API
											+ object2.getString("RelativePath")
													.replace("~", ""));
									bean.setAttention(object2.getString("Hits"));
									// Zambia is required here, unlike in search. A missing key
									// throws, and the whole page is dropped in the catch block.
									bean.setPraise(object2.getString("Zambia"));
									rows.add(bean);
								}
								if (type == 1) {
									list = rows; // 第一页获取的数据清空！
								} else {
									if (type == 2) {
										// Page 1 was just reloaded, so the next pull-up asks for
										// page 2. Setting issearch to 1 returns the grid to paged
										// mode after a search.
										page = 2;
										issearch = 1;
										list = rows; // 下拉刷新，第一页获取的数据清空！
									} else {
										list.addAll(rows);
										// Example: after pull-ups for pages 2 and 3 succeed, page
										// is 4.
										page++;
									}
								}
								if (type == 1) {
									adp = new GameGridAdp(list, GameGridViewAty.this,GameGridViewAty.this,1);
									gridView.setAdapter(adp);
									totalTextView.setText("作品数量：" + total);
								} else if (type == 2) {
									adp = new GameGridAdp(list, GameGridViewAty.this,GameGridViewAty.this,1);
									gridView.setAdapter(adp);
									totalTextView.setText("作品数量：" + total);
								} else {
									adp.notifyDataSetChanged();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Parse errors are reported only for the first load; refresh and
							// append failures stay silent.
							if (type == 1) {
								Toast.makeText(GameGridViewAty.this, "加载数据失败！",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		
		setDate(2,1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// search results are not paged
		if (issearch == 0) {
            gridView.onRefreshComplete();
		}else {
			setDate(3,page);
		}
	}
	/**
	 * type2 1 requests the top 10 by AllScore for gridView1, and 2 requests the top 10 by zjscore
	 * for gridView2. Any other value requests the top 20 by zyscore, which are reordered by praise
	 * and cut to 10 for gridView3. Each row's score is read from the field named by orderText.
	 * Only type2 1 shows dialog and toasts, but every success dismisses dialog, so the first reply
	 * from onCreate's parallel calls closes it.
	 */
	private void setDate2(final int type2,int mypage) {
		String orderText;
		String top;
		if (type2 == 1) {
			orderText = "AllScore";
			top = "10";
		}else {
			if(type2 == 2){
			    orderText = "zjscore";
			    top = "10";
		   }else {
			   orderText = "zyscore";
			   top = "20";
		   }
		}
		String url = Api.API + "/api/ViewBS/GetListPMByOther?top="+top+"&orderText="+orderText+"&orderby=0";
		HttpUtils httpUtils = new HttpUtils();
		final RequestParams params = new RequestParams();
		params.addBodyParameter("isok", Head.isOk());
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						if (type2 == 1) {
							dialog.show();
						}
						
					}

					@Override
					public void onFailure(HttpException err, String msg) {
						if (type2 == 1) {
							Toast.makeText(GameGridViewAty.this, "加载数据失败！",
									Toast.LENGTH_SHORT).show();
							dialog.dismiss();
						} 
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						gridView.onRefreshComplete();
						dialog.dismiss();
						String string = responseInfo.result;
						System.out.println("string==="+string);
						try {
							JSONObject object = new JSONObject(string);
							String id = object.optString("ID", "5555");
							if (!id.equals("5555")) {
								Toast.makeText(GameGridViewAty.this, "加载数据失败！",
										Toast.LENGTH_SHORT).show();
							} else {
								if (type2 == 1) {
									rraylist1 = new ArrayList<MainBean>();
								} else {
									if (type2 == 2) {
										rraylist2 = new ArrayList<MainBean>();
										 
									} else {
										rraylist3 = new ArrayList<MainBean>();
									}
								}
								String array_str = object.optString("rows","[]");
								JSONArray array = new JSONArray(array_str);
								for (int i = 0; i < array.length(); i++) {
									JSONObject object2 = array
											.getJSONObject(i);
									MainBean bean = new MainBean();
									bean.setTitle(object2.getString("Title"));
									bean.setId(object2.getString("zpid"));
									bean.setImg(Api.API
											+ object2.getString("RelativePath")
													.replace("~", ""));
									bean.setAttention(object2.getString("Hits"));
									bean.setPraise(object2.getString("Zambia"));
									if (type2 == 1) {
										bean.setFenshu(object2.getString("AllScore"));
										rraylist1.add(bean);
									} else {
										if (type2 == 2) {
											bean.setFenshu(object2.getString("zjscore"));
											rraylist2.add(bean);
									    } else {
									    	bean.setFenshu(object2.getString("zyscore"));
									    	rraylist3.add(bean);
									    }
									}
									
								}
								if (type2 == 1) {
									adp1 = new GameGridAdp(rraylist1, GameGridViewAty.this, GameGridViewAty.this,2);
									gridView1.setAdapter(adp1);
								} else {
									if (type2 == 2) {
										adp2 = new GameGridAdp(rraylist2, GameGridViewAty.this, GameGridViewAty.this,2);
										gridView2.setAdapter(adp2);
									}else {
										// order by praise and keep at most the first 10
										rraylist4 = new ArrayList<MainBean>();
										rraylist5 = new ArrayList<MainBean>();
										// Example: 20 zyscore rows with praise 7, 30, 12 and so on
										// are reordered as 30, 12, 7 and so on, and only the first
										// 10 go to gridView3. With 10 or fewer rows, the sorted
										// list is used whole.
										rraylist4 = sort(rraylist3);
										if (rraylist4.size()>10) {
											for (int i = 0; i < 10; i++) {
												rraylist5.add(rraylist4.get(i));
											}
										} else {
											rraylist5 = rraylist4;
										}
										adp3 = new GameGridAdp(rraylist5, GameGridViewAty.this, GameGridViewAty.this,2);
										gridView3.setAdapter(adp3);
									}
								}
							
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (type2 == 1) {
								Toast.makeText(GameGridViewAty.this, "加载数据失败！",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}
	// bubble sort by praise count, descending, in place
	private ArrayList<MainBean> sort(ArrayList<MainBean> arraylist) {
		// Runs size passes over adjacent pairs and swaps only when the later praise is strictly
		// larger, so equal counts keep their order. Example [3,5,1]: the first pass gives [5,3,1],
		// and later passes change nothing. A non-numeric praise makes parseInt throw
		// NumberFormatException into setDate2's catch, and gridView3 keeps its old adapter.
		for (int m = 0; m < arraylist.size(); m++){
			for( int i = 1; i < arraylist.size(); i++){
				int abc = Integer.parseInt(arraylist.get(i-1).getPraise());
				int abcd = Integer.parseInt(arraylist.get(i).getPraise());
				if (abcd>abc) {
					MainBean temp = arraylist.get(i-1);
					arraylist.set(i-1, arraylist.get(i));
					arraylist.set(i, temp);
				}
			}
		}
		return arraylist;
	}
}
