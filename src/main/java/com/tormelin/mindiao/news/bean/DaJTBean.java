/*
 * Holds one contestant's data as plain strings with getters and setters and no logic. Every field
 * starts as "", so a getter returns "" rather than null until a setter changes it.
 */
package com.tormelin.mindiao.news.bean;

/**
 * One contestant of a lecture-hall column: its id, name, work and picture; for voting whether it is
 * picked (IsVote "1"), for scoring the five scores ("" until given).
 */
public class DaJTBean {
	private String ID = "";
	private String SystemName = "";
	private String Work = "";
	private String RelativePath = "";
	/**
	 * "1" when the contestant is picked for voting; any other value, including the initial "",
	 * means not picked.
	 */
	private String IsVote = "";
	private String Score = "";
	/**
	 * Five separate scores, each left as "" until one is given, so an empty string marks a score
	 * not yet entered.
	 */
	private String Score1 = "";
	private String Score2 = "";
	private String Score3 = "";
	private String Score4 = "";
	private String Score5 = "";

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getSystemName() {
		return SystemName;
	}

	public void setSystemName(String SystemName) {
		this.SystemName = SystemName;
	}

	public String getWork() {
		return Work;
	}

	public void setWork(String Work) {
		this.Work = Work;
	}

	public String getRelativePath() {
		return RelativePath;
	}

	public void setRelativePath(String RelativePath) {
		this.RelativePath = RelativePath;
	}

	public String getIsVote() {
		return IsVote;
	}

	public void setIsVote(String IsVote) {
		this.IsVote = IsVote;
	}

	public void setScore(String Score) {
		this.Score = Score;
	}

	public String getScore1() {
		return Score1;
	}

	public void setScore1(String Score1) {
		this.Score1 = Score1;
	}

	public String getScore2() {
		return Score2;
	}

	public void setScore2(String Score2) {
		this.Score2 = Score2;
	}

	public String getScore3() {
		return Score3;
	}

	public void setScore3(String Score3) {
		this.Score3 = Score3;
	}

	public String getScore4() {
		return Score4;
	}

	public void setScore4(String Score4) {
		this.Score4 = Score4;
	}

	public String getScore5() {
		return Score5;
	}

	public void setScore5(String Score5) {
		this.Score5 = Score5;
	}
}
