/*
 * Sends debug messages to standard output or the Android log, but only while the static flag is
 * true.
 */
package com.tormelin.mindiao.util;

public class PrintUtils {
	
	private static boolean deBug = true;
	
	public static void outprint(String message){
		if(deBug){
			System.out.println("Demo.info-"+message);
		}
	}
	
	public static void Log(String message){
		if(deBug){
			android.util.Log.d("jglm",message);
		}
	}

}
