/*
 * Stateless static helpers: they look up the app version and channel, save and restore the startup
 * ad list as JSON, split command URLs that come from web pages, build click-trace records, open
 * profile and share screens, and read screen metrics. Most failures end in empty strings, empty
 * lists or false.
 */
package com.sylalin.app;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;

import com.pellavio.base.Tools;
import com.sylalin.app.data.BrowserUrlData;
import com.sylalin.app.model.StartupDict;

public class Utility {

	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** The channel the app was published on (manifest meta-data UMENG_CHANNEL), "" if none. */
	public static String getUmeng(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
				// Android stores numeric-looking meta-data as an Integer, so the value is turned
				// into a String rather than cast.
				return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return "";
	}

	/** The ads as a JSON array with the server's field names; readStartupDictFromString reads it back. */
	public static String convertStartupDictToString(ArrayList<StartupDict> list) {
		JSONArray array = new JSONArray();
		try {
			for (StartupDict dict : list) {
				JSONObject o = new JSONObject();
				o.put("icon_small", dict.getIcon_small());
				o.put("icon_big", dict.getIcon_big());
				o.put("link", dict.getLink());
				o.put("delay", dict.getDelay());
				o.put("isCountdown", dict.getIsCountdown());
				array.put(o);
			}
		} catch (Exception e) {
			// An error stops the loop, so the returned array holds the ads written before it.
			e.printStackTrace();
		}
		return array.toString();
	}

	/** Empty when the text holds no ads. */
	public static ArrayList<StartupDict> readStartupDictFromString(String text) {
		ArrayList<StartupDict> list = new ArrayList<StartupDict>();
		try {
			JSONArray array = new JSONArray(text);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				StartupDict dict = new StartupDict();
				dict.setIcon_small(o.optString("icon_small"));
				dict.setIcon_big(o.optString("icon_big"));
				dict.setLink(o.optString("link"));
				dict.setDelay(o.optDouble("delay", 0));
				dict.setIsCountdown(o.optInt("isCountdown"));
				list.add(dict);
			}
		} catch (Exception e) {
			// All or nothing: bad JSON, a null text or a malformed element gives an empty list,
			// never a partial one. A missing delay or isCountdown reads as 0.
			list.clear();
		}
		return list;
	}

	/**
	 * Splits a page's command url, header://content?name=value&..., e.g. close://?is_pay=1 or
	 * gotoshare://; parts that are missing are empty.
	 */
	public static BrowserUrlData getBroswerUrlData(String url) {
		String header = "";
		String rest = url == null ? "" : url;
		int i = rest.indexOf("://");
		if (i >= 0) {
			header = rest.substring(0, i);
			rest = rest.substring(i + 3);
		}
		Map<String, Object> data = new HashMap<String, Object>();
		int q = rest.indexOf('?');
		if (q >= 0) {
			for (String pair : rest.substring(q + 1).split("&")) {
				int e = pair.indexOf('=');
				// The e > 0 check skips pairs with no '=' or an empty name. A repeated name keeps
				// its last value, and every value is a decoded String.
				if (e > 0) {
					data.put(Uri.decode(pair.substring(0, e)), Uri.decode(pair.substring(e + 1)));
				}
			}
			rest = rest.substring(0, q);
		}
		return new BrowserUrlData(header, rest, data);
	}

	/** 打开用户的个人主页. */
	public static void redirectPersonTimeLine(String userid, Context context) {
		Intent intent = new Intent();
		intent.setClassName(context,
				"com.pellavio.personal.activity.PersonalDynamicActivity");
		intent.putExtra("userid", userid);
		if (!(context instanceof Activity)) {
			// Starting an activity from a non-Activity context needs a new task, or the platform
			// refuses the start.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** One record of the click trace: id, view, url and time, ended by ";". */
	public static String TraceFormat(Integer usualId, String view, String url) {
		// For example, TraceFormat(3, "home", null) gives "3,home,," followed by the current Unix
		// time in seconds and ";".
		return usualId + "," + view + "," + (url == null ? "" : url) + ","
				+ System.currentTimeMillis() / 1000 + ";";
	}

	public static int dipToPx(Context context, int dip) {
		return Tools.dip2px(context, dip);
	}

	public static int getStatusHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The visible frame's top is 0 before layout or when the status bar is hidden. In that
		// case the system status_bar_height dimension is used instead, and 0 if that is missing
		// too.
		if (frame.top > 0) {
			return frame.top;
		}
		int id = activity.getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}

	/** The words of a speech recognition result: {"ws":[{"cw":[{"w":..}]}]}. */
	public static String parseXunfeiResult(String json) {
		StringBuilder text = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				// Only the first candidate of each word is taken; on a parse error, the words read
				// so far are returned.
				text.append(words.getJSONObject(i).getJSONArray("cw")
						.getJSONObject(0).getString("w"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text.toString();
	}

	/** Shares text (and the picture if there is one) with the given app; false if it isn't installed. */
	public static boolean showShareAction(Context context, String pkg,
			String title, String text, String picPath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage(pkg);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		if (picPath != null && new File(picPath).exists()) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(picPath)));
		} else {
			intent.setType("text/plain");
		}
		// Checking for a receiver first avoids ActivityNotFoundException when the target app is
		// absent.
		if (context.getPackageManager().resolveActivity(intent, 0) == null) {
			return false;
		}
		context.startActivity(intent);
		return true;
	}
}
