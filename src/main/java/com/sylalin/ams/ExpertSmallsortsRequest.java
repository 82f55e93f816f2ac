/*
 * Requests one page of experts under a sub-category id and parses the reply, a JSON array, into an
 * ExpertData.ExpertDatas list. setData must come before getUrl, which only logs and returns the
 * stored URL. There is no POST body.
 */
package com.sylalin.ams;

import android.content.Context;

import com.sylalin.app.data.ExpertData;
import com.sylalin.app.model.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpertSmallsortsRequest implements AmsRequest {

    private Context mContext;
    private String url;

    public ExpertSmallsortsRequest(Context context) {
        mContext = context;
    }

    /**
     * Appends id and then page after the method name. Both are plain ints with no range check
     * here.
     */
    public void setData(int id, int page) {
        StringBuffer sb = new StringBuffer();
        sb.append(AmsSession.sAmsRequestHost);
        sb.append(AmsSession.sAmsRequestMethod);
        sb.append(getRequestMethod());
        sb.append(AmsSession.appendRequestParam("id", id));
        sb.append(AmsSession.appendRequestParam("page", page));
        url = sb.toString();
    }

    @Override
    public String getRequestMethod() {
        return "expert.childtag";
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

    public static final class ExpertSmallsortResponse extends GetBaseResponse {

        /**
         * Grows by one entry per array element. On a parse failure it keeps the experts read
         * before the error.
         */
        private ExpertData.ExpertDatas contents;

        private boolean mIsSuccess = true;

        public ExpertSmallsortResponse() {
            contents = new ExpertData.ExpertDatas();
        }

        public ExpertData.ExpertDatas getContents() {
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
                // A payload that is not a JSON array throws at once, leaving the list empty and
                // getIsSuccess false.
                JSONArray expertDataJson = new JSONArray(data);
                for (int i = 0; i < expertDataJson.length(); i++) {
                    ExpertData expertData = new ExpertData();
                    JSONObject jExpertData = expertDataJson.getJSONObject(i);
                    // Only seven fields are copied, and user_id is kept as text. The other
                    // ExpertData fields keep the values a new instance starts with.
                    expertData.setUserId(jExpertData.optString("user_id"));
                    expertData.setRealname(jExpertData.optString("realname"));
                    expertData.setAvatar(jExpertData.optString("avatar"));
                    expertData.setIntro(jExpertData.optString("intro"));
                    expertData.setJob(jExpertData.optString("job"));
                    expertData.setOrgId(jExpertData.optInt("org_id"));
                    expertData.setJobTitle(jExpertData.optString("job_title"));
                    contents.add(expertData);
                }

            } catch (JSONException e) {
                mIsSuccess = false;
            }

        }
    }
}
