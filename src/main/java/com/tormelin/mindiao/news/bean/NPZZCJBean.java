/*
 * Plain holder for two strings, b101 and b102, both null until set.
 */
package com.tormelin.mindiao.news.bean;

public class NPZZCJBean {
	private String b101;
	private String b102;

	public String getB101() {
		return b101;
	}

	public void setB101(String b101) {
		this.b101 = b101;
	}

	public String getB102() {
		return b102;
	}

	public void setB102(String b102) {
		this.b102 = b102;
	}

}
