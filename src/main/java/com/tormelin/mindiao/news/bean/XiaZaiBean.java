/*
 * Holds three strings (dlUrl, dlName, path) and a boolean apk flag, each reached only through its
 * getter and setter.
 */
package com.tormelin.mindiao.news.bean;

public class XiaZaiBean {
    private String dlUrl;
    private String dlName;
    private String path;

    public String getDlUrl() {
        return dlUrl;
    }

    public void setDlUrl(String dlUrl) {
        this.dlUrl = dlUrl;
    }

    public String getDlName() {
        return dlName;
    }

    public void setDlName(String dlName) {
        this.dlName = dlName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isApk() {
        return apk;
    }

    public void setApk(boolean apk) {
        this.apk = apk;
    }

    /**
     * Declared after its accessors, which Java allows. It starts false until setApk is called.
     */
    private boolean apk;
}
