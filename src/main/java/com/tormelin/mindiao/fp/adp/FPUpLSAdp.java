/*
 * Shows a list of ImgBean items supplied by the caller as read-only cells, each with its bitmap
 * and infor text, using the same item layout and holder pattern as the upload grid. It sets no
 * click handler and no visibility, so every entry is drawn whatever its flags.
 */
package com.tormelin.mindiao.fp.adp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.mindiao.R;
import com.tormelin.mindiao.fp.bean.ImgBean;

import java.util.ArrayList;

/**
 * The pictures already uploaded for this indicator, with their names.
 */
public class FPUpLSAdp extends BaseAdapter {
	private ArrayList<ImgBean> list;
	private Context context;

	public FPUpLSAdp(ArrayList<ImgBean> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ImgBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a new view is inflated and has its children looked up. A recycled view gets its
		// holder back from the tag, which avoids repeated findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fp_up_grid_item, parent, false);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.fp_up_item_img);
			holder.name = (TextView) convertView.findViewById(R.id.fp_up_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both the image and the name are reset on every bind, so a recycled cell never keeps
		// another entry's content.
		holder.img.setImageBitmap(list.get(position).getImgbitmap());
		holder.name.setText(list.get(position).getInfor());
		return convertView;
	}

	private class ViewHolder {
		ImageView img;
		TextView name;
	}
}
