/*
 * Keeps the app's shared state in statics that any screen reads and writes directly. getUserinfo
 * fills the login fields from the preferences at start. Screens that change those fields, such as
 * profile editing, update the statics and then save them again. The single instance from
 * getInstance only serves getConnection; everything else is static.
 */
package com.pellavio.base;

import java.io.File;
import java.util.HashMap;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.pellavio.entity.User;
import com.pellavio.newcalendar.candroidsample.CalendarEntity;
import com.pellavio.rili.Gongong;
import com.tencent.tauth.Tencent;

/**
 * App-wide state: the logged-in user (rebuilt at start by getUserinfo from what Gongong.saveUserinfo
 * stored), server addresses, cache folders, calendar values and screen measures.
 */
public class Constants {

	// 登录用户
	public static User mUser;
	public static String Userid;
	public static String YR_TOKEN;
	public static String Cookie;
	public static String Avatar;
	public static String Username;
	public static String Vip;
	public static String mBirthday;
	public static int Maishou;
	public static boolean IsNewer;
	public static int Attest;
	public static String pellavio_invitFriendUrl_android;
	public static String signinRegActive;
	/**
	 * Baby state as text: "0" when unset, or "1" to "3" as offered by the profile screen; state 2
	 * goes with mbabySettingPregnancy and state 3 with mbabySettingBirthday.
	 */
	public static String mbabySettingStatus;
	public static String mbabySettingBirthday;
	public static String mbabySettingPregnancy;
	public static int signinscore;
	public static int signinscore2;
	/** Invite text, picture url and link, in that order. */
	public static String[] invitFriendUrls;
	public static Tencent mTencent;
	/** Preferences file holding the saved "account" and "password". */
	public static String saveAccountKey = "saveaccount";

	// 服务器地址
	public static String connection = "http://m.app.example/?";
	public static String connection01 = "http://m.app.example/";
	public static String connection02 = "http://upload.example/";

	// 本地缓存目录
	public static String catchPath = Environment.getExternalStorageDirectory()
			.getPath() + "/pellavio/";
	/**
	 * Built from catchPath when the class loads, so these paths follow external storage as it was
	 * at that moment.
	 */
	public static String AD_CACHE_DIR = catchPath + "ad/";
	public static String picurl = catchPath + "camera.jpg";
	/**
	 * Camera output file; the posting screen sets it from picurl before the camera is started.
	 */
	public static File PHOTO_FILE;
	public static File picturefile;

	// 日历
	public static String D = "2013-06-19";
	public static int M = 30;
	public static int N = 5;
	public static int maxM;
	public static int minM;
	public static int maxN;
	public static int minN;
	public static HashMap<String, CalendarEntity> myMap = new HashMap<String, CalendarEntity>();
	public static String nowCheckDate;
	/**
	 * Key names inside the preferences file named by period_sharedPreferences.
	 */
	public static String period_start_time = "period_start_time";
	public static String period_cycle_time = "period_cycle_time";
	public static String period_days = "period_days";
	public static String period_sharedPreferences = "period";
	public static String dayCont;

	// 屏幕和界面
	public static int rilihigh;
	public static float mywidth;
	public static int pinkLineHeight;
	public static float pinkLineY;
	public static Activity myActivity;
	/**
	 * The posting screen refreshes this activity after a new thread, but only when it is a
	 * Tab1Activity.
	 */
	public static Activity mtab1Activity;
	public static boolean Infoitemcheckback;

	// 通知
	public static int bang_cnt;
	public static long maxCreated;
	public static int notificationTime;

	private static Constants mConstants;

	private Constants() {
	}

	/**
	 * Created on the first call; the context is not used.
	 */
	public static Constants getInstance(Context context) {
		if (mConstants == null) {
			mConstants = new Constants();
		}
		return mConstants;
	}

	/**
	 * Server addresses by number; 5 is the picture upload, to which the caller appends "userid=".
	 */
	public String getConnection(int which) {
		// Any number other than 1, 2 and 5 gives the main address; for example, getConnection(3)
		// returns connection.
		switch (which) {
		case 1:
			return connection01;
		case 2:
			return connection02;
		case 5:
			return "https://up1.upload.example/api/img_up.php?";
		default:
			return connection;
		}
	}

	/**
	 * 读取本地保存的登录信息 (Gongong.saveUserinfo); with no stored token the user stays logged out.
	 */
	public static void getUserinfo(Context context) {
		SharedPreferences info = context.getSharedPreferences(Gongong.USERINFO, 0);
		String token = info.getString("YR_TOKEN", "");
		// Without a stored token the method returns before touching any field, so the statics keep
		// whatever they held.
		if (token.equals("")) {
			return;
		}
		YR_TOKEN = token;
		Userid = info.getString("userid", "");
		Avatar = info.getString("avatar", "");
		Username = info.getString("username", "");
		Vip = info.getString("vip", "");
		Maishou = info.getInt("maishou", 0);
		IsNewer = info.getBoolean("isNewer", false);
		Attest = info.getInt("attest", 0);
		mBirthday = info.getString("birthday", "");
		// With no saved cookie, it falls back to one built from the token alone.
		Cookie = info.getString("cookie", "YR_TOKEN=" + token);
		pellavio_invitFriendUrl_android = info.getString("invitUrl", "");
		mbabySettingStatus = info.getString("babyStatus", "0");
		mbabySettingBirthday = info.getString("babyBirthday", "");
		mbabySettingPregnancy = info.getString("babyPregnancy", "");
		// mUser is rebuilt from the same values, so code reading mUser and code reading the
		// statics agree.
		User user = new User();
		user.userid = Userid;
		user.YR_TOKEN = YR_TOKEN;
		user.avatar4 = Avatar;
		user.realname = Username;
		user.vip = Vip;
		user.maishou = Maishou;
		user.isNewer = IsNewer;
		user.attest = Attest;
		mUser = user;
	}
}
