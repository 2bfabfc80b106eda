package com.tormelin.mindiao.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.adp.ZhiboInforAdp;
import com.tormelin.mindiao.bean.ZhiBoinforBean;

import java.util.ArrayList;

/**
 * The speeches posted from this phone, newest first. One shared instance: ZhiboMainAty hands it
 * each speech the server accepted.
 */
public class ZhiboFayanAty extends Fragment {
	private static ZhiboFayanAty instance;
	private ArrayList<ZhiBoinforBean> mainList = new ArrayList<ZhiBoinforBean>();
	private ZhiboInforAdp adp;

	public static ZhiboFayanAty newInstance() {
		if (instance == null) {
			instance = new ZhiboFayanAty();
		}
		return instance;
	}

	public void setlistbean(ZhiBoinforBean bean) {
		mainList.add(0, bean);
		if (adp != null) {
			adp.notifyDataSetChanged();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.zb_fayan, container, false);
		adp = new ZhiboInforAdp(mainList, getActivity());
		((ListView) view.findViewById(R.id.zb_infor_list)).setAdapter(adp);
		return view;
	}
}
