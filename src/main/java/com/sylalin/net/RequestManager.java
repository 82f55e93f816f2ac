/*
 * Each call hands its work to a new, unpooled thread and returns at once, so AmsNetworkHandler and
 * the callback it is given run off the caller's thread.
 */
package com.sylalin.net;

import android.content.Context;

import com.sylalin.ams.AmsNetworkHandler;

/**
 * The "low" priority path of AmsSession: the url (and body) only, no headers, each call on a
 * background thread through AmsNetworkHandler's url-only calls.
 */
public class RequestManager {

	public interface ILeHttpCallback {
		void onReturn(int code, byte[] data);
	}

	/**
	 * A GET doesn't pass the context on; only the POST hands it to AmsNetworkHandler.
	 */
	public static void executeHttpGet(Context context, final String url,
			final ILeHttpCallback callback) {
		new Thread() {
			@Override
			public void run() {
				AmsNetworkHandler.executeHttpGet(url, callback);
			}
		}.start();
	}

	public static void executeHttpPost(final Context context, final String url, final String post,
			final ILeHttpCallback callback) {
		new Thread() {
			@Override
			public void run() {
				AmsNetworkHandler.executeHttpPost(context, url, post, callback);
			}
		}.start();
	}
}
