package com.tormelin.mindiao.fp.bean;

import java.io.Serializable;

/**
 * One option of a progress question; isanswer marks the chosen one.
 */
public class AnswerBean implements Serializable {
    private String name = "";
    private boolean isanswer;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isIsanswer() {
        return isanswer;
    }

    public void setIsanswer(boolean isanswer) {
        this.isanswer = isanswer;
    }
}
