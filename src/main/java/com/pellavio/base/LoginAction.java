package com.pellavio.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.sylalin.app.push.PsPushUserData;

/**
 * Login helpers: keeps the logged-in user for the push and calendar services, and the tokens of
 * the other sites the user signed in with (each with the time it was kept).
 */
public class LoginAction {

	private static final String TOKENS = "login_tokens";

	public LoginAction() {
	}

	/** 保存登录用户, so that the push and calendar services know who is logged in. */
	public static void updateUserData(Context context, String userid, String token, String email) {
		PsPushUserData.Login(userid, token, email);
	}

	public void saveTokenToPreferences(Context context, String key, String value) {
		context.getSharedPreferences(TOKENS, 0).edit().putString(key, value)
				.putLong(key + "_time", System.currentTimeMillis()).commit();
	}

	/** null when none is kept. */
	public String getTokenByPreferences(Context context, String key) {
		return context.getSharedPreferences(TOKENS, 0).getString(key, null);
	}

	/** When the value was kept (ms), 0 when it wasn't. */
	public long getTokenTimeByPreferences(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences(TOKENS, 0);
		return prefs.getLong(key + "_time", 0);
	}
}
