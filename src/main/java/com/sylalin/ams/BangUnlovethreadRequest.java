/*
 * Builds the "Bang.unlovethread" request URL for one thread id and parses a status and message
 * from the reply. getUrl returns null until setData has run. The response class implements
 * AmsResponse itself. It reads the raw bytes as one top-level JSON object instead of going through
 * GetBaseResponse.
 */
package com.sylalin.ams;

import android.content.Context;

import com.sylalin.app.model.Logger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BangUnlovethreadRequest implements AmsRequest {
    private Context mContext;
    private String url;

    public BangUnlovethreadRequest(Context context) {
        mContext = context;
    }

    public void setData(String thread_id) {
        StringBuffer sb = new StringBuffer();
        sb.append(AmsSession.sAmsRequestHost);
        sb.append(AmsSession.sAmsRequestMethod);
        sb.append(getRequestMethod());
        sb.append(AmsSession.appendRequestParam("thread_id", thread_id));
        url = sb.toString();
        // The URL is logged here when it is built, while getUrl itself logs nothing.
        Logger.i("", "BangUnlovethreadRequest:"+url);
    }

    @Override
    public String getRequestMethod() {
        return "Bang.unlovethread";
    }

    @Override
    public String getUrl() {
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

    public static final class BangUnlovethreadResponse implements AmsResponse {

        private BangUnlovethreadContents contents = new BangUnlovethreadContents();

        private boolean mIsSuccess = true;

        public BangUnlovethreadContents getContents() {
            return contents;
        }

        public boolean getIsSuccess() {
            return mIsSuccess;
        }

        @Override
        public void parseFrom(byte[] bytes) {
        	// The bytes are decoded with the platform default charset.
        	String data = new String(bytes);
            Logger.i("BangUnlovethreadRequest parseFrom:"+data);
            try {

                JSONObject json = new JSONObject(data);

                // If the JSON parses but has no "status", the stored status becomes 0. Only a JSON
                // parse failure leaves the initial -1.
                contents.setStatus(json.optInt("status"));
                contents.setMsg(json.optString("msg"));

            } catch (JSONException e) {
                // Nothing in contents is touched on failure, so getStatus returns -1 and getMsg
                // returns "".
                mIsSuccess = false;
            }
        }
    }

    public static final class BangUnlovethreadContents implements Serializable {

        private static final long serialVersionUID = -929827676672957511L;

        /**
         * A status of -1 tells callers that no reply was parsed into this object.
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
