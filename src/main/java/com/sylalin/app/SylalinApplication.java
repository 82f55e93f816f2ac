/*
 * Sets up app-wide services when the process starts and keeps a list of open screens, so they can
 * be finished all together or by class. The static instance is assigned in onCreate, so
 * getInstance returns null before then. Each time a screen is added, the list drops screens that
 * are already finishing.
 */
package com.sylalin.app;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.Application;

import com.pellavio.error.CrashHandler;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class SylalinApplication extends Application {
	private static SylalinApplication instance;

	/** The screens opened so far, so that they can be closed together. */
	private List<Activity> mActivities = new ArrayList<Activity>();
	/** The tab screen (MainActivity). */
	private Activity mLoft;

	public static SylalinApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Crash handling is installed first, before the image libraries start.
		CrashHandler.getInstance().init(this);
		initImageCache();
		if (getApplicationInfo().nativeLibraryDir == null) {
			// A host without a native library folder (Robolectric): Fresco loads no native code.
			SoLoader.setInTestMode();
		}
		Fresco.initialize(this);
	}

	/** Sets up the image loader the screens use, once. */
	public void initImageCache() {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(
					ImageLoaderConfiguration.createDefault(this));
		}
	}

	public void addActivity(Activity activity) {
		// Walks backward so that removing an entry does not shift the ones still to be checked.
		for (int i = mActivities.size() - 1; i >= 0; i--) {
			if (mActivities.get(i).isFinishing()) {
				mActivities.remove(i);
			}
		}
		mActivities.add(activity);
	}

	/** BaseActivity tells when a screen comes to the front or leaves it; nothing asks for it. */
	public void addActivityStatus(Activity activity, boolean visible) {
	}

	/** Closes every screen opened so far. */
	public void closeActivity() {
		for (Activity activity : mActivities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// The list is cleared afterwards so finished screens are neither held nor finished again.
		mActivities.clear();
	}

	/** Closes the self-test screens (the quiz list and the test). */
	public void closeQuizActivity() {
		for (int i = mActivities.size() - 1; i >= 0; i--) {
			// Screens are matched by full class name, so renaming or moving either class means it
			// is no longer closed here.
			String name = mActivities.get(i).getClass().getName();
			if (name.equals("com.pellavio.activity.QuizActivity")
					|| name.equals("com.pellavio.test.PellavioTestActivity")) {
				mActivities.remove(i).finish();
			}
		}
	}

	public void setLoft(Activity activity) {
		// Kept apart from the screen list, so closeActivity does not clear it.
		mLoft = activity;
	}

	public Activity getLoft() {
		return mLoft;
	}
}
