package com.tormelin.mindiao.bean;

/**
 * One service person to consult: user id, sex and name.
 */
public class ZiXunListBean {
	private String id;
	private String sex;
	private String pone;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getPone() {
		return pone;
	}

	public void setPone(String pone) {
		this.pone = pone;
	}
}
