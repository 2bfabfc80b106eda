package com.tormelin.mindiao.news.aty;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.tormelin.mindiao.R;
import com.tormelin.mindiao.aty.BaseActivity;

/**
 * An open-day picture ("url", a full address) on its own, zoomable; a tap closes it.
 */
public class KFImgAty extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zoom_img);
		ImageView img = (ImageView) findViewById(R.id.img);
		Picasso.with(this).load(getIntent().getStringExtra("url")).into(img);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
