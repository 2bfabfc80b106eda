/*
 * Parses a fixed date-time pattern into a Date, returning null when parsing fails.
 */
package com.tormelin.mindiao.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具
 */
public class TimeUtils {

	/** 解析 "yyyy-MM-dd HH:mm:ss" 格式的时间，解析失败返回 null */
	public static Date parse(String time) {
		// Built per call because SimpleDateFormat is not thread-safe; it uses the default time
		// zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			return format.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}
}
