/*
 * Loads the image at Api.API plus the "url" intent extra with Picasso and closes the screen on
 * tap.
 */
package com.tormelin.mindiao.aty;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.api.Api;
import com.squareup.picasso.Picasso;

/**
 * 查看图片界面
 */
public class ImgAty extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imgeview);
		String url=getIntent().getStringExtra("url");
		ImageView img=(ImageView) findViewById(R.id.imgeview);
		// The extra should be a server-relative path. A missing extra is concatenated as the text
		// "null".
		Picasso.with(this).load(Api.API+url).into(img);
		img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

}
