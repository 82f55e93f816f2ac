/*
 * Sends the "expert.addlaud" call for one user id and reads a status and message from the reply.
 * setData stores the URL, and getUrl logs and returns it. The response first runs
 * GetBaseResponse's own parsing, then decodes the same raw bytes again as a JSON object to read
 * the top-level "status" and "msg".
 */
package com.sylalin.ams;

import android.content.Context;

import com.sylalin.app.model.Logger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpertAddlaudRequest implements AmsRequest {

    private Context mContext;

    private String url;

    public ExpertAddlaudRequest(Context context) {
        mContext = context;
    }

    public void setData(String user_id) {
        StringBuffer sb = new StringBuffer();
        sb.append(AmsSession.sAmsRequestHost);
        sb.append(AmsSession.sAmsRequestMethod);
        sb.append(getRequestMethod());
        // user_id is the only parameter; it comes after the method name.
        sb.append(AmsSession.appendRequestParam("user_id", user_id));
        url = sb.toString();
    }

    @Override
    public String getRequestMethod() {
        return "expert.addlaud";
    }

    @Override
    public String getUrl() {
        Logger.i(getRequestMethod(), "getUrl():" + url);
        return url;
    }

    @Override
    public String getPost() {
        return null;
    }

    @Override
    public int getHttpMode() {
        return 0;
    }

    @Override
    public String getPriority() {
        return "high";
    }

    public static final class ExpertAddlaudResponse extends GetBaseResponse {
        private ExpertAddlaudContents contents = new ExpertAddlaudContents();

        private boolean mIsSuccess = true;

        public ExpertAddlaudContents getContents() {
            return contents;
        }

        @Override
        public boolean getIsSuccess() {
            return mIsSuccess;
        }

        @Override
        public void parseFrom(byte[] bytes) {
            super.parseFrom(bytes);
            // Re-reads the raw bytes rather than getBaseContents().getData(), so status and msg
            // come from the outer JSON object.
            String data = new String(bytes);

            try {
                JSONObject json = new JSONObject(data);
                // A missing key gives 0 for status and "" for msg.
                contents.setStatus(json.optInt("status"));
                contents.setMsg(json.optString("msg"));

            } catch (JSONException e) {
                // A parse failure leaves contents at -1 and "".
                mIsSuccess = false;
            }

        }
    }

    public static final class ExpertAddlaudContents implements Serializable {

        private static final long serialVersionUID = -4255434673995383683L;

        /**
         * -1 means no reply has been parsed into this object yet.
         */
        private int status = -1;
        private String msg = "";

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

}
