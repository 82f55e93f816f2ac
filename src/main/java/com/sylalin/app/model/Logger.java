/*
 * Sends info and error lines to the platform log, under the fixed tag unless one is given.
 */
package com.sylalin.app.model;

import android.util.Log;

/**
 * The app's log, over android.util.Log.
 */
public class Logger {

	private static final String TAG = "sylalin";

	public static void i(String msg) {
		// String.valueOf turns a null message into the text "null".
		Log.i(TAG, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
