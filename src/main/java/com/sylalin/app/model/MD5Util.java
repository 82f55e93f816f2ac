/*
 * Builds a hashed phone id and a per-request signature, both through Tools.md5 over parts joined
 * by underscores.
 */
package com.sylalin.app.model;

import android.content.Context;
import android.os.Build;

import com.pellavio.base.Tools;
import com.sylalin.app.push.PsDeviceInfo;

/**
 * Device id and the request signature ("reqauth") of the app's requests.
 */
public class MD5Util {

	/** The phone's id, hashed. */
	public static String getDeviceID(Context context) {
		String androidId = PsDeviceInfo.getAndroidId(context);
		// The id depends only on the Android id and the model, so it is the same on every call for
		// one phone.
		return Tools.md5(androidId + "_" + Build.MODEL);
	}

	/** reqauth: md5(设备号_时间_盐). */
	public static String MD5toString(String deviceId, long time, String salt) {
		// With deviceId "d1", time 42 and salt "s", the hashed text is "d1_42_s".
		return Tools.md5(deviceId + "_" + time + "_" + salt);
	}

	/** First half of the signature salt. */
	public static String getLetter() {
		return "SIGN_SALT";
	}

	/** Second half of the signature salt. */
	public static String getMark() {
		return "_PLACEHOLDER";
	}
}
