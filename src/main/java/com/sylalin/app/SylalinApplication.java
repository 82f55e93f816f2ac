package com.sylalin.app;

import android.app.Application;

public class SylalinApplication extends Application {
	private static SylalinApplication instance;

	public static SylalinApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
