/*
 * Receives push SDK callbacks: onBind records the channel and user ids and a bind flag, and
 * onMessage parses each pass-through message as JSON and posts a system notification whose tap
 * target depends on the message type. Type 5 opens MyBrowseActivity at the message's url, and type
 * 6 opens the portrait barcode scanner. Every other type, including a missing one, opens
 * MainActivity. The remaining callbacks are empty, so tag results, unbinding and SDK-built
 * notification clicks have no effect here.
 */
package com.sylalin.app.push.pellavio;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.pellavio.R;
import com.pellavio.activity.MainActivity;
import com.pellavio.activity.MyBrowseActivity;
import com.pellavio.zxing.CaptureActivityPortrait;
import com.sylalin.app.push.PsPushUserData;

import java.util.List;

import org.json.JSONObject;

/**
 * Push消息处理receiver
 */
public class MyPushMessageReceiver extends PushMessageReceiver {

    public static final String TAG = MyPushMessageReceiver.class.getSimpleName();

    private NotificationManager mNotificationManager;

    /**
     * 调用PushManager.startWork后，sdk将对push
     * server发起绑定请求，这个过程是异步的。绑定请求的结果通过onBind返回。 如果您需要用单播推送，需要把这里获取的channel id和user
     * id上传到应用server中，再调用server接口用channel id和user id给单个手机或者用户推送。
     *
     * @param context 上下文
     * @param errorCode 错误码。0表示绑定成功。
     * @param appId 应用的APPID
     * @param userId 百度用户ID
     * @param channelId 推送通道ID
     * @param requestId 请求ID，标识唯一请求。可利用requestId在百度推送开放平台上对请求结果进行定位分析
     */
    @Override
    public void onBind(Context context, int errorCode, String appId, String userId, String channelId, String requestId) {
        // The ids are stored before errorCode is checked, so they are written on failed binds too;
        // only the bind flag below requires errorCode 0.
        PsPushUserData.setPushChannelId(channelId);
        PsPushUserData.setPushUserId(userId);
        if (errorCode == 0) {
            Utils.setBind(context, true);
        }
    }

    /**
     * 接收透传消息的函数
     *
     * @param context 上下文
     * @param message 推送的消息
     * @param customContentString 自定义内容,为空或者json字符串
     */
    @Override
    public void onMessage(Context context, String message, String customContentString) {
        // One timestamp is shared by whichever notification this message produces.
        long when = System.currentTimeMillis();
        String url = null;
        try {
            // A message that is not a JSON object throws here and falls through to the catch
            // below, so no notification is shown.
            JSONObject toCheck = new JSONObject(message);
            // optString returns an empty string for a missing key, and optInt returns 0, so a
            // message without "type" takes the MainActivity branch.
            String title = toCheck.optString("title");
            String content = toCheck.optString("content");
            int type = toCheck.optInt("type");
            // url stays null when the key is absent or holds JSON null, since isNull is true in
            // both cases; optString alone would turn JSON null into the text "null".
            if (!toCheck.isNull("url")) {
                url = toCheck.optString("url");
            }
            if (type == 5) {// 链接

                mNotificationManager = (NotificationManager) context
                                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
                // Setting defaults to DEFAULT_SOUND alone means only the default sound is used,
                // with no default vibration or lights.
                Notification notification = new Notification(R.drawable.app_icon, content, when);
                notification.defaults = Notification.DEFAULT_SOUND;

                Intent intent = new Intent();
                intent.setClass(context.getApplicationContext(), MyBrowseActivity.class);
                // httpUrl may be null here when the message had no url; ref always carries the
                // fixed value notificationcode.
                intent.putExtra("httpUrl", url);
                intent.putExtra("ref", "notificationcode");
                // 推送到网页
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                // NEW_TASK is needed because the activity is started from outside an Activity.
                // Request code 100 with FLAG_UPDATE_CURRENT means a later type 5 message reuses
                // the same PendingIntent with its extras replaced, so a tap opens the newest url.
                PendingIntent pintent = PendingIntent
                                .getActivity(context.getApplicationContext(), 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                // The flags are assigned, not or-ed, so AUTO_CANCEL is the only flag and the
                // notification is removed when tapped.
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notification.setLatestEventInfo(context.getApplicationContext(), "" + title, content, pintent);
                // The type is used as the notification id, so a new message of the same type
                // replaces the earlier one instead of stacking; types 5 and 6 therefore show at
                // most one notification each.
                mNotificationManager.notify(type, notification);

            } else if (type == 6) {// 扫一扫
                mNotificationManager = (NotificationManager) context
                                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
                Notification notification = new Notification(R.drawable.app_icon, content, when);
                notification.defaults = Notification.DEFAULT_SOUND;

                Intent intent = new Intent();
                // The scan notification carries no extras, so only the target activity differs
                // from the link branch.
                intent.setClass(context.getApplicationContext(), CaptureActivityPortrait.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pintent = PendingIntent
                                .getActivity(context.getApplicationContext(), 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notification.setLatestEventInfo(context.getApplicationContext(), "" + title, content, pintent);
                mNotificationManager.notify(type, notification);
            } else {// 跳转至主页

                mNotificationManager = (NotificationManager) context
                                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
                Notification notification = new Notification(R.drawable.app_icon, content, when);
                notification.defaults = Notification.DEFAULT_SOUND;

                Intent intent = new Intent();
                intent.setClass(context.getApplicationContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                // All other types share this MainActivity intent with tab id 2. Each type still
                // gets its own notification id, but all of them resolve to the same PendingIntent
                // because the class and request code match.
                intent.putExtra("commonreceiver_tabid", 2);
                PendingIntent pintent = PendingIntent
                                .getActivity(context.getApplicationContext(), 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notification.setLatestEventInfo(context.getApplicationContext(), "" + title, content, pintent);
                mNotificationManager.notify(type, notification);
            }
        } catch (Exception e) {
            // Parse errors and any other exception while building the notification are only
            // logged, so a bad message is dropped without a notification.
            Log.v("baidupush", "parser error:" + e.getMessage());
        }
    }

    /**
     * 接收通知点击的函数。 注：推送通知被用户点击前，应用无法通过接口获取通知的内容。
     *
     * @param context 上下文
     * @param title 推送的通知的标题
     * @param description 推送的通知的描述
     * @param customContentString 自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationClicked(Context context, String title, String description, String customContentString) {
    }

    /**
     * Does nothing, like onNotificationClicked above; taps on notifications posted by onMessage
     * are routed by their own PendingIntent.
     */
    @Override
    public void onNotificationArrived(Context context, String title, String description, String customContentString) {
    }

    /**
     * setTags() 的回调函数。
     *
     * @param context 上下文
     * @param errorCode 错误码。
     * @param sucessTags 设置成功的tag
     * @param failTags 设置失败的tag
     * @param requestId 请求ID，标识唯一请求。可利用requestId在百度推送开放平台上对请求结果进行定位分析
     */
    @Override
    public void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags,
                    String requestId) {
    }

    /**
     * delTags() 的回调函数。
     *
     * @param context 上下文
     * @param errorCode 错误码。
     * @param sucessTags 删除成功的tag
     * @param failTags 删除失败的tag
     * @param requestId 请求ID，标识唯一请求。可利用requestId在百度推送开放平台上对请求结果进行定位分析
     */
    @Override
    public void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags,
                    String requestId) {
    }

    /**
     * listTags() 的回调函数。
     *
     * @param context 上下文
     * @param errorCode 错误码。
     * @param tags 当前应用设置的Tag
     * @param requestId 请求ID，标识唯一请求。可利用requestId在百度推送开放平台上对请求结果进行定位分析
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
    }

    /**
     * PushManager.stopWork() 的回调函数。
     *
     * @param context 上下文
     * @param errorCode 错误码。0表示从云推送解绑定成功；非0表示失败。
     * @param requestId 请求ID，标识唯一请求。可利用requestId在百度推送开放平台上对请求结果进行定位分析
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
    }

    // 用来打印一些信息，不需要。
    private void updateContent(Context context, String content) {
    }
}
