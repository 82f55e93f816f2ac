/*
 * Hands the message and context to LeHandler's shared instance, which does the showing.
 */
package com.sylalin.app.model;

import android.content.Context;

import com.sylalin.app.LeHandler;

/**
 * A short message on screen, from any thread.
 */
public class SylalinToast {

	public static void toastShow(Context context, String msg) {
		LeHandler.getInstance().toastShow(context, msg);
	}
}
