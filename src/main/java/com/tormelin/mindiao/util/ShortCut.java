/*
 * Broadcasts a badge-count update for this app's launcher icon; a launcher that listens for this
 * action shows the count.
 */
package com.tormelin.mindiao.util;

import android.content.Context;
import android.content.Intent;

/**
 * The launcher icon's badge: the number of unread pushes ("" clears it).
 */
public class ShortCut {

	public static void sendBadgeNumber(Context context, String number) {
		int count = 0;
		try {
			// Text that is not a number, such as "", counts as 0.
			count = Integer.parseInt(number);
		} catch (NumberFormatException e) {
			count = 0;
		}
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The launcher activity's class name is added only when the package has a launch intent
		// with a component.
		if (launch != null && launch.getComponent() != null) {
			intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
		}
		context.sendBroadcast(intent);
	}
}
