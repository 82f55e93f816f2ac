// Stand-in for Umeng analytics (not served): an analytics service, so it records and sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, int count) {
	}

	public static void reportError(Context context, String error) {
	}
}
