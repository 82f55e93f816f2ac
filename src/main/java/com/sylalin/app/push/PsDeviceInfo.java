/*
 * Looks up device and platform details as separate static methods that share no state, so no call
 * order is needed. Values come from the telephony service, the Build constants, secure settings,
 * package metadata, the current locale and a system config file. Most methods take a Context, but
 * getDeviceId uses the application instance to refresh the OpenUDID. Several lookups fall back to
 * the text "unknown" instead of failing when data is missing or a read throws.
 */
package com.sylalin.app.push;

import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.pellavio.base.StringUtils;
import com.pellavio.util.OpenUDIDUtils;
import com.sylalin.app.SylalinApplication;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class PsDeviceInfo  {

	/**
	 * Reads the IMEI from the telephony service, upper-cases it and trims surrounding spaces; a
	 * null id from the service is passed back as null.
	 */
	private static String getImeiAddr(Context context) {

		TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		String imei = telephonyMgr.getDeviceId();

		return (imei != null) ? imei.toUpperCase().trim() : null;
	}

	private static String getSnAddr(Context context) {
		return null;
	}

	private static String getMacAddr(Context context) {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		WifiInfo info = wifi.getConnectionInfo();

		return ((info.getMacAddress() == null ? "unknown"
				: info.getMacAddress().replace(":", "")));
	}

	/**
	 * Returns only a label for the kind of identifier, not the identifier itself: "imei" when the
	 * IMEI lookup is non-null, otherwise "sn" or "mac" depending on the serial lookup.
	 */
	public static String getDeviceidType(Context context) {

		if (getImeiAddr(context) != null) {
			return "imei";
		} else if (getSnAddr(context) != null) {
			return "sn";
		} else {
			return "mac";
		}
	}

	/**
	 * Returns the OpenUDID; when it is null or empty, asks the OpenUDID helper to sync against the
	 * application instance and reads it a second time.
	 */
	public static String getDeviceId() {
		String openUDID = OpenUDIDUtils.getOpenUDIDInContext();

		if(StringUtils.isEmpty(openUDID)){
			OpenUDIDUtils.syncOpenUDID(SylalinApplication.getInstance());

			openUDID = OpenUDIDUtils.getOpenUDIDInContext();
		}

		return openUDID;
	}

	public static String getSubscriberId(Context context) {
		TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		// Concatenating with "" turns a null subscriber id into the four-letter text "null" rather
		// than returning null.
		return "" + telephonyMgr.getSubscriberId();
	}

	public static String getSimOperator(Context context) {
		TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		return "" + telephonyMgr.getSimOperator();
	}

	public static String getDeviceVendor(Context context) {
		return android.os.Build.MANUFACTURER;
	}

	public static String getDeviceBrand(Context context) {
		return android.os.Build.BRAND;

	}

	public static String getDeviceModel(Context context) {
		return android.os.Build.MODEL;
	}

	public static String getOsName(Context context) {
		return "Android";
	}

	/**
	 * Returns the ANDROID_ID string from secure settings as read, with no fallback.
	 */
	public static String getAndroidId(Context context) {
		String android_id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return android_id;
	}

	public static String getOsVersion(Context context) {
		return Build.VERSION.RELEASE;
	}

	@SuppressWarnings("deprecation")
	public static String getOsSdkVersion(Context context) {
		return Build.VERSION.SDK;
	}

	@SuppressWarnings("deprecation")
	public static String getOsApiLevel(Context context) {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Joins model, fingerprint and radio with underscores, e.g. model "M1", fingerprint "fp" and
	 * radio "r9" give "M1_fp_r9".
	 */
	public static String getFirmwareVersion(Context context) {
		String result = "";
		String MODEL = android.os.Build.MODEL + "_";
		String FINGERPRINT = android.os.Build.FINGERPRINT + "_";
		String RADIO = android.os.Build.RADIO;
		result = result + MODEL + FINGERPRINT + RADIO;

		return result;
	}

	public static String getLeosApiLevel(Context context) {

		return android.os.Build.DISPLAY;
	}

	/**
	 * Builds "android:<package>-<versionName>", e.g. "android:com.example.app-1.2"; any exception
	 * while reading package info makes the version "unknown".
	 */
	public static String getSource(Context context) {
		String packageName = context.getPackageName();
		String version;
		try {
			version = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (Exception e) {
			version = "unknown";
		}
		String source = "android" + ":" + packageName + "-" + version;
		return source;
	}

	public static String getLanguage(Context context) {
		String language = "";
		String result = "";

		// Locale.toString() separates parts with an underscore, so "zh_CN" becomes "zh-CN"; a bare
		// language such as "en" is unchanged.
		Configuration cf = context.getResources().getConfiguration();
		language = cf.locale.toString();

		result = language.replace('_', '-');
		return result;
	}

	public static String getDeviceCategory(Context context) {
		return "unknown";
	}

	public static String getDeviceFamily(Context context) {
		return "unknown";
	}

	/**
	 * Reads the versionName of a fixed, separate package; gives "unknown" when that package is not
	 * installed or the lookup throws.
	 */
	public static String getAppstoreVersion(Context context) {
		String packageName = "com.lenovo.leos.appstore";
		String version;
		try {
			version = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (Exception e) {
			version = "unknown";
		}
		return version;
	}

	/**
	 * Scans /etc/version.conf and keeps, from the last line containing "operating", the text after
	 * its first comma, or the whole line if it has no comma.
	 */
	public static String getLeosVersion(Context context) {
		// /etc/version.conf
		String line;
		String result;
		String operating = null;

		// A missing or unreadable file is swallowed, which leaves operating null and the result
		// "unknown".
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/etc/version.conf"), 1024);
			try {
				while ((line = reader.readLine()) != null) {
					if (line.indexOf("operating") != -1) {
						operating = line.substring(line.indexOf(',') + 1, line.length());
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
		}

		if (operating == null) {
			result = "unknown";
		} else {
			// The kept text must split on ':' into exactly two parts, and the first three
			// characters of the second part are returned, e.g. "a,operating:4.2.1" gives "4.2".
			String[] buff = operating.split(":");
			if (buff.length == 2) {
				result = buff[1].substring(0, 3);
			} else {
				result = "unknown";
			}
		}
		return result;

	}

}
