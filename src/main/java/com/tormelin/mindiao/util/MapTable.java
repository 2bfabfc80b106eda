package com.tormelin.mindiao.util;

import java.util.Locale;

/**
 * The MIME type of a file, looked up by its extension.
 */
public class MapTable {

	private static final String[][] MIME_MapTable = {
			{".doc", "application/msword"},
			{".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
			{".xls", "application/vnd.ms-excel"},
			{".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
			{".ppt", "application/vnd.ms-powerpoint"},
			{".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
			{".pdf", "application/pdf"},
			{".txt", "text/plain"},
			{".htm", "text/html"},
			{".html", "text/html"},
			{".jpg", "image/jpeg"},
			{".jpeg", "image/jpeg"},
			{".png", "image/png"},
			{".gif", "image/gif"},
			{".mp3", "audio/x-mpeg"},
			{".mp4", "video/mp4"},
			{".zip", "application/x-zip-compressed"},
			{".rar", "application/x-rar-compressed"}
	};

	public static String getMIMEType(String filePath) {
		String type = "*/*";
		int dotIndex = filePath.lastIndexOf(".");
		if (dotIndex < 0) {
			return type;
		}
		// The extension keeps its dot and is lowercased so ".JPG" matches ".jpg".
		String end = filePath.substring(dotIndex).toLowerCase(Locale.getDefault());
		for (int i = 0; i < MIME_MapTable.length; i++) {
			if (end.equals(MIME_MapTable[i][0])) {
				// The loop does not stop at a match; because every key is unique, the result is
				// the same.
				type = MIME_MapTable[i][1];
			}
		}
		return type;
	}
}
