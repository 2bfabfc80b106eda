/*
 * Shows a fixed list of two downloads, built in onCreate without any request: a .apk package and a
 * .zip dictionary file. Both sit under one base address taken from Api.host, and NPXiaZaiAdp draws
 * them.
 */
package com.tormelin.mindiao.news.aty;

import android.os.Bundle;
import android.widget.ListView;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.aty.BaseActivity;
import com.tormelin.mindiao.news.adp.NPXiaZaiAdp;
import com.tormelin.mindiao.news.bean.XiaZaiBean;

import java.util.ArrayList;

/**
 * 农普下载：农普软件的安装包和字典文件
 */
public class NPDownloadAty extends BaseActivity {

	private ListView np_dl_list;
	private ArrayList<XiaZaiBean> arrayList = new ArrayList<XiaZaiBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.np_download);
		np_dl_list = (ListView) findViewById(R.id.np_dl_list);
		String url = Api.host("http://203.0.113.10:17023/filestore/v1/download/file/");
		arrayList.add(bean(url + "snppx.apk", "农普培训软件", true));
		arrayList.add(bean(url + "snp_zd.zip", "农普字典文件", false));
		np_dl_list.setAdapter(new NPXiaZaiAdp(this, arrayList));
	}

	/**
	 * Builds one entry: apk is true only for the .apk file above, and every entry starts with its
	 * path set to an empty string.
	 */
	private XiaZaiBean bean(String url, String name, boolean apk) {
		XiaZaiBean bean = new XiaZaiBean();
		bean.setDlUrl(url);
		bean.setDlName(name);
		bean.setPath("");
		bean.setApk(apk);
		return bean;
	}
}
