/*
 * Fills the profile screen once in onCreate from the "login" preferences; a missing key shows
 * empty text after its label.
 */
package com.tormelin.mindiao.aty;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.mindiao.R;

/**
 * 个人信息页面：登录时存在 "login" 里的资料（性别 10 女，20 男）
 */
public class UserInforAty extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_infor);
		SharedPreferences preferences = getSharedPreferences("login", MODE_PRIVATE);
		String sex = preferences.getString("sex", "");
		((ImageView) findViewById(R.id.infor_image)).setImageResource(sex.equals("10") ? R.drawable.girl : R.drawable.boy);
		((TextView) findViewById(R.id.infor_name)).setText("手机号：" + preferences.getString("name", ""));
		((TextView) findViewById(R.id.infor_sex)).setText("性别：" + (sex.equals("10") ? "女" : sex.equals("9") ? "男" : ""));
		((TextView) findViewById(R.id.infor_birth)).setText("出生日期：" + preferences.getString("birth", ""));
		((TextView) findViewById(R.id.infor_education)).setText("学历：" + preferences.getString("education", ""));
		((TextView) findViewById(R.id.infor_job)).setText("职业：" + preferences.getString("job", ""));
		((TextView) findViewById(R.id.infor_addr)).setText("地址：" + preferences.getString("addr", ""));
	}
}
