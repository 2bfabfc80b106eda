package com.tormelin.mindiao.bean;

import android.graphics.Bitmap;

/**
 * One chat message, as stored by MyDB: type 1 mine, 2 the other's; infortype 1 text, 2 image;
 * uptype of an image being sent: 1 sending, 2 failed, 3 sent. The bitmap is only in memory.
 */
public class ChartBean {
	private int id;
	private String myID;
	private String youID;
	private String phone;
	private String sex;
	private String time;
	private String type;
	private String infortype;
	private String text;
	private String uptype;
	private Bitmap bitmap;

	public void setMyID(String myID) {
		this.myID = myID;
	}

	public void setYouID(String youID) {
		this.youID = youID;
	}

	public void setPhone(String phone) {
		this.phone = phone;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getInfortype() {
		return infortype;
	}

	public void setInfortype(String infortype) {
		this.infortype = infortype;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getUptype() {
		return uptype;
	}

	public void setUptype(String uptype) {
		this.uptype = uptype;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
