/*
 * Fills a request's common parameters on construction: source, cookie, token, version, user agent,
 * device id, a millisecond timestamp and a reqauth signature computed with MD5Util.
 */
package com.pellavio.http;

import android.os.Build;

import com.pellavio.base.Constants;
import com.sylalin.app.model.MD5Util;
import com.sylalin.app.model.Setting;

public class PellavioRequestParameters extends RequestParameters {

    public PellavioRequestParameters() {
        put("source", (String) Setting.getInstance().getData("umeng", ""));
        // Null Cookie or YR_TOKEN values are sent as empty strings.
        put("Cookie", Constants.Cookie == null ? "" : Constants.Cookie);
        put("YR_TOKEN", Constants.YR_TOKEN == null ? "" : Constants.YR_TOKEN);
        put("YR_CODE_VERSION", (String) Setting.getInstance().getData(
                "version", ""));
        put("User-Agent", "pellavio"
                + (String) Setting.getInstance().getData("version", "") + "Phonesystle:"
                + Build.MODEL + "systemversion:" + Build.VERSION.RELEASE);
        put("device_id", (String) Setting.getInstance().getData("device_id",
                ""));
        // DEVICE_MAC carries the same device_id setting value.
        put("DEVICE_MAC", (String) Setting.getInstance().getData("device_id",
                ""));
        put("android", "android");
        put("YR_CODE", "pellavio");
        // Read once so that the time parameter and the reqauth hash use the same value.
        long time = System.currentTimeMillis();
        put("time", String.valueOf(time));
        put("reqauth", MD5Util.MD5toString(
                (String) Setting.getInstance().getData("device_id", ""), time,
                MD5Util.getLetter() + MD5Util.getMark()));
    }
}
