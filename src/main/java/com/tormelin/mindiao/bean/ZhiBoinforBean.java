package com.tormelin.mindiao.bean;

/**
 * One entry of a live broadcast's content: ID, time, text and RelativePath (who spoke; a posted
 * speech keeps the masked phone there).
 */
public class ZhiBoinforBean {

	private String ID;
	private String SystemCreateDate;
	private String Content;
	private String RelativePath;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getSystemCreateDate() {
		return SystemCreateDate;
	}

	public void setSystemCreateDate(String SystemCreateDate) {
		this.SystemCreateDate = SystemCreateDate;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String Content) {
		this.Content = Content;
	}

	public String getRelativePath() {
		return RelativePath;
	}

	public void setRelativePath(String RelativePath) {
		this.RelativePath = RelativePath;
	}
}
