/*
 * An Activity that implements Listenable by delegating each call to its own
 * StartActivityListenable. onDestroy unregisters every listener and nulls the registry, so the
 * three Listenable methods may only be called before onDestroy.
 */
package com.sylalin.app.ui;

import android.app.Activity;
import android.content.Intent;

public class ListenableActivity extends Activity implements Listenable {

	private StartActivityListenable mListenable = new StartActivityListenable();

	@Override
	public void registerStartActivityListener(StartActivityListener listener) {
		mListenable.registerObserver(listener);
	}

	@Override
	public void unregisterStartActivityListener(StartActivityListener listener) {
		mListenable.unregisterObserver(listener);
	}

	@Override
	public void notifyStartActivity(Intent intent) {
		mListenable.notifyStartActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mListenable.unregisterAll();
		mListenable = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

}
