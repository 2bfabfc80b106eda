/*
 * Holds one question's String fields. ID, Hits and Content have getters and setters, while
 * SystemName and SystemCreateDate have only setters and cannot be read back through this class.
 */
package com.tormelin.mindiao.bean;

/**
 * One question of a live broadcast: ID, text, likes (Hits), asker and time.
 */
public class ZhibotiwenBean {

	private String ID;
	/**
	 * Hits is text and must be parsed before it is counted.
	 */
	private String Hits;
	private String Content;
	private String SystemName;
	private String SystemCreateDate;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getHits() {
		return Hits;
	}

	public void setHits(String Hits) {
		this.Hits = Hits;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String Content) {
		this.Content = Content;
	}

	public void setSystemName(String SystemName) {
		this.SystemName = SystemName;
	}

	public void setSystemCreateDate(String SystemCreateDate) {
		this.SystemCreateDate = SystemCreateDate;
	}
}
