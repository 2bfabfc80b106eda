package com.tormelin.mindiao.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tormelin.mindiao.R;

/**
 * The floating button over the news pages (it opens the questionnaires); show() puts it at the
 * bottom right of the screen.
 */
public class FloatView extends TextView {

	public FloatView(Context context) {
		super(context);
		setText("问卷");
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		setBackgroundResource(R.drawable.news_float_bg);
	}

	public void show() {
		if (getParent() != null) {
			return;
		}
		int size = (int) (56 * getResources().getDisplayMetrics().density);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.RIGHT);
		params.setMargins(0, 0, size / 3, size);
		((ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content)).addView(this, params);
	}
}
