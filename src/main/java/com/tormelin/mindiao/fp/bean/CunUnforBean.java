/*
 * Mutable holder of three String fields that start as empty strings, so the getters return ""
 * until a setter runs. The setters accept any value, null included, without checks.
 */
package com.tormelin.mindiao.fp.bean;

/**
 * A village record: its uid, name and status type ("3"/"4"/"5" pending, "7" reported).
 */
public class CunUnforBean {
    private String uid = "";
    private String systemName = "";
    private String type = "";

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
