package com.tormelin.mindiao.fp.bean;

/**
 * A report table: its id, the name shown and the table's own name.
 */
public class FPNewTabBean {
    private String ID = "";
    private String DisplayName = "";
    private String TableName = "";

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getDisplayName() {
        return DisplayName;
    }

    public void setDisplayName(String displayName) {
        DisplayName = displayName;
    }

    public String getTableName() {
        return TableName;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }
}
