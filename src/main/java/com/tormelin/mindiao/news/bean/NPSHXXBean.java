/*
 * Holds one review record as seven strings with paired getters and setters and no logic, so
 * whatever is stored is returned unchanged. The fields start as null, not "", so a caller that
 * reads a field no setter has filled gets null and must check for it.
 */
package com.tormelin.mindiao.news.bean;

/**
 * 农普审核信息：一条审核记录
 */
public class NPSHXXBean {
	private String zzjgdm;
	private String name;
	private String type;
	private String biaohao;
	private String gsbh;
	private String msg;
	private String tishi;

	public String getZzjgdm() {
		return zzjgdm;
	}

	public void setZzjgdm(String zzjgdm) {
		this.zzjgdm = zzjgdm;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBiaohao() {
		return biaohao;
	}

	public void setBiaohao(String biaohao) {
		this.biaohao = biaohao;
	}

	public String getGsbh() {
		return gsbh;
	}

	public void setGsbh(String gsbh) {
		this.gsbh = gsbh;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getTishi() {
		return tishi;
	}

	public void setTishi(String tishi) {
		this.tishi = tishi;
	}
}
