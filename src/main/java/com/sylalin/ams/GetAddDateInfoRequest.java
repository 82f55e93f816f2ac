/*
 * Turns the records of one calendar day into a request that saves that day's entries, then parses
 * the server's status and message reply. setData walks the day's SudukuData items and sets one
 * field per recognised type. It then formats the date and only then builds the URL from those
 * fields, so getUrl returns null before setData runs. Unlike the other responses in this package,
 * the response class reads the raw bytes itself as a JSON object instead of going through
 * GetBaseResponse.
 */
package com.sylalin.ams;

import android.content.Context;

import com.ralrazo.data.CellSuduku;
import com.ralrazo.data.Suduku;
import com.ralrazo.data.SudukuData;
import com.ralrazo.model.DateUtil;
import com.sylalin.app.model.Logger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAddDateInfoRequest implements AmsRequest {

    private Context mContext;
    private String url;

    private String date = "";
    /**
     * These flags are 0 or 1. setData only ever sets them to 1 and never clears them, so a second
     * setData call on the same instance keeps the flags from the first cell.
     */
    private int is_period_start = 0;
    private int is_period_end = 0;
    private int is_make_love = 0;
    private int mood_type = 0;
    private int is_contrace = 0;
    private int is_sports = 0;
    private float temperature = 0;
    private float weight = 0;

    public GetAddDateInfoRequest(Context context) {

        mContext = context;

    }

    public void setData(CellSuduku cellSuduku) {
        for (SudukuData data : cellSuduku.getSuduku()) {
            // For TYPE_MC the icon picks the flag: 0 sets is_period_start, 1 sets is_period_end,
            // and any other icon sets neither.
            if (data.getType().equals("TYPE_MC")) {
                if (data.getIcon() == 0) {
                    is_period_start = 1;
                }
                if (data.getIcon() == 1) {
                    is_period_end = 1;
                }
            } else if(data.getType().equals("TYPE_ML")){
                is_make_love = 1;
            }else if(data.getType().equals("TYPE_FEEL")){
                // If several items share a type, the last one wins for mood, temperature and
                // weight.
                mood_type = Suduku.transformMoodType(data.getIcon());
            }else if(data.getType().equals("TYPE_MEDICINE")){
                is_contrace = 1;
            }else if(data.getType().equals("TYPE_SPORTS")){
                is_sports = 1;
            }else if(data.getType().equals("TYPE_TEMPERATURE")){
                temperature = data.getTemperature();
            }else if(data.getType().equals("TYPE_WEIGHT")){
                weight = data.getWeight();
            }
        }
        // Computed after the loop and before updateUrl, which reads every field, so the URL
        // reflects the whole cell.
        date = DateUtil.transformRequestDate(cellSuduku.getYear(),
                cellSuduku.getMonth(), cellSuduku.getDay());
        url = updateUrl();
    }


    /**
     * Appends all nine parameters on every call, including zeros for the types the cell lacked,
     * and logs the result.
     */
    private String updateUrl() {
        StringBuffer urlSb = new StringBuffer();
        urlSb.append(AmsSession.sAmsRequestHost);
        urlSb.append(AmsSession.sAmsRequestMethod);
        urlSb.append(getRequestMethod());
        urlSb.append(AmsSession.appendRequestParam("date", date));
        urlSb.append(AmsSession.appendRequestParam("is_period_start", is_period_start));
        urlSb.append(AmsSession.appendRequestParam("is_period_end", is_period_end));
        urlSb.append(AmsSession.appendRequestParam("is_make_love", is_make_love));
        urlSb.append(AmsSession.appendRequestParam("mood_type", mood_type));
        urlSb.append(AmsSession.appendRequestParam("is_contrace", is_contrace));
        urlSb.append(AmsSession.appendRequestParam("is_sports", is_sports));
        urlSb.append(AmsSession.appendRequestParam("temperature", temperature));
        urlSb.append(AmsSession.appendRequestParam("weight", weight));
        Logger.i("getAddDateInfoRequest", "GetAddDateInfoRequest :"+urlSb.toString());
        return urlSb.toString();

    }

    @Override
    public String getRequestMethod() {
        return "user.adddateinfo";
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

    public static final class GetAddDateInfoResponse implements AmsResponse {

        private GetAddDateInfoContents contents;

        private boolean mIsSuccess = true;


        public GetAddDateInfoResponse() {
            contents = new GetAddDateInfoContents();

        }

        public GetAddDateInfoContents getContents() {
            return contents;
        }

        public boolean getIsSuccess() {
            return mIsSuccess;
        }

        @Override
        public void parseFrom(byte[] bytes) {
            // Decodes the whole body with the platform default charset, rather than reading a
            // payload extracted by a base response.
            String data = new String(bytes);
            Logger.i("getAddDateInfoRequest", "GetAddDateInfoResponse :"+data);
            try {
                JSONObject json = new JSONObject(data);
                // optInt gives 0 for a missing status, so the -1 default in GetAddDateInfoContents
                // remains only when parsing failed.
                contents.setStatus(json.optInt("status"));
                contents.setMsg(json.optString("msg"));

            } catch (JSONException e) {
                mIsSuccess = false;
            }

        }
    }

    public static final class GetAddDateInfoContents implements Serializable {
        private static final long serialVersionUID = 24551830283152525L;

        /**
         * Starts at -1 and an empty message, so a failed parse is distinguishable from a reply
         * whose status is 0.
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
