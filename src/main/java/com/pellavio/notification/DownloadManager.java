/*
 * Packs a download request into an Intent and starts DownloadService with it. The target folder is
 * always Constants.catchPath.
 */
package com.pellavio.notification;

import android.content.Context;
import android.content.Intent;

import com.pellavio.base.Constants;

/**
 * Starts app downloads (the update, a web page's download) through DownloadService into
 * Constants.catchPath.
 */
public class DownloadManager {

	private Context mContext;

	/**
	 * Package-private, so callers get the shared instance from DownloadService.getDownloadManager.
	 */
	DownloadManager(Context context) {
		mContext = context;
	}

	/**
	 * @param appName the notification's title; null takes the file name of the url
	 * @param notify whether a notification tells the progress and opens the file when done
	 */
	public void downloadApp(String url, String appName, boolean notify) {
		Intent intent = new Intent(mContext, DownloadService.class);
		intent.putExtra(DownloadService.EXTRA_URL, url);
		intent.putExtra(DownloadService.EXTRA_DIR, Constants.catchPath);
		intent.putExtra(DownloadService.EXTRA_NAME, appName);
		intent.putExtra(DownloadService.EXTRA_NOTIFY, notify);
		mContext.startService(intent);
	}
}
