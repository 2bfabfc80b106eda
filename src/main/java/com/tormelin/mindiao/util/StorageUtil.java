/*
 * Builds slash-terminated directory paths, preferring shared external storage when it is mounted
 * and falling back to the app's internal directories otherwise. Both path getters pass their
 * result through separator, so callers can append a file name directly.
 */
package com.tormelin.mindiao.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * @description：存储路径
 */

public class StorageUtil {
    // 外存是否可用
    public static boolean externalAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    // 外存或者内存：路径分隔符"/"
    public static String separator(String path) {
        // Normalises backslashes and adds one trailing slash, e.g. "a\b" becomes "a/b/"; a path
        // already ending in "/" only has its backslashes replaced.
        String result = path.replace('\\', '/');
        if (!result.endsWith("/")) {
            result += "/";
        }
        return result;
    }


    public static String getRootPath(Context context) {
        File file;
        if (externalAvailable()) {
            file = Environment.getExternalStorageDirectory();
        } else {
            file = context.getFilesDir();
        }
        // Falls back to the root "/" when the chosen directory is null.
        String path = "/";
        if (file != null) {
            path = file.getAbsolutePath();
        }
        return separator(path);
    }


    public static String getCachePath(Context context, String dirName) {
        String path;
        if (externalAvailable()) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
            path = separator(path) + "tongjiju";
            path = separator(path) + "pageCache";
        } else {
            path = context.getCacheDir().getAbsolutePath();
            path = separator(path) + "pageCache";
        }
        if (dirName != null) {
            File file = new File(path, dirName);
            // Only the dirName case creates directories (with any missing parents); without
            // dirName the pageCache path is returned without being created.
            file.mkdirs();
            path = separator(file.getAbsolutePath());
        }
        return path;
    }
}
