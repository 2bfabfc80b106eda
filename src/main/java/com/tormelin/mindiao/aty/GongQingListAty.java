/*
 * Entry screen with two clickable views handled by this activity's onClick: lianghui_ziliao opens
 * GongQingAty and lianghui_wenjuan opens GongQingQuestionAty.
 */
package com.tormelin.mindiao.aty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tormelin.mindiao.R;

public class GongQingListAty extends BaseActivity implements View.OnClickListener {

	private View ziliao;
	private View wenjuan;
	private View head;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gongqing_list);

		ziliao = findViewById(R.id.lianghui_ziliao);
		wenjuan = findViewById(R.id.lianghui_wenjuan);
		head = findViewById(R.id.head);
		// The header uses the same gq_bg drawable as the title bar in GongQingAty.
		head.setBackgroundResource(R.drawable.gq_bg);
		ziliao.setOnClickListener(this);
		wenjuan.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view id are ignored.
		switch (v.getId()) {
		case R.id.lianghui_ziliao:
			Intent intent = new Intent(this, GongQingAty.class);
			startActivity(intent);
			break;
		case R.id.lianghui_wenjuan:
			Intent intent2 = new Intent(this, GongQingQuestionAty.class);
			startActivity(intent2);
			break;

		default:
			break;
		}

	}
}
