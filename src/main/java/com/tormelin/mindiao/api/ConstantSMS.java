package com.tormelin.mindiao.api;

/**
 * Kept in memory for the app's life: the last SMS code (as the server returns it)
 * and when it was sent; isnp picks the NongPu version check.
 */
public class ConstantSMS {

	private static ConstantSMS instance;

	private String code;
	private Long time = 0L;
	private boolean isnp;

	public static ConstantSMS newIntent() {
		if (instance == null) {
			instance = new ConstantSMS();
		}
		return instance;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Long getTime() {
		return time;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	public boolean isIsnp() {
		return isnp;
	}
}
