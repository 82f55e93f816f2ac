/*
 * Wraps the private-message API: sending a new message, replying in a thread, uploading a picture
 * and loading a thread's messages. Each call builds a UtanRequestParameters from the Context, adds
 * a requestMethod and its arguments, and sends the request, through the inherited httpGet or, for
 * the upload, HttpHelper. It then parses the JSON reply. Failures come back as return values such
 * as "-1" or null rather than exceptions, so callers must check them.
 */
package com.pellavio.http;

import android.content.Context;

import com.pellavio.bangbang.entity.MessageDialog;
import com.pellavio.base.StringUtils;
import com.pellavio.invite.activity.BaseAction;
import com.pellavio.invite.activity.HttpHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatAction extends BaseAction {
    /**
     * Ends with "?" so the query string from getRquestParam can be appended directly.
     */
    private static final String upload_url = "http://upload.example/api/mamabang_img_up.php?";

    public String sendMessageToSomeBody(Context mContext, String toId,
                                        String content, String picId) {
        RequestParameters mRequestParameters = new UtanRequestParameters(
                mContext);
        mRequestParameters.put("requestMethod", "Message.send");
        mRequestParameters.put("to", toId);
        mRequestParameters.put("content", content);
        // picurl is sent only when StringUtils.isEmpty reports that picId is not empty, so
        // text-only messages omit it.
        if (!StringUtils.isEmpty(picId)) {
            mRequestParameters.put("picurl", picId);
        }

        // Stays "-1" when there is no response or the reply is not valid JSON. A reply without a
        // status gives "" from optString.
        String result = "-1";
        String data = httpGet(mRequestParameters);
        if (data != null) {
            try {
                JSONObject jsonobject = new JSONObject(data);
                result = jsonobject.optString("status");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public String replayMessageToSomeBody(Context mContext, String theadId,
                                          String content, String picId) {
        RequestParameters mRequestParameters = new UtanRequestParameters(
                mContext);
        mRequestParameters.put("requestMethod", "Message.replay");
        mRequestParameters.put("thread", theadId);
        mRequestParameters.put("content", content);
        if (!StringUtils.isEmpty(picId)) {
            mRequestParameters.put("picurl", picId);
        }
        String result = "-1";
        String data = httpGet(mRequestParameters);
        try {
            if (!StringUtils.isEmpty(data)) {
                JSONObject jsonobject = new JSONObject(data);
                // Unlike sendMessageToSomeBody, getString throws when status is missing. The catch
                // then leaves result at "-1".
                result = jsonobject.getString("status");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public String[] postPicture(Context mContext, String mPath, String mUserId) {
        RequestParameters mRequestParameters = new UtanRequestParameters(
                mContext);
        mRequestParameters.put("userid", mUserId);
        List<FilePart> fileList = new ArrayList<FilePart>();
        FilePart mFilePart = new FilePart("Filedata", mPath, null);
        fileList.add(mFilePart);
        // Sent as a multipart post with the file under the field "Filedata" and no explicit type.
        // Only userid travels in the URL query.
        String data = HttpHelper.getInstance().httpPostWithFile(
                upload_url + mRequestParameters.getRquestParam(), null,
                fileList, null);
        if (data != null) {
            try {
                JSONObject mJSONObject = new JSONObject(data);
                String status = mJSONObject.optString("status");
                // A "success" status returns three entries (status, picture id, show1), while any
                // other status returns two (status, error). Callers must check the array length
                // before reading index 2.
                if (status.equals("success")) {
                    String pic_id = mJSONObject.optJSONObject("info").optString(
                            "id");
                    String show1 = mJSONObject.optJSONObject("showPic")
                            .optString("show1");
                    return new String[]{status, pic_id, show1};
                } else {
                    return new String[]{status,
                            mJSONObject.optString("error")};
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returns null when there is no response or parsing throws, for example when a success
        // reply lacks the info or showPic object.
        return null;
    }

    public List<MessageDialog> getChatRecord(Context mContext,
                                             String thread_id, String userId) {
        RequestParameters mRequestParameters = new UtanRequestParameters(
                mContext);
        mRequestParameters.put("requestMethod", "Message.dialog");
        mRequestParameters.put("thread", thread_id);


        String data = httpGet(mRequestParameters);
        List<MessageDialog> mMessages = new ArrayList<MessageDialog>();
        if (!StringUtils.isEmpty(data)) {
            try {
                JSONObject rJSONObject = new JSONObject(data);
                // Here status "0" marks success, unlike the "success" check in postPicture.
                if (rJSONObject.optString("status").equals("0")) {
                    JSONObject jsonObject = rJSONObject.optJSONObject("data");
                    JSONArray messageArray = jsonObject
                            .getJSONArray("messages");
                    int size = messageArray.length();
                    for (int i = 0; i < size; i++) {
                        MessageDialog message = new MessageDialog();
                        JSONObject info = messageArray.optJSONObject(i);
                        message.show_userid = info.optString("show_userid");
                        message.content = info.optString("content");
                        message.created = info.optString("created");
                        message.user_avatar = info.optString("user_avatar");
                        message.user_name = info.optString("user_name");
                        message.content_pic = info.optString("content_pic");
                        // Messages whose show_userid equals userId are marked "self" and all
                        // others "other". A null userId marks every message "other".
                        if (message.show_userid.equals(userId)) {
                            message.type = "self";
                        } else {
                            message.type = "other";
                        }
                        mMessages.add(message);
                    }
                    // An empty messages array returns an empty list. A non-"0" status, a missing
                    // data object or any exception returns null and discards the messages parsed
                    // so far.
                    return mMessages;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
