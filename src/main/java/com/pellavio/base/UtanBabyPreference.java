/*
 * Stores and reads small app settings in one private SharedPreferences file named after the
 * package, through a lazily created shared instance. Each store method opens an editor, writes one
 * key and commits it synchronously. Each getter returns a fixed default when its key is absent.
 */
package com.pellavio.base;

import android.content.Context;
import android.content.SharedPreferences;

public class UtanBabyPreference {
	private SharedPreferences				settings;
	private Context							app;
	/**
	 * Created on the first getInstance call and reused afterwards, so the Context passed first is
	 * the one kept.
	 */
	private static UtanBabyPreference		prefer			= null;
	private String							packName		= "";

	private UtanBabyPreference(Context ctx) {
		this.app = ctx;
		packName = ctx.getPackageName();
		// The file name is the package name, so every caller of this class reads and writes the
		// same file.
		settings = this.app.getSharedPreferences(packName, Context.MODE_PRIVATE);
	}

	/**
	 * Once the instance exists, later calls ignore their ctx argument.
	 */
	public static UtanBabyPreference getInstance(Context ctx) {
		if (prefer == null)
			prefer = new UtanBabyPreference(ctx);
		return prefer;
	}

	public void storeString(String key, String info) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, info);
		editor.commit();
	}

	/**
	 * Returns an empty string, not null, when key has never been stored.
	 */
	public String getString(String key) {
		return settings.getString(key, "");
	}

	public void storeFristVisitBang(boolean fristFlag) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("fristVisitBang", fristFlag);
		editor.commit();

	}

	public boolean getFristVisitBang() {
		return settings.getBoolean("fristVisitBang", false);
	}

	public void storeUserId(String userId) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("userId", userId);
		editor.commit();

	}

	public String getUserId() {
		// Returns "00000" until storeUserId has been called.
		return settings.getString("userId", "00000");
	}

	public void storeMaxOffsetId(int offset) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("maxOffsetId", offset);
		editor.commit();
	}

	public int getMaxOffsetId() {
		return settings.getInt("maxOffsetId", 0);
	}

	public void storeNoticeVisible(boolean visible) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("noticeVisible", visible);
		editor.commit();
	}

	public boolean getNoticeVisible() {
		return settings.getBoolean("noticeVisible", false);
	}

	public void storeAdDelayTime(float time) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putFloat("delay", time);
		editor.commit();
	}

	public void storeFollowingStatus(String followingStatus) {
		SharedPreferences.Editor editor = settings.edit();
		// Written under the key "lastDate", which getFollowingStatus also reads, so the two
		// methods must change together.
		editor.putString("lastDate", followingStatus);
		editor.commit();
	}

	public String getFollowingStatus() {
		return settings.getString("lastDate", "");
	}

	public void storeAdUrl(String url) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("ad_url", url);
		editor.commit();
	}

	public String getAdUrl() {
		return settings.getString("ad_url", "");
	}
}
