package com.tormelin.mindiao.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Asks for and checks the runtime permissions the app works with.
 */
public class PermissionUtils {

	private static final String[] PERMISSIONS_STORAGE = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE};

	private static final String[] PERMISSIONS_ALL = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.CAMERA,
			Manifest.permission.ACCESS_FINE_LOCATION};

	/** Asks for storage (reading and writing files) when it is not granted yet. */
	public static void requestStoragePermissions(Activity activity, int requestCode) {
		if (!checkStoragePermissions(activity)) {
			ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, requestCode);
		}
	}

	/** True when storage may be written. */
	public static boolean checkStoragePermissions(Context context) {
		return ContextCompat.checkSelfPermission(context,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

	/** Asks for storage, camera and location, those not granted yet. */
	public static void setPermissionUtils(Activity activity, int requestCode) {
		for (String permission : PERMISSIONS_ALL) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(activity, PERMISSIONS_ALL, requestCode);
				return;
			}
		}
	}
}
