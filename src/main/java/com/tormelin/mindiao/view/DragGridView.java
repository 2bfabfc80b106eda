package com.tormelin.mindiao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel grid of the channel window: in drag mode (setIsDrag(1)) a long press picks a cell
 * up and moving it swaps it through the others; the positions in setIsDragPos stay put.
 */
public class DragGridView extends GridView {
	private int isDrag = 0;
	private List<Integer> isDragPos = new ArrayList<Integer>();
	private int dragPosition = INVALID_POSITION;

	/** The grid's adapter (GridViewAdapter): hides the picked cell, swaps cells, shows it again. */
	public interface DragAdapter {
		void hideView(int pos);

		void swapView(int draggedPos, int destPos);

		void showHideView();
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (isDrag != 1 || isDragPos.contains(position)) {
					return false;
				}
				dragPosition = position;
				((DragAdapter) getAdapter()).hideView(position);
				return true;
			}
		});
	}

	public void setIsDragPos(List<Integer> isDragPos) {
		this.isDragPos = isDragPos;
	}

	public void setIsDrag(int isDrag) {
		this.isDrag = isDrag;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition != INVALID_POSITION) {
			int to = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				if (to != INVALID_POSITION && to != dragPosition && !isDragPos.contains(to)) {
					((DragAdapter) getAdapter()).swapView(dragPosition, to);
					dragPosition = to;
				}
				return true;
			}
			if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
				dragPosition = INVALID_POSITION;
				((DragAdapter) getAdapter()).showHideView();
				return true;
			}
		}
		return super.onTouchEvent(ev);
	}
}
