/*
 * Registry of StartActivityListener objects that passes an Intent to each; iterating over a copy
 * lets a listener unregister itself during the callback.
 */
package com.sylalin.app.ui;

import android.content.Intent;
import android.database.Observable;

import java.util.ArrayList;

public class StartActivityListenable extends Observable<StartActivityListener> {

	public void notifyStartActivity(Intent intent) {
		synchronized (mObservers) {
			for (StartActivityListener listener : new ArrayList<StartActivityListener>(mObservers)) {
				listener.onStartActivity(intent);
			}
		}
	}

}
