/*
 * Wraps the app's forum HTTP endpoints. Most methods fill a PellavioRequestParameters with a
 * requestMethod name and arguments, send it through the HttpClientHelper singleton as GET or POST,
 * and parse the org.json reply, usually treating status 0 as success. A null, empty or unparsable
 * reply mostly yields null or an empty result. Login and sign-up copy the returned account into
 * static fields of Constants and persist it through LoginAction and Gongong. Calls share state:
 * getPlazaListData raises Constants.maxCreated, which GetUsernotificationinfo sends as last_time.
 * The plaza feed is parsed by getPlazaListData, then jsonToPiazzaEntityIndexs, then
 * jsonToPiazzaEntity.
 */
package com.pellavio.json;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.pellavio.base.Constants;
import com.pellavio.base.LoginAction;
import com.pellavio.base.Tools;
import com.pellavio.calendar.entity.ExpertConsultEntity;
import com.pellavio.entity.User;
import com.pellavio.http.PellavioRequestParameters;
import com.pellavio.http.HttpClientHelper;
import com.pellavio.http.RequestParameters;
import com.pellavio.piazza.entity.PiazzaDetailsEntity;
import com.pellavio.piazza.entity.PiazzaDetailsMainEntity;
import com.pellavio.piazza.entity.PiazzaDetailsPostEntity;
import com.pellavio.piazza.entity.PiazzaDetailsQuestionItem;
import com.pellavio.piazza.entity.PiazzaDetailsShopProductItem;
import com.pellavio.piazza.entity.PiazzaEntity;
import com.pellavio.bangbang.entity.Posts;
import com.pellavio.rili.Gongong;
import com.sylalin.app.model.Setting;
import com.sylalin.app.model.StartupDict;
import com.tencent.tauth.Tencent;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PiazzaJson {
    private Context mContext;
    /**
     * Holds the result of the latest getMaBangListItem call. Each call first sets it to null and
     * then to a new list, so a list handed out earlier is not altered by later calls.
     */
    private List<PiazzaDetailsEntity> mMamabWeiboList;

    /**
     * These static flags are shared by every instance and are overwritten by each successful
     * getMaBangListItem with that thread's favourite, like and share states. They reflect only the
     * last thread loaded.
     */
    public static int isfav;
    public static int islove;
    public static int isshare;

    /**
     * 激活统计签名：md5(设备号_mac_时间_盐)
     */
    public static String JihuoSign(String device_id, String mac_id,
            String time) {
        // Joins the three inputs with underscores and appends a fixed suffix. For example, device
        // "A", mac "B" and time "123" give "A_B_123_" followed by the suffix. The MD5 of that text
        // is the signature, so changing the order or the separator changes every signature.
        String strJm = device_id + "_" + mac_id + "_" + time
                + "_SIGN_SALT_PLACEHOLDER";
        String finalStr = Tools.md5(strJm);
        return finalStr;
    }

    /**
     * 通过接口检查更新
     */
    public static String checkUpdate(Context mContent) {
        // Sends only the method name and the stored app version, which is an empty string if none
        // was saved. The reply text is returned unparsed, so status handling is left to the
        // caller.
        RequestParameters mRequestParameters = new PellavioRequestParameters();
        mRequestParameters.put("requestMethod", "user.getversioninfo");
        mRequestParameters.put("YR_CODE_VERSION",
                (String) Setting.getInstance().getData("version", ""));
        String data = HttpClientHelper.getInstance(mContent).httpPost(
                "http://m.forum.example/", mRequestParameters, null);
        return data;
    }

    /**
     * 删除通知
     */
    public static String delbangnotification(Context mContent, String item_id) {
        // Sent as a GET with the notification id and stored version. The reply comes back as raw
        // text with no status check.
        RequestParameters mRequestParameters = new PellavioRequestParameters();
        mRequestParameters.put("requestMethod", "user.delbangnotification");
        mRequestParameters.put("id", item_id);
        mRequestParameters.put("YR_CODE_VERSION",
                (String) Setting.getInstance().getData("version", ""));
        String data = HttpClientHelper.getInstance(mContent).httpGet(
                "http://m.community.example/?", mRequestParameters, null);
        return data;
    }

    /**
     * 举报
     */
    public static String sendReport(Context mContent, String item_id) {
        // Posts the report for the given item id together with the stored version. Nothing is
        // parsed here, so the caller gets whatever text httpPost yields.
        RequestParameters mRequestParameters = new PellavioRequestParameters();
        mRequestParameters.put("requestMethod", "Bang.report");
        mRequestParameters.put("id", item_id);
        mRequestParameters.put("YR_CODE_VERSION",
                (String) Setting.getInstance().getData("version", ""));
        String data = HttpClientHelper.getInstance(mContent).httpPost(
                "http://m.community.example/?", mRequestParameters, null);
        return data;
    }

    /**
     * 获取本地 DeviceId
     */
    public String getLocaldeviceId() {
        // Falls back to an empty string when no device id has been stored.
        return (String) Setting.getInstance().getData("device_id", "");
    }

    /**
     * 统计唤醒次数，激活次数，注册次数
     */
    public JSONObject sendTrackAndroidad(Context mContext, String userid, String mstatus, String register) {
        // The user id, status and register values are passed through unchanged, and the app name
        // is fixed, so callers choose which counter is bumped through mstatus and register.
        RequestParameters mRequestParameters = new PellavioRequestParameters();
        mRequestParameters.put("requestMethod", "track.androidad");
        mRequestParameters.put("userid", userid);
        mRequestParameters.put("app", "pellavio");
        // This one timestamp string is both sent as _time and fed into the signature. Both must
        // come from this single value or the signature will not match the sent time.
        String _time = System.currentTimeMillis()+"";
        mRequestParameters.put("_time", _time);

        // Both _ym_uid and _ym_mac are read from the same stored device_id setting, so the
        // signature covers that value twice.
        String _ym_uid =getLocaldeviceId();
        String _ym_mac =(String) Setting.getInstance().getData("device_id", "");
        String _sign = JihuoSign(_ym_uid,_ym_mac,_time);

        mRequestParameters.put("_sign", _sign);
        mRequestParameters.put("_ym_uid", _ym_uid);
        mRequestParameters.put("_ym_mac", _ym_mac);

        mRequestParameters.put("status", mstatus);
        mRequestParameters.put("register", register);

        String data = HttpClientHelper.getInstance(mContext).httpPost(
                "http://m.community.example/?", mRequestParameters, null);

        // The whole parsed reply is returned only when its status is the string "0". Empty,
        // unparsable or non-zero replies all end in the final null.
        if (data != null && data != null && !data.equals("")) {
            JSONObject json;

            try {
                json = new JSONObject(data);

                // optString gives an empty string for a missing status, so a reply without status
                // counts as a failure.
                if(json.optString("status").equals("0")){
                    return json;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取通知内容，内容为空时返回 null
     */
    public JSONObject notificationAndroid(Context mContent) {
        // Only a reply with status "0" and a data object is used. getJSONObject throws when data
        // is absent, and the catch turns that into null.
        RequestParameters mRequestParameters = new PellavioRequestParameters();
        mRequestParameters.put("requestMethod", "Notification.android");
        String data = HttpClientHelper.getInstance(mContent).httpGet(
                "http://m.forum.example/", mRequestParameters, null);

        if (data != null && data != null && !data.equals("")) {
            JSONObject json;

            try {
                json = new JSONObject(data);
                if(json.optString("status").equals("0")){
                    JSONObject jsonData = json.getJSONObject("data");

                    String jsonDatacontent = jsonData.optString("content", "");
                    int jsonDataid = jsonData.optInt("id", 0);
                    int jsonDatatype = jsonData.optInt("type", 0);

                    // A content that is missing or empty counts as no notification. The caller
                    // then gets null rather than an object it would have to inspect.
                    if (jsonDatacontent.equals("")){
                        return null;
                    }else {
                        return jsonData;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Requests the startup ads and turns each entry of data.startupImageDict into a StartupDict.
     * It returns null when the reply is null or empty, the status is not "0", the array is
     * missing, or any step fails to parse. Otherwise it returns a list, which may be empty.
     */
    public ArrayList<StartupDict> getAdByNet(Context context) {
        PellavioRequestParameters mRequestParameters = new PellavioRequestParameters();
        mRequestParameters.put("requestMethod", "User.startup");

        mRequestParameters.put("device_id",
                (String) Setting.getInstance().getData("device_id", ""));

        // Constants.Userid holds "0" after a failed login or sign-up, because those methods reset
        // it before parsing.
        mRequestParameters.put("user_id",Constants.Userid);
        // The same stored device id is sent both as device_id and as DEVICE_MAC.
        mRequestParameters.put("DEVICE_MAC",
                (String) Setting.getInstance().getData("device_id", ""));

        String data = HttpClientHelper.getInstance(context).httpGet(
                "http://m.forum.example/", mRequestParameters, null);

        if (data != null) {
            JSONObject resultObj;
            try {
                resultObj = new JSONObject(data);
                String strStatus = resultObj.optString("status");
                if (strStatus.equals("0")) {

                    // optJSONObject gives null when data is missing. The isNull call below then
                    // throws, and the catch returns null.
                    JSONObject dataObj = resultObj.optJSONObject("data");

                    // isNull is true both for a missing key and for an explicit JSON null, so
                    // either case skips to the final return null.
                    if(!dataObj.isNull("startupImageDict")){
                        JSONArray jsonArray = new JSONArray();
                        jsonArray = dataObj.optJSONArray("startupImageDict");
                        ArrayList<StartupDict> list = new ArrayList<StartupDict>();

                        // Every element must be a JSON object. getJSONObject throws otherwise, and
                        // the whole result becomes null rather than a partial list.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            StartupDict startupDict = new StartupDict();

                            startupDict.setIcon_small(jsonArray.getJSONObject(i)
                                    .optString("icon_small"));
                            startupDict.setIcon_big(jsonArray.getJSONObject(i)
                                    .optString("icon_big"));
                            startupDict.setLink(jsonArray.getJSONObject(i)
                                    .optString("link"));
                            // optDouble yields NaN when delay is missing or not numeric, and
                            // optInt yields 0 for a missing isCountdown.
                            startupDict.setDelay(jsonArray.getJSONObject(i)
                                    .optDouble("delay"));
                            startupDict.setIsCountdown(jsonArray.getJSONObject(i)
                                    .optInt("isCountdown"));

                            list.add(startupDict);
                        }
                        return list;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }





    /**
     * 获取开机广告信息
     */
    public JSONObject userStartup(Context mContent) {
        // Sends the same parameters as getAdByNet but with a lowercase method name. It returns the
        // raw data object instead of StartupDict entries.
        PellavioRequestParameters mRequestParameters = new PellavioRequestParameters();
        mRequestParameters.put("requestMethod", "user.startup");

        mRequestParameters.put("device_id",
                (String) Setting.getInstance().getData("device_id", ""));

        mRequestParameters.put("user_id",Constants.Userid);
        mRequestParameters.put("DEVICE_MAC",
                (String) Setting.getInstance().getData("device_id", ""));

        String data = HttpClientHelper.getInstance(mContent).httpGet(
                "http://m.forum.example/", mRequestParameters, null);

        if (data != null && data != null && !data.equals("")) {
            JSONObject json;

            try {
                json = new JSONObject(data);
                if(json.optString("status").equals("0")){
                    JSONObject jsonData = json.getJSONObject("data");
                    // As a side effect, Constants.notificationTime is set from the reply,
                    // defaulting to 100 when the key is absent or not numeric. On any failure
                    // before this line it keeps its previous value.
                    Constants.notificationTime = jsonData.optInt("android_notification_time", 100);

                    return jsonData;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 发送手机验证码，返回 { status, msg }
     */
    public String[] sendMobilecode(Context mContent, String mobile) {
        RequestParameters mRequestParameters = new PellavioRequestParameters();
        mRequestParameters.put("requestMethod", "user.sendmobilecode");
        mRequestParameters.put("mobile", mobile);
        String data = HttpClientHelper.getInstance(mContent).httpGet(
                "http://m.community.example/?", mRequestParameters, null);

        // An empty reply is not filtered out. It fails to parse and yields null through the catch,
        // the same as a null reply.
        if (data != null) {
            JSONObject mJSONObject;
            try {
                mJSONObject = new JSONObject(data);
                // optString turns missing keys into empty strings, so any reply that parses yields
                // a two-element array, even when neither field is present.
                String status = mJSONObject.optString("status");
                String msg = mJSONObject.optString("msg");
                return new String[] { status, msg };
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 手机验证码注册
     */
    public User signUp(Context mContent, String email, String passwd,
            String mobilecode) {
        RequestParameters mRequestParameters = new PellavioRequestParameters();
        mRequestParameters.put("requestMethod", "user.signup");
        mRequestParameters.put("email", email);
        mRequestParameters.put("passwd", passwd);
        mRequestParameters.put("mobilecode", mobilecode);

        String data = HttpClientHelper.getInstance(mContent).httpPost(
                "http://m.community.example/?", mRequestParameters, null);

        // The global session is cleared before the reply is examined. Every outcome other than
        // status 0 therefore leaves Userid at "0" with no token and no cookie.
        User myuser = new User();
        Constants.Userid = "0";
        Constants.YR_TOKEN = null;
        Constants.Cookie = null;

        if (data != null) {
            // An empty body returns null. The caller can tell this apart from a refusal by the
            // server, which returns a User carrying only msg.
            if ("".equals(data)) {
                return null;
            }

            try {
                JSONObject Json = new JSONObject(data);
                String msgTemp;
                int status;
                // getInt throws if status is missing or not numeric. The outer catch then returns
                // null, with the session already cleared.
                status = Json.getInt("status");
                if (status == 0) {
                    JSONObject jsonData = Json.getJSONObject("data");
                    // optString returns the text of the nested user value, whether it is a JSON
                    // object or a JSON-encoded string, and that text is parsed again here. A
                    // missing user gives an empty string, whose parse throws and ends in null.
                    String user = jsonData.optString("user");
                    JSONObject jsonUser = new JSONObject(user);
                    myuser.userid = jsonUser.optString("userid");
                    myuser.email = jsonUser.optString("email");
                    myuser.realname = jsonUser.optString("realname");
                    myuser.vip = jsonUser.optString("vip");
                    myuser.avatar = jsonUser.optString("avatar");
                    myuser.device_id = jsonUser.optString("device_id");
                    myuser.avatar4 = jsonUser.optString("avatar4");
                    myuser.YR_TOKEN = jsonData.optString("YR_TOKEN");

                    // The returned User and Constants.mUser are the same object, so later changes
                    // made through either one are visible through both.
                    Constants.mUser = myuser;

                    Constants.Avatar = jsonUser.optString("avatar4");
                    Constants.Userid = jsonUser.optString("userid");
                    String Email = jsonUser.optString("email");
                    Constants.Username = jsonUser.optString("realname");
                    Constants.Vip = jsonUser.optString("vip");
                    Constants.YR_TOKEN = jsonData.optString("YR_TOKEN");
                    Constants.mBirthday = jsonUser.optString("birthday");

                    // Only sign-up sets these two fields: reg_active defaults to an empty string,
                    // and signinscore is fixed at 1.
                    Constants.signinRegActive = jsonData.optString("reg_active", "");
                    Constants.pellavio_invitFriendUrl_android = jsonUser.optString("pellavio_invitFriendUrl_android", "");
                    Constants.signinscore = 1;
                    // The cookie must be built after YR_TOKEN is assigned. If the reply had no
                    // token, optString gives an empty string and the cookie is just the prefix
                    // ending in the equals sign.
                    Constants.Cookie = "YR_TOKEN=" + Constants.YR_TOKEN;

                    // Only the first babysetting entry is read. If the array is missing, empty or
                    // not made of objects, the error is swallowed here so sign-up still succeeds,
                    // and the three baby settings keep whatever values they held before.
                    try {
                        JSONArray mJSONAraay = jsonUser
                                .getJSONArray("babysetting");
                        JSONObject mjsonPost = mJSONAraay.getJSONObject(0);
                        Constants.mbabySettingStatus = mjsonPost.optString(
                                "status", "0");
                        Constants.mbabySettingBirthday = mjsonPost.optString(
                                "birthday", "");
                        Constants.mbabySettingPregnancy = mjsonPost.optString(
                                "pregnancy", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // 保存到本地数据库
                    LoginAction.updateUserData(mContent, Constants.Userid,
                            Constants.YR_TOKEN, Email);
                    // Persists the whole session. Maishou, IsNewer and Attest are passed as they
                    // currently stand in Constants, because sign-up does not read them from the
                    // reply.
                    Gongong.saveUserinfo(
                            Constants.pellavio_invitFriendUrl_android,
                            Constants.Avatar, Constants.Userid,
                            Constants.Username, Constants.Vip,
                            Constants.Maishou, Constants.IsNewer,
                            Constants.Attest, Constants.YR_TOKEN,
                            Constants.mBirthday, Constants.Cookie,
                            Constants.mbabySettingStatus,
                            Constants.mbabySettingBirthday,
                            Constants.mbabySettingPregnancy);
                    return myuser;
                } else {
                    // getString throws when msg is missing. A refusal without a message therefore
                    // becomes null instead of a User with msg set.
                    msgTemp = Json.getString("msg");
                    myuser.msg = msgTemp;
                    return myuser;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 账号密码登录
     */
    public User userLogin(Context mContent, String account, String psw) {
        // Follows the same flow as signUp without the mobile code. It also reads maishou, newer
        // and attest, so the saved session carries fresh values for those three.
        RequestParameters mRequestParameters = new PellavioRequestParameters();
        mRequestParameters.put("requestMethod", "User.login");
        mRequestParameters.put("passwd", psw);
        mRequestParameters.put("email", account);

        String data = HttpClientHelper.getInstance(mContent)
                .httpPost("https://m.community.example/?", mRequestParameters, null);

        User myuser = new User();
        // Logging in first wipes the global session. A null reply, an empty reply, a parse error
        // or a non-zero status all leave the app without a user id, token or cookie.
        Constants.Userid = "0";
        Constants.YR_TOKEN = null;
        Constants.Cookie = null;
        if (data != null) {
            if ("".equals(data)) {
                return null;
            }
            try {
                JSONObject Json = new JSONObject(data);
                String msgTemp;
                int status;
                status = Json.getInt("status");
                if (status == 0) {
                    JSONObject jsonData = Json.getJSONObject("data");
                    String user = jsonData.optString("user");
                    JSONObject jsonUser = new JSONObject(user);
                    myuser.userid = jsonUser.optString("userid");
                    myuser.email = jsonUser.optString("email");
                    myuser.realname = jsonUser.optString("realname");
                    myuser.vip = jsonUser.optString("vip");
                    myuser.maishou = jsonUser.optInt("maishou");
                    // newer counts as true only when it is exactly 1. A value of 0, a missing key
                    // or any other number gives false.
                    myuser.isNewer = jsonUser.optInt("newer") == 1 ? true
                            : false;
                    myuser.attest = jsonUser.optInt("attest");
                    myuser.avatar = jsonUser.optString("avatar");
                    myuser.device_id = jsonUser.optString("device_id");
                    myuser.avatar4 = jsonUser.optString("avatar4");
                    myuser.YR_TOKEN = jsonData.optString("YR_TOKEN");
                    Constants.mUser = myuser;

                    // Unlike signUp, this path does not touch reg_active or signinscore. Those
                    // fields keep whatever an earlier sign-up left in them.
                    Constants.pellavio_invitFriendUrl_android = jsonUser.optString("pellavio_invitFriendUrl_android", "");
                    Constants.Avatar = jsonUser.optString("avatar4");
                    Constants.Userid = jsonUser.optString("userid");
                    String Email = jsonUser.optString("email");
                    Constants.Username = jsonUser.optString("realname");
                    Constants.Maishou = jsonUser.optInt("maishou");
                    Constants.IsNewer = jsonUser.optInt("newer") == 1 ? true
                            : false;
                    Constants.Attest = jsonUser.optInt("attest");
                    Constants.Vip = jsonUser.optString("vip");
                    Constants.YR_TOKEN = jsonData.optString("YR_TOKEN");
                    Constants.mBirthday = jsonUser.optString("birthday");

                    // Reads only the first babysetting entry, as sign-up does. A failure here is
                    // logged and skipped, leaving the previous baby settings in place while the
                    // login still completes.
                    try {
                        JSONArray mJSONAraay = jsonUser
                                .getJSONArray("babysetting");
                        JSONObject mjsonPost = mJSONAraay.getJSONObject(0);
                        Constants.mbabySettingStatus = mjsonPost.optString(
                                "status", "0");
                        Constants.mbabySettingBirthday = mjsonPost.optString(
                                "birthday", "");
                        Constants.mbabySettingPregnancy = mjsonPost.optString(
                                "pregnancy", "");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The cookie is derived just before persisting, after YR_TOKEN is set from
                    // this reply, so the saved cookie and token always match.
                    Constants.Cookie = "YR_TOKEN=" + Constants.YR_TOKEN;

                    // 保存到本地数据库
                    LoginAction.updateUserData(mContent, Constants.Userid,
                            Constants.YR_TOKEN, Email);
                    Gongong.saveUserinfo(
                            Constants.pellavio_invitFriendUrl_android,
                            Constants.Avatar, Constants.Userid,
                            Constants.Username, Constants.Vip,
                            Constants.Maishou, Constants.IsNewer,
                            Constants.Attest, Constants.YR_TOKEN,
                            Constants.mBirthday, Constants.Cookie,
                            Constants.mbabySettingStatus,
                            Constants.mbabySettingBirthday,
                            Constants.mbabySettingPregnancy);
                    return myuser;

                } else {

                    // getString throws when msg is absent, so a refusal without a message falls to
                    // the catch and returns null instead of a User.
                    msgTemp = Json.getString("msg");

                    myuser.msg = msgTemp;
                    return myuser;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 先调用 User.ping 取 bang_cnt；有新通知时再调用 User.notificationinfo，
     * 成功取到通知时返回通知对象（带上 bang_cnt），否则返回只含 bang_cnt 的对象
     */
    public JSONObject GetUsernotificationinfo(Context mContent) {
        // One parameter object is reused for both requests, so the second request still carries
        // last_time alongside the new method name and id.
        RequestParameters mRequestParameters = new PellavioRequestParameters();

        String notificationId;
        // 获取user.ping
        mRequestParameters.put("requestMethod", "User.ping");
        // Constants.maxCreated is raised by getPlazaListData and only grows there. Its current
        // value is what this ping sends as last_time.
        notificationId = Constants.maxCreated + "";
        mRequestParameters.put("last_time", notificationId);
        // The result starts as an empty object, so a null, empty or broken ping reply returns an
        // empty object rather than null.
        JSONObject notificationJSON = new JSONObject();
        String data = HttpClientHelper.getInstance(mContent).httpGet(
                "http://m.forum.example/", mRequestParameters, null);
        if (data != null) {
            if (!data.equals("")) {
                try {
                    JSONObject json = new JSONObject(data)
                            .getJSONObject("data");
                    // bang_cnt defaults to 0 when missing and is stored first, so every later
                    // failure still returns at least the count.
                    int bangcnt = json.optInt("bang_cnt", 0);
                    notificationJSON.put("bang_cnt", bangcnt);
                    // 获取user.notificationinfo
                    if (!json.isNull("notification")) {
                        mRequestParameters.put("requestMethod",
                                "User.notificationinfo");
                        notificationId = json.getInt("notification") + "";
                        mRequestParameters.put("id", notificationId);
                        data = HttpClientHelper.getInstance(mContent).httpGet(
                                "http://m.community.example/?", mRequestParameters,
                                null);
                        if (data != null) {
                            if (!data.equals("")) {
                                data = data.replaceAll("\\\\ud", "_ud");
                                json = new JSONObject(data)
                                        .getJSONObject("data");

                                // When the detail reply holds a notification, that object replaces
                                // the count-only result and gets bang_cnt added, so the caller
                                // sees one object with both.
                                if (!json.isNull("notification")) {

                                    try {
                                        // getJSONObject throws if notification is not an object.
                                        // The catch then logs the id and returns the count-only
                                        // object built earlier.
                                        notificationJSON = json
                                                .getJSONObject("notification");
                                        notificationJSON.put("bang_cnt", bangcnt);
                                    } catch (Exception e) {
                                        System.err.println(notificationId);
                                        e.printStackTrace();
                                        return notificationJSON;
                                    }

                                    String str_content = "";

                                    try {
                                        str_content = notificationJSON
                                                .getString("content");
                                        str_content = URLDecoder.decode(
                                                str_content, "UTF-8");
                                    } catch (Exception e) {
                                        str_content = "";
                                    }

                                    try {
                                        JSONObject dataObj = notificationJSON
                                                .getJSONObject("dataObj");

                                        String postid = dataObj
                                                .getString("id");
                                        JSONObject userobj = notificationJSON
                                                .getJSONObject("user");
                                        String userimgurl = userobj
                                                .getString("avatar");

                                        if (notificationId == null
                                                || str_content == null
                                                || postid == null) {
                                            return notificationJSON;
                                        }

                                    } catch (Exception e) {
                                        System.err.println(notificationId);
                                        e.printStackTrace();
                                    }

                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Every path returns this variable, holding either the count-only object or the fetched
        // notification carrying bang_cnt.
        return notificationJSON;

    }

    /**
     * 回复帖子
     */
    public String setBangnewpost(Context mContent, String item_id,
            String content, String parentid, String picurl, int productid,
            int treasureid) {
        // 设置Bang 参数
        RequestParameters mRequestParameters = new PellavioRequestParameters();
        // Thread id and content go under the bracketed post keys, while parent, picurl and the two
        // ids are top-level. The ints are sent as decimal strings, so productid 0 becomes "0".
        mRequestParameters.put("requestMethod", "Bang.newpost");

        mRequestParameters.put("post[thread_id]", item_id);
        mRequestParameters.put("post[content]", content);
        mRequestParameters.put("parent", parentid);
        mRequestParameters.put("picurl", picurl);
        mRequestParameters.put("productid", productid + "");
        mRequestParameters.put("treasureid", treasureid + "");

        String data = HttpClientHelper.getInstance(mContent).httpPost(
                "http://m.community.example/?", mRequestParameters, null);
        // Returns a fixed success message only for status "0". Null, empty, unparsable or non-zero
        // replies all give null, so callers should test for null rather than compare text.
        if (data != null) {
            if (!data.equals("")) {
                try {
                    JSONObject json = new JSONObject(data);
                    String status = json.optString("status");
                    if (status.equals("0")) {
                        return "发布成功";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 发表评论
     */
    public String setCommentcreate(Context mContent, String item_id,
            String content, String title, String url) {
        RequestParameters mRequestParameters = new PellavioRequestParameters();
        // The app name is fixed, parent and return_user are always "0", and item_id is sent as
        // ref, so only top-level comments on that item are created.
        mRequestParameters.put("requestMethod", "comment.create");
        mRequestParameters.put("app", "skill");
        mRequestParameters.put("ref", item_id);
        mRequestParameters.put("content", content);
        mRequestParameters.put("parent", "0");
        mRequestParameters.put("return_title", title);
        mRequestParameters.put("return_url", url);
        mRequestParameters.put("return_user", "0");
        String data = HttpClientHelper.getInstance(mContent).httpGet(
                "http://m.community.example/?", mRequestParameters, null);
        // Uses the same result rule as setBangnewpost: the fixed success message for status "0",
        // null in every other case.
        if (data != null) {
            if (!data.equals("")) {
                try {
                    JSONObject json = new JSONObject(data);
                    String status = json.optString("status");
                    if (status.equals("0")) {
                        return "发布成功";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 发布新帖，成功时返回原始响应
     */
    public String setBangNewthread(Context mContent, String thtype,
            String thcontent, String thuserid, String isprivate,
            String datatag, String share, String picurl, String productid,
            String treasureid, String bangbang_id, String expert_uid) {
        RequestParameters mRequestParameters = new PellavioRequestParameters();

        // Every argument passes through as a string with no checks. The thread keys group the
        // thread fields, while picurl, productid, treasureid, bangbang_id and expert_uid are
        // top-level.
        mRequestParameters.put("requestMethod", "Bang.newthread");
        mRequestParameters.put("thread[type]", thtype);
        mRequestParameters.put("thread[content]", thcontent);
        mRequestParameters.put("thread[user_id]", thuserid);
        mRequestParameters.put("thread[is_private]", isprivate);
        mRequestParameters.put("thread[datatag]", datatag);
        mRequestParameters.put("thread[share]", share);
        mRequestParameters.put("picurl", picurl);
        mRequestParameters.put("productid", productid);
        mRequestParameters.put("treasureid", treasureid);

        mRequestParameters.put("bangbang_id", bangbang_id);
        mRequestParameters.put("expert_uid", expert_uid);

        String data = HttpClientHelper.getInstance(mContent).httpPost(
                "http://m.forum.example/", mRequestParameters, null);

        // On status "0" the raw reply text is returned so the caller can read the new thread's
        // data itself. Anything else gives null.
        if (data != null && !data.equals("")) {
            try {
                JSONObject json = new JSONObject(data);
                String status = json.optString("status");
                if (status.equals("0")) {
                    return data;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 赠送道具，结果不解析，始终返回 null
     */
    public String setloveisfav(Context mContent, String method, String itemid) {
        RequestParameters mRequestParameters = new PellavioRequestParameters();
        mRequestParameters.put("requestMethod", "Props.give"); // 方法名
        mRequestParameters.put("thread_id", itemid);
        String data = HttpClientHelper.getInstance(mContent).httpPost(
                "http://m.community.example/?", mRequestParameters, null);
        if (data != null) {
            if (!data.equals("")) {

            }
        }

        return null;
    }

    /**
     * 关注用户，返回提示文字
     */
    public String addfriend(Context mContent, String m_userid) {
        // Starts empty and stays empty unless a known outcome below matches. Callers therefore get
        // an empty string for unknown statuses and for any failure.
        String mesg = "";
        RequestParameters mRequestParameters = new PellavioRequestParameters();
        mRequestParameters.put("requestMethod", "User.addfriend"); // 方法名
        mRequestParameters.put("friend_id", m_userid + "");
        String m_strjobj2 = HttpClientHelper.getInstance(mContent).httpGet(
                "http://m.community.example/?", mRequestParameters, null);

        try {
            // A null or non-JSON reply makes this constructor throw, which ends in the empty
            // message.
            JSONObject jobj = new JSONObject(m_strjobj2);
            // data, status and msg are all required, since getString throws if any is missing.
            // data is read as text and parsed again, so it may arrive either as an object or as an
            // encoded string.
            String data = jobj.getString("data");
            String status = jobj.getString("status");
            String msg = jobj.getString("msg");
            JSONObject jsonObject = new JSONObject(data);
            // flag "2" is checked before status, so an already-followed user gets that message
            // whatever the status is.
            if (jsonObject.getString("flag").equals("2")) {
                // 已经加关注
                mesg = "已添加关注";
            } else {
                if (status.equals("0")) {
                    // 表示加关注成功
                    mesg = "关注成功";
                }
                // Status -4 is returned as literal marker text that the caller can match, and is
                // not turned into a user-facing message.
                if (status.equals("-4")) {
                    mesg = "status=-4";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mesg;
    }

    /**
     * 帖子详情：列表第一项为主帖，其后为回复
     */
    public List<PiazzaDetailsEntity> getMaBangListItem(Context mContent,
            String itemid) {
        PiazzaDetailsEntity mBangThread;
        RequestParameters mRequestParameters = new PellavioRequestParameters();
        mRequestParameters.put("requestMethod", "Bang.Thread"); // 方法名
        mRequestParameters.put("id", itemid + "");
        String data = HttpClientHelper.getInstance(mContent).httpPost(
                "http://m.community.example/?", mRequestParameters, null);
        // Reset first so that a failed request returns null rather than the previous thread's
        // list.
        mMamabWeiboList = null;
        // Logs the whole raw reply at verbose level, prefixed with the requested thread id.
        Log.v("weibo data", "id" + itemid + ":" + data);
        if (data != null) {
            if (!data.equals("")) {

                try {
                    // Rewrites escaped surrogate sequences into plain text before parsing, the
                    // same way the notification and plaza parsers do.
                    data = data.replaceAll("\\\\ud", "_ud");
                    JSONObject jsonData = new JSONObject(data);
                    // getInt throws on a missing status, and any non-zero status leaves the list
                    // null.
                    if (jsonData.getInt("status") == 0) {
                        JSONObject jsonD = jsonData.getJSONObject("data");

                        // thread and its user are required objects. rmd_zhishi and rmd_goods are
                        // optional and give null when absent.
                        JSONObject jsonThread = jsonD.getJSONObject("thread");

                        JSONObject jsonUser = jsonThread.getJSONObject("user");

                        JSONObject jsonRmd_zhishi = jsonThread
                                .optJSONObject("rmd_zhishi");
                        JSONObject jsonRmd_goods = jsonThread
                                .optJSONObject("rmd_goods");

                        // The list is created only after the required objects are found. From here
                        // on, a parse error returns the list as filled so far, which may be empty
                        // or hold the main thread without all its replies.
                        mMamabWeiboList = new ArrayList<PiazzaDetailsEntity>();
                        mBangThread = new PiazzaDetailsEntity();
                        PiazzaDetailsMainEntity mWeiboMain = new PiazzaDetailsMainEntity();

                        // id, clicks, islove and isfav must be present integers. Otherwise getInt
                        // throws and the main entry is never added.
                        mWeiboMain.id = jsonThread.getInt("id");

                        mWeiboMain.clicks = jsonThread.getInt("clicks");

                        mWeiboMain.islove = jsonThread.getInt("islove");
                        mWeiboMain.isfav = jsonThread.getInt("isfav");
                        mWeiboMain.isshare = jsonThread.optInt("isshare");
                        mWeiboMain.url = jsonThread.optString("url");

                        // Optional fields are set only when present and not JSON null, so
                        // otherwise they keep the entity's defaults.
                        if (!jsonThread.isNull("productid")) {
                            mWeiboMain.productid = jsonThread
                                    .optInt("productid");
                        }

                        if (!jsonThread.isNull("treasureurl")) {
                            mWeiboMain.treasureurl = jsonThread
                                    .getString("treasureurl");
                        }

                        if (!jsonThread.isNull("producturl")) {
                            mWeiboMain.producturl = jsonThread
                                    .getString("producturl");
                        }

                        if (!jsonThread.isNull("treasureid")) {
                            mWeiboMain.treasureid = jsonThread
                                    .optInt("treasureid");
                        }

                        if (!jsonThread.isNull("thread_type")) {
                            mWeiboMain.threadtype = jsonThread
                                    .optInt("thread_type");
                        }

                        if (!jsonThread.isNull("mood_pic")) {
                            mWeiboMain.mood_pic = jsonThread
                                    .optString("mood_pic");
                        }

                        if (!jsonThread.isNull("mini_pic")) {
                            mWeiboMain.mini_pic = jsonThread
                                    .optString("mini_pic");
                        }

                        mWeiboMain.replies = jsonThread.getInt("replies");

                        mWeiboMain.user_id = jsonThread.getInt("user_id");

                        mWeiboMain.content = jsonThread.getString("content");

                        mWeiboMain.h_created = jsonThread
                                .getString("h_created");

                        // A missing or null picurl becomes an empty string, so callers can compare
                        // it without a null check.
                        if (!jsonThread.isNull("picurl")) {
                            mWeiboMain.picurl = jsonThread.getString("picurl");
                        } else {
                            mWeiboMain.picurl = "";
                        }

                        mWeiboMain.bangbang_logo = jsonThread
                                .optString("bangbang_logo");
                        mWeiboMain.bangbang_id = jsonThread
                                .optString("bangbang_id");

                        // Copies the thread's flags into the static fields, defaulting both like
                        // and favourite to 0 when islove is null.
                        if (!jsonThread.isNull("islove")) {
                            islove = jsonThread.optInt("islove");
                            isfav = jsonThread.optInt("isfav");
                        } else {
                            islove = 0;
                            isfav = 0;
                        }
                        if (!jsonThread.isNull("isshare")) {
                            isshare = jsonThread.optInt("isshare");
                        } else {
                            isshare = 0;
                        }

                        User mUser = new User();
                        mUser.avatar = jsonUser.optString("avatar");

                        mUser.realname = jsonUser.optString("realname");

                        mUser.babytime = jsonUser.optString("babytime");

                        // A babytime that is empty or the text null falls back to a fixed label.
                        if (mUser.babytime.equals("null")
                                || mUser.babytime.equals("")
                                || mUser.babytime == null) {
                            mUser.babytime = "备孕中";
                        }

                        // attest is required. A missing value throws before the main entry is
                        // added.
                        mUser.attest = jsonUser.getInt("attest");

                        mUser.maishou = jsonUser.optInt("maishou");

                        // Any vip value other than "novip" marks the user as VIP, so "vip1" gives
                        // true. A missing or null vip gives false.
                        if (!jsonUser.isNull("vip")) {
                            if (!jsonUser.getString("vip").equals("novip"))
                                mUser.isVip = true;
                            else
                                mUser.isVip = false;
                        } else {
                            mUser.isVip = false;
                        }

                        // The recommended product and knowledge items are attached only to the
                        // main entry. Reply entries never carry them.
                        if (jsonRmd_goods != null) {
                            PiazzaDetailsShopProductItem mShopProductItem = new PiazzaDetailsShopProductItem();
                            mShopProductItem.id = jsonRmd_goods
                                    .optInt("tag_id");
                            mShopProductItem.title = jsonRmd_goods
                                    .optString("title");
                            mShopProductItem.describe = jsonRmd_goods
                                    .optString("content");
                            mShopProductItem.minpic = jsonRmd_goods
                                    .optString("pic");
                            mBangThread.mPiazzaDetailsShopProductItem = mShopProductItem;
                        }

                        if (jsonRmd_zhishi != null) {
                            PiazzaDetailsQuestionItem mQuestionItem = new PiazzaDetailsQuestionItem();
                            mQuestionItem.title = jsonRmd_zhishi
                                    .optString("title");
                            mQuestionItem.content = jsonRmd_zhishi
                                    .optString("content");
                            // The knowledge item's id is kept as a string from skill_id, whereas
                            // the product id is an integer from tag_id.
                            mQuestionItem.id = jsonRmd_zhishi
                                    .optString("skill_id");
                            mBangThread.mPiazzaDetailsQuestionItem = mQuestionItem;
                        }
                        // The main entry is added only after all its required fields have parsed,
                        // so index 0 of a returned list always holds a complete main thread.
                        mWeiboMain.mUser = mUser;
                        mBangThread.mPiazzaDetailsMainEntity = mWeiboMain;
                        mMamabWeiboList.add(mBangThread);

                        // posts is required. getJSONArray throws if it is missing, leaving only
                        // the main entry in the list.
                        JSONArray mJSONAraay = jsonD.getJSONArray("posts");
                        int length = mJSONAraay.length();
                        // Each reply becomes its own PiazzaDetailsEntity with only the post part
                        // set. Replies are appended in server order after the main entry at index
                        // 0.
                        for (int i = 0; i < length; i++) {
                            mBangThread = new PiazzaDetailsEntity();
                            JSONObject mjsonPost = mJSONAraay
                                    .getJSONObject(i);

                            JSONObject mjsonPostUser = mjsonPost
                                    .getJSONObject("user");

                            PiazzaDetailsPostEntity mWeiboPost = new PiazzaDetailsPostEntity();

                            // The reply's id, content, h_created and user_id are required. A
                            // missing one stops the loop, and the replies before it are kept.
                            mWeiboPost.id = mjsonPost.getInt("id");

                            mWeiboPost.content = mjsonPost.getString("content");

                            mWeiboPost.h_created = mjsonPost
                                    .getString("h_created");

                            if (!mjsonPost.isNull("picurl")) {
                                mWeiboPost.picurl = mjsonPost
                                        .getString("picurl");
                            } else {
                                mWeiboPost.picurl = "";
                            }
                            if (!mjsonPost.isNull("productid")) {
                                mWeiboPost.productid = mjsonPost
                                        .optInt("productid");
                            }
                            if (!mjsonPost.isNull("treasureid")) {
                                mWeiboPost.treasureid = mjsonPost
                                        .optInt("treasureid");
                            }

                            if (!mjsonPost.isNull("treasureurl")) {
                                mWeiboPost.treasureurl = mjsonPost
                                        .getString("treasureurl");
                            }

                            if (!mjsonPost.isNull("producturl")) {
                                mWeiboPost.producturl = mjsonPost
                                        .getString("producturl");
                            }
                            mWeiboPost.product_rmd_num = mjsonPost
                                    .optString("product_rmd_num");
                            mWeiboPost.product_rmd_id = mjsonPost
                                    .optString("product_rmd_id");

                            mWeiboPost.user_id = mjsonPost.getInt("user_id");

                            User mPostUser = new User();

                            // The reply author's attest, avatar, babytime and realname are
                            // required. Missing any of them stops the loop and returns the entries
                            // parsed so far.
                            mPostUser.attest = mjsonPostUser.getInt("attest");

                            mPostUser.avatar = mjsonPostUser
                                    .getString("avatar");

                            mPostUser.babytime = mjsonPostUser
                                    .getString("babytime");

                            mPostUser.realname = mjsonPostUser
                                    .getString("realname");
                            mPostUser.maishou = mjsonPostUser.optInt("maishou");
                            if (!mjsonPostUser.isNull("vip")) {
                                if (!mjsonPostUser.getString("vip").equals(
                                        "novip"))
                                    mPostUser.isVip = true;
                                else
                                    mPostUser.isVip = false;
                            } else {
                                mPostUser.isVip = false;
                            }

                            // Reply authors get the same fallback label for an empty babytime as
                            // the thread author.
                            if (mPostUser.babytime.equals("null")
                                    || mPostUser.babytime.equals("")
                                    || mPostUser.babytime == null) {
                                mPostUser.babytime = "备孕中";
                            }
                            mWeiboPost.mUser = mPostUser;
                            mBangThread.mPiazzaDetailsPostEntity = mWeiboPost;
                            mMamabWeiboList.add(mBangThread);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

        // Returns null on request or status failure. Otherwise it returns the main entry followed
        // by replies, possibly cut short by a parse error.
        return mMamabWeiboList;

    }

    public JSONObject shareQQz(Tencent mTencent, String postUrl, String title,
            String summary, String site, String fromUrl, String imagesUrl) {
        Bundle mBundle = new Bundle();
        mBundle.putString("url", postUrl);
        mBundle.putString("title", title);
        mBundle.putString("summary", summary);
        mBundle.putString("site", site);
        mBundle.putString("fromurl", fromUrl);
        mBundle.putString("images", imagesUrl);
        return null;

    }

    /**
     * 用本地保存的 QQ 空间 token 创建 Tencent 实例，token 缺失或已过期时返回 null
     */
    public Tencent getQQzOAuth(Context mContext) {
        Tencent mTencent = null;
        LoginAction mLoginAction = new LoginAction();
        String token = mLoginAction.getTokenByPreferences(mContext, "qqz_token");
        // The stored token counts only if it contains the text token. If none is stored, or it
        // lacks that text, the method returns null without reading the other values.
        if (token != null && token.indexOf("token") != -1) {
            String openid = mLoginAction.getTokenByPreferences(mContext,
                    "qqz_uid");
            String expires = mLoginAction.getTokenByPreferences(mContext,
                    "qqz_expires");
            // expires must be a numeric string. A missing or non-numeric value throws
            // NumberFormatException, which is not caught here and reaches the caller.
            long expires_in = Long.parseLong(expires);
            long createTime = mLoginAction.getTokenTimeByPreferences(mContext,
                    "qqhl");
            // 剩余有效秒数
            expires_in = (expires_in * 1000 + createTime - System
                    .currentTimeMillis()) / 1000;

            // expires_in now holds the remaining lifetime in seconds: the stored lifetime in
            // milliseconds, plus the save time, minus now. For a 7200-second token saved 3600
            // seconds ago, (7,200,000 + t − (t + 3,600,000)) / 1000 = 3600. Zero or less means
            // expired, and null is returned.
            if (expires_in <= 0) {

            } else {
                // A fresh instance is created on each call. It is given the remaining seconds
                // rather than the original lifetime, together with the stored open id.
                mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
                        mContext.getApplicationContext());
                mTencent.setAccessToken(token, expires_in + "");
                mTencent.setOpenId(openid);
            }

        }
        return mTencent;
    }

    /**
     * 广场列表数据，同时记录最新帖子的创建时间
     */
    public List<PiazzaEntity> getPlazaListData(Context mContext, int page,
            int offsetid, String order, String type) {
        this.mContext = mContext;
        // Page size is fixed at 10, while page, offsetid, order and type pass through unchanged.
        PellavioRequestParameters mRequestParameters = new PellavioRequestParameters();
        mRequestParameters.put("requestMethod", "bang.gchang");
        mRequestParameters.put("page", page + "");
        mRequestParameters.put("size", "10");
        mRequestParameters.put("offsetid", offsetid + "");
        mRequestParameters.put("order", order);
        mRequestParameters.put("type", type);

        String data = HttpClientHelper.getInstance(mContext).httpGet(
                "http://m.forum.example/", mRequestParameters, null);
        if (data != null && !data.equals("")) {
            try {
                JSONObject jsonData = new JSONObject(data);
                // A reply without a data object makes the next line call optJSONArray on null. The
                // resulting exception is caught and the method returns null.
                JSONObject jsonD = jsonData.optJSONObject("data");
                JSONArray threadsData = jsonD.optJSONArray("list");

                // Tracks the newest created value among the list items. For example, created
                // values 1700, 1750 and 1720 leave max at 1750.
                long max = 0;
                if (threadsData != null) { // 有数据
                    int len = threadsData.length();
                    for (int i = 0; i < len; i++) {
                        // created must be a numeric string on every item. One bad value throws,
                        // and the whole call returns null before any entity is built.
                        long created = Long.parseLong(threadsData.optJSONObject(i).optString("created"));
                        if (created > max) {
                            max = created;
                        }
                    }
                }else { // 无数据
                    // With no list, the current time in milliseconds is used instead.
                    max = System.currentTimeMillis();
                }

                // maxCreated only grows here, so loading an older page never moves it back.
                // GetUsernotificationinfo sends it as last_time.
                if (max > Constants.maxCreated){
                    Constants.maxCreated = max;
                }

                // The raw text is parsed again from the start. The status check and the choice
                // between threads and list happen in jsonToPiazzaEntityIndexs, not above.
                return jsonToPiazzaEntityIndexs(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 用户问答列表数据
     */
    public List<ExpertConsultEntity> getExpertConsultData(Context mContext, String offsetid, String userid) {
        this.mContext = mContext;
        PellavioRequestParameters mRequestParameters = new PellavioRequestParameters();
        mRequestParameters.put("requestMethod", "user.answers");
        mRequestParameters.put("offsetid", offsetid);
        mRequestParameters.put("user_id", userid);

        String data = HttpClientHelper.getInstance(mContext).httpGet(
                "http://m.community.example/?", mRequestParameters, null);
        // Stays null when the reply is null, empty or not JSON. Once the reply parses it becomes a
        // list, so a reply whose data is not an array gives an empty list rather than null.
        List<ExpertConsultEntity> mExpertConsultEntityList = null;
        if (data != null && !data.equals("")) {

            try {

                JSONObject jsonData = new JSONObject(data);
                if (jsonData != null) {
                    mExpertConsultEntityList = new ArrayList<ExpertConsultEntity>();
                    ExpertConsultEntity mExpertConsultitem;
                    JSONObject consultItem;
                    // The status field is not read here, and entries come straight from the data
                    // array. A non-object entry throws and leaves the list holding the items
                    // before it.
                    JSONArray threads = jsonData.optJSONArray("data");
                    int len = threads.length();
                    for (int i = 0; i < len; i++) {
                        consultItem = threads.optJSONObject(i);
                        mExpertConsultitem = new ExpertConsultEntity();
                        // Numeric ids default to 0 and text fields to empty strings when absent.
                        // The JSON key user_title fills usertitle.
                        mExpertConsultitem.id = consultItem.optInt("id");
                        mExpertConsultitem.qid = consultItem.optInt("qid");
                        mExpertConsultitem.thread_id = consultItem.optInt("thread_id");
                        mExpertConsultitem.content = consultItem.optString(
                                "content", "");
                        mExpertConsultitem.qa_title = consultItem.optString(
                                "qa_title", "");
                        mExpertConsultitem.nickname = consultItem.optString(
                                "nickname", "");
                        mExpertConsultitem.usertitle = consultItem.optString(
                                "user_title", "");
                        mExpertConsultitem.avatar = consultItem.optString("avatar", "");

                        mExpertConsultEntityList.add(mExpertConsultitem);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mExpertConsultEntityList;

    }

    /**
     * 解析响应中的 threads（没有时用 list）为帖子列表
     */
    private List<PiazzaEntity> jsonToPiazzaEntityIndexs(String data) {
        List<PiazzaEntity> maBangIndexList = null;
        if (data != null) {
            try {
                // Turns escaped surrogate sequences into plain text before parsing, as in
                // GetUsernotificationinfo.
                data = data.replaceAll("\\\\ud", "_ud");
                JSONObject jsonData = new JSONObject(data);
                // optInt treats a missing status as 0, so a reply without status is still parsed.
                // Only a non-zero status yields null.
                if (jsonData.optInt("status") == 0) {
                    JSONObject jsonD = jsonData.optJSONObject("data");
                    // Prefers threads and falls back to list when threads is absent or not an
                    // array. If both are missing, jsonToPiazzaEntity receives null and returns
                    // null.
                    JSONArray threads = jsonD.optJSONArray("threads");
                    if (threads == null) {
                        threads = jsonD.optJSONArray("list");
                    }
                    maBangIndexList = jsonToPiazzaEntity(threads);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return maBangIndexList;
    }

    /*
     * 解析内容
     */
    private List<PiazzaEntity> jsonToPiazzaEntity(JSONArray threadsData) {
        List<PiazzaEntity> maBangIndexList = null;
        if (threadsData != null) {
            try {
                // The list exists before the loop, so an exception in any item returns the items
                // already added rather than null.
                maBangIndexList = new ArrayList<PiazzaEntity>();
                PiazzaEntity mBangIndex;
                JSONObject bangItem;
                int len = threadsData.length();
                for (int i = 0; i < len; i++) {

                    bangItem = threadsData.optJSONObject(i);
                    mBangIndex = new PiazzaEntity();
                    mBangIndex.id = bangItem.optInt("id");
                    mBangIndex.content = bangItem.optString("content");
                    mBangIndex.orig_content = bangItem.optString("orig_content");
                    mBangIndex.tag = bangItem.optString("tag");
                    mBangIndex.user_id = bangItem.optInt("user_id");
                    mBangIndex.is_private = bangItem.optInt("is_private");
                    mBangIndex.replies = bangItem.optInt("replies");
                    mBangIndex.created = bangItem.optString("created");
                    mBangIndex.updated = bangItem.optString("updated");
                    mBangIndex.datatag = bangItem.optInt("datatag"); // 0 正常
                    mBangIndex.clicks = bangItem.optInt("clicks");
                    mBangIndex.mood = bangItem.optInt("mood");
                    mBangIndex.private_bang = bangItem.optInt("private_bang");

                    if (!bangItem.isNull("treasureid")) {
                        mBangIndex.treasureid = bangItem.optInt("treasureid");
                    }
                    if (!bangItem.isNull("productid")) {
                        mBangIndex.productid = bangItem.optInt("productid");
                    }

                    // These three fields default to empty strings rather than keeping the entity's
                    // own defaults.
                    mBangIndex.bangbang_logo = bangItem.optString("bangbang_logo", "");
                    mBangIndex.bangbang_id = bangItem.optString("bangbang_id", "");
                    mBangIndex.flash_goods = bangItem.optString("flash_goods", "");

                    if (!bangItem.isNull("thread_type")) {
                        mBangIndex.threadtype = bangItem.optInt("thread_type"); // 17推荐的。
                    }

                    if (!bangItem.isNull("mood_pic")) {
                        mBangIndex.mood_pic = bangItem.optString("mood_pic");
                    }

                    if (!bangItem.isNull("mini_pic")) {
                        mBangIndex.mini_pic = bangItem.optString("mini_pic");
                    }

                    // sort 为 0 时取 ding
                    mBangIndex.sort = (bangItem.optInt("sort", 0) == 0) ? bangItem
                            .optInt("ding", 0) : bangItem.optInt("sort", 0); // 精华帖
                    mBangIndex.userlevel = bangItem.optInt("userlevel");
                    mBangIndex.local_city_id = bangItem.optInt("local_city_id");
                    mBangIndex.babybirthday = bangItem.optString("babybirthday");
                    mBangIndex.hot = bangItem.optInt("hot");
                    mBangIndex.bigPicurl = bangItem.optString("picurl");
                    // picurl holds the thumbnail, falling back to the full picture when thumburl
                    // is missing or empty. bigPicurl always holds the full picture.
                    mBangIndex.picurl = bangItem.optString("thumburl", "");
                    if (mBangIndex.picurl.equals("")) {
                        mBangIndex.picurl = mBangIndex.bigPicurl;
                    }
                    if (!bangItem.isNull("treasureurl")) {
                        mBangIndex.treasureurl = bangItem.optString("treasureurl");
                    }
                    if (!bangItem.isNull("producturl")) {
                        mBangIndex.producturl = bangItem.optString("producturl");
                    }

                    mBangIndex.url = bangItem.optString("url");
                    mBangIndex.h_created = bangItem.optString("h_created");
                    mBangIndex.baby_age = bangItem.optString("baby_age");

                    // These per-item favourite, like and share flags are separate from the static
                    // flags written by getMaBangListItem.
                    mBangIndex.isfav = bangItem.optInt("isfav");
                    mBangIndex.islove = bangItem.optInt("islove");
                    mBangIndex.isshare = bangItem.optInt("isshare");

                    // user must be an object on every item. Otherwise optJSONObject returns null,
                    // the next line throws, and the loop ends at this item.
                    JSONObject userJson = bangItem.optJSONObject("user");
                    User mUser = new User();
                    mUser.realname = userJson.optString("realname");
                    mUser.avatar = userJson.optString("avatar");
                    mUser.attest = userJson.optInt("attest");

                    // A missing or null babytime on the thread author gets a fixed label, whereas
                    // reply authors below keep the User default.
                    if (!userJson.isNull("babytime")) {
                        mUser.babytime = userJson.optString("babytime");
                    } else {
                        mUser.babytime = "备孕期";
                    }

                    // VIP means vip is present, not null and not "novip", so "vip2" gives true.
                    if (!userJson.isNull("vip")
                            && !userJson.optString("vip").equals("novip")) {
                        mUser.isVip = true;
                    } else {
                        mUser.isVip = false;
                    }

                    if (userJson.optInt("newer", 0) == 1) {
                        mUser.isNewer = true;
                    }else {
                        mUser.isNewer = false;
                    }

                    mUser.maishou = userJson.optInt("maishou");

                    mBangIndex.mUser = mUser;

                    // posts is required on every item. getJSONArray throws when it is missing,
                    // which stops the whole loop at this item.
                    JSONArray postJson = bangItem.getJSONArray("posts");
                    Posts mPosts;
                    JSONObject postItem;
                    List<Posts> postsList = new ArrayList<Posts>();
                    int lenj = postJson.length();
                    // Replies are copied in server order. Each one needs a user object, for the
                    // same reason as the thread author.
                    for (int j = 0; j < lenj; j++) {
                        postItem = postJson.optJSONObject(j);
                        mPosts = new Posts();
                        mPosts.id = postItem.optInt("id");
                        mPosts.thread_id = postItem.optInt("thread_id");
                        mPosts.user_id = postItem.optInt("user_id");
                        mPosts.content = postItem.optString("content");
                        mPosts.created = postItem.optString("created");
                        if (!postItem.isNull("treasureid")) {
                            mPosts.treasureid = postItem.optInt("treasureid");
                        }
                        if (!postItem.isNull("productid")) {
                            mPosts.productid = postItem.optInt("productid");
                        }

                        if (!postItem.isNull("picurl")) {
                            mPosts.picurl = postItem.optString("picurl");
                        }

                        if (!postItem.isNull("smallpicurl")) {
                            mPosts.smallpicurl = postItem.optString("smallpicurl");
                        }

                        if (!postItem.isNull("treasureurl")) {
                            mPosts.treasureurl = postItem.optString("treasureurl");
                        }

                        if (!postItem.isNull("producturl")) {
                            mPosts.producturl = postItem.optString("producturl");
                        }

                        mPosts.h_created = postItem.optString("h_created");

                        // A reply without a user object leaves mPostUserJSON null, and the
                        // following line throws, ending the outer loop as well.
                        JSONObject mPostUserJSON = postItem.optJSONObject("user");
                        User mPostUser = new User();
                        mPostUser.realname = mPostUserJSON.optString("realname");
                        mPostUser.avatar = mPostUserJSON.optString("avatar");
                        mPostUser.attest = mPostUserJSON.optInt("attest");

                        if (!mPostUserJSON.isNull("babytime")) {
                            mPostUser.babytime = mPostUserJSON
                                    .optString("babytime");
                        }

                        if (!mPostUserJSON.isNull("vip")
                                && !mPostUserJSON.optString("vip").equals("novip")) {
                            mPostUser.isVip = true;
                        } else {
                            mPostUser.isVip = false;
                        }

                        if (mPostUserJSON.optInt("newer", 0) == 1) {
                            mPostUser.isNewer = true;
                        }else {
                            mPostUser.isNewer = false;
                        }

                        mPostUser.maishou = mPostUserJSON.optInt("maishou");

                        mPosts.mUser = mPostUser;
                        postsList.add(mPosts);
                    }

                    mBangIndex.mPostsLists = postsList;

                    // viewType is chosen in order. It is 2 when sort is positive; sort falls back
                    // to ding when sort is 0, so sort 0 with ding 3 gives 3 and viewType 2. It is
                    // 3 for thread type 17, and otherwise 0 or 1 depending on whether a picture is
                    // found.
                    if (mBangIndex.sort > 0) { // 精华帖，置顶帖
                        mBangIndex.viewType = 2;
                    } else if (mBangIndex.threadtype == 17) {
                        mBangIndex.viewType = 3; // 推荐帖
                    } else {
                        // For ordinary items the picture falls back from picurl to producturl to
                        // treasureurl. An empty picurl with a non-empty producturl shows the
                        // product image with viewType 0, while all three empty or null give
                        // viewType 1.
                        mBangIndex.picurl = (mBangIndex.picurl != null && !mBangIndex.picurl.equals("")) ? mBangIndex.picurl
                                : (mBangIndex.producturl != null && !mBangIndex.producturl.equals("")) ? mBangIndex.producturl
                                : mBangIndex.treasureurl;
                        mBangIndex.viewType = (mBangIndex.picurl != null && !mBangIndex.picurl
                                .equals("")) ? 0 // 普通的
                                : 1;
                    }
                    // Added only after viewType is set, so every item in the returned list has
                    // one.
                    maBangIndexList.add(mBangIndex);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return maBangIndexList;
    }

}
