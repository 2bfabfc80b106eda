package com.tormelin.mindiao.fp.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * An image: its path (a local file or an address), its caption or file name, and, on the report
 * screen, its bitmap and whether it is the "nothing chosen" entry / already uploaded (isUP).
 * Passed in an Intent, so the bitmap is not serialized.
 */
public class ImgBean implements Serializable {
    private String imgpath = "";
    private String infor = "";
    private boolean isUP;
    private transient Bitmap imgbitmap;

    public String getImgpath() {
        return imgpath;
    }

    public void setImgpath(String imgpath) {
        this.imgpath = imgpath;
    }

    public String getInfor() {
        return infor;
    }

    public void setInfor(String infor) {
        this.infor = infor;
    }

    public boolean getIsUP() {
        return isUP;
    }

    public void setIsUP(boolean isUP) {
        this.isUP = isUP;
    }

    public Bitmap getImgbitmap() {
        return imgbitmap;
    }

    public void setImgbitmap(Bitmap imgbitmap) {
        this.imgbitmap = imgbitmap;
    }
}
