package com.tormelin.mindiao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.tormelin.mindiao.news.adp.GridViewTab2WdAdp;

/**
 * The grid of Tab2Aty's edit panel. In drag mode (setIsDrag(1)) a long press picks a cell up;
 * moving the finger over another cell moves it there, and lifting the finger puts it down.
 */
public class DragTab2GridView extends GridView {

	private int isDrag = 0;
	private int dragPosition = INVALID_POSITION;

	public DragTab2GridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (isDrag != 1) {
					return false;
				}
				dragPosition = position;
				((GridViewTab2WdAdp) getAdapter()).hideView(position);
				return true;
			}
		});
	}

	public void setIsDrag(int isDrag) {
		this.isDrag = isDrag;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		GridViewTab2WdAdp adp = (GridViewTab2WdAdp) getAdapter();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (position != INVALID_POSITION && position != dragPosition) {
				adp.swapView(dragPosition, position);
				dragPosition = position;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			adp.showHideView();
			dragPosition = INVALID_POSITION;
			break;
		}
		return true;
	}
}
