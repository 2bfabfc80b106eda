/*
 * Menu screen whose six entries each open another activity. Four year entries open LiangHuiAty
 * with "type" set to "2016" through "2019". One entry opens LiangHuiQuestionAty with no extras,
 * and one opens ZiXunAty with "type" "20" and "type1" "1". All taps go through onClick, keyed on
 * the view id.
 */
package com.tormelin.mindiao.aty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tormelin.mindiao.R;

public class LiangHuiListAty extends BaseActivity implements View.OnClickListener{
	private View ziliao;
	private View zixun;
	private View wenjuan;
	private View ziliao_2017;
	private View lianghui_ziliao_2018;
	private View lianghui_ziliao_2019;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lianghui_list);
		
		ziliao = findViewById(R.id.lianghui_ziliao_2016);
		ziliao_2017 = findViewById(R.id.lianghui_ziliao_2017);
		lianghui_ziliao_2018 = findViewById(R.id.lianghui_2018);
		lianghui_ziliao_2019 = findViewById(R.id.lianghui_2019);
		wenjuan = findViewById(R.id.lianghui_wenjuan);
		zixun = findViewById(R.id.lianghui_zixun);
		
		ziliao.setOnClickListener(this);
		ziliao_2017.setOnClickListener(this);
		lianghui_ziliao_2018.setOnClickListener(this);
		lianghui_ziliao_2019.setOnClickListener(this);

		wenjuan.setOnClickListener(this);
		zixun.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.lianghui_ziliao_2016:
			// LiangHuiAty reads this year string to pick its category id and query type, so it
			// must be one of "2016" to "2019" to get the year-specific values there.
			Intent intent = new Intent(this,LiangHuiAty.class);
			intent.putExtra("type", "2016");
			startActivity(intent);
			break;
		case R.id.lianghui_ziliao_2017:
			intent =new Intent(this,LiangHuiAty.class);
			intent.putExtra("type", "2017");
			startActivity(intent);
			break;
		case R.id.lianghui_2018:
			intent =new Intent(this,LiangHuiAty.class);
			intent.putExtra("type", "2018");
			startActivity(intent);
			break;
		case R.id.lianghui_2019:
			intent =new Intent(this,LiangHuiAty.class);
			intent.putExtra("type", "2019");
			System.out.println("------------点击--------------");
			startActivity(intent);
			break;
		case R.id.lianghui_wenjuan:
			intent = new Intent(this,LiangHuiQuestionAty.class);
			startActivity(intent);
			break;
		case R.id.lianghui_zixun:
			intent = new Intent(this,ZiXunAty.class);
			intent.putExtra("type", "20");
			intent.putExtra("type1", "1");
			startActivity(intent) ;
			break;
		}
	}
	
}
