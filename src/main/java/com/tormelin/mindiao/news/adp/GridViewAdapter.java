/*
 * Backs a drag-sortable grid of columns with three parallel lists that must stay index-aligned:
 * strList (the beans shown), titles_test and mTabContents_test. The drag grid drives it through
 * hideView, swapView and showHideView: one cell's title is hidden while items are reordered, and
 * showHideView clears that. While isdrag is set, each cell except the first shows a remove icon.
 * Tapping it drops the item from all three lists, moves it to strList1 unless its type is "-11",
 * and calls MainActivity.activity.notifyWdList().
 */
package com.tormelin.mindiao.news.adp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.bean.ColumnBean;
import com.tormelin.mindiao.news.aty.MainActivity;
import com.tormelin.mindiao.news.bean.FragmentBean;
import com.tormelin.mindiao.view.DragGridView;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter  extends BaseAdapter implements DragGridView.DragAdapter {
	private Context context;	
	private List<ColumnBean> strList ;
	private List<ColumnBean> strList1 ;
	/**
	 * Index of the cell whose title is hidden; -1 means none, since no adapter position is
	 * negative.
	 */
	private int hidePosition = -1;
	/**
	 * Switches the remove icons on; getView reads it, so a refresh is needed after changing it.
	 */
	private boolean isdrag =false;
	private DragGridView gridView;
	/**
	 * titles_test and mTabContents_test are kept aligned with strList: every add or remove below
	 * is applied to all three at the same index.
	 */
	private ArrayList<String> titles_test;
	private List<FragmentBean> mTabContents_test;
	
	
	public GridViewAdapter(DragGridView gridView, Context context, List<ColumnBean> strList, List<ColumnBean> strList1, ArrayList<String> titles_test, List<FragmentBean> mTabContents_test){
		this.context = context;
		this.strList = strList;
		this.strList1 = strList1;
		this.gridView = gridView;
		this.titles_test = titles_test;
		this.mTabContents_test = mTabContents_test;
	}
	
	public void setIsDrag(boolean isdrag){
		this.isdrag = isdrag;
	}
	
	public boolean getIsDrag(){
		return isdrag;
	} 
	
	@Override
	public int getCount() {
		return strList.size();
	}

	@Override
	public ColumnBean getItem(int position) {
		return strList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView)convertView.findViewById(R.id.grid_item_text);
			holder.img = (ImageView)convertView.findViewById(R.id.grid_item_remove);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.title.setPadding(5, 10, 5, 10);//区块宽和高的padding
		
		holder.title.setTextColor(context.getResources().getColor(R.color.text_595656));//灰色字
		
		
		// The hidden cell stays in the grid as an empty block, keeping the grid's layout while the
		// dragged item is shown elsewhere.
		if(position!=hidePosition){
			
			holder.title.setVisibility(View.VISIBLE);
			holder.title.setText(strList.get(position).getTitle());
			
		}else{
			
			holder.title.setVisibility(View.GONE);
			holder.title.setText("");
			
		}
		if(isdrag){
			
			// The first column can never be removed from here.
			if(position==0){
				
				holder.img.setVisibility(View.GONE);
				
			}else{
				
				holder.img.setVisibility(View.VISIBLE);
			}
			
		}else{
			
			holder.img.setVisibility(View.GONE);
		}
		
		// The listener is rebuilt on every bind, so the captured position matches the cell's
		// current index after each notifyDataSetChanged.
		holder.img.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				
				// Items of type "-11" are dropped outright; all others go into strList1.
				if(!strList.get(position).getType().equals("-11")){
					strList1.add(strList.get(position));
				}				
				strList.remove(position);
				mTabContents_test.remove(position);
				titles_test.remove(position);
				notifyDataSetChanged();	
				MainActivity.activity.notifyWdList(); 				
			}
			
		});

		// The view id carries the position, so a view's id gives its list index.
		convertView.setId(position);//写入每个Item的Id

		return convertView;    
	}

	private class ViewHolder{
		TextView title;
		ImageView img;
	}
	
	public void hideView(int pos) {
		hidePosition = pos;
		notifyDataSetChanged();
	}

	public void showHideView() {
		hidePosition = -1;
		notifyDataSetChanged();
	}

	
	/**
	 * Unlike the remove icon, this removes the item without adding it to strList1 and without
	 * notifying MainActivity.
	 */
	public void removeView(int pos) {
		strList.remove(pos);
		titles_test.remove(pos);
		mTabContents_test.remove(pos);
		notifyDataSetChanged();
	}

	
	/*拖动变更位置*/
	public void swapView(int draggedPos, int destPos) {
		// 从前向后拖动
		if (draggedPos < destPos) {
			// Insert first, then remove the original. Example: [A,B,C,D,E], drag 1 to 3: add B at
			// 4 gives [A,B,C,D,B,E], then remove index 1 gives [A,C,D,B,E], with B at 3.
			strList.add(destPos + 1, getItem(draggedPos))	;
			strList.remove(draggedPos);	
			
			titles_test.add(destPos + 1, titles_test.get(draggedPos));
			titles_test.remove(draggedPos);	
			
			mTabContents_test.add(destPos + 1, mTabContents_test.get(draggedPos));
			mTabContents_test.remove(draggedPos);	
			
		}
		// 从后向前拖动
		else if (draggedPos > destPos) {
			// Here the insert shifts the original up by one, hence draggedPos + 1. Example: drag 3
			// to 1 in [A,B,C,D,E]: add D at 1 gives [A,D,B,C,D,E], then remove 4 gives
			// [A,D,B,C,E].
			strList.add(destPos, getItem(draggedPos));
			strList.remove(draggedPos + 1)	;   
			
			titles_test.add(destPos, titles_test.get(draggedPos));
			titles_test.remove(draggedPos + 1);	
			
			mTabContents_test.add(destPos, mTabContents_test.get(draggedPos));
			mTabContents_test.remove(draggedPos + 1);	
			
		}

		// The moved item's cell stays hidden at its new index. When the two positions are equal,
		// no list changes, but this still runs.
		hidePosition = destPos;
		notifyDataSetChanged();
	}
}
