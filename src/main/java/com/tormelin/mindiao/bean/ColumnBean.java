package com.tormelin.mindiao.bean;

/**
 * One column (channel, grid cell or tab entry): its id, title and type, the check flag of the
 * channel editor, the parent id, and the channel's link, banner flag and version.
 */
public class ColumnBean {

	private String id;
	private String title;
	private String type;
	private String ischeck;
	private String p_id;
	private String url;
	private boolean IsBanner;
	private int version;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIscheck() {
		return ischeck;
	}

	public void setIscheck(String ischeck) {
		this.ischeck = ischeck;
	}

	public String getP_id() {
		return p_id;
	}

	public void setP_id(String p_id) {
		this.p_id = p_id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isIsBanner() {
		return IsBanner;
	}

	public void setIsBanner(boolean isBanner) {
		IsBanner = isBanner;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
