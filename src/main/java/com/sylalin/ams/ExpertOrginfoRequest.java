/*
 * Requests one organization's profile by numeric id and parses it into an ExpertOrginfo holding a
 * name, an intro, a list of its experts and a list of picture strings. setData stores the URL that
 * getUrl later returns and logs. The reply is read from the base response's payload as one JSON
 * object, with each step writing straight into contents.
 */
package com.sylalin.ams;

import android.content.Context;

import com.sylalin.app.data.ExpertData;
import com.sylalin.app.data.ExpertOrginfo;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.model.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpertOrginfoRequest implements AmsRequest {

    private Context mContext;
    private String url;

    public ExpertOrginfoRequest(Context context) {
        mContext = context;
    }

    /**
     * org_id is the only query parameter, and calling setData again replaces the stored URL.
     */
    public void setData(int org_id) {
        StringBuffer sb = new StringBuffer();
        sb.append(AmsSession.sAmsRequestHost);
        sb.append(AmsSession.sAmsRequestMethod);
        sb.append(getRequestMethod());
        sb.append(AmsSession.appendRequestParam("org_id", org_id));
        url = sb.toString();
    }

    @Override
    public String getRequestMethod() {
        return "expert.orginfo";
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

    public static final class ExpertOrginfoResponse extends GetBaseResponse {

        private ExpertOrginfo contents;

        private boolean mIsSuccess = true;

        public ExpertOrginfoResponse() {
            contents = new ExpertOrginfo();
        }

        public ExpertOrginfo getContents() {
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
                // Name and intro are set before the lists, so they stay filled even if a later
                // step throws.
                contents.setOrgName(json.optString("org_name"));
                contents.setIntro(json.optString("intro"));


                // experinfo is required. A missing key throws and leaves both the expert list and
                // the pictures unset.
                JSONArray experinfoJson = json.getJSONArray("experinfo");
                ListEntry experinfoList = new ListEntry();
                for (int i = 0; i < experinfoJson.length(); i++) {
                    ExpertData expertData = new ExpertData();
                    JSONObject jExpertData = experinfoJson.getJSONObject(i);
                    expertData.setId(jExpertData.optInt("id"));
                    expertData.setUserId(jExpertData.optString("user_id"));
                    expertData.setOrgId(jExpertData.optInt("org_id"));
                    expertData.setOrgName(jExpertData.optString("org_name"));
                    // add_time is read as a long and the other numbers as ints, each 0 when the
                    // key is missing.
                    expertData.setAddTime(jExpertData.optLong("add_time"));
                    expertData.setRealname(jExpertData.optString("realname"));
                    expertData.setAvatar(jExpertData.optString("avatar"));
                    expertData.setIsAttention(jExpertData.optInt("is_attention"));
                    expertData.setExpertTitle(jExpertData.optString("expert_title"));
                    experinfoList.add(expertData);
                }
                // Attached before the pictures are parsed, so a failure in org_pic still leaves
                // the expert list set.
                contents.setExperinfos(experinfoList);

                // org_pic is read as text and parsed again as an array. If the key is missing, the
                // empty string fails to parse and the response is marked failed.
                JSONArray orgPicJson = new JSONArray(json.optString("org_pic"));
                ArrayList<String> listPicJson = new ArrayList<String>();
                for (int i=0;i<orgPicJson.length();i++) {
                    listPicJson.add(orgPicJson.optString(i));
                }
                contents.setOrgPic(listPicJson);

            } catch (JSONException e) {
                mIsSuccess = false;
            }

        }
    }
}
