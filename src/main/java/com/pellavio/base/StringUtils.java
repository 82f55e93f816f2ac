/*
 * Two small text helpers: an emptiness check that treats null as empty, and turning the web
 * addresses in a TextView into tappable links.
 */
package com.pellavio.base;

import android.content.Context;
import android.text.util.Linkify;
import android.widget.TextView;

public class StringUtils {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** Makes the web addresses in the text open when tapped. */
	public static void addLinks(TextView textView, Context context) {
		Linkify.addLinks(textView, Linkify.WEB_URLS);
	}
}
