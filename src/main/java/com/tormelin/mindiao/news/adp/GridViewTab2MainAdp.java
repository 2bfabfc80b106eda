/*
 * Renders a grid of ColumnBean tiles, each tile's height set to one third of the screen width,
 * with an icon chosen by the bean's type string. The tile of type "1" also carries a red number
 * badge showing TabhostAty.num when that is non-empty. Each button keeps its own BadgeView under
 * the tag R.id.bt. The field badge1 holds the badge last used. sethidenum hides that badge and
 * lets TabhostAty reset and hide its number.
 */
package com.tormelin.mindiao.news.adp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.bean.ColumnBean;
import com.tormelin.mindiao.news.aty.TabhostAty;
import com.tormelin.mindiao.view.BadgeView;

import java.util.List;

public class GridViewTab2MainAdp  extends BaseAdapter {
	private Context context;	
	private List<ColumnBean> strList ;
	/**
	 * The badge most recently shown by remind; sethidenum hides only this one.
	 */
	private BadgeView badge1;
	private Activity activity;
	public GridViewTab2MainAdp(Context context, List<ColumnBean> strList, Activity activity){
		this.context = context;
		this.strList = strList;
		this.activity = activity;
		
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
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_tab2_gdmainitem, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView)convertView.findViewById(R.id.text);
			holder.img = (ImageView)convertView.findViewById(R.id.img);
			holder.bt = (Button)convertView.findViewById(R.id.bt);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		
		
		
		// Background goes by position mod 3: remainders 0 and 1 share one drawable and 2 gets the
		// other. For example, position 5 gives 5 % 3 = 2.
		if(position%3==0){
			convertView.setBackgroundResource(R.drawable.tabtwo_gdbg_l1);
		}
		if(position%3==1){
			convertView.setBackgroundResource(R.drawable.tabtwo_gdbg_l1);
		}
		if(position%3==2){
			convertView.setBackgroundResource(R.drawable.tabtwo_gdbg_r1);
		}
		
		
		// Measured on each bind from the activity's default display.
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		
		
		// The params exist because inflate was given the parent. Integer division: a 1080 px wide
		// screen gives a height of 360 px.
		ViewGroup.LayoutParams lp= convertView.getLayoutParams();
		lp.height=width*1/3;
		
		convertView.setLayoutParams(lp);
		
		holder.title.setText(strList.get(position).getTitle());
		
		// The type-1 icon is set whether or not there is a number to show.
		if(strList.get(position).getType().equals("1")){
			if(!TabhostAty.num.equals("")){
				remind(holder.bt, TabhostAty.num);
			}
			
			holder.img.setImageResource(R.drawable.new_wenjuan);
		}else if(holder.bt.getTag(R.id.bt)!=null){
			// A recycled button keeps the badge of its earlier type 1 cell; hide it here.
			((BadgeView) holder.bt.getTag(R.id.bt)).hide();
		}
		
		// Each type is checked separately; a type not listed here sets no image, so the cell keeps
		// whatever icon its recycled view had.
		if(strList.get(position).getType().equals("7")){
			holder.img.setImageResource(R.drawable.new_fupin);
		}
		if(strList.get(position).getType().equals("3")){
			holder.img.setImageResource(R.drawable.new_shengzhi);
		}
		if(strList.get(position).getType().equals("4")){
			holder.img.setImageResource(R.drawable.new_jindu);
		}
		if(strList.get(position).getType().equals("5")){
			holder.img.setImageResource(R.drawable.new_keshihua);
		}
		if(strList.get(position).getType().equals("6")){
			holder.img.setImageResource(R.drawable.new_lianghui);
		}
		if(strList.get(position).getType().equals("8")){
			holder.img.setImageResource(R.drawable.nongpu_1);
		}
		if(strList.get(position).getType().equals("9")){
			holder.img.setImageResource(R.drawable.dajiangtang);
		}
		if(strList.get(position).getType().equals("10")){
			holder.img.setImageResource(R.drawable.qn_zw);
		}
		if(strList.get(position).getType().equals("11")){
			holder.img.setImageResource(R.drawable.stwmhy);
		}
		if(strList.get(position).getType().equals("12")){
			holder.img.setImageResource(R.drawable.tab_mf);
		}
		if(strList.get(position).getType().equals("13")){
			holder.img.setImageResource(R.drawable.new_wenjuan);
		}
		if(strList.get(position).getType().equals("14")){
			holder.img.setImageResource(R.drawable.tjkfr);
		}
		if(strList.get(position).getType().equals("15")){
			holder.img.setImageResource(R.drawable.bmfw);
		}
		if(strList.get(position).getType().equals("16")){
			holder.img.setImageResource(R.drawable.njcx);
		}

		return convertView;    
	}

	private class ViewHolder{
		TextView title;
		ImageView img;
		Button bt;
	}
	
	/***
	 * 提醒数字
	 */
	private void remind(View v,String s) {
		// Debug print on every call.
		System.out.println("v========");
		// Each button keeps its own badge in a tag; when the button changes, the previous badge is
		// hidden and the badge of the new button is used, created on first need.
		if(badge1==null || v.getTag(R.id.bt)!=badge1){
			if(badge1!=null){
				badge1.hide();
			}
			badge1 = (BadgeView) v.getTag(R.id.bt);
			if(badge1==null){
				badge1 = new BadgeView(context, v);
				v.setTag(R.id.bt, badge1);
			}
		}
		
		// The styling is reapplied on every call, so a badge created or reused above always ends
		// up with the same look.
		badge1.setText(s);
		badge1.setBadgePosition(2);// 设置显示位置
		badge1.setTextColor(Color.WHITE); // 字体颜色
		badge1.setBadgeBackgroundColor(Color.RED);// 小圆点背景色
		badge1.setTextSize(12); // 字体大小
		badge1.setBadgeMargin(43, 13); // 小圆点的边距
		// 显示
		if(badge1.getVisibility()!=View.VISIBLE){
			badge1.toggle();
		}
	}
	
	
	/***
	 * 隐藏数字
	 */
	public void sethidenum(){
		// badge1 is null until remind has run once.
		if(badge1!=null){
			badge1.hide();
		}
		TabhostAty.aty.setnum();
		TabhostAty.aty.hidenum();
	}
	
	
	
}
