/*
 * Gathers device data: phone identifiers through TelephonyManager, screen size through
 * WindowManager, and build fields through static Build reads. A single instance holds both
 * services, fetched from the context of the first newInstance call. Most getters return "" or
 * "Unknown" instead of null. getImei(int) reads system properties by reflection and falls back to
 * a reflective getDeviceId(int). getMyUUID builds a UUID from the hash codes of three identifiers.
 */
package com.tormelin.mindiao.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.UUID;

public class DeviceInfo {
	public enum Dpi {
		L, M, H, XH, XXH
	};

	private static DeviceInfo instance = null;
	private WindowManager windowMgr;
	private TelephonyManager phoneMgr;

	/**
	 * 单例模式实例化
	 * 
	 * @return DeviceInfo
	 */
	public static synchronized DeviceInfo newInstance(Context context) {
		// instanceof is false only while the field is null, so later calls return the first
		// instance and ignore their context.
		if (!(instance instanceof DeviceInfo)) {
			instance = new DeviceInfo(context);
		}
		return instance;
	}

	/**
	 * 使用私有构造函数创建实例化对象
	 */
	private DeviceInfo(Context context) {
		// 初始化手机管理者，用于下面获取手机信息的时候调用
		phoneMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// 初始化窗口管理者，用于获取分辨率的时候调用
		windowMgr = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * 获取本机的手机号
	 */
	public String getPhoneNumber() {
		String phone = phoneMgr.getLine1Number();
		// Maps both null and empty to "Unknown", while getImsi and getImei map only null to "".
		if (phone == null || phone.equals("")) {
			phone = "Unknown";
		}
		return phone;
	}

	/**
	 * 获取sim卡运营商序列号
	 */
	public String getImsi() {
		String imsi = phoneMgr.getSubscriberId();
		if (imsi == null) {
			imsi = "";
		}
		return imsi;
	}

	/**
	 * 获取手机唯一标识imei
	 */
	public String getImei() {
		String imei = phoneMgr.getDeviceId();
		if (imei == null) {
			imei = "";
		}
		return imei;
	}

	/**
	 * 获取移动设备标识(双卡手机的IMEI、MEID等信息)
	 */
	@SuppressLint("NewApi")
	public String getImei(int i) throws Exception {
		String myimei = "";
		Class<?> c = Class.forName("android.os.SystemProperties");
		// 通过反射获取系统属性读取方法，用于读取“ril.gsm.imei”等属性
		Method get = c.getMethod("get", String.class, String.class);
		// 得到唯一标识
		if (i == 0) {
			myimei = (String) get.invoke(c, "ril.cdma.meid", "");
			System.out.println("meid==0==" + myimei);
		} else if (i == 1) {
			String gsm = (String) get.invoke(c, "ril.gsm.imei", "");
			System.out.println("gsm====" + gsm);
			if (!TextUtils.isEmpty(gsm)) {
				// For "111,222", case 1 yields "111" and case 2 yields "222"; for a single "111",
				// case 2 falls back to slot 1.
				String[] imeiArray = gsm.split(",");
				if (imeiArray != null && imeiArray.length > 0) {
					myimei = imeiArray[0];
				} else {
					myimei = (String) phoneMgr.getClass().getMethod("getDeviceId", int.class).invoke(phoneMgr, 0);
				}
			} else {
				myimei = (String) phoneMgr.getClass().getMethod("getDeviceId", int.class).invoke(phoneMgr, 0);
			}
		} else if (i == 2) {
			String gsm = (String) get.invoke(c, "ril.gsm.imei", "");
			if (!TextUtils.isEmpty(gsm)) {
				String[] imeiArray = gsm.split(",");
				if (imeiArray != null && imeiArray.length > 0) {
					if (imeiArray.length > 1) {
						myimei = imeiArray[1];
					} else {
						myimei = (String) phoneMgr.getClass().getMethod("getDeviceId", int.class).invoke(phoneMgr, 1);
					}
				} else {
					myimei = (String) phoneMgr.getClass().getMethod("getDeviceId", int.class).invoke(phoneMgr, 1);
				}
			} else {
				myimei = (String) phoneMgr.getClass().getMethod("getDeviceId", int.class).invoke(phoneMgr, 1);
			}
		} else if (i == 3) {
			myimei = (String) get.invoke(c, "ril.cdma.meid", "");
		}
		if (myimei == null) {
			myimei = "";
		}
		return myimei;
	}

	public String getUid(Context activity) {
		// Prefers the IMEI and uses the IMSI only when the IMEI is empty, so the result can still
		// be "".
		String uid = getImei();
		if (TextUtils.isEmpty(uid)) {
			uid = getImsi();
		}
		if (TextUtils.isEmpty(uid)) {

		}
		return uid;
	}

	/**
	 * 获取分辨率
	 * 
	 * @return 数组分别包括 宽和高
	 */
	@SuppressWarnings("deprecation")
	public int[] getPixels() {
		DisplayMetrics dm = new DisplayMetrics();
		int[] pixels = new int[2];
		windowMgr.getDefaultDisplay().getMetrics(dm);
		pixels[0] = dm.widthPixels;
		pixels[1] = dm.heightPixels;
		return pixels;
	}

	/**
	 * 根据屏幕宽度获得手机系统的dpi等级
	 */
	public Dpi getDpi() {
		Dpi dpi = null;
		int[] pixels = getPixels();
		// Buckets are based on width in pixels, not real density, e.g. a width of 720 is not < 720
		// but is < 1080, giving XH.
		if (pixels[0] < 320)
			dpi = Dpi.L;
		else if (pixels[0] < 480)
			dpi = Dpi.M;
		else if (pixels[0] < 720)
			dpi = Dpi.H;
		else if (pixels[0] < 1080)
			dpi = Dpi.XH;
		else
			dpi = Dpi.XXH;
		return dpi;
	}

	/**
	 * 获得手机的系统号
	 */
	public static String getOs() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 获得手机的sdk版本号
	 */
	public static int getSdk() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 判断手机的sdk版本是否低于指定版本
	 */
	public static boolean isLessThanSdk(int sdk) {
		if (getSdk() < sdk)
			return true;
		else
			return false;
	}

	/**
	 * 获得手机的型号
	 */
	public static String getModel() {
		return Build.MODEL;
	}

	public static String getCpu() {
		// Lowercases with a fixed locale, so the result does not depend on the device language.
		return Build.CPU_ABI.toLowerCase(Locale.CHINA);
	}

	/*
	 * 将DeviceId、SIM卡序列号和ANDROID_ID串起来生成UUID
	 */
	public String getMyUUID(Context context) {
		final TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		final String tmDevice, tmSerial, androidId;
		// Concatenating with "" turns a null into the text "null", so hashCode() below never sees
		// null.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""
				+ Settings.Secure.getString(
						context.getContentResolver(),
						Settings.Secure.ANDROID_ID);

		// The high bits come from the ANDROID_ID hash; the low bits OR the device-id hash, shifted
		// left 32, with the SIM serial hash.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());

		String uniqueId = deviceUuid.toString();
		return uniqueId;
	}
}
