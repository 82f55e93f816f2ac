/*
 * Holds ZXING_TYPE codes 0 to 3, a fixed feedback URL and two public static flags, both starting
 * true, which any caller can change and whose getters return the current value.
 */
package com.sylalin.app.controller;

public class ZxingManager {

	public static final int ZXING_TYPE_DEFAULT = 0;
	public static final int ZXING_TYPE_WEB_URL = 1;
	public static final int ZXING_TYPE_UTAN_WEB_URL = 2;
	public static final int ZXING_TYPE_OFFICIAL_URL = 3;

	public static final String ZXING_TRY_OUT_FEEDBACK_URL = "http://feedback.example/tiyan/";
	public static boolean showBeng = true;
	public static boolean showAuroralLine = true;

	public static boolean getShowBeng() {
		return showBeng;
	}

	public static boolean getAuroralLine() {
		return showAuroralLine;
	}
}
