/*
 * Keeps its state in the "push" preferences file in private mode, plus one static string shared by
 * every caller.
 */
package com.sylalin.app.push.pellavio;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Push helpers: whether this phone is bound to the push service, the push log kept on the phone,
 * and the manifest's meta-data (the push api_key).
 */
public class Utils {

	private static final String PREFS = "push";

	public static String logStringCache = "";

	public static boolean hasBind(Context context) {
		return context.getSharedPreferences(PREFS, 0).getBoolean("bind_flag", false);
	}

	public static void setBind(Context context, boolean flag) {
		// commit writes the flag synchronously rather than in the background.
		context.getSharedPreferences(PREFS, 0).edit().putBoolean("bind_flag", flag).commit();
	}

	public static String getLogText(Context context) {
		// Returns an empty string when no log has been stored.
		return context.getSharedPreferences(PREFS, 0).getString("log_text", "");
	}

	/** The manifest meta-data value of that name, null if there is none. */
	public static String getMetaValue(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				// Bundle.getString gives null when the value is not a string, such as a purely
				// numeric meta-data value.
				return info.metaData.getString(name);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return null;
	}
}
