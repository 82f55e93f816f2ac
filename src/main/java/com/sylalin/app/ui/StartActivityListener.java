/*
 * Listener base whose callbacks are all empty, so subclasses override only the ones they need.
 */
package com.sylalin.app.ui;

import android.content.Intent;
import android.view.View;

import com.sylalin.app.data.Entry;

public abstract class StartActivityListener {
	public void onStartActivity(Intent intent) {
	}

	public void onStartEntry(Entry entry) {
	}
	
	public void OnClickListener(View view) {
	}

}
