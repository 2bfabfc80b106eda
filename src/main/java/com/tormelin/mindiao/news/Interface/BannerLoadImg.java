/*
 * Declares one callback that fills an ImageView for a given Object.
 */
package com.tormelin.mindiao.news.Interface;

import android.widget.ImageView;

public interface BannerLoadImg {
    public void loadimg(ImageView imageView,Object object);
}
