/*
 * Holds the data of one question entry, such as its id, text, answer, selection state and display
 * flags, mostly as strings, and makes it transferable through Serializable. The getters and
 * setters only read and write the fields, and nothing checks the values or ties one field to
 * another. Many fields start with a default, so a new instance returns "" from getAnswer, "1" from
 * getIssex and "0" from getIsNum. Fields such as id and title stay null until they are set.
 */
package com.tormelin.mindiao.bean;

import java.io.Serializable;

/**
 * Serializable lets whole instances be written into an Intent or Bundle, and no field is marked
 * transient, so the two int positions travel with the strings.
 */
public class QuestionBean implements Serializable{

	private String id;
	private String ismore;
	private String isanswer;
	private String ischeck;
	/**
	 * checked返回0表示未被选择，返回1表示被选中
	 */
	private String checked;

    private String title;
    private String time;
    private String content;
    private String question;
    /**
     * Starts as "", so getAnswer returns null only after setAnswer has been given null.
     */
    private String answer = "";
    private String num;
    private String MaxSelect = "";
    /**
     * These four flags start at "1", and each setter replaces the value exactly as given, null
     * included.
     */
    private String hasvisibility = "1";
    private String changevisibility = "1";
    private String isaddr = "1";
    private String issex = "1";
    /**
     * A primitive boolean, so it has no null state and starts false.
     */
    private boolean isceshi=false;
    /**
     * Link, AskLink, isRight, isAsk, noRelationQuestion and mustanswer start as "", unlike id,
     * title and the other uninitialised fields above.
     */
    private String Link = "";
    private String AskLink = "";
    private String isRight = "";
    private String isAsk="";
    private String noRelationQuestion="";
    private String mustanswer="";
    /**
     * 不选的选项
     */
    private String noSelectOption="";
    /**
     * 关联问题
     */
    private String RelationQuestion="";
    /**
     * 是否允许备注
     */
    private String IsRemark = "";
    /**
     * 是否允许输入数量
     */
    private String IsNum = "0";

    /**
     * resultIsOpen and IsExit have no initial value, so they read back null until their setters
     * run.
     */
    private String resultIsOpen;
    public String getResultIsOpen() {
        return resultIsOpen;
    }

    private String IsExit;
    public String getIsExit() {
        return IsExit;
    }

    public void setIsExit(String isExit) {
        this.IsExit = isExit;
    }

    public void  setResultIsOpen(String resultIsOpen) {
        this.resultIsOpen = resultIsOpen;
    }

    public String getRelationQuestion() {
		return RelationQuestion;
	}
	/**
	 * Fields with a capitalised name, such as RelationQuestion, are assigned without this because
	 * the parameter differs only in case.
	 */
	public void setRelationQuestion(String relationQuestion) {
		RelationQuestion = relationQuestion;
	}
	public String getNoSelectOption() {
		return noSelectOption;
	}
	public void setNoSelectOption(String noSelectOption) {
		this.noSelectOption = noSelectOption;
	}
	public String getNoRelationQuestion() {
		return noRelationQuestion;
	}
	public void setNoRelationQuestion(String noRelationQuestion) {
		this.noRelationQuestion = noRelationQuestion;
	}
	public String getMustanswer() {
		return mustanswer;
	}
	public void setMustanswer(String mustanswer) {
		this.mustanswer = mustanswer;
	}
	public String getIsAsk() {
		return isAsk;
	}
	public void setIsAsk(String isAsk) {
		this.isAsk = isAsk;
	}

	/**
	 * 问题id
	 * @return
	 */
    public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getIsmore() {
		return ismore;
	}
	public void setIsmore(String ismore) {
		this.ismore = ismore;
	}
	public String getIsanswer() {
		return isanswer;
	}
	public void setIsanswer(String isanswer) {
		this.isanswer = isanswer;
	}
	public String getIscheck() {
		return ischeck;
	}
	public void setIscheck(String ischeck) {
		this.ischeck = ischeck;
	}
	public String getChecked() {
		return checked;
	}
	public void setChecked(String checked) {
		this.checked = checked;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public String getQuestion() {
		return question;
	}
	public void setQuestion(String question) {
		this.question = question;
	}
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
    public String getNum() {
        return num;
    }
    public void setNum(String num) {
        this.num = num;
    }
    public boolean isIsceshi() {
        return isceshi;
    }
    public void setIsceshi(boolean isceshi) {
        this.isceshi = isceshi;
    }

    public String getIsRemark() {
        return IsRemark;
    }
    public void setIsRemark(String isRemark) {
        IsRemark = isRemark;
    }
    public String getMaxSelect() {
		return MaxSelect;
	}
	public void setMaxSelect(String maxSelect) {
		this.MaxSelect = maxSelect;
	}
	public String getHasvisibility() {
		return hasvisibility;
	}
	public void setHasvisibility(String hasvisibility) {
		this.hasvisibility = hasvisibility;
	}
	public String getChangevisibility() {
		return changevisibility;
	}
	public void setChangevisibility(String changevisibility) {
		this.changevisibility = changevisibility;
	}
	public String getIsaddr() {
		return isaddr;
	}
	public void setIsaddr(String isaddr) {
		this.isaddr = isaddr;
	}
	public String getIssex() {
		return issex;
	}
	public void setIssex(String issex) {
		this.issex = issex;
	}
	public String getLink() {
		return Link;
	}
	public void setLink(String link) {
		Link = link;
	}
	public String getAskLink() {
		return AskLink;
	}
	public void setAskLink(String askLink) {
		AskLink = askLink;
	}
	public String getIsRight() {
		return isRight;
	}
	public void setIsRight(String isRight) {
		this.isRight = isRight;
	}
    public String getIsNum() {
        return IsNum;
    }
    public void setIsNum(String isNum) {
        this.IsNum = isNum;
    }

    /**
     * 选项号
     */
    private int myPosition;
    /**
     * 问题号
     */
    private int PPosition;

    /**
     * myPosition and PPosition are ints that default to 0, so an unset bean cannot be told apart
     * from one set to position 0.
     */
    public int getMyPosition() {
        return myPosition;
    }

    public void setMyPosition(int myPosition) {
        this.myPosition = myPosition;
    }

    public int getPPosition() {
        return PPosition;
    }

    public void setPPosition(int PPosition) {
        this.PPosition = PPosition;
    }

    /**
     * Starts null, unlike the string flags that are given "1" or "0" defaults.
     */
    private String isAuto;

    public String getIsAuto() {
        return isAuto;
    }

    public void setIsAuto(String isAuto) {
        this.isAuto = isAuto;
    }
}
