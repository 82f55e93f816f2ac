/*
 * A thin layer over the HttpHelper singleton whose GET, POST and multipart overloads send no extra
 * headers, use a default base address when no URL is given, and return the response body or null.
 * It also keeps read records in the "readRecord" preferences. saveReadRecord stores a timestamp
 * for two record types and a flag for the third, and getReadRecord reports whether that timestamp
 * falls on today's date or the flag is set.
 */
package com.pellavio.invite.activity;

import android.content.Context;
import android.content.SharedPreferences;

import com.pellavio.http.FilePart;
import com.pellavio.http.RequestParameters;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * @Description: 封装Http的get和post请求
 */

public class BaseAction{

	// 今日推荐的阅读记录
	public static int readRecord_type_toDay_recommend = 1;
	// 帮帮
	public static int readRecord_type_bangBang = 2;
	// 购物导购
	public static int readRecord_type_shop_guied = 3;

	public String httpGet(RequestParameters mRequestParameters) {
		// The default address already ends in "?", so HttpHelper joins the parameters with "&";
		// "a=1" ends up as "?&a=1".
		return httpGet("http://m.app.example/?", mRequestParameters);
	}

	public String httpGet(String httpUrl, RequestParameters mRequestParameters) {
		return HttpHelper.getInstance().httpGet(httpUrl, mRequestParameters,
				null);
	}

	public String httpPost(RequestParameters mRequestParameters) {
		return HttpHelper.getInstance().httpPost("http://m.app.example/?",
				mRequestParameters, null);
	}

	public String httpPost(String httpUrl, RequestParameters mRequestParameters) {
		return HttpHelper.getInstance().httpPost(httpUrl, mRequestParameters,
				null);
	}

	/**
	 * http提交post文件
	 * 
	 * @param mContext
	 * @param httpUrl
	 * @param fileList
	 * @return
	 */
	public String httpPostWithFile(Context mContext, String httpUrl,
			RequestParameters mRequestParameters, List<FilePart> fileList) {
		return HttpHelper.getInstance().httpPostWithFile(httpUrl,
				mRequestParameters, fileList, null);
	}

	/**
	 * http提交post文件
	 * 
	 * @param mContext
	 * @return
	 */
	public String httpPostWithFile(Context mContext,
			RequestParameters mRequestParameters, List<FilePart> fileList) {
		return HttpHelper.getInstance().httpPostWithFile("http://m.app.example/?",
				mRequestParameters, fileList, null);
	}

	/**
	 * 获取阅读记录
	 * @param mContext
	 * @param type
	 * @return
	 */
	
	public boolean getReadRecord(Context mContext, int type) {
		boolean isRead = false;
		SharedPreferences mSharedPreferences = mContext
				.getSharedPreferences("readRecord", 0);
		long readTime = 0l;
		// Unrecognised types leave readTime at 0 and fall through to false.
		if (readRecord_type_toDay_recommend == type) {
			readTime = mSharedPreferences.getLong("toDay_recommend", 0);
		} else if (readRecord_type_bangBang == type) {
			readTime = mSharedPreferences.getLong("bangbang_recommend", 0);
		} else if (readRecord_type_shop_guied == type) {
			// The shop-guide record is a permanent flag rather than a dated timestamp.
			isRead = mSharedPreferences.getBoolean("shop_guide", false);
			return isRead;
		}
		// Compares calendar dates in the default time zone, so a read at 23:50 yesterday no longer
		// counts today.
		if (readTime > 0) {
			SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd");
			String oldDate = mSimpleDateFormat.format(readTime);
			String newDate = mSimpleDateFormat.format(System
					.currentTimeMillis());
			if (oldDate.equals(newDate)) {
				isRead = true;
			}
		}
		return isRead;
	}

	public void saveReadRecord(Context mContext, int type) {
		// An unrecognised type leaves the key empty and nothing is written.
		String typeKey = "";
		if (readRecord_type_toDay_recommend == type) {
			typeKey = "toDay_recommend";
		} else if (readRecord_type_bangBang == type) {
			typeKey = "bangbang_recommend";
		} else if (readRecord_type_shop_guied == type) {
			typeKey = "shop_guide";
		}
		if (!typeKey.equals("")) {
			SharedPreferences mSharedPreferences = mContext
					.getSharedPreferences("readRecord", 0);
			// The two dated types store the current time in milliseconds, while the shop guide
			// stores true.
			if (type == readRecord_type_toDay_recommend
					|| type == readRecord_type_bangBang) {
				SharedPreferences.Editor mEditor = mSharedPreferences.edit();
				mEditor.putLong(typeKey, System.currentTimeMillis());
				// commit writes synchronously on the calling thread.
				mEditor.commit();
			} else {
				SharedPreferences.Editor mEditor = mSharedPreferences.edit();
				mEditor.putBoolean(typeKey, true);
				mEditor.commit();
			}

		}
	}
}
