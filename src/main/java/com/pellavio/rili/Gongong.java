/*
 * Wraps SharedPreferences behind static helpers that all share the one static context the
 * constructor stores. Day records and single flags each get a preferences file named after the
 * key, while the account and the user go to fixed files under several keys. Every write uses
 * commit, so the data is on disk when the call returns and a read right after it sees the new
 * value. Nothing is cached here: each getter reads the preferences again on every call.
 */
package com.pellavio.rili;

import java.util.Map;

import android.content.Context;
import android.content.SharedPreferences;

import com.pellavio.base.Constants;

/**
 * The values the screens keep on the phone: one preferences file per key holding that same key
 * (as CalendarHandlerCommon keeps the day records), the saved account and the logged-in user.
 * The constructor keeps the context for the static methods, so one must be built first.
 */
public class Gongong {

	/** Preferences file of the logged-in user, read back by Constants.getUserinfo. */
	public static final String USERINFO = "userinfo";

	public static int M = 28;
	public static int yuceyima;

	private static Context mContext;

	public String[] graphday;

	public Gongong(Context context) {
		// An activity's field initialiser passes itself before it is attached: the context kept stays.
		if (context instanceof android.content.ContextWrapper && ((android.content.ContextWrapper) context).getBaseContext() == null) {
			return;
		}
		// Keeps the application context when there is one, so the static field does not hold on to
		// the activity that built it.
		mContext = context.getApplicationContext() != null ? context
				.getApplicationContext() : context;
	}

	/** {key=value} when the key is stored, else an empty map ("{}"). */
	public static Map<String, ?> getEntityvalue(String key) {
		// Mode 0 is private. getAll returns every entry of the key's own file, which holds only
		// this key when it was written through updateEntityvalue.
		return mContext.getSharedPreferences(key, 0).getAll();
	}

	/** The record stored for one day, as {date=value}. */
	public static Map<String, ?> seleteAlldayvalue(String date) {
		// Day records use the date string as both the file name and the key, so a date d is stored
		// in file d under key d.
		return getEntityvalue(date);
	}

	public void addEntityvalue(String key, String value) {
		// Same as updateEntityvalue: an existing value for the key is overwritten, never added a
		// second time.
		updateEntityvalue(key, value);
	}

	public static void updateEntityvalue(String key, String value) {
		mContext.getSharedPreferences(key, 0).edit().putString(key, value)
				.commit();
	}

	/** The stored value, or "" when there is none. */
	public static String getValueOrEndKey(String key) {
		// An empty string means "not stored", so a stored "" cannot be told apart from a missing
		// key.
		return mContext.getSharedPreferences(key, 0).getString(key, "");
	}

	public void saveAccount(String account, String password) {
		// Account and password share one file under fixed keys, so a second save replaces both.
		mContext.getSharedPreferences(Constants.saveAccountKey, 0).edit()
				.putString("account", account).putString("password", password)
				.commit();
	}

	public void deleteAccount() {
		// clear removes every entry in the account file, not only the two keys that saveAccount
		// writes.
		mContext.getSharedPreferences(Constants.saveAccountKey, 0).edit()
				.clear().commit();
	}

	public static void saveUserinfo(String invitUrl, String avatar,
			String userid, String username, String vip, int maishou,
			boolean isNewer, int attest, String token, String birthday,
			String cookie, String babyStatus, String babyBirthday,
			String babyPregnancy) {
		// All fields go in one commit and replace the previous user. The token is stored under
		// YR_TOKEN, not under the name of its parameter.
		mContext.getSharedPreferences(USERINFO, 0).edit()
				.putString("invitUrl", invitUrl).putString("avatar", avatar)
				.putString("userid", userid).putString("username", username)
				.putString("vip", vip).putInt("maishou", maishou)
				.putBoolean("isNewer", isNewer).putInt("attest", attest)
				.putString("YR_TOKEN", token).putString("birthday", birthday)
				.putString("cookie", cookie)
				.putString("babyStatus", babyStatus)
				.putString("babyBirthday", babyBirthday)
				.putString("babyPregnancy", babyPregnancy).commit();
	}

	/** 退出登录: forgets the stored user. */
	public static void deleteUserinfo() {
		mContext.getSharedPreferences(USERINFO, 0).edit().clear().commit();
	}
}
