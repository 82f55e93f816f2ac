/*
 * Keeps the signed-in user and third-party tokens for the app. otherLogin posts a third-party
 * token to the community server. When the reply's status is "0", it saves the returned user
 * through Gongong, reloads it into Constants, and passes it to the push and calendar services
 * through updateUserData. The token helpers all use one preferences file. Each saved value has a
 * companion timestamp entry, so getTokenTimeByPreferences can say when a value was stored.
 */
package com.pellavio.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.pellavio.http.HttpClientHelper;
import com.pellavio.http.PellavioRequestParameters;
import com.pellavio.http.RequestParameters;
import com.pellavio.rili.Gongong;
import com.ralrazo.controller.CalendarManger;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sylalin.app.push.PsPushUserData;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

/**
 * Login helpers: keeps the logged-in user for the push and calendar services, and the tokens of
 * the other sites the user signed in with (each with the time it was kept).
 */
public class LoginAction {

	/**
	 * Name of the preferences file. Each token key in it has a twin key + "_time" that holds the
	 * moment it was saved.
	 */
	private static final String TOKENS = "login_tokens";

	/** 保存登录用户, so that the push and calendar services know who is logged in. */
	public static void updateUserData(Context context, String userid, String token, String email) {
		// The context isn't used here, and the calendar manager is handed null instead of any user
		// data.
		PsPushUserData.Login(userid, token, email);
		CalendarManger.getInstance().updateUserData(null);
	}

	public void saveTokenToPreferences(Context context, String key, String value) {
		// commit writes before returning. The timestamp goes under key + "_time", so saving key
		// "qq" also sets "qq_time" in the same file.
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

	/** 新浪微博 SSO 授权, the listener gets the result. */
	public static void sinaLogin(Activity activity, SsoHandler ssoHandler, WeiboAuthListener listener) {
		ssoHandler.authorize(listener);
	}

	/** QQ 登录; QQConnectListener logs in with the token and then opens redirect. */
	public void qqConnectLogin(Activity activity, Tencent tencent, Intent redirect) {
		tencent.login(activity, "all", new QQConnectListener(activity, redirect));
	}

	/**
	 * 第三方账号登录 (type "qqhl", "qqwb" or "weibo"): {status, msg}, "0" = logged in, or null
	 * without a reply.
	 */
	public String[] otherLogin(Context context, String token, String type, String openid) {
		RequestParameters params = new PellavioRequestParameters();
		params.put("requestMethod", "User.otherlogin");
		params.put("token", token);
		params.put("type", type);
		// A null openid is sent as an empty value, so the parameter is always present in the
		// request.
		params.put("openid", openid == null ? "" : openid);
		String data = HttpClientHelper.getInstance(context).httpPost("http://m.community.example/?", params, null);
		try {
			// A null or non-JSON reply throws here and ends in the catch, so the method gives
			// null.
			JSONObject json = new JSONObject(data);
			String status = json.optString("status");
			if (status.equals("0")) {
				JSONObject jsonData = json.getJSONObject("data");
				// The user arrives as a JSON string inside data, so it has to be parsed a second
				// time.
				JSONObject user = new JSONObject(jsonData.optString("user"));
				String yrToken = jsonData.optString("YR_TOKEN");
				Gongong.saveUserinfo("", user.optString("avatar4"), user.optString("userid"),
						user.optString("realname"), user.optString("vip"), user.optInt("maishou"),
						user.optInt("newer") == 1, user.optInt("attest"), yrToken, user.optString("birthday"),
						"YR_TOKEN=" + yrToken, "0", "", "");
				// Reloads the just-saved info into Constants, whose Userid and YR_TOKEN the next
				// line reads.
				Constants.getUserinfo(context);
				updateUserData(context, Constants.Userid, Constants.YR_TOKEN, user.optString("email"));
			}
			// Status and message are returned for failures too; only status "0" saves the user.
			return new String[] { status, json.optString("msg") };
		} catch (Exception e) {
			return null;
		}
	}
}
