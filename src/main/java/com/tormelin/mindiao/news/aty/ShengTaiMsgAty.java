/*
 * Displays the static shengtaimsg layout and has no logic of its own.
 */
package com.tormelin.mindiao.news.aty;

import android.os.Bundle;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.aty.BaseActivity;

public class ShengTaiMsgAty extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shengtaimsg);
	}

}
