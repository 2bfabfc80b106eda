/*
 * Shows audit results as rows of investigated-unit name and formula type. Tapping a row opens
 * NPSHXXInforAty and passes all of that bean's fields as one labelled, multi-line string under the
 * extra key "infor".
 */
package com.tormelin.mindiao.news.adp;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.news.aty.NPSHXXInforAty;
import com.tormelin.mindiao.news.bean.NPSHXXBean;

import java.util.List;

public class NPSHXXAdp extends BaseAdapter {

	/**
	 * Data for the rows, read by index in getView and in the click handler.
	 */
	private List<NPSHXXBean> strList;
	private Context context;

	// 适配器，listView通过这个适配器和主数据源strList关联起来
	public NPSHXXAdp(Context context, List<NPSHXXBean> appList) {
		this.context = context;
		this.strList = appList;
	}

	@Override
	public int getCount() {
		return strList.size();
	}

	@Override
	public NPSHXXBean getItem(int position) {
		return strList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// 加载listview子项的布局
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.np_zzcj_gslist_item, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.np_zzcj_gs_name);
			holder.code = (TextView) convertView
					.findViewById(R.id.np_zzcj_gs_code);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 根据自定义ItemView的实例的名称来设置各组件显示的数据
		holder.title.setText(strList.get(position).getName());
		holder.code.setText("审核公式类型:  " + strList.get(position).getType());
		// The whole row is clickable; the listener is set again on each bind so it uses this row's
		// current position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, NPSHXXInforAty.class);
				// Each labelled field goes on its own line, joined by "\n", so the receiving
				// screen can show the string as it is.
				String s = "组织机构代码:  "+strList.get(position).getZzjgdm()+
						"\n调查对象名称:  "+strList.get(position).getName()+
						"\n审核公式类型:  "+strList.get(position).getType()+
						"\n表号:  "+strList.get(position).getBiaohao()+
						"\n公式编号:  "+strList.get(position).getGsbh()+
						"\n审核错误说明:  "+strList.get(position).getMsg()+
						"\n平台标示:  "+strList.get(position).getTishi();
				intent.putExtra("infor", s);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView title;
		TextView code;
	}
}
