/*
 * Gives the app typed accessors over settings held by PsPushUserDao: login identity, period
 * settings, update and mall details from the start-up response, web view cookie and domain, push
 * ids and quiz results. Each getter passes a default whose type decides how the DAO reads the key,
 * and that default is returned when nothing is stored. The casts rely on that type. Period
 * settings also flow to and from the calendar manager, and the online status combines stored
 * credentials with those held in Constants.
 */
package com.sylalin.app.push;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralrazo.controller.CalendarManger;
import com.pellavio.base.Constants;
import com.sylalin.ams.yimajin.UserStartUpRequest;
import com.sylalin.app.SylalinApplication;
import com.sylalin.app.data.PeriodData;

public class PsPushUserData {

	/**
	 * Preference keys used with PsPushUserDao; their text must stay the same or values saved
	 * earlier will no longer be found.
	 */
	protected static final String KEY_USER_ID = "user_id";
	protected static final String KEY_EMAIL = "email";
	protected static final String KEY_YR_TOKEN = "YR_TOKEN";
	protected static final String KEY_IS_FIRST = "key_is_first";
	protected static final String KEY_BAIDU_PUSH_USER_ID = "key_baidu_push_user_id";
	protected static final String KEY_BAIDU_PUSH_CHANNEL_ID = "key_baidu_push_channel_id";
	
	protected static final String KEY_PERIOD_START_TIME = "period_start_time";
	protected static final String KEY_PERIOD_N_DAYS = "period_n_days";
	protected static final String KEY_PERIOD_M_DAYS = "period_M_days";
	protected static final String KEY_PERIOD_NIGHT_DAYS = "period_night_days";
	protected static final String KEY_PERIOD_LIGHT_PIECES = "period_light_pieces";
	
	protected static final String KEY_APP_IS_UPDATE = "key_app_is_update";
	protected static final String KEY_APP_UPDATE_URL = "key_app_update_url";
	protected static final String KEY_APP_UPDATE_TITLE = "key_app_update_title";
	protected static final String KEY_APP_UPDATE_CONTENT = "key_app_update_content";

	protected static final String KEY_AUTO_CLICK_URL = "key_auto_click_url";
	public static final String KEY_MALL_URL = "key_mall_url";
	public static final String KEY_MALL_TITLE = "key_mall_title";
	/**
	 * Web view keys are private and reached only through the cookie and domain accessors, which
	 * Logout also clears.
	 */
	private static final String KEY_WEBVIEW_COOKIES = "webview_cookies";
	private static final String KEY_WEBVIEW_DOMAIN = "key_webview_domain";

	protected static final String KEY_YIMAJIN_SCAN_TIPS = "key_yimajin_scan_tips";
	protected static final String KEY_IS_PASS_YIMAJIN_TEST = "is_pass_yimajin_test";
	protected static final String KEY_QUIZ_TEST_BMI = "quiz_test_bmi";
	protected static final String KEY_QUIZ_TEST_MOOD = "quiz_test_mood";
	protected static final String KEY_IS_PASS_NORMAL_TEST = "is_pass_normal_test";

	protected static final String KEY_YIMAJIN_TEST_TYPE = "yimajin_test_type";

	protected static final String KEY_IS_RECOMMEND_YIMAJIN = "is_recommend_yimajin";

	/**
	 * Values returned by getStatus; Login compares against 2 directly rather than by this name.
	 */
	public static final int YURONGUSER_ONLINE = 2;
	public static final int YURONGUSER_OFFLINE = 1;

	public static int getStatus() {

		String mUserId = (String) PsPushUserDao.getInstance().getData(KEY_USER_ID, "");
		String mYRToken = (String) PsPushUserDao.getInstance().getData(KEY_YR_TOKEN, "");

		// && binds tighter than ||, so the user is online when the stored id and token are both
		// non-empty, or when Constants.Userid and Constants.YR_TOKEN both are. For example, a
		// stored id with an empty stored token still counts as online if both Constants values are
		// set.
		if ((!TextUtils.isEmpty(mUserId)) && (!TextUtils.isEmpty(mYRToken)) || (!TextUtils.isEmpty(Constants.Userid)) && (!TextUtils.isEmpty(Constants.YR_TOKEN))) {
			return YURONGUSER_ONLINE;
		} else {
			return YURONGUSER_OFFLINE;
		}
	}
	
	

	public static String getUserId() {
		return (String) PsPushUserDao.getInstance().getData(KEY_USER_ID, "");
	}

	public static String getYRToken() {
		return (String) PsPushUserDao.getInstance().getData(KEY_YR_TOKEN,
				"");
	}

	public static String getEMail() {
		return (String) PsPushUserDao.getInstance().getData(KEY_EMAIL, "");
	}

	/**
	 * Starts from the calendar manager's data and fills an empty start time, N days or M days from
	 * storage. Night days and light pieces are always replaced by stored values, which are "" when
	 * never saved. The object the calendar manager handed out is changed in place and returned.
	 */
	public static PeriodData getPeriodSetting() {
		PeriodData pd = CalendarManger.getInstance().getPeriodData();
		if(TextUtils.isEmpty(pd.getStartTime())){
			pd.setStartTime((String) PsPushUserDao.getInstance().getData(KEY_PERIOD_START_TIME, ""));
		}
		if(TextUtils.isEmpty(pd.getNDays())){
			pd.setNDays((String) PsPushUserDao.getInstance().getData(KEY_PERIOD_N_DAYS, ""));
		}
		if(TextUtils.isEmpty(pd.getMDays())){
			pd.setMDays((String) PsPushUserDao.getInstance().getData(KEY_PERIOD_M_DAYS, ""));
		}
		pd.setPeriodNightDays((String) PsPushUserDao.getInstance().getData(KEY_PERIOD_NIGHT_DAYS, ""));
		pd.setPeriodLightPieces((String) PsPushUserDao.getInstance().getData(KEY_PERIOD_LIGHT_PIECES, ""));

		return pd;
	}
	
	public static void setPeriodSetting(PeriodData periodData){
		// Empty fields are skipped, so a partial update keeps previously stored values for those
		// keys.
		if(!TextUtils.isEmpty(periodData.getStartTime())){
			PsPushUserDao.getInstance().setData(KEY_PERIOD_START_TIME, periodData.getStartTime());
		}
		if(!TextUtils.isEmpty(periodData.getNDays())){
			PsPushUserDao.getInstance().setData(KEY_PERIOD_N_DAYS, periodData.getNDays());
		}
		if(!TextUtils.isEmpty(periodData.getMDays())){
			PsPushUserDao.getInstance().setData(KEY_PERIOD_M_DAYS, periodData.getMDays());
		}
		// The calendar is updated only when the start time, N days and M days are all present.
		if(!(TextUtils.isEmpty(periodData.getStartTime()) || TextUtils.isEmpty(periodData.getNDays()) || TextUtils.isEmpty(periodData.getMDays()))){
			// Parses the start time by fixed character positions, so it must look like yyyy-MM-dd
			// with two-digit month and day: "2015-03-08" gives year 2015, month 0*10+3 = 3 and day
			// 0*10+8 = 8. A non-digit at those positions makes parseInt throw.
			int year = Integer.parseInt(periodData.getStartTime().substring(0, 4));
			int month = Integer.parseInt(periodData.getStartTime().substring(5, 6))*10;
			month = month+Integer.parseInt(periodData.getStartTime().substring(6, 7));
			int day = Integer.parseInt(periodData.getStartTime().substring(8, 9))*10;
			day = day+Integer.parseInt(periodData.getStartTime().substring(9, 10));
			// The argument order is M days first, then N days.
			CalendarManger.getInstance().setFristData(year, month, day, Integer.parseInt(periodData.getMDays()), Integer.parseInt(periodData.getNDays()));
		}
		if(!TextUtils.isEmpty(periodData.getPeriodNightDays())){
			PsPushUserDao.getInstance().setData(KEY_PERIOD_NIGHT_DAYS, periodData.getPeriodNightDays());
		}
		if(!TextUtils.isEmpty(periodData.getPeriodLightPieces())){
			PsPushUserDao.getInstance().setData(KEY_PERIOD_LIGHT_PIECES, periodData.getPeriodLightPieces());
		}
	}

	/**
	 * Returns "2" when no value has been stored or cached for this key.
	 */
	public static String getPeriodNDays() {
		return (String) PsPushUserDao.getInstance().getData(KEY_PERIOD_N_DAYS,
				"2");
	}

	/**
	 * setData skips a null argument, so the previously stored value for that key stays.
	 */
	public static void Login(String mUserId, String mYRToken, String mEMail) {
		PsPushUserDao.getInstance().setData(KEY_USER_ID, mUserId);
		PsPushUserDao.getInstance().setData(KEY_YR_TOKEN, mYRToken);
		PsPushUserDao.getInstance().setData(KEY_EMAIL, mEMail);
		// Runs after the id and token are saved so that getStatus sees them. When the email is
		// empty and the user counts as online, the "account" entry from the separate preferences
		// file named by Constants.saveAccountKey is stored as the email.
		if(TextUtils.isEmpty(mEMail) && getStatus() == 2){
			SharedPreferences myPreference = SylalinApplication.getInstance().getSharedPreferences(com.pellavio.base.Constants.saveAccountKey, 0);
			String account = myPreference.getString("account", "");
			PsPushUserDao.getInstance().setData(KEY_EMAIL, account);
		}

	}

	/**
	 * Writes empty strings rather than null because setData ignores null; the web view domain and
	 * cookies are cleared along with the identity.
	 */
	public static void Logout() {
		PsPushUserDao.getInstance().setData(KEY_USER_ID, "");
		PsPushUserDao.getInstance().setData(KEY_YR_TOKEN, "");
		PsPushUserDao.getInstance().setData(KEY_EMAIL, "");
		setCurrentDomain("");
		setCurrentCookies("");
	}
	
	/**
	 * False until setRecommendYimajin stores true; no method in this class sets it back.
	 */
	public static Boolean isRecommendYimajin(){
		return (Boolean) PsPushUserDao.getInstance().getData(KEY_IS_RECOMMEND_YIMAJIN,
				false);
	}
	
	public static void setRecommendYimajin(){
		PsPushUserDao.getInstance().setData(KEY_IS_RECOMMEND_YIMAJIN,
				true);
	}
	
	/**
	 * Copies the start-up response fields into storage. Any field that is null is skipped by
	 * setData and keeps its earlier value.
	 */
	public static void startUp(UserStartUpRequest.UserStartUpResponse.StartUpData sud){
		PsPushUserDao.getInstance().setData(KEY_APP_IS_UPDATE,
				sud.getApp_isupdate());
		PsPushUserDao.getInstance().setData(KEY_APP_UPDATE_URL,
				sud.getApp_updateurl());
		PsPushUserDao.getInstance().setData(KEY_YIMAJIN_SCAN_TIPS,
				sud.getScan_tips());
		PsPushUserDao.getInstance().setData(KEY_APP_UPDATE_TITLE,
				sud.getUpdate_title());
		PsPushUserDao.getInstance().setData(KEY_APP_UPDATE_CONTENT,
				sud.getUpdate_content());
		PsPushUserDao.getInstance().setData(KEY_AUTO_CLICK_URL,
				sud.getAutoClickUrl());
		PsPushUserDao.getInstance().setData(KEY_MALL_URL,
				sud.getMallUrl());
		PsPushUserDao.getInstance().setData(KEY_MALL_TITLE,
				sud.getMallTitle());
	}
	
	public static String getAutoClick() {
		return (String) PsPushUserDao.getInstance().getData(KEY_AUTO_CLICK_URL, "");
	}
	
	public static String getMallUrl() {
		return (String) PsPushUserDao.getInstance().getData(KEY_MALL_URL, "");
	}
	
	public static void setMallUrl(String mUrl) {
		PsPushUserDao.getInstance().setData(KEY_MALL_URL, mUrl);
	}
	
	/**
	 * Both the domain and the cookies are reset to "" by Logout.
	 */
	public static String getCurrentDomain() {
		return (String) PsPushUserDao.getInstance().getData(KEY_WEBVIEW_DOMAIN, "");
	}
	
	public static void setCurrentDomain(String domain) {
		 PsPushUserDao.getInstance().setData(KEY_WEBVIEW_DOMAIN, domain);
	}
	
	public static String getCurrentCookies() {
		return (String) PsPushUserDao.getInstance().getData(KEY_WEBVIEW_COOKIES, "");
	}
	
	public static void setCurrentCookies(String cookie) {
		 PsPushUserDao.getInstance().setData(KEY_WEBVIEW_COOKIES, cookie);
	}
	
	public static String getMallTitle() {
		return (String) PsPushUserDao.getInstance().getData(KEY_MALL_TITLE, "");
	}
	
	public static void setMallTitle(String MallTitle) {
		PsPushUserDao.getInstance().setData(KEY_MALL_TITLE, MallTitle);
	}
	
	/**
	 * The Integer default 0 makes the DAO read this key with getInt.
	 */
	public static Integer getAppIsUpdate(){
		return (Integer) PsPushUserDao.getInstance().getData(KEY_APP_IS_UPDATE, 0);
	}
	
	public static String getAppUpdateTitle(){
		return (String) PsPushUserDao.getInstance().getData(KEY_APP_UPDATE_TITLE, "");
	}
	
	public static String getAppUpdateContent(){
		return (String) PsPushUserDao.getInstance().getData(KEY_APP_UPDATE_CONTENT, "");
	}
	
	public static String getAppUpdateUrl(){
		return (String) PsPushUserDao.getInstance().getData(KEY_APP_UPDATE_URL, "");
	}
	
	public static void setPassYimajinTest(){
		PsPushUserDao.getInstance().setData(KEY_IS_PASS_YIMAJIN_TEST, true);
	}
	
	public static Boolean getPassYimajinTest(){
		return (Boolean) PsPushUserDao.getInstance().getData(KEY_IS_PASS_YIMAJIN_TEST, false);
	}
	
	/**
	 * Stores false, so getIsFirst returns true only until this is first called.
	 */
	public static void setFirst(){
		PsPushUserDao.getInstance().setData(KEY_IS_FIRST, false);
	}
	
	public static Boolean getIsFirst(){
		return (Boolean) PsPushUserDao.getInstance().getData(KEY_IS_FIRST, true);
	}
	
	/**
	 * Push channel and user ids are stored as received; "" means none has been saved.
	 */
	public static String getPushChannelId(){
		return (String)PsPushUserDao.getInstance().getData(KEY_BAIDU_PUSH_CHANNEL_ID, "");
	}
	
	public static void setPushChannelId(String mChannelId){
		PsPushUserDao.getInstance().setData(KEY_BAIDU_PUSH_CHANNEL_ID, mChannelId);
	}
	
	public static String getPushUserId(){
		return (String)PsPushUserDao.getInstance().getData(KEY_BAIDU_PUSH_USER_ID, "");
	}
	
	public static void setPushUserId(String mUserId){
		PsPushUserDao.getInstance().setData(KEY_BAIDU_PUSH_USER_ID, mUserId);
	}
	
	/**
	 * Quiz results are read as ints, with 0 when nothing has been saved.
	 */
	public static Integer getTestQuizTestBmi(){
		return (Integer)PsPushUserDao.getInstance().getData(KEY_QUIZ_TEST_BMI, 0);
	}
	
	public static void setTestQuizTestBmi(Integer mBmi){
		PsPushUserDao.getInstance().setData(KEY_QUIZ_TEST_BMI, mBmi);
	}
	
	public static Integer getTestQuizTestMood(){
		return (Integer)PsPushUserDao.getInstance().getData(KEY_QUIZ_TEST_MOOD, 0);
	}
	
	public static void setTestQuizTestMood(Integer mood){
		PsPushUserDao.getInstance().setData(KEY_QUIZ_TEST_MOOD, mood);
	}

}
