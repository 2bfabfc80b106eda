/*
 * Gets a file path for an image Uri: a file Uri gives its path directly, and any other Uri is
 * queried through the content resolver for the media DATA column.
 */
package com.tormelin.mindiao.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 图片Uri转为文件的绝对路径
 */
public class UriTOPath {

	public static String getImageAbsolutePath(Context context, Uri imageUri) {
		if (ContentResolver.SCHEME_FILE.equals(imageUri.getScheme())) {
			return imageUri.getPath();
		}
		String path = null;
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(imageUri, projection, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				}
			} finally {
				// Closed in finally so the cursor is freed even when the column lookup throws.
				cursor.close();
			}
		}
		// Stays null when the query gives no cursor or no row.
		return path;
	}
}
