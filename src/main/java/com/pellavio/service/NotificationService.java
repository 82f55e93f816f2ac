package com.pellavio.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.pellavio.base.Constants;
import com.pellavio.json.PiazzaJson;

import org.json.JSONObject;

/**
 * Polls the forum for new notifications (User.ping) every Constants.notificationTime seconds (100
 * when the start-up data gave none) and keeps the count in Constants.bang_cnt, which MainActivity
 * shows on the plaza tab. Started by every base activity; a second start keeps the one poll running.
 */
public class NotificationService extends Service {

	private Handler mHandler;
	private boolean polling = false;

	private Runnable mPoll = new Runnable() {
		@Override
		public void run() {
			new Thread() {
				@Override
				public void run() {
					JSONObject result = new PiazzaJson().GetUsernotificationinfo(NotificationService.this);
					Constants.bang_cnt = result.optInt("bang_cnt", Constants.bang_cnt);
				}
			}.start();
			int seconds = Constants.notificationTime > 0 ? Constants.notificationTime : 100;
			mHandler.postDelayed(this, seconds * 1000L);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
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
