package com.tormelin.mindiao.fragment;

import com.tormelin.mindiao.bean.ZhiBoinforBean;

import java.util.ArrayList;

/**
 * The speeches posted from this phone, newest first. One shared instance: ZhiboMainAty hands it
 * each speech the server accepted.
 */
public class ZhiboFayanAty {
	private static ZhiboFayanAty instance;
	private ArrayList<ZhiBoinforBean> mainList = new ArrayList<ZhiBoinforBean>();

	public static ZhiboFayanAty newInstance() {
		if (instance == null) {
			instance = new ZhiboFayanAty();
		}
		return instance;
	}

	public void setlistbean(ZhiBoinforBean bean) {
		mainList.add(0, bean);
	}
}
