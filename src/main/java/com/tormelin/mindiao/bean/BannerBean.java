/*
 * Plain holder for one banner's four string fields, each with a getter and setter; nothing is
 * checked or converted, so unset fields stay null.
 */
package com.tormelin.mindiao.bean;

/**
 * One banner picture: the article it opens, its name, its type and its link.
 */
public class BannerBean {

	private String ArticleID;
	private String AnCalaaName;
	private String BannerType;
	private String Url;

	public String getArticleID() {
		return ArticleID;
	}

	public void setArticleID(String ArticleID) {
		this.ArticleID = ArticleID;
	}

	public String getAnCalaaName() {
		return AnCalaaName;
	}

	public void setAnCalaaName(String AnCalaaName) {
		this.AnCalaaName = AnCalaaName;
	}

	public String getBannerType() {
		return BannerType;
	}

	public void setBannerType(String BannerType) {
		this.BannerType = BannerType;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String Url) {
		this.Url = Url;
	}
}
