/*
 * Plain data holder for one article in which every field is a String with a matching getter and
 * setter. Nothing is checked or converted, so the attention, praise and fenshu counts stay text
 * that callers must parse, and any field not yet set reads as null.
 */
package com.tormelin.mindiao.bean;

/**
 * One article (or list entry): title, id, image, time, summary, hits (attention), likes (praise),
 * the link it came from, its source, page address and score.
 */
public class MainBean {

	private String title;
	private String id;
	private String img;
	private String time;
	private String content;
	private String attention;
	private String praise;
	/**
	 * url and htmlUrl are two separate fields, and neither setter fills in or derives the other.
	 */
	private String url;
	private String source;
	private String htmlUrl;
	/**
	 * fenshu is stored exactly as given, and an empty string and null stay distinct.
	 */
	private String fenshu;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAttention() {
		return attention;
	}

	public void setAttention(String attention) {
		this.attention = attention;
	}

	public String getPraise() {
		return praise;
	}

	public void setPraise(String praise) {
		this.praise = praise;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getHtmlUrl() {
		return htmlUrl;
	}

	public void setHtmlUrl(String htmlUrl) {
		this.htmlUrl = htmlUrl;
	}

	public String getFenshu() {
		return fenshu;
	}

	public void setFenshu(String fenshu) {
		this.fenshu = fenshu;
	}
}
