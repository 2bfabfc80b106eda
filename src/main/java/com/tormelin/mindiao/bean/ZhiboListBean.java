/*
 * Mutable data holder whose six String fields each have an unchecked getter and setter, and any
 * field read before its setter runs returns null.
 */
package com.tormelin.mindiao.bean;

/**
 * One live theme or monthly-report entry: ID, name, remark, status, image path and the live theme's RImg.
 */
public class ZhiboListBean {

	private String ID;
	private String SystemName;
	private String Remark;
	/**
	 * Status is kept as text, and nothing here restricts or interprets its values.
	 */
	private String Status;
	private String imgpath;
	private String rImg;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getSystemName() {
		return SystemName;
	}

	public void setSystemName(String SystemName) {
		this.SystemName = SystemName;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String Remark) {
		this.Remark = Remark;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String Status) {
		this.Status = Status;
	}

	public String getImgpath() {
		return imgpath;
	}

	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}

	/**
	 * The rImg accessors are named getrImg and setrImg, so any name-based mapping must use exactly
	 * those names.
	 */
	public String getrImg() {
		return rImg;
	}

	public void setrImg(String rImg) {
		this.rImg = rImg;
	}
}
