/*
 * Declares a single click callback taking an int and an Object.
 */
package com.tormelin.mindiao.news.Interface;

public interface BannerClick {
    public void bannerOnclick(int the,Object object);
}
