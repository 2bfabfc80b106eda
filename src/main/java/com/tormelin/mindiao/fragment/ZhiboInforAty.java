/*
 * Shows the live content feed for one parent ID in a pull-to-refresh list. It polls the server for
 * new entries and loads older ones on demand. A timer started in onActivityCreated calls getdata
 * every two seconds, and getdata asks for entries after the newest ID seen; its first successful
 * result also sets the oldest ID, which getdataLS then uses to fetch history. New batches land in
 * mainList1 and history builds up in mainList2, and setlistview merges them into mainListall, the
 * list the adapter draws. A pull from the list end also triggers getdataLS, and onDestroy cancels
 * the timer.
 */
package com.tormelin.mindiao.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormelin.mindiao.R;
import com.tormelin.mindiao.adp.ZhiboInforAdp;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.bean.ZhiBoinforBean;
import com.tormelin.mindiao.util.CacheUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhiboInforAty extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
	
	/**
	 * Copied from the arguments bundle in onCreateView; id is sent as parentID in every request.
	 */
	private String id,infor,zb_Status;
	private static ZhiboInforAty instance;
	private PullToRefreshListView zb_infor_list;
	private static ZhiboInforAdp adp;
	private ArrayList<ZhiBoinforBean> mainList1,mainList2,mainListall;
	/**
	 * Stays 1 until the first response is handled, then becomes 2; while it is 1, getdata also
	 * sets the oldest ID and requests history even when the status is not 1.
	 */
	private int new_type=1;
	private Timer timer;
	/**
	 * Set while a history request is pending so getdataLS never sends two at once; both of its
	 * callbacks clear it.
	 */
	private boolean loadingLS;
	/**
	 * Both hold decimal strings and start as "0", which the minimum search treats as unset.
	 */
	private String zb_infor_id,zb_infor_id_min;//最新数据ID和最老数据ID
	/**
	 * Stores the three values under the keys that onCreateView reads back.
	 */
	public static ZhiboInforAty newInstance(String id,String infor,String zb_Status) {
		
		instance = new ZhiboInforAty();
	    Bundle args = new Bundle();
	    args.putString("ID", id);
	    args.putString("infor", infor);
	    args.putString("zb_Status", zb_Status);
	   
	    instance.setArguments(args);
		return instance;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.zb_infor, container, false);
		// Resets paging state each time the view is built, so a recreated view starts again from
		// ID 0.
		new_type=1;
		zb_infor_id_min = "0";
		zb_infor_id = "0";
		id = (getArguments() != null ? getArguments().getString("ID")
				: null);
		infor = (getArguments() != null ? getArguments().getString(
				"infor") : null);
		zb_Status = (getArguments() != null ? getArguments().getString(
				"zb_Status") : null);
		zb_infor_list=(PullToRefreshListView) view.findViewById(R.id.zb_infor_list);
		
		setScrollView();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		mainListall=new ArrayList<ZhiBoinforBean>();
		mainList1=new ArrayList<ZhiBoinforBean>();
		mainList2=new ArrayList<ZhiBoinforBean>();
		
		// The adapter holds mainListall itself, so later changes to that list appear after
		// notifyDataSetChanged.
		adp=new ZhiboInforAdp(mainListall, getActivity());
		zb_infor_list.setAdapter(adp);
		
		TimerTask task = new TimerTask(){  
	         public void run() {  
	        	 getdata();
	         }  
	    }; 
	   
	    // Timer(true) runs a daemon thread, and getdata is called from that thread, not the UI
	    // thread.
	    timer = new Timer(true);
	    timer.schedule(task, 1, 2000); //延时1ms后执行，每2000ms执行一次
	}
	@Override
	public void onDestroy() {
		// Stops polling; this needs onActivityCreated to have created the timer.
		timer.cancel();
		super.onDestroy();
	}
	//parentID 	id
	//ID			zb_infor_id
	private void getdata()
	{
		String url=Api.API+"/api/TLive/GetTLiveContent";
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		//链接 id
		params.addBodyParameter("parentID", id);
		// ID carries the newest ID seen so far, "0" on the first poll.
		params.addBodyParameter("ID", zb_infor_id);
		utils.send(HttpRequest.HttpMethod.POST, url, params,new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject object = new JSONObject(arg0.result);
						if(object.optString("Status", "").equals("1"))
						{
							
							// mainList1 holds only the latest batch, so it is emptied before each
							// parse and setlistview prepends just these rows.
							mainList1.clear();
							JSONArray array=object.getJSONArray("Data");
							for(int i=0;i<array.length();i++)
							{
								JSONObject object2=array.getJSONObject(i);
								ZhiBoinforBean b=new ZhiBoinforBean();
								b.setID(object2.optString("ID", ""));
								b.setSystemCreateDate(object2.optString("SystemCreateDate", ""));
								b.setContent(object2.optString("Content", ""));
								b.setRelativePath(object2.optString("RelativePath", ""));
								
								mainList1.add(b);
							}
							// Raises zb_infor_id to the largest ID in the batch; e.g. from "0"
							// with IDs 12, 15, 9 it becomes "15". Each ID must parse as an int.
							String temp_id=zb_infor_id;
							for(int i=0;i<mainList1.size();i++){
								int ids_temp=Integer.parseInt(temp_id);
								int ids = Integer.parseInt(mainList1.get(i).getID());
								if(ids>ids_temp){
									temp_id=ids+"";
								}
								
							}
							zb_infor_id=temp_id;
							//得到最老数据的ID
							if(new_type==1){
								// On the first batch only, the oldest ID becomes the batch
								// minimum, with 0 counting as unset; with IDs 12, 15, 9 it goes to
								// 12 and then to 9.
								for(int i=0;i<mainList1.size();i++){
									int ids_min=Integer.parseInt(zb_infor_id_min);
									int ids = Integer.parseInt(mainList1.get(i).getID());
									if(ids_min==0){
										zb_infor_id_min=ids+"";
									}else{
									 if(ids<ids_min){
										zb_infor_id_min=ids+"";
									 }
									}
									
								}
								
							}
							
							// Marks the first load done, asks for history older than
							// zb_infor_id_min, and rebuilds the shown list from this batch plus
							// mainList2.
							new_type=2;
							getdataLS();
							setlistview();
							
						}
						// Reached only when the first poll's status is not 1, so history still
						// loads.
						if(new_type==1){
							getdataLS();
							
						}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
		
	}
	
	//历史数据
	private void getdataLS()
	{
		String url=Api.API+"/api/TLive/GetTLiveHGContent";
		// Ignores the call while a history request is pending, since both the poll and
		// pull-refresh call here.
		if(loadingLS){
			return;
		}
		loadingLS=true;
		
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		//链接 id
		params.addBodyParameter("parentID", id);
		// ID carries the oldest known ID, and the history endpoint is queried relative to it.
		params.addBodyParameter("ID", zb_infor_id_min);
		utils.send(HttpRequest.HttpMethod.POST, url, params,new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Both outcomes clear the flag and end the pull animation so that a later pull can
				// send a new request.
				loadingLS=false;
				zb_infor_list.onRefreshComplete();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				loadingLS=false;
				zb_infor_list.onRefreshComplete();
				System.out.println("arg0=zb_infor_id_min=====onSuccess==" + arg0.result);
				try {
					JSONObject object = new JSONObject(arg0.result);
						if(object.optString("Status", "").equals("1"))
						{
							
							JSONArray array=object.getJSONArray("Data");
							for(int i=0;i<array.length();i++)
							{
								JSONObject object2=array.getJSONObject(i);
								ZhiBoinforBean b=new ZhiBoinforBean();
								b.setID(object2.optString("ID", ""));
								b.setSystemCreateDate(object2.optString("SystemCreateDate", ""));
								b.setContent(object2.optString("Content", ""));
								b.setRelativePath(object2.optString("RelativePath", ""));
								if(object2.optString("ID", "").equals("26")){
									CacheUtils.cacheDataToDisk(getActivity(), arg0.result, "123456");
								}
								// Older rows go to the end of both the shown list and mainList2,
								// so setlistview keeps them after the next merge.
								mainListall.add(b);
								mainList2.add(b);
							}
							
							//得到最老数据的ID
							for(int i=0;i<mainList2.size();i++){
								// Scans all of mainList2, not only this batch, and lowers
								// zb_infor_id_min to the smallest ID; e.g. 9 with history IDs 8
								// and 7 becomes 7.
								int ids_min=Integer.parseInt(zb_infor_id_min);
								int ids = Integer.parseInt(mainList2.get(i).getID());
								if(ids_min==0){
									zb_infor_id_min=ids+"";
								}else{
								 if(ids<ids_min){
									zb_infor_id_min=ids+"";
								 }
								}
								
							}
							
							new_type=2;
							adp.notifyDataSetChanged();
						}
						
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
	}
	
	
	//设置前后数据
	private void setlistview()
	{
		// Rebuilds the shown list as the newest batch followed by mainList2, then copies the
		// result back into mainList2 so the next merge keeps it; e.g. batch [6] over [5,4] gives
		// [6,5,4].
		mainListall.clear();
		for(int i=0;i<mainList1.size();i++){
			mainListall.add(mainList1.get(i));
		}
		for(int i=0;i<mainList2.size();i++){
			mainListall.add(mainList2.get(i));
		}
		mainList2.clear();
		for(int i=0;i<mainListall.size();i++){
			mainList2.add(mainListall.get(i));
			
		}
		adp.notifyDataSetChanged();
	}
	private void setScrollView()
	{
		// Only a pull up from the list end triggers a refresh, and the labels below belong to that
		// footer.
		zb_infor_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		zb_infor_list.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_to_refresh_footer_pull_label));// 刚下拉时，显示的提示
		zb_infor_list.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.pull_to_refresh_footer_refreshing_label));// 刷新时
		zb_infor_list.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.pull_to_refresh_footer_release_label));// 下来达到一定距离时，显示的提示
		
		zb_infor_list.setOnRefreshListener(this);
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Both pull directions call getdataLS.
		getdataLS();
		
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getdataLS();
		
	}
}
