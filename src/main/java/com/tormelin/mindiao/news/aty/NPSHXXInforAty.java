/*
 * Shows the "infor" string from the launching intent's extras as the screen's text.
 */
package com.tormelin.mindiao.news.aty;

import android.os.Bundle;
import android.widget.TextView;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.aty.BaseActivity;

public class NPSHXXInforAty extends BaseActivity {

	private TextView np_shxx_infor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.np_shxx_infor);
		np_shxx_infor = (TextView) findViewById(R.id.np_shxx_infor);
		// getExtras() returns null when the intent carries no extras, so callers must supply them.
		Bundle bundle = getIntent().getExtras();
		String infor = bundle.getString("infor");
		np_shxx_infor.setText(infor);
	}
}
