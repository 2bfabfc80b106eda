/*
 * Sums the bytes of a file, or of every file under a directory recursively, then converts the
 * total to the unit sizeType asks for.
 */
package com.tormelin.mindiao.util;

import java.io.File;

/**
 * 文件大小：sizeType 1 字节，2 KB，3 MB，4 GB
 */
public class FileSizeUtil {

	public static double getFileOrFilesSize(String filePath, int sizeType) {
		return formetFileSize(getSize(new File(filePath)), sizeType);
	}

	private static long getSize(File f) {
		if (!f.isDirectory()) {
			return f.length();
		}
		long size = 0;
		File[] list = f.listFiles();
		// listFiles returns null when a directory can't be read, and that directory then counts as
		// 0.
		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				size += getSize(list[i]);
			}
		}
		return size;
	}

	private static double formetFileSize(long size, int sizeType) {
		switch (sizeType) {
		case 2:
			return size / 1024.0;
		case 3:
			return size / 1048576.0;
		case 4:
			return size / 1073741824.0;
		default:
			// Any other sizeType, 1 included, gives plain bytes; e.g. 3145728 bytes with type 3
			// give 3.0.
			return size;
		}
	}
}
