/*
 * Holds one image entry: a local path, a remote URL string, an optional Bitmap and three string
 * flags. Each is read and written through a plain getter and setter.
 */
package com.tormelin.mindiao.news.bean;

import android.graphics.Bitmap;

public class MFAddBean {
    /**
     * path and pathurl start empty rather than null, and the three flags start at "0", so the
     * getters return a value before any setter runs.
     */
    private String path="";
    private String pathurl="";
    private String isup="0";//是否已经上传
    private String type="0";//删除为1
    private String uptype="0";//上传为1，上传失败为-1

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPathurl() {
        return pathurl;
    }

    public void setPathurl(String pathurl) {
        this.pathurl = pathurl;
    }

    public String getIsup() {
        return isup;
    }

    public void setIsup(String isup) {
        this.isup = isup;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUptype() {
        return uptype;
    }

    public void setUptype(String uptype) {
        this.uptype = uptype;
    }

    public Bitmap getImgbitmaap() {
        return imgbitmaap;
    }

    public void setImgbitmaap(Bitmap imgbitmaap) {
        this.imgbitmaap = imgbitmaap;
    }

    /**
     * Stays null until setImgbitmaap is called.
     */
    private Bitmap imgbitmaap=null;
}
