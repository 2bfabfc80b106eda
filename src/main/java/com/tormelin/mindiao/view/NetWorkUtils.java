/*
 * Answers two questions from the system services: whether any network is connected, and which IPv4
 * address the device has. For Wi-Fi the address comes from WifiManager; otherwise the Java network
 * interfaces are searched.
 */
package com.tormelin.mindiao.view;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * The network state and the device's own IP address.
 */
public class NetWorkUtils {

	/** Whether a network is connected. */
	public static boolean checkEnable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives a null info and so false.
		return info != null && info.isConnected();
	}

	/** The IPv4 address: from the Wi-Fi connection on Wi-Fi, else from the first other interface; "" if none. */
	public static String getLocalIpAddress(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
			WifiManager wifi = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			int ip = wifi.getConnectionInfo().getIpAddress();
			// WifiManager packs the address with its first octet in the lowest byte. Example:
			// 0x0100A8C0 reads as 192.168.0.1.
			return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
		}
		try {
			// Returns the first non-loopback IPv4 address in the order the system lists
			// interfaces. If none is found, or listing fails with a SocketException, the result is
			// "".
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				for (Enumeration<InetAddress> ips = en.nextElement().getInetAddresses(); ips.hasMoreElements();) {
					InetAddress address = ips.nextElement();
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return "";
	}
}
