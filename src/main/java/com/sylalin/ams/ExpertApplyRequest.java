/*
 * Submits an expert application for the "user.applyexpert" method. It puts the mobile, intro,
 * organisation name, picture URL and real name from an ExpertApplyData as URL parameters; getPost
 * returns null. getUrl logs and returns whatever setData built last. The response runs
 * GetBaseResponse parsing and then reads "status" and "msg" from the raw bytes as a top-level JSON
 * object.
 */
package com.sylalin.ams;

import android.content.Context;

import com.sylalin.app.data.ExpertApplyData;
import com.sylalin.app.model.Logger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpertApplyRequest implements AmsRequest {

    private Context mContext;

    private String url;
   
    public ExpertApplyRequest(Context context) {
        mContext = context;      
    }

    /**
     * data must be non-null, since each of its getters is called. The parameters are appended in
     * the fixed order mobile, intro, org_name, picurl, realname.
     */
    public void setData(ExpertApplyData data) {

        StringBuffer sb = new StringBuffer();
        sb.append(AmsSession.sAmsRequestHost);
        sb.append(AmsSession.sAmsRequestMethod);
        sb.append(getRequestMethod());
        sb.append(AmsSession.appendRequestParam("mobile", data.getMobile()));
        sb.append(AmsSession.appendRequestParam("intro", data.getIntro()));
        sb.append(AmsSession.appendRequestParam("org_name", data.getOrg_name()));
        sb.append(AmsSession.appendRequestParam("picurl", data.getPicurl()));
        sb.append(AmsSession.appendRequestParam("realname", data.getRealname()));
        url = sb.toString();
    }

    @Override
    public String getRequestMethod() {
        return "user.applyexpert";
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

    public static final class ExpertApplyResponse extends GetBaseResponse {
       
        private ExpertApplyContents contents = new ExpertApplyContents();
        private boolean mIsSuccess = true;

        public ExpertApplyContents getContents() {
            return contents;
        }

        @Override
        public boolean getIsSuccess() {
            return mIsSuccess;
        }

        @Override
        public void parseFrom(byte[] bytes) {
        	super.parseFrom(bytes);
        	// Decodes the full raw reply again with the default charset, so the fields come from
        	// the outer JSON object rather than the base response's data.
        	String datastr = new String(bytes);

            try {
                JSONObject json = new JSONObject(datastr);
                // A reply that parses but lacks these keys gives status 0 and msg "".
                contents.setStatus(json.optInt("status"));
                contents.setMsg(json.optString("msg"));

            } catch (JSONException e) {
                // Only a JSON parse failure lands here; contents then keeps -1 and "".
                mIsSuccess = false;
            }
        }

    }

    public static final class ExpertApplyContents implements Serializable {

        private static final long serialVersionUID = 1257568778817419081L;

        /**
         * -1 and "" are the values callers see when no reply was parsed.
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
