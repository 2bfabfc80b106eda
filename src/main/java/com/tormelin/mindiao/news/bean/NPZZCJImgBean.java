/*
 * Holds one company image record as seven strings with paired getters and setters. Each field
 * starts as "", so no getter returns null unless a setter was given null. The class only stores
 * values: nothing here checks the fields or links path, url and the others.
 */
package com.tormelin.mindiao.news.bean;

/**
 * 农普资质采集：一个公司的一张图片（未设置的值为空串）
 */
public class NPZZCJImgBean {
	private String gsid = "";
	private String type = "";
	private String path = "";
	private String url = "";
	private String uptype = "";
	private String imgid = "";
	private String ip = "";

	public String getGsid() {
		return gsid;
	}

	public void setGsid(String gsid) {
		this.gsid = gsid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUptype() {
		return uptype;
	}

	public void setUptype(String uptype) {
		this.uptype = uptype;
	}

	public String getImgid() {
		return imgid;
	}

	public void setImgid(String imgid) {
		this.imgid = imgid;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}
}
