package com.tormelin.mindiao.bean;

/**
 * One work of the on-site contest screens: id, name, time, image, page address, whether it is
 * ticked for the vote, and the score given to it (Fs_str, Haspf when one is stored).
 */
public class KeShiHuaBean {

	private String id;
	private String name;
	private String time;
	private String img;
	private String url;
	private boolean ischeck;
	private String fs_str = "";
	private boolean haspf;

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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isIscheck() {
		return ischeck;
	}

	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}

	public String getFs_str() {
		return fs_str;
	}

	public void setFs_str(String fs_str) {
		this.fs_str = fs_str;
	}

	public boolean isHaspf() {
		return haspf;
	}

	public void setHaspf(boolean haspf) {
		this.haspf = haspf;
	}
}
