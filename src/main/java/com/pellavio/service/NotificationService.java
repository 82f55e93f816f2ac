/*
 * A repeating Runnable on a main-thread handler drives everything. Each run starts a worker thread
 * for the ping, shows the calendar reminder on the main thread, and then posts itself again, so
 * the polls go on until onDestroy removes the Runnable. The polling flag makes later starts reuse
 * the one chain instead of adding another.
 */
package com.pellavio.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.pellavio.R;
import com.pellavio.base.Constants;
import com.pellavio.json.PiazzaJson;
import com.ralrazo.controller.CalendarManger;

import org.json.JSONObject;

/**
 * Polls the forum for new notifications (User.ping) every Constants.notificationTime seconds (100
 * when the start-up data gave none) and keeps the count in Constants.bang_cnt, which MainActivity
 * shows on the plaza tab. Started by every base activity; a second start keeps the one poll running.
 * Each poll also shows today's calendar reminder (CalendarManger) as a notification, once a day.
 */
public class NotificationService extends Service {

	private Handler mHandler;
	/**
	 * Set by the first start and never reset, so one service instance never posts a second chain.
	 */
	private boolean polling = false;
	/**
	 * Today's date joined with the message last shown, so the same reminder is not repeated within
	 * a day, but a new message or a new day shows again.
	 */
	private String mCalendarShown;

	private Runnable mPoll = new Runnable() {
		@Override
		public void run() {
			new Thread() {
				@Override
				public void run() {
					JSONObject result = new PiazzaJson().GetUsernotificationinfo(NotificationService.this);
					// optInt falls back to the current count when bang_cnt is missing or is not a
					// number.
					Constants.bang_cnt = result.optInt("bang_cnt", Constants.bang_cnt);
				}
			}.start();
			showCalendarNotification();
			// For example, notificationTime 30 gives a delay of 30000 ms, and 0 or less uses 100
			// s.
			int seconds = Constants.notificationTime > 0 ? Constants.notificationTime : 100;
			mHandler.postDelayed(this, seconds * 1000L);
		}
	};

	/** 日历提醒：今天的提醒文字，同一天同一提醒只发一次，点开进入日历页 */
	private void showCalendarNotification() {
		String message = CalendarManger.getInstance().getCalendarNotificationMessage(
				Constants.mUser != null && "备孕".equals(Constants.mUser.title));
		String shown = CalendarManger.getInstance().getToday() + message;
		if (message == null || shown.equals(mCalendarShown)) {
			return;
		}
		mCalendarShown = shown;
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// API 26 and above require a channel; creating one that already exists again has no
		// effect.
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel("calendar", "日历提醒", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, "calendar");
		} else {
			builder = new Notification.Builder(this);
		}
		// Tab extra 2 opens MainActivity on the calendar, and CLEAR_TOP brings back a running
		// instance instead of stacking a new one.
		Intent open = new Intent().setClassName(this, "com.pellavio.activity.MainActivity").putExtra("commonreceiver_tabid", 2)
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		builder.setSmallIcon(R.drawable.app_icon).setContentTitle(getString(R.string.app_name)).setContentText(message)
				.setAutoCancel(true).setContentIntent(PendingIntent.getActivity(this, 2, open, PendingIntent.FLAG_IMMUTABLE));
		// A fixed tag and id mean a newer reminder replaces the old one rather than adding
		// another.
		nm.notify("calendar", 0, builder.build());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Created in onCreate on the main thread, so the poll Runnable and the notification both
		// run there.
		mHandler = new Handler();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!polling) {
			polling = true;
			mHandler.post(mPoll);
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		mHandler.removeCallbacks(mPoll);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
