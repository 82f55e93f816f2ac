/*
 * A lazily created singleton bound to the main looper, so anything posted through it runs on the
 * UI thread, whichever thread posts it. It also holds a single StartActivityListener slot: each
 * screen that sets it replaces the last one, and entries that arrive while the slot is empty are
 * dropped.
 */
package com.sylalin.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.sylalin.app.data.Entry;
import com.sylalin.app.ui.StartActivityListener;

/**
 * The main thread's handler: work posted from any thread runs on the UI thread, and so do its
 * toasts. Entries that ask to be opened go to the listener the current screen set.
 */
public class LeHandler extends Handler {

	private static LeHandler mInstance;

	private StartActivityListener mStartActivityListener;

	private LeHandler() {
		super(Looper.getMainLooper());
	}

	public static void init(Context context) {
		// The context is unused; this call only makes sure the singleton exists.
		getInstance();
	}

	public static synchronized LeHandler getInstance() {
		if (mInstance == null) {
			mInstance = new LeHandler();
		}
		return mInstance;
	}

	public void toastShow(final Context context, final String msg) {
		// Posting instead of showing the toast directly lets background threads call this method.
		post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void toastShow(Context context, int resId) {
		toastShow(context, context.getString(resId));
	}

	public void setStartActivityListener(StartActivityListener listener) {
		mStartActivityListener = listener;
	}

	public void onStartEntry(Entry entry) {
		if (mStartActivityListener != null) {
			mStartActivityListener.onStartEntry(entry);
		}
	}
}
