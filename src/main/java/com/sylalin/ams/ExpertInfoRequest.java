/*
 * Requests one expert's profile by user id and fills a single ExpertData from the reply. setData
 * must run before getUrl, which returns and logs the stored URL, and there is no POST body. The
 * response parses the payload as one JSON object, copying its scalar fields and a tag list.
 */
package com.sylalin.ams;

import android.content.Context;

import com.sylalin.app.data.ExpertData;
import com.sylalin.app.model.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpertInfoRequest implements AmsRequest {

    private Context mContext;
    private String url;

    public ExpertInfoRequest(Context context) {
        mContext = context;
    }

    /**
     * user_id is passed as a string and appended as the only query parameter after the method
     * name.
     */
    public void setData(String user_id) {
        StringBuffer sb = new StringBuffer();
        sb.append(AmsSession.sAmsRequestHost);
        sb.append(AmsSession.sAmsRequestMethod);
        sb.append(getRequestMethod());
        sb.append(AmsSession.appendRequestParam("user_id", user_id));
        url = sb.toString();
    }

    @Override
    public String getRequestMethod() {
        return "expert.expertinfo";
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

    public static final class ExpertInfoResponse extends GetBaseResponse {

        private ExpertData contents;

        private boolean mIsSuccess = true;

        public ExpertInfoResponse() {
            contents = new ExpertData();
        }

        public ExpertData getContents() {
            return contents;
        }

        public boolean getIsSuccess() {
            return mIsSuccess;
        }

        @Override
        public void parseFrom(byte[] bytes) {
            super.parseFrom(bytes);
            String data = getBaseContents().getData();
            try {
                JSONObject json = new JSONObject(data);
                // Fields are set on contents as they are read. If a later step throws, these
                // values remain while getIsSuccess returns false.
                contents.setIntro(json.optString("intro"));
                contents.setAvatar(json.optString("avatar"));
                contents.setRealname(json.optString("realname"));
                contents.setIsAttention(json.optInt("is_attention"));
                contents.setOrgId(json.optInt("org_id"));
                contents.setOrgName(json.optString("org_name"));
                contents.setFancount(json.optInt("fancount"));
                contents.setLaud(json.optInt("laud"));

                // optString returns an array value as its JSON text, which is parsed again here. A
                // missing tags key gives an empty string, which JSONArray rejects, so the response
                // is marked failed and the fields after this point are never set.
                JSONArray expertTagsJson = new JSONArray(json.optString("tags"));
                ArrayList<String> expertTags = new ArrayList<String>();
                for (int i=0;i<expertTagsJson.length();i++) {
                    // Each tag is kept as text, and a non-string element is converted to its
                    // string form.
                    expertTags.add(expertTagsJson.optString(i));
                }
                contents.setTags(expertTags);
                contents.setExpertTitle(json.optString("expert_title"));
                contents.setAdvicecount(json.optInt("advicecount"));
                contents.setOpinioncount(json.optInt("opinioncount"));
                contents.setJobTitle(json.optString("job_title"));


            } catch (JSONException e) {
                mIsSuccess = false;
            }

        }
    }
}
