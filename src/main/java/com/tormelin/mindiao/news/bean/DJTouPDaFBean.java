package com.tormelin.mindiao.news.bean;

/**
 * One row of a lecture-hall result list: Type "0" is a section title (Name), other rows an entry
 * with its place (MC), name, work and its count of votes or its score (VoteCount).
 */
public class DJTouPDaFBean {
	private String Type = "";
	private String Name = "";
	private String MC = "";
	private String Work = "";
	private String VoteCount = "";

	public String getType() {
		return Type;
	}

	public void setType(String Type) {
		this.Type = Type;
	}

	public String getName() {
		return Name;
	}

	public void setName(String Name) {
		this.Name = Name;
	}

	public String getMC() {
		return MC;
	}

	public void setMC(String MC) {
		this.MC = MC;
	}

	public String getWork() {
		return Work;
	}

	public void setWork(String Work) {
		this.Work = Work;
	}

	public String getVoteCount() {
		return VoteCount;
	}

	public void setVoteCount(String VoteCount) {
		this.VoteCount = VoteCount;
	}
}
