/*
 * Shows the introduction for one live broadcast and a grid of its guests. onCreateView reads the
 * arguments. When infor is present and there is no image path, it shows infor as text sized by
 * adjustFontSize. Otherwise a background thread runs setImg, which sizes the image view from the
 * picture's proportions and then loads it with Picasso. onActivityCreated then calls getdata,
 * which requests up to 100 guests for the same ID behind a modal progress dialog and fills the
 * grid on success.
 */
package com.tormelin.mindiao.fragment;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormelin.mindiao.R;
import com.tormelin.mindiao.adp.ZhibogridAdp;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.bean.ZhiboListBean;
import com.tormelin.mindiao.util.Head;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhiboJianjieAty extends Fragment {

	/**
	 * All three come from the arguments bundle; RImg is a path that gets appended to Api.API.
	 */
	private String id,infor,RImg;
	
	private TextView zb_jianjie_infor;
	private GridView zb_zj_gridview;
	private ImageView zb_jianjie_img;
	private static ZhiboJianjieAty instance;
	private ProgressDialog mDialog;
	private ArrayList<ZhiboListBean> mainList;
	private ScrollView zb_jianjie_scroll;
	
	public static ZhiboJianjieAty newInstance(String id,String infor,String RImg) {
		
		instance = new ZhiboJianjieAty();
	    Bundle args = new Bundle();
	    args.putString("ID", id);
	    args.putString("infor", infor);
	    args.putString("RImg", RImg);
	   
	    instance.setArguments(args);
		return instance;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.zb_jianjie, container, false);
		zb_jianjie_infor=(TextView) view.findViewById(R.id.zb_jianjie_infor);
		zb_zj_gridview=(GridView) view.findViewById(R.id.zb_zj_gridview);
		zb_jianjie_img = (ImageView) view.findViewById(R.id.zb_jianjie_img);
		zb_jianjie_scroll=(ScrollView) view.findViewById(R.id.zb_jianjie_scroll) ;
		mDialog = new ProgressDialog(getActivity());
		// The dialog cannot be cancelled, so the user waits until one of getdata's callbacks
		// dismisses it.
		mDialog.setCancelable(false);
		mDialog.setMessage("数据加载中...");
		
		
		RImg = (getArguments() != null ? getArguments().getString("RImg") : null);
		id = (getArguments() != null ? getArguments().getString("ID")
				: null);
		infor = (getArguments() != null ? getArguments().getString(
				"infor") : null);
		// Nothing is shown when infor is null, even if an image path was given.
		if(infor!=null){
			if(RImg==null||RImg.equals("")){

				DisplayMetrics metric = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
				int screenWidth = metric.widthPixels;  // 屏幕宽度（像素）
				int screenHeight = metric.widthPixels;
				float density = metric.density;
				// The font size comes from the screen width and density, then grows by 10%; e.g.
				// 1080 px at density 3 gives 14.175, then about 15.59.
				float x=adjustFontSize(screenWidth, screenHeight, density);
				x=(float) (x*1.1);
				zb_jianjie_infor.setTextSize(x);
				// Turns the literal sequences "&#92;n" and "&#92;t" into a real newline and tab.
				zb_jianjie_infor.setText(infor.replace("&#92;n", "\n").replace("&#92;t", "\t"));
				
			}else{
				
				 // setImg does blocking network I/O, so it runs off the UI thread and posts its
				 // view changes back to the UI thread.
				 new Thread(new Runnable() {

						@Override
						public void run() {
							
							
								 try {
									   // Strips "~", double quotes and spaces before appending the
									   // path to Api.API; e.g. "~/up/a b.jpg" becomes
									   // "/up/ab.jpg".
									   String	RImg_path=Api.API+RImg.replace("~", "").replace("\"", "").replace(" ", "");
									  	setImg(RImg_path);
									
							 	} catch (Exception e) {
									e.printStackTrace();
								}

						}
					}).start();
				 
				
			}
		}
		
		return view;
	}

	
	/**
	 * Downloads the image only to read its width and height, sizes the view to the full screen
	 * width with a matching height, and lets Picasso fetch the same URL for display. It runs on
	 * the worker thread and throws on connection or read errors, which the caller prints.
	 */
	public void setImg(final String urls)throws Exception{
		System.out.println("urls====" + urls);
		// 获取服务器上图片
				URL url = new URL(urls);

				// 构造httpurlconnection对象
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				InputStream is = null;
				try {
				// 设定输入流可以访问
				conn.setDoInput(true);

				// 连接服务器
				conn.connect();
				// 获取输入流
				is = conn.getInputStream();

				// 将输入流转换成图片
				final Bitmap image = BitmapFactory.decodeStream(is);
				
				final int [] size=new int[2];
				
				//使用获取到的图片
				int srcWidth=image.getWidth();  
				int srcHeight=image.getHeight();
				size[0]=srcWidth;
				size[1]=srcHeight;
				
				DisplayMetrics metric = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
				int screenWidth = metric.widthPixels;  // 屏幕宽度（像素）
			    final ViewGroup.LayoutParams layoutParams = zb_jianjie_img.getLayoutParams();
			    layoutParams.width=screenWidth;
			    // Integer math keeps the aspect ratio; e.g. a 1080 px wide screen and an 800x600
			    // image give a height of 1080*600/800 = 810.
			    layoutParams.height=screenWidth*srcHeight/srcWidth;
				
				// View changes must happen on the UI thread, so both the new size and the Picasso
				// load are posted there.
				getActivity().runOnUiThread(new Runnable() {  
		            @Override  
		            public void run() {  
		               // update UI here  
		            	 zb_jianjie_img.setLayoutParams(layoutParams);
		         		Picasso.with(getContext()).load(urls)
		         		.into(zb_jianjie_img);
		            		
		            }  
		        });  
				// The decoded bitmap is used only for its size, and Picasso loads its own copy, so
				// this one is freed here.
				image.recycle(); // 回收bitmap空间
				} finally {
				// Closes the stream and the connection whether decoding succeeds or throws.
				if (is != null) is.close();      // 关闭输入流
				conn.disconnect();
				}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Starts the guest request, then scrolls to the top and gives focus to the intro text.
		getdata();
		zb_jianjie_scroll.smoothScrollTo(0, 0);
		zb_jianjie_infor.setFocusable(true);  
		zb_jianjie_infor.setFocusableInTouchMode(true);  
		zb_jianjie_infor.requestFocus();
	}

	private void getdata()
	{
		//根据ZB获取嘉宾
		String url=Api.API+"/api/TLive/GetTLiveExpertList";
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("isok", Head.isOk());
		// Asks for the first page of up to 100 guests; no other page is requested.
		params.addBodyParameter("PageSize", "100");
		params.addBodyParameter("PageIndex", "1");
		//链接 id
		params.addBodyParameter("Type",id);
		utils.send(HttpRequest.HttpMethod.POST, url, params,new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				// The dialog shown here is dismissed in both the failure and the success callback.
				mDialog.show();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(getActivity(), "获取数据失败！", Toast.LENGTH_SHORT).show();
				mDialog.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				mDialog.dismiss();
				// Unlike the other requests, there is no Status check here: any response with a
				// Data array fills the grid, and a JSON error shows the failure toast.
				mainList=new ArrayList<ZhiboListBean>();
				try {
					JSONObject object = new JSONObject(arg0.result);
				
					JSONArray array=object.getJSONArray("Data");
					for(int i=0;i<array.length();i++)
					{
						JSONObject object2=array.getJSONObject(i);
						ZhiboListBean b=new ZhiboListBean();
						b.setID(object2.optString("ID", ""));
						// Each guest's RelativePath is stored in the remark field for the grid
						// adapter.
						b.setRemark(object2.optString("RelativePath", ""));
						b.setSystemName(object2.optString("SystemName", ""));
						mainList.add(b);
					}
					
					ZhibogridAdp adp=new ZhibogridAdp(mainList, getActivity(),getActivity());
					Toast.makeText(getActivity(), "获取数据成功！", Toast.LENGTH_SHORT).show();
					zb_zj_gridview.setAdapter(adp);
					
				} catch (JSONException e) {
					Toast.makeText(getActivity(), "获取数据失败！", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
			
		});
	}
	
	 /**
	  * Picks a factor per density band and scales it by width over 320: density up to 1 uses 9,
	  * between 1 and 2 uses 7, from 2 up to 3 uses 5.2, and 3 or more uses 4.2; e.g. 720 px at
	  * density 2 gives 5.2*720/320 = 11.7.
	  */
	 public  float adjustFontSize (int screenWidth, int screenHeight , float density){  
         if(density<=1){
        	 float rate = (float) (9 *(float) screenWidth / 320);
        	 return rate; 
        	
         }else if(density>=2&&density<3){
        	 float rate = (float) (5.2 *(float) screenWidth / 320);
        	 return rate; 
         }else if(density<2&&density>1){
        	 float rate = (float) (7 *(float) screenWidth / 320);
        	 return rate; 
           }else{
        	 float rate = (float) (4.2 *(float) screenWidth / 320);
        		 return rate;   
         }
	 }
}
