/*
 * Downloads a URL into a file named after the URL's last path segment, on one worker thread per
 * start command, with optional notifications keyed by the start id. onStartCommand reads the
 * extras, raises a shared count of running downloads and starts a thread that saves through
 * DownloadPic.save, then posts the outcome through showNotification. The thread lowers the count
 * under the service's lock, and the service stops itself once the count reaches zero.
 */
package com.pellavio.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.FileProvider;

import com.pellavio.R;
import com.pellavio.base.DownloadPic;

import java.io.File;

/**
 * Downloads a file (an APK) into a directory on a worker thread. With EXTRA_NOTIFY a notification
 * tells that it runs, then that it is done (a tap opens the file to install it, shared through
 * the app's FileProvider) or that it failed.
 */
public class DownloadService extends Service {

	public static final String EXTRA_URL = "com.pellavio.download.url";
	public static final String EXTRA_DIR = "com.pellavio.download.dir";
	public static final String EXTRA_NAME = "com.pellavio.download.name";
	public static final String EXTRA_NOTIFY = "com.pellavio.download.notify";
	private static final String CHANNEL = "download";

	private static DownloadManager sDownloadManager;
	private int running = 0;

	/**
	 * Created at most once from the application context, so it does not hold on to the caller's
	 * Context.
	 */
	public static synchronized DownloadManager getDownloadManager(Context context) {
		if (sDownloadManager == null) {
			sDownloadManager = new DownloadManager(context.getApplicationContext());
		}
		return sDownloadManager;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		if (intent == null || intent.getStringExtra(EXTRA_URL) == null) {
			return START_NOT_STICKY;
		}
		final String url = intent.getStringExtra(EXTRA_URL);
		// For example, a URL ending in /app/mobile/app.apk with EXTRA_DIR d gives d/app.apk.
		final File file = new File(intent.getStringExtra(EXTRA_DIR), new File(Uri.parse(url).getLastPathSegment()).getName());
		final String title = intent.getStringExtra(EXTRA_NAME) != null ? intent.getStringExtra(EXTRA_NAME) : file.getName();
		final boolean notify = intent.getBooleanExtra(EXTRA_NOTIFY, false);
		// Later start commands reuse this instance, so the count keeps the service alive until the
		// last download ends.
		running++;
		if (notify) {
			showNotification(startId, title, "正在下载…", null);
		}
		new Thread() {
			@Override
			public void run() {
				boolean ok = DownloadPic.save(url, file);
				if (notify) {
					Intent open = new Intent(Intent.ACTION_VIEW);
					open.setDataAndType(FileProvider.getUriForFile(DownloadService.this, "com.pellavio.fileprovider", file),
							"application/vnd.android.package-archive");
					open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					// Reusing startId as the id replaces the "running" notification with the
					// result.
					showNotification(startId, title, ok ? "下载完成，点击安装" : "下载失败", ok ? open : null);
				}
				synchronized (DownloadService.this) {
					if (--running == 0) {
						stopSelf();
					}
				}
			}
		}.start();
		// The download runs on its own thread, so this returns at once, and the service is not
		// restarted if it is killed.
		return START_NOT_STICKY;
	}

	private void showNotification(int id, String title, String text, Intent open) {
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, "下载", NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, CHANNEL);
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setSmallIcon(R.drawable.app_icon).setContentTitle(title).setContentText(text).setAutoCancel(true);
		if (open != null) {
			// The request code is the start id, so each download's notification keeps its own
			// intent.
			builder.setContentIntent(PendingIntent.getActivity(this, id, open, PendingIntent.FLAG_IMMUTABLE));
		}
		// Both the tag and the id are needed to find or replace this notification.
		nm.notify(CHANNEL, id, builder.build());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
