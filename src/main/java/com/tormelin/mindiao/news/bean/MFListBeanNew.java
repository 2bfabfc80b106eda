/*
 * Holds one locally stored visit record for the database table. id has only a getter because the
 * table assigns it as the auto-increment key, and status is kept as the string "0" or "1", not as
 * a boolean.
 */
package com.tormelin.mindiao.news.bean;

/**
 * 本地保存的一条面访记录（DbUtils 表）：id 为自增主键，questionid 为问卷 id，name 为所在位置，
 * time 为新建时间，status "0" 未提交、"1" 已提交。
 */
public class MFListBeanNew {
	private int id;
	private String questionid;
	private String name;
	private String time;
	private String status;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setQuestionid(String questionid) {
		this.questionid = questionid;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
