/*
 * Pairs a code with its name; both fields start as null until they are set.
 */
package com.tormelin.mindiao.news.bean;

/**
 * 农普速查：经济活动类别的代码和名称
 */
public class NPSuChaBean {
	private String code;
	private String name;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
