package com.tormelin.mindiao.bean;

/**
 * One place of the address picker (a row of the province, city, county or area table):
 * its key, name, parent key and sign (the region code sent with an answer sheet).
 */
public class AddressBean {

	private String id;
	private String name;
	private String pid;
	private String sign;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
