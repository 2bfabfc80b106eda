/*
 * Lists the questions asked in one live broadcast. newInstance stores the ID and text in the
 * arguments, and onCreateView reads them back and finds the list view. onActivityCreated then
 * calls getdata, which posts the ID to the question-list endpoint and builds a ZhibowentiAdp from
 * the parsed rows.
 */
package com.tormelin.mindiao.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormelin.mindiao.R;
import com.tormelin.mindiao.adp.ZhibowentiAdp;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.bean.ZhibotiwenBean;
import com.tormelin.mindiao.util.Head;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhiboTiwenAty extends Fragment {
	/**
	 * Filled from the arguments in onCreateView; id is sent as parentID and also handed to the
	 * adapter.
	 */
	private String id, infor;
	private static ZhiboTiwenAty instance;
	private ListView zb_infor_list;
	private ArrayList<ZhibotiwenBean> mainList;

	public static ZhiboTiwenAty newInstance(String id, String infor) {
		// Each call replaces the static instance with one for the given id and infor.
			instance = new ZhiboTiwenAty();
			Bundle args = new Bundle();
			System.out.println("id=ZhiboTiwenAty==" + id);
			System.out.println("infor=ZhiboTiwenAty==" + infor);
			args.putString("ID", id);
			args.putString("infor", infor);
			instance.setArguments(args);
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.zb_fayan, container, false);
		zb_infor_list = (ListView) view.findViewById(R.id.zb_infor_list);

		id = (getArguments() != null ? getArguments().getString("ID") : null);
		infor = (getArguments() != null ? getArguments().getString("infor")
				: null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// getdata runs before the superclass call, but it only starts an asynchronous request, so
		// the list is filled later from its callback.
		getdata();
		super.onActivityCreated(savedInstanceState);
	}

	private void getdata() {
		String url = Api.API + "/api/TLive/GetTLiveAskList";
		System.out.println("url===" + url);
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		// ISOK
		params.addBodyParameter("isok", Head.isOk());
		// 链接 id
		params.addBodyParameter("parentID", id);
		// The request body carries isok from Head.isOk() and parentID set to the broadcast ID.
		utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A failure is only printed, so the list keeps whatever adapter it had, which on
				// first load is none.
				System.out.println("arg0==ZhiboTiwenAty=" + arg0);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				System.out.println("arg0=ZhiboTiwenAty==" + arg0.result);
				// A new list is built for each response, so a repeat call replaces the rows rather
				// than appending to them.
				mainList = new ArrayList<ZhibotiwenBean>();
				try {
					JSONObject object = new JSONObject(arg0.result);
					// When the status is not 1, the adapter is still set, with an empty list,
					// which leaves the view empty.
					if (object.optString("Status", "").equals("1")) {

						JSONArray array = object.getJSONArray("Data");
						for (int i = 0; i < array.length(); i++) {
							JSONObject object2 = array.getJSONObject(i);
							ZhibotiwenBean b = new ZhibotiwenBean();
							b.setID(object2.optString("ID", ""));
							b.setHits(object2.optString("Hits", ""));
							b.setContent(object2.optString("Content", ""));
							b.setSystemName(object2.optString("SystemName", ""));
							b.setSystemCreateDate(object2.optString(
									"SystemCreateDate", ""));
							mainList.add(b);
						}
					}

					// The adapter gets the broadcast ID as well as the rows and the activity.
					ZhibowentiAdp adp = new ZhibowentiAdp(mainList,
							getActivity(), id);
					zb_infor_list.setAdapter(adp);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});

	}

}
