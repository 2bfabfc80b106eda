/*
 * Holds one row of the showcase feed as plain string fields plus a list of images. Callers fill it
 * through the setters and read it back through the getters, with no checks or conversions in
 * between.
 */
package com.tormelin.mindiao.fp.bean;

import java.util.ArrayList;

/**
 * A row of the showcase feed: type "0" a group header (name only), type "1" an article.
 */
public class FuPinNewListBean {
    /**
     * Every string field starts as an empty string, so a getter returns "" rather than null for
     * any field never set, unless a setter was handed null.
     */
    private String type = "";
    private String id = "";
    private String name = "";
    private String authou = "";
    private String hits = "";
    private String reamrk = "";
    /**
     * Starts as an empty list, not null. setImgs replaces the list object itself, so the list a
     * caller passes in is the one later read back.
     */
    private ArrayList<ImgBean> imgs = new ArrayList<ImgBean>();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthou() {
        return authou;
    }

    public void setAuthou(String authou) {
        this.authou = authou;
    }

    public String getHits() {
        return hits;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

    public String getReamrk() {
        return reamrk;
    }

    public void setReamrk(String reamrk) {
        this.reamrk = reamrk;
    }

    public ArrayList<ImgBean> getImgs() {
        return imgs;
    }

    public void setImgs(ArrayList<ImgBean> imgs) {
        this.imgs = imgs;
    }
}
