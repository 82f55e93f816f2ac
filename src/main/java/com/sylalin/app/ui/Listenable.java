/*
 * Contract for registering and removing StartActivityListener objects and notifying them of an
 * Intent.
 */
package com.sylalin.app.ui;

import android.content.Intent;

public interface Listenable {

	void registerStartActivityListener(StartActivityListener listener);
	void unregisterStartActivityListener(StartActivityListener listener);
	void notifyStartActivity(Intent intent);

}
