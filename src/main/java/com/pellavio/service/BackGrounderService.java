/*
 * Hands a bound client a local binder whose getService returns this same service instance. A start
 * does no work beyond asking the system to restart the service (START_STICKY) if it is killed.
 */
package com.pellavio.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Background service started with the app (StartActivity) and from Tab3Activity; a bound client
 * reaches it through MyBinder.
 */
public class BackGrounderService extends Service {

	private final MyBinder mBinder = new MyBinder();

	public class MyBinder extends Binder {
		public BackGrounderService getService() {
			return BackGrounderService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	public void MyMethod() {
	}
}
