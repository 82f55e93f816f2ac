/*
 * Builds the request URL for the expert section's hot-question list, starting at a given offset,
 * and parses the reply into an ExpertHotquestions list. Call setData first, because getUrl only
 * returns the URL that setData stored. getPost returns null, so every parameter travels in the
 * URL. The nested response class lets its base class handle the raw bytes, then reads the payload
 * string as a JSON array and turns each element into one ExpertHotquestion.
 */
package com.sylalin.ams;

import android.content.Context;

import com.sylalin.app.data.ExpertHotquestions;
import com.sylalin.app.model.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpertGethotquestionRequest implements AmsRequest {

    private Context mContext;
    private String url;

    public ExpertGethotquestionRequest(Context context) {
        mContext = context;
    }

    /**
     * Rebuilds url from the shared host and method prefix in AmsSession, this request's method
     * name and the offset parameter. Each call replaces the previous URL.
     */
    public void setData(int offsetid) {
        StringBuffer sb = new StringBuffer();
        sb.append(AmsSession.sAmsRequestHost);
        sb.append(AmsSession.sAmsRequestMethod);
        sb.append(getRequestMethod());
        sb.append(AmsSession.appendRequestParam("offset", offsetid));
        url = sb.toString();
    }

    @Override
    public String getRequestMethod() {
        return "expert.gethotquestion";
    }

    @Override
    public String getUrl() {
        // Logs the URL on every call. It is null until setData has run.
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

    /**
     * Success is assumed until a JSONException occurs, and getContents can hold a partial list
     * when getIsSuccess returns false.
     */
    public static final class ExpertGethotquestionResponse extends GetBaseResponse {

        private ExpertHotquestions contents;

        private boolean mIsSuccess = true;

        public ExpertGethotquestionResponse() {
            contents = new ExpertHotquestions();
        }

        public ExpertHotquestions getContents() {
            return contents;
        }

        public boolean getIsSuccess() {
            return mIsSuccess;
        }

        @Override
        public void parseFrom(byte[] bytes) {
            // Lets the base class handle the bytes before the payload is read from
            // getBaseContents().
            super.parseFrom(bytes);
            String data = getBaseContents().getData();
            try {
                // The payload must be a JSON array. Any other text throws here, which marks the
                // response failed and leaves the list empty.
                JSONArray hotquestionJson = new JSONArray(data);
                for (int i = 0; i < hotquestionJson.length(); i++) {
                    ExpertHotquestions.ExpertHotquestion expertHotquestion = new ExpertHotquestions.ExpertHotquestion();
                    // getJSONObject throws if an element is not an object. Entries added before
                    // that point stay in contents.
                    JSONObject hotquestion = hotquestionJson.getJSONObject(i);
                    // The opt getters never throw: a missing key gives 0 for numbers and an empty
                    // string for text. For example, [{"question_id":5}] yields one entry with
                    // question id 5, and empty strings or zeros everywhere else.
                    expertHotquestion.setQuestionId(hotquestion.optInt("question_id"));
                    expertHotquestion.setQaTitle(hotquestion.optString("qa_title"));
                    expertHotquestion.setExpert(hotquestion.optInt("expert"));
                    expertHotquestion.setScore(hotquestion.optInt("score"));
                    expertHotquestion.setStatus(hotquestion.optInt("status"));
                    expertHotquestion.setAnswerNum(hotquestion.optInt("answer_num"));
                    expertHotquestion.setBestAnswer(hotquestion.optInt("best_answer"));
                    expertHotquestion.setApp(hotquestion.optString("app"));
                    expertHotquestion.setRef(hotquestion.optInt("ref"));
                    expertHotquestion.setExpertAnswer(hotquestion.optInt("expert_answer"));
                    expertHotquestion.setImages(hotquestion.optString("images"));
                    expertHotquestion.setContent(hotquestion.optString("content"));
                    expertHotquestion.setRealname(hotquestion.optString("realname"));
                    expertHotquestion.setAvatar(hotquestion.optString("avatar"));
                    expertHotquestion.setIntro(hotquestion.optString("intro"));
                    expertHotquestion.setJob(hotquestion.optString("job"));
                    expertHotquestion.setOrgId(hotquestion.optInt("org_id"));
                    expertHotquestion.setAnswerUid(hotquestion.optInt("answer_uid"));
                    expertHotquestion.setViews(hotquestion.optInt("views"));
                    expertHotquestion.setReplies(hotquestion.optInt("replies"));

                    contents.add(expertHotquestion);
                }
            } catch (JSONException e) {
                mIsSuccess = false;
            }

        }
    }
}
