package com.tormelin.mindiao.bean;

/**
 * One conversation of the user myID with userid (phone, sex, time of the last message), as
 * stored by MyDB: num is the count of unread messages, "0" when read.
 */
public class ChartListABean {
	private int id;
	private String myID;
	private String userid;
	private String phone;
	private String sex;
	private String time;
	private String num;

	public void setMyID(String myID) {
		this.myID = myID;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
