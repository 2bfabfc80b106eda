/*
 * Adapts a list of ImgBean items owned by the caller to a grid, and reuses inflated cells through
 * a ViewHolder kept in the view's tag. Each cell shows the bean's bitmap and infor text. Cells
 * whose isUP flag is set keep their place but are invisible and ignore taps. A tap on a visible
 * cell passes its bitmap, path, infor and position, with mode "2", to
 * ShangbaoAty.Aty.showImgDialogAgain, so that static reference must be set while the grid is
 * shown.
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
import com.tormelin.mindiao.fp.aty.ShangbaoAty;
import com.tormelin.mindiao.fp.bean.ImgBean;

import java.util.ArrayList;

/**
 * The pictures chosen for upload, with their names; a tap renames one. The "nothing chosen"
 * entry (isUP) shows nothing.
 */
public class FPUpGridAdp extends BaseAdapter {
	/**
	 * The list is kept by reference, so getCount and getView read whatever the owner has put in
	 * it.
	 */
	private ArrayList<ImgBean> list;
	private Context context;

	public FPUpGridAdp(ArrayList<ImgBean> list, Context context) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fp_up_grid_item, parent, false);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.fp_up_item_img);
			holder.name = (TextView) convertView.findViewById(R.id.fp_up_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ImgBean bean = list.get(position);
		// INVISIBLE rather than GONE keeps the placeholder's slot in the grid. The state is set on
		// every bind because a recycled cell may carry the other one.
		convertView.setVisibility(bean.getIsUP() ? View.INVISIBLE : View.VISIBLE);
		holder.img.setImageBitmap(bean.getImgbitmap());
		holder.name.setText(bean.getInfor());
		// Each bind installs a new listener tied to this position's bean, which replaces the one
		// left on a recycled view.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!bean.getIsUP()) {
					// 修改图片名
					ShangbaoAty.Aty.showImgDialogAgain(bean.getImgbitmap(), bean.getImgpath(), "2", bean.getInfor(), position);
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView img;
		TextView name;
	}
}
