/*
 * Central dispatcher for API requests. It holds the host and method-prefix strings that request
 * classes join into URLs, plus helpers that format '&key=value' query fragments. getParameters
 * builds the header-like parameter set sent with threaded requests. execute routes each request by
 * its HTTP mode and priority. The callback gets the request object back along with the code and
 * raw bytes, so one callback can tell several requests apart.
 */
package com.sylalin.ams;

import android.content.Context;
import android.text.TextUtils;

import com.pellavio.base.Constants;
import com.sylalin.app.model.Logger;
import com.sylalin.app.model.MD5Util;
import com.sylalin.app.model.Setting;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.net.RequestManager;

public class AmsSession {
    public interface AmsCallback {
        void onResult(AmsRequest request, int resultCode, byte[] content);
    }

    public static String sAmsRequestHostUpload = "https://upload.example/api/img_up.php?";
    public static String sAmsRequestHost = "https://api.example/";
    public static String sAmsRequestMethod = "?requestMethod=";

    /**
     * The value is appended without URL encoding; for example ("a","b c") gives "&a=b c".
     */
    public static String appendRequestParam(String key, String value) {
        return "&" + key + "=" + value;
    }

    public static String appendRequestParam(String key, int value) {
        return "&" + key + "=" + value;
    }

    public static String appendRequestParam(String key, float value) {
        return "&" + key + "=" + value;
    }

    /**
     * Builds a fresh parameter set on every call, reading the current user, cookie, token and
     * stored settings at that moment. A null cookie or token becomes an empty string. user_id is
     * added only when a user with a non-empty userid is set.
     */
    public static AmsRequestParameters getParameters() {

        AmsRequestParameters arameters = new AmsRequestParameters();
        if (Constants.mUser != null && !TextUtils.isEmpty(Constants.mUser.userid)) {
            arameters.put("user_id", Constants.mUser.userid);
        }

        // 验证字段
        arameters.put("Cookie", Constants.Cookie == null ? "" : Constants.Cookie);
        arameters.put("YR-TOKEN", Constants.YR_TOKEN == null ? "" : Constants.YR_TOKEN);
        arameters.put("YR-CODE-VERSION", (String) Setting.getInstance().getData("version", ""));
        arameters.put(
                "User-Agent",
                "pellavio"
                        + (String) Setting.getInstance().getData("version", "") + "Phonesystle:"
                        + android.os.Build.MODEL + "systemversion:"
                        + android.os.Build.VERSION.RELEASE);
        arameters.put("device-id", (String) Setting.getInstance().getData("device_id", ""));
        arameters.put("DEVICE-MAC", (String) Setting.getInstance().getData("device_id", ""));
        arameters.put("android", "android");
        // Joins the push user id and channel id with a comma.
        arameters.put("device-token", PsPushUserData.getPushUserId() + ","
                + PsPushUserData.getPushChannelId());
        arameters.put("YR-CODE", "pellavio");
        // The same timestamp goes into 'time' and into the reqauth input, so both fields carry one
        // identical value.
        long time = System.currentTimeMillis();
        arameters.put("time", String.valueOf(time));
        arameters.put("reqauth", MD5Util.MD5toString((String) Setting.getInstance().getData("device_id",
                ""), time, MD5Util.getLetter() + MD5Util.getMark()));
        arameters.put("source", (String) Setting.getInstance().getData("umeng", ""));
        return arameters;
    }

    /**
     * getHttpMode picks the method: 0 is GET and 1 is POST. Priority 'low' hands the call to
     * RequestManager without the parameter set. 'high', and 'file' for POST only, runs
     * AmsNetworkHandler on a new thread with the parameters, so the callback runs on that thread.
     * Any other mode or priority sends nothing and never calls back.
     */
    public static void execute(final Context context, final AmsRequest request,
            final AmsCallback callback) {
        // Only the low-priority branches use this escaped copy; the threaded branches read getUrl
        // again through AmsNetworkHandler.
        String sUrl = request.getUrl().replaceAll(" ", "%20");
        Logger.i("execute:" + sUrl);
        final String sPostData = request.getPost();
        int sMode = request.getHttpMode();
        String sPriority = request.getPriority();
        // Built once, before any branch, so time and reqauth reflect the moment execute was
        // called. The low-priority branches do not use it.
        final AmsRequestParameters parameters = getParameters();
        if (sMode == 0) {
            if ("low".equals(sPriority)) {
                RequestManager.executeHttpGet(context, sUrl, new RequestManager.ILeHttpCallback() {
                    @Override
                    public void onReturn(int code, byte[] data) {
                        callback.onResult(request, code, data);
                    }
                });

            } else if ("high".equals(sPriority)) {

                new Thread() {
                    @Override
                    public void run() {
                        AmsNetworkHandler.executeHttpGet(context, request, parameters,
                                new RequestManager.ILeHttpCallback() {
                                    @Override
                                    public void onReturn(int code, byte[] data) {
                                        callback.onResult(request, code, data);
                                    }
                                });
                    }
                }.start();
            }
        } else if (sMode == 1) {
            if ("low".equals(sPriority)) {
                RequestManager.executeHttpPost(context, sUrl, sPostData, new RequestManager.ILeHttpCallback() {
                    @Override
                    public void onReturn(int code, byte[] data) {
                        callback.onResult(request, code, data);
                    }
                });

            } else if ("high".equals(sPriority)) {

                new Thread() {
                    @Override
                    public void run() {

                        AmsNetworkHandler.executeHttpPost(context, request, sPostData, parameters,
                                new RequestManager.ILeHttpCallback() {
                                    @Override
                                    public void onReturn(int code, byte[] data) {
                                        callback.onResult(request, code, data);
                                    }
                                });

                    }
                }.start();
            } else if ("file".equals(sPriority)) {

                new Thread() {
                    @Override
                    public void run() {
                        AmsNetworkHandler.executeFileHttpPost(context, request, sPostData,
                                parameters, new RequestManager.ILeHttpCallback() {
                                    @Override
                                    public void onReturn(int code, byte[] data) {
                                        callback.onResult(request, code, data);
                                    }
                                });
                    }
                }.start();
            }
        }
    }
}
