/*
 * syncOpenUDID works out the id once per process and caches it in a static field. The stored copy
 * wins over the device id, so once a value is stored it never changes, even if ANDROID_ID later
 * differs.
 */
package com.pellavio.util;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;

import com.sylalin.app.push.PsDeviceInfo;

/**
 * An id for this install that stays the same across starts: the phone's ANDROID_ID, or a random
 * one kept in preferences when there is none. syncOpenUDID must run before getOpenUDIDInContext
 * gives it.
 */
public class OpenUDIDUtils {

	private static String sOpenUDID;

	public static String getOpenUDIDInContext() {
		return sOpenUDID;
	}

	public static void syncOpenUDID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("openudid", 0);
		String id = prefs.getString("openudid", null);
		if (id == null) {
			id = PsDeviceInfo.getAndroidId(context);
			if (id == null || id.length() == 0) {
				// With the dashes removed, a random UUID gives 32 hex characters.
				id = UUID.randomUUID().toString().replace("-", "");
			}
			prefs.edit().putString("openudid", id).commit();
		}
		sOpenUDID = id;
	}
}
