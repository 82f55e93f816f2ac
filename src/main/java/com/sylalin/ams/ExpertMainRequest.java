/*
 * Fetches the expert home page and parses it into one ExpertMain holding four lists: banners,
 * speakers, big sort categories and hot questions. setData takes no arguments and builds a URL
 * with only the method name. getUrl returns that stored value, so setData must run first.
 * parseFrom reads the payload as a JSON object and builds each list in local variables. It
 * attaches them to contents only after all four have parsed, so a failure leaves contents as
 * constructed and sets the failure flag.
 */
package com.sylalin.ams;

import android.content.Context;

import com.sylalin.app.data.ExpertBanner;
import com.sylalin.app.data.ExpertBigsort;
import com.sylalin.app.data.ExpertHotquestions;
import com.sylalin.app.data.ExpertMain;
import com.sylalin.app.data.ExpertSpeaker;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.model.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpertMainRequest implements AmsRequest {

    private Context mContext;
    private String url;

    public ExpertMainRequest(Context context) {
        mContext = context;
    }

    /**
     * No query parameters are appended: the URL is just the host, the method prefix and the method
     * name.
     */
    public void setData() {
        StringBuffer sb = new StringBuffer();
        sb.append(AmsSession.sAmsRequestHost);
        sb.append(AmsSession.sAmsRequestMethod);
        sb.append(getRequestMethod());
        url = sb.toString();
    }

    @Override
    public String getRequestMethod() {
        return "expert.index";
    }

    @Override
    public String getUrl() {
        // Logs and returns null if setData was never called.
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

    public static final class ExpertMainResponse extends GetBaseResponse {

        /**
         * Replaced in part only by the setters at the end of parseFrom. Until then it is the
         * ExpertMain made in the constructor.
         */
        private ExpertMain contents;

        private boolean mIsSuccess = true;

        public ExpertMainResponse() {
            contents = new ExpertMain();
        }

        public ExpertMain getContents() {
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
                // getJSONArray throws when the key is missing or not an array, so banner, speaker,
                // bigsort and hotquestion are all required. If any of them is absent, none of the
                // lists is stored.
                JSONArray bannerJson = json.getJSONArray("banner");
                ListEntry banners = new ListEntry();
                for (int i = 0; i < bannerJson.length(); i++) {
                    ExpertBanner expertBanner = new ExpertBanner();
                    JSONObject banner = bannerJson.getJSONObject(i);
                    expertBanner.setPic(banner.optString("pic"));
                    expertBanner.setUrl(banner.optString("url"));
                    // status and type are read as text. The user id comes from the key userid as a
                    // number, and is 0 when absent.
                    expertBanner.setStatus(banner.optString("status"));
                    expertBanner.setType(banner.optString("type"));
                    expertBanner.setUserId(banner.optInt("userid"));

                    banners.add(expertBanner);
                }

                // Speakers are collected in server order, like the other lists. An element that is
                // not a JSON object aborts the whole parse.
                JSONArray speakerJson = json.getJSONArray("speaker");
                ListEntry speakers = new ListEntry();
                for (int i = 0; i < speakerJson.length(); i++) {
                    ExpertSpeaker expertSpeaker = new ExpertSpeaker();
                    JSONObject speaker = speakerJson.getJSONObject(i);
                    expertSpeaker.setId(speaker.optInt("id"));
                    expertSpeaker.setContent(speaker.optString("content"));
                    expertSpeaker.setApp(speaker.optString("app"));
                    expertSpeaker.setRef(speaker.optInt("ref"));
                    speakers.add(expertSpeaker);
                }


                JSONArray bigsortJson = json.getJSONArray("bigsort");
                ListEntry bigsorts = new ListEntry();
                for (int i = 0; i < bigsortJson.length(); i++) {
                    ExpertBigsort expertBigsort = new ExpertBigsort();
                    JSONObject bigsort = bigsortJson.getJSONObject(i);
                    expertBigsort.setId(bigsort.optInt("id"));
                    expertBigsort.setTitle(bigsort.optString("title"));
                    expertBigsort.setIcon(bigsort.optString("icon"));
                    bigsorts.add(expertBigsort);
                }


                // Hot questions use the same field mapping as the hot-question list request, but
                // go into an ExpertHotquestions container rather than a ListEntry.
                JSONArray hotquestionJson = json.getJSONArray("hotquestion");
                ExpertHotquestions hotquestions = new ExpertHotquestions();
                for (int i = 0; i < hotquestionJson.length(); i++) {
                    ExpertHotquestions.ExpertHotquestion expertHotquestion = new ExpertHotquestions.ExpertHotquestion();
                    JSONObject hotquestion = hotquestionJson.getJSONObject(i);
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

                    hotquestions.add(expertHotquestion);
                }

                // Reached only when every array has been read, so a caller sees either all four
                // lists or none of them.
                contents.setExpertBanner(banners);
                contents.setExpertSpeaker(speakers);
                contents.setExpertBigsort(bigsorts);
                contents.setExpertHotquestion(hotquestions);

            } catch (JSONException e) {
                // The exception is swallowed, so callers learn of the failure only through
                // getIsSuccess.
                mIsSuccess = false;
            }

        }
    }
}
