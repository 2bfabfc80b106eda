package com.tormelin.mindiao.aty;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.tormelin.mindiao.R;
import com.tormelin.mindiao.adp.GameGrid1Adp;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.bean.MainBean;
import com.tormelin.mindiao.util.Head;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameGridView1Aty extends BaseActivity implements
		OnRefreshListener2<GridView> {

	private PullToRefreshGridView gridView;
	private ArrayList<MainBean> list;
	private GameGrid1Adp adp;
	private int page = 2;
	private TextView totalTextView;

	private SharedPreferences preferences;

	private TextView saigui, game_title;
	private View game_search;

	private ProgressDialog dialog;
	public static GameGridView1Aty aty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_gridview);
		aty = this;
		gridView = (PullToRefreshGridView) findViewById(R.id.game_grid);
		totalTextView = (TextView) findViewById(R.id.total);
		saigui = (TextView) findViewById(R.id.saigui);
		game_title = (TextView) findViewById(R.id.game_title);
		game_search = findViewById(R.id.game_search);
		game_search.setVisibility(View.GONE);
		game_title.setText("未点评作品");
		saigui.setVisibility(View.GONE);

		preferences = getSharedPreferences("login", MODE_PRIVATE);

		dialog = new ProgressDialog(this);
		dialog.setCancelable(false);
		dialog.setMessage("数据加载...");

		setScrollView();

		setDate(1, 1);

	}

	private void setScrollView() {
		gridView.setMode(Mode.BOTH);
		// 修改上拉Label显示的文字
		gridView.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_to_refresh_footer_pull_label));
		gridView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.pull_to_refresh_footer_refreshing_label));
		gridView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.pull_to_refresh_footer_release_label));
		gridView.setOnRefreshListener(this);
	}

	private void setDate(final int type, int mypage) {

		String url = Api.API + "/api/ViewBS/GetListWDP?id="
				+ preferences.getString("id", "");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", preferences.getString("id", ""));
		params.addBodyParameter("isok", Head.isOk());
		httpUtils.send(HttpMethod.POST, url, params,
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
							Toast.makeText(GameGridView1Aty.this, "加载数据失败！",
									Toast.LENGTH_SHORT).show();
							dialog.dismiss();
						} else {
							gridView.onRefreshComplete();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						gridView.onRefreshComplete();
						dialog.dismiss();
						String string = arg0.result;
						try {
							JSONObject object = new JSONObject(string);
							if (object.optString("ID", "5555").equals("5555")) {

								if (type == 1) {
									list = new ArrayList<MainBean>();
								} else if (type == 2) {
									page = 2;
									list = new ArrayList<MainBean>();
								} else {
									page++;
								}
								object.optString("total", "0");
								String array_str = object.optString("rows",
										"[]");
								JSONArray array = new JSONArray(array_str);
								for (int i = 0; i < array.length(); i++) {
									JSONObject object2 = array
											.getJSONObject(i);
									MainBean bean = new MainBean();
									bean.setTitle(object2
											.getString("SystemName"));
									bean.setId(object2.getString("ID"));
									bean.setImg(Api.API
											+ object2.getString("RelativePath")
													.replace("~", ""));
									bean.setAttention(object2
											.getString("Hits"));
									bean.setPraise(object2.getString("Zambia"));
									list.add(bean);
								}

								if (type == 1) {
									adp = new GameGrid1Adp(list,
											GameGridView1Aty.this,
											GameGridView1Aty.this);
									gridView.setAdapter(adp);
									totalTextView.setText("作品数量：" + list.size());
								} else if (type == 2) {
									adp = new GameGrid1Adp(list,
											GameGridView1Aty.this,
											GameGridView1Aty.this);
									gridView.setAdapter(adp);
									totalTextView.setText("作品数量：" + list.size());
								} else {
									adp.notifyDataSetChanged();
								}
							} else {
								Toast.makeText(GameGridView1Aty.this,
										"加载数据失败！", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (type == 1) {
								Toast.makeText(GameGridView1Aty.this,
										"加载数据失败！", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		gridView.onRefreshComplete();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		gridView.onRefreshComplete();

	}

	public void notifaData(int i) {
		list.remove(i);
		adp.notifyDataSetChanged();
	}
}
