/*
 * Backs a drag-sortable grid of columns held in one list, strList, with a title hidden at
 * hidePosition during a drag. While isdrag is set, cells other than the first two show a remove
 * icon. Tapping it moves the item into strList1 and calls Tab2Aty.activity.notifyWdList().
 * Reordering and hiding work as follows: hideView marks a cell, swapView moves an item and keeps
 * its new cell hidden, and showHideView restores all titles.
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
import com.tormelin.mindiao.news.aty.Tab2Aty;
import com.tormelin.mindiao.view.DragTab2GridView;

import java.util.List;

public class GridViewTab2WdAdp  extends BaseAdapter {
	private Context context;	
	private List<ColumnBean> strList ;
	private List<ColumnBean> strList1 ;
	/**
	 * -1 means no title is hidden, because no position is negative.
	 */
	private int hidePosition = -1;
	private boolean isdrag =false;
	private DragTab2GridView gridView;
	
	public GridViewTab2WdAdp(DragTab2GridView gridView, Context context, List<ColumnBean> strList, List<ColumnBean> strList1){
		this.context = context;
		this.strList = strList;
		this.strList1 = strList1;
		this.gridView = gridView;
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
		
		
		if(position!=hidePosition){
			
			holder.title.setVisibility(View.VISIBLE);
			holder.title.setText(strList.get(position).getTitle());
			
		}else{
			
			holder.title.setVisibility(View.GONE);
			holder.title.setText("");
			
		}
		if(isdrag){
			
			// The first two columns can never be removed from here.
			if(position==0||position==1){
				
				holder.img.setVisibility(View.GONE);
				
			}else{
				
				holder.img.setVisibility(View.VISIBLE);
			}
			
		}else{
			
			holder.img.setVisibility(View.GONE);
		}
		
		// Rebuilt on each bind, so position is the cell's current index. Every removed item goes
		// into strList1, with no type exception.
		holder.img.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				strList1.add(strList.get(position));				
				strList.remove(position);
				
				notifyDataSetChanged();	
				Tab2Aty.activity.notifyWdList();
			}
			
		});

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
	 * Drops the item without adding it to strList1 or notifying Tab2Aty.
	 */
	public void removeView(int pos) {
		strList.remove(pos);
		notifyDataSetChanged();
	}

	
	/*拖动变更位置*/
	public void swapView(int draggedPos, int destPos) {
		// 从前向后拖动
		if (draggedPos < destPos) {
			// Example: [A,B,C,D], drag 0 to 2: add A at 3 gives [A,B,C,A,D], then remove 0 gives
			// [B,C,A,D], with A at 2.
			strList.add(destPos + 1, getItem(draggedPos));
			strList.remove(draggedPos);
		}
		// 从后向前拖动
		else if (draggedPos > destPos) {
			strList.add(destPos, getItem(draggedPos));
			// The insert at destPos pushes the original up by one, so it is removed at draggedPos
			// + 1.
			strList.remove(draggedPos + 1);
		}

		// The moved item's cell stays hidden at its new index until showHideView.
		hidePosition = destPos;
		notifyDataSetChanged();
	}
}
