/*
 * Offers five text entries, each of which opens QianNanWebAty with a title and a page URL passed
 * through Api.host. onClick builds one Intent per click and fills in the extras for whichever
 * entry was tapped. A click on any other view starts nothing.
 */
package com.tormelin.mindiao.news.aty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.api.Api;
import com.tormelin.mindiao.aty.BaseActivity;

public class QianNanZWAty extends BaseActivity implements View.OnClickListener {
	private TextView xzbj;
	private TextView bjjl;
	private TextView zwfw;
	private TextView fwjl;
	private TextView zwxc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qiannanzw);
		finID();
		setListion();
	}

	/**
	 * Must run after setContentView and before setListion, which uses these views.
	 */
	private void finID() {
		xzbj = (TextView) findViewById(R.id.xzbj);
		bjjl = (TextView) findViewById(R.id.bjjl);
		zwfw = (TextView) findViewById(R.id.zwfw);
		fwjl = (TextView) findViewById(R.id.fwjl);
		zwxc = (TextView) findViewById(R.id.zwxc);
	}

	private void setListion() {
		xzbj.setOnClickListener(QianNanZWAty.this);
		bjjl.setOnClickListener(QianNanZWAty.this);
		zwfw.setOnClickListener(QianNanZWAty.this);
		fwjl.setOnClickListener(QianNanZWAty.this);
		zwxc.setOnClickListener(QianNanZWAty.this);
	}

	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		Intent intent = new Intent(QianNanZWAty.this, QianNanWebAty.class);
		if (id == R.id.xzbj) {
			intent.putExtra("title", "新增报警");
			intent.putExtra("url",
					Api.host("http://203.0.113.20:3310/wxWorkorderAdd.html"));
			startActivity(intent);
		}
		if (id == R.id.bjjl) {
			intent.putExtra("title", "报警记录");
			intent.putExtra("url",
					Api.host("http://203.0.113.20:3310/wxWorkorderList.html"));
			startActivity(intent);
		}
		if (id == R.id.zwfw) {
			intent.putExtra("title", "新增政务服务");
			intent.putExtra("url", Api.host("http://203.0.113.20:3310/wxAppealAdd.html"));
			startActivity(intent);
		}
		if (id == R.id.fwjl) {
			intent.putExtra("title", "政务服务记录");
			intent.putExtra("url", Api.host("http://203.0.113.20:3310/wxAppealList.html"));
			startActivity(intent);
		}
		if (id == R.id.zwxc) {
			intent.putExtra("title", "政务宣传");
			intent.putExtra("url",
					Api.host("http://203.0.113.20:3310/wap/page/index/index.html"));
			startActivity(intent);
		}

	}
}
