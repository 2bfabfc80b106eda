/*
 * Stores the toString() text of objects as cache files and reads, deletes, measures and clears
 * them again. The cache root is the external storage path plus DISK_CACHE_PATH when media is
 * mounted, otherwise the app cache dir plus DATA_CACHE_PATH. Every read, write and delete overload
 * first calls initDiskCache, which recomputes the static diskCachePath and creates the folder, so
 * paths follow the current storage state. Writers and readers agree on a file by key: the fixed
 * name "default", a key that may hold subfolders, or a subfolder plus a file name. I/O errors are
 * printed and swallowed, and reads return null when nothing is found.
 */
package com.tormelin.mindiao.util;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CacheUtils {

	public static final String DISK_CACHE = "/tongjiju";
	/**
	 * Ends with a slash, so keys are joined by plain concatenation, e.g. root +
	 * "/tongjiju/pageCache/" + "default".
	 */
	public static final String DISK_CACHE_PATH = "/tongjiju/pageCache/";
	public static final String DATA_CACHE = "";
	public static final String DATA_CACHE_PATH = "/pageCache/";
	/**
	 * Shared by every overload below; it is set only by initDiskCache and always ends with '/'.
	 */
	public static String diskCachePath;

	/**
	 * Chooses the root again on each call, so a storage mount or unmount between calls moves later
	 * reads and writes to the other folder.
	 */
	public static void initDiskCache(Context context) {
		// 如果外部存储可用（如SD卡）将外部存储区路径指向diskCachePath
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			diskCachePath = Environment.getExternalStorageDirectory().getPath()
					+ DISK_CACHE_PATH;
		} else { // 否则内部存储区路径指向diskCachePath
			diskCachePath = context.getCacheDir().getAbsolutePath()
					+ DATA_CACHE_PATH;
		}
		File outFile = new File(diskCachePath);
		// Also creates missing parents; its return value is ignored, so an existing folder is
		// fine.
		outFile.mkdirs();
	}

	/**
	 * 存储内容到磁盘：直接将内容缓存磁盘（不带任何时间限制）
	 * 
	 * @param mObject
	 *            要存储的对象
	 * 
	 */
	public static void cacheDataToDisk(Context context, Object mObject) {
		// A null object writes nothing and leaves any earlier file unchanged.
		if (mObject != null) {
			initDiskCache(context);
			FileOutputStream mFileOutputStream = null;
			try {
				// FileOutputStream truncates an existing file, so each call replaces the whole
				// previous "default" content.
				mFileOutputStream = new FileOutputStream(new File(
						diskCachePath + "default"));
				// Encodes with the platform default charset, the same one readInStream uses to
				// decode, so text round-trips on one device.
				mFileOutputStream.write(mObject.toString().getBytes());
				mFileOutputStream.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			} finally {
				if (mFileOutputStream != null) {
					try {
						mFileOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 将内容缓存到磁盘（不带时间限制）
	 * 
	 * @param mObject
	 *            要缓存的对象
	 * @param unique
	 *            缓存文件名：最好由类目+分类目录+缓存页数组成 eg:result+session/type/page
	 * 
	 */
	public static void cacheDataToDisk(Context context, Object mObject,
			String unique) {
		if ((mObject != null) && (unique != null)) {
			// 创建缓存目录
			initDiskCache(context);
			FileOutputStream mFileOutputStream = null;
			try {
				File outFile;
				System.out.println("unique==========" + unique);
				// A key such as "result/type/2" creates the folder diskCachePath + "result/type"
				// and writes the file "2" inside it; a key without a slash goes straight into the
				// root.
				if (unique.contains("/")) {
					String fileName = unique.substring(unique.lastIndexOf("/"));
					System.out.println("fileName==========" + fileName);
					outFile = new File(diskCachePath + unique);
					// 循环创建分类目录
					File fileDir = new File(diskCachePath
							+ unique.substring(0, unique.lastIndexOf("/")));
					fileDir.mkdirs();
				} else {
					System.out.println("fileName=======\u00b7\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u013c\ufffd===");
					outFile = new File(diskCachePath + unique);
				}
				mFileOutputStream = new FileOutputStream(outFile);
				mFileOutputStream.write(mObject.toString().getBytes());
				mFileOutputStream.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			} finally {
				if (mFileOutputStream != null) {
					try {
						mFileOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 
	 * @param className
	 *            缓存子目录名
	 * @param mObject
	 *            要缓存的对象
	 * @param unique
	 *            eg: class+session,result+type,search+文件名
	 */
	public static void cacheDataToDisk(Context context, String className,
			Object mObject, String unique) {
		if (className != null && mObject != null && unique != null) {
			initDiskCache(context);
			FileOutputStream mFileOutputStream = null;
			try {
				// For className "search" and unique "page1", the file is diskCachePath +
				// "search/page1", which is the path the two-key read and clear overloads rebuild.
				File classNameDir = new File(diskCachePath + className
						+ File.separator);
				if (!classNameDir.exists()) {
					classNameDir.mkdirs();
				}
				mFileOutputStream = new FileOutputStream(new File(
						classNameDir, unique));
				mFileOutputStream.write(mObject.toString().getBytes());
				mFileOutputStream.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			} finally {
				if (mFileOutputStream != null) {
					try {
						mFileOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 读取磁盘缓存
	 * 
	 * @param uniqu
	 *            eg: class/session,result/type
	 * @return 缓存内容，不存在时返回null
	 */
	public static Object readCacheDataFromDisk(Context context, String uniqu) {
		String data = null;
		if (uniqu != null) {
			initDiskCache(context);
			FileInputStream mFileInputStream;
			try {
				// Takes the key as a relative path, so it finds files written by the overload that
				// accepts a slash-separated key.
				File cachedFile = new File(diskCachePath + uniqu);
				if (cachedFile.exists()) {
					// readInStream closes this stream once it has read it through.
					mFileInputStream = new FileInputStream(cachedFile);
					data = readInStream(mFileInputStream);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	/**
	 * 获取缓存的数据
	 * 
	 * @param className
	 *            class/session,result/type
	 * @param uniqu
	 *            page(页数)
	 */
	public static Object readCacheDataFromDisk(Context context,
			String className, String uniqu) {
		String data = null;
		if (className != null && uniqu != null) {
			try {
				initDiskCache(context);
				// Despite its name this is the cached file itself, not the folder.
				File classNameDir = new File(diskCachePath + className
						+ File.separator + uniqu);
				if (classNameDir.exists()) {
					FileInputStream mFileInputStream = new FileInputStream(
							classNameDir);
					data = readInStream(mFileInputStream);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	/**
	 * 直接从磁盘中读取默认缓存文件的内容
	 * 
	 * @return 缓存内容，不存在时返回null
	 */
	public static Object readCacheDataFromDisk(Context context) {
		initDiskCache(context);
		String data = null;
		try {
			File cachedFile = new File(diskCachePath + "default");
			if (cachedFile.exists()) {
				FileInputStream mFileInputStream = new FileInputStream(
						cachedFile);
				data = readInStream(mFileInputStream);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 清除磁盘缓存
	 * 
	 * @param className
	 *            缓存子目录名
	 * @param uniqu
	 *            指定某个界面指定页数的缓存文件名
	 */
	public static void clearCacheDataFromDisk(Context context,
			String className, String uniqu) {
		if (className != null && uniqu != null) {
			initDiskCache(context);
			File cachedFile;
			try {
				cachedFile = new File(diskCachePath + className
						+ File.separator + uniqu);
				// delete() returns false for a missing file, which is ignored; the emptied
				// subfolder stays.
				cachedFile.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void clearCacheDataFromDisk(Context context, String uniqu) {
		if (uniqu != null) {
			initDiskCache(context);
			File cachedFile;
			try {
				cachedFile = new File(diskCachePath + uniqu);
				cachedFile.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 清除应用缓存
	 */
	public static void clearAllCache(Context context) {
		// A local copy of the root, so clearing never changes the shared static field.
		String diskCachePath;
		// 如果外部存储可用（如SD卡）将外部存储区路径指向diskCachePath
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			diskCachePath = Environment.getExternalStorageDirectory().getPath()
					+ DISK_CACHE_PATH;
		} else { // 否则内部存储区路径指向diskCachePath
			diskCachePath = context.getCacheDir().getAbsolutePath()
					+ DATA_CACHE_PATH;
		}
		File cachedFileDir = new File(diskCachePath);
		if (cachedFileDir.exists() && cachedFileDir.isDirectory()) {
			File[] cachedFiles = cachedFileDir.listFiles();
			// Walks only the root's own files and one level of subfolders: files nested deeper and
			// the subfolders themselves are kept.
			for (File f : cachedFiles) {
				if (f.exists() && f.isDirectory()) {// 如果是文件夹
					File[] files = new File(f.getPath()).listFiles();
					for (File ff : files) {
						if (ff.exists() && ff.isFile())// 文件夹下是文件，清除
							ff.delete();
					}
				} else if (f.exists() && f.isFile())// 是文件就清除
					f.delete();
			}
		}
	}

	/**
	 * 清除外部存储区缓存目录下的缓存
	 * 
	 * @param diskCachePath
	 *            未使用，始终清除外部存储区的缓存目录
	 */
	public static void clearPathCache(String diskCachePath) {
		// Always uses the external root, whatever path is passed in.
		String path = Environment.getExternalStorageDirectory().getPath()
				+ DISK_CACHE_PATH;
		File cachedFileDir = new File(path);
		if (cachedFileDir.exists() && cachedFileDir.isDirectory()) {
			File[] cachedFiles = cachedFileDir.listFiles();
			for (File f : cachedFiles) {
				if (f.exists() && f.isDirectory()) {// 如果是文件夹
					File[] files = new File(f.getPath()).listFiles();
					for (File ff : files) {
						if (ff.exists() && ff.isFile())// 文件夹下是文件，清除
							ff.delete();
					}
				} else if (f.exists() && f.isFile())// 是文件就清除
					f.delete();
			}
		}
	}

	// 读取输入流
	public static String readInStream(FileInputStream inStream) {
		String result = null;
		try {
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[512];
			int length = -1;
			while ((length = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, length);
			}

			outStream.close();
			inStream.close();
			return outStream.toString();
		} catch (IOException e) {
		}
		return result;
	}

	// 获取缓存目录大小
	public static float getCacheSize(Context context) {
		float totolSize = 0;
		String diskCachePath;
		// 如果外部存储可用（如SD卡）将外部存储区路径指向diskCachePath
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			diskCachePath = Environment.getExternalStorageDirectory().getPath()
					+ DISK_CACHE_PATH;
		} else { // 否则内部存储区路径指向diskCachePath
			diskCachePath = context.getCacheDir().getAbsolutePath()
					+ DATA_CACHE_PATH;
		}
		File cachedFileDir = new File(diskCachePath);
		if (cachedFileDir.exists() && cachedFileDir.isDirectory()) {
			File[] cachedFiles = cachedFileDir.listFiles();
			for (File f : cachedFiles) {
				if (f.exists() && f.isDirectory()) {// 如果是文件夹
					File[] files = new File(f.getPath()).listFiles();
					for (File ff : files) {
						if (ff.exists() && ff.isFile())// 文件夹下是文件
							totolSize += ff.length();// 计算文件大小
					}
				} else if (f.exists() && f.isFile())// 是文件就计算文件大小
					totolSize += f.length();
			}
		}
		// 转化成M
		return (totolSize / 1024 / 1024);
	}
}
