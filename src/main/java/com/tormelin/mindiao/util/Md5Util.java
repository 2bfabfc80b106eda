package com.tormelin.mindiao.util;

import java.security.MessageDigest;

/**
 * MD5 of a string's UTF-8 bytes as 32 hex digits (upper case when asked).
 */
public class Md5Util {

	public static String md5(String string, boolean upperCase) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return upperCase ? hex.toString().toUpperCase() : hex.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
