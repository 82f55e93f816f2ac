/*
 * Miscellaneous helpers: MD5 hex digests, choosing a power-of-two decode sample size, dp-to-pixel
 * rounding, a network check, and replacing badge markers in user names with 16dp icon images.
 */
package com.pellavio.base;

import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.pellavio.R;
import com.sylalin.app.Utility;

public class Tools {

	/** Badge markers that the lists append to user names, "_ud" + kind + "_ud" + code. */
	private static final Pattern BADGE = Pattern.compile("_ud[a-z]{3}_ud([a-z]{3})");

	/** 32 hex digits. */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff makes the byte unsigned and %02x pads it to two digits, so the 16
				// digest bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Power-of-two sample size that makes the decoded picture at most maxNumOfPixels pixels and its
	 * shorter side at least minSideLength (-1: no limit).
	 */
	public static int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		// The side scale that brings the pixel count under the limit. For example, 4000x3000 with
		// a limit of 1,200,000 gives sqrt(10) = 3.16, rounded up to 4.
		int size = maxNumOfPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt(w * h
				/ maxNumOfPixels));
		if (minSideLength != -1) {
			// The shorter side divided by minSideLength, at least 1, caps size.
			size = Math.min(size, Math.max(1,
					(int) Math.floor(Math.min(w, h) / minSideLength)));
		}
		int sample = 1;
		// Rounds size up to a power of two: 3 becomes 4, and 4 stays 4.
		while (sample < size) {
			sample <<= 1;
		}
		return sample;
	}

	public static int dip2px(Context context, float dipValue) {
		// Adding 0.5 rounds to the nearest pixel, e.g. 11dp at density 1.5 is 16.5, which becomes
		// 17.
		return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** The text with each badge marker shown as its icon (认证, vip, 卖手, 新手). */
	public static SpannableString emojiToString(Context context, String text) {
		SpannableString span = new SpannableString(text == null ? "" : text);
		Matcher m = BADGE.matcher(span);
		while (m.find()) {
			// Group 1 is the second set of three letters, which chooses the icon.
			int icon = badgeIcon(m.group(1));
			if (icon == 0) {
				// An unknown code leaves its marker as plain text.
				continue;
			}
			Drawable d = context.getResources().getDrawable(icon);
			int size = dip2px(context, 16);
			d.setBounds(0, 0, size, size);
			// The span covers the whole marker, so the icon is drawn in its place.
			span.setSpan(new ImageSpan(d), m.start(), m.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return span;
	}

	private static int badgeIcon(String code) {
		if (code.equals("dar")) {
			return R.drawable.dr_icon;
		} else if (code.equals("zji")) {
			return R.drawable.zj_icon;
		} else if (code.equals("jgo")) {
			return R.drawable.jg_icon;
		} else if (code.equals("vip")) {
			return R.drawable.vip_icon;
		} else if (code.equals("mst")) {
			return R.drawable.ms_icon;
		} else if (code.equals("xss")) {
			return R.drawable.xs_icon;
		}
		return 0;
	}

	public static String getVersionName(Context context) {
		return Utility.getVersion(context);
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as not connected.
		return info != null && info.isConnected();
	}
}
