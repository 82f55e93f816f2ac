/*
 * Builds a POST request that uploads per-day records. setData stores a list of calendar cells and
 * serialises them at once into a form-style body, and getUrl adds the token as a query parameter.
 * Mode 1 with priority high makes AmsSession.execute send the request on a new thread. The nested
 * response reads the returned JSON and treats a non-zero status, or a body that is not JSON, as
 * failure.
 */
package com.sylalin.ams;

import android.content.Context;

import com.ralrazo.data.CellSuduku;
import com.ralrazo.data.Suduku;
import com.ralrazo.data.SudukuData;
import com.ralrazo.model.DateUtil;
import com.pellavio.base.Constants;
import com.sylalin.app.model.Logger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddDateInfosRequest implements AmsRequest {

    private Context mContext;
    private List<CellSuduku> cellSudukus;
    private String postData;

    public AddDateInfosRequest(Context context) {
        super();
        mContext = context;
    }

    /**
     * Call this before the request is executed, or getPost returns null. The body is built here,
     * so changes to the list after this call have no effect until setData runs again.
     */
    public void setData(List<CellSuduku> cellSudukus) {
        this.cellSudukus = cellSudukus;
        postData = updatePostData();
    }

    @Override
    public String getRequestMethod() {
        return "user.adddateinfos";
    }

    @Override
    public String getUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(AmsSession.sAmsRequestHost);
        sb.append(AmsSession.sAmsRequestMethod);
        sb.append(getRequestMethod());
        sb.append(AmsSession.appendRequestParam("YR_TOKEN", Constants.YR_TOKEN));
        return sb.toString();
    }

    /**
     * Each cell i adds keys prefixed with '&objrecord[i]': first its date, then one key for each
     * matching entry in its suduku list. Example: a single cell holding one TYPE_MC entry with
     * icon 0 gives '&objrecord[0][date]=<date>&objrecord[0][is_period_start]=1'. A null or empty
     * list yields an empty string, and a non-empty body always starts with '&'.
     */
    private String updatePostData() {

        StringBuffer sb = new StringBuffer();

        if (cellSudukus != null) {
            for (int i = 0; i < cellSudukus.size(); i++) {
                String indexData = "&objrecord[" + i + "]";
                sb.append(indexData + "[date]="
                        + DateUtil.transformRequestDate(cellSudukus.get(i).getYear(),
                                cellSudukus.get(i).getMonth(), cellSudukus.get(i).getDay()));

                for (SudukuData sudukuData : cellSudukus.get(i).getSuduku()) {

                    // Each check pairs a type with one icon value, so an entry whose type matches
                    // but whose icon differs adds nothing. The checks are independent of each
                    // other, and a cell with several entries can add several keys.
                    if (sudukuData.getType().equals("TYPE_MC")
                            && sudukuData.getIcon() == 0) {
                        sb.append(indexData + "[is_period_start]=1");
                    }

                    if (sudukuData.getType().equals("TYPE_MC")
                            && sudukuData.getIcon() == 1) {
                        sb.append(indexData + "[is_period_end]=1");
                    }

                    if (sudukuData.getType().equals("TYPE_ML")
                            && sudukuData.getIcon() == 2) {
                        sb.append(indexData + "[is_make_love]=1");
                    }

                    // TYPE_FEEL is the only type accepted with any icon; Suduku.transformMoodType
                    // turns that icon into the mood_type value.
                    if (sudukuData.getType().equals("TYPE_FEEL")) {
                        sb.append(indexData
                                + "[mood_type]="
                                + Suduku.transformMoodType(sudukuData.getIcon()));
                    }

                    if (sudukuData.getType().equals("TYPE_MEDICINE")
                            && sudukuData.getIcon() == 12) {
                        sb.append(indexData + "[is_contrace]=1");
                    }

                    if (sudukuData.getType().equals("TYPE_TEMPERATURE")
                            && sudukuData.getIcon() == 14) {
                        sb.append(indexData + "[temperature]=" + sudukuData.getTemperature());
                    }

                    if (sudukuData.getType().equals("TYPE_WEIGHT")
                            && sudukuData.getIcon() == 15) {
                        sb.append(indexData + "[weight]=" + sudukuData.getWeight());
                    }

                    if (sudukuData.getType().equals("TYPE_SPORTS")
                            && sudukuData.getIcon() == 13) {
                        sb.append(indexData + "[is_sports]=1");
                    }
                }
            }
        }

        Logger.i("updateUserData", "Userid :" + Constants.Userid);
        Logger.i("updateUserData", "sb.toString() :" + sb.toString());
        return sb.toString();
    }

    @Override
    public String getPost() {
        return postData;
    }

    @Override
    public int getHttpMode() {
        // Mode 1 selects the POST branch in AmsSession.execute.
        return 1;
    }

    @Override
    public String getPriority() {
        // High priority makes execute send the request on a new thread together with the session
        // parameters.
        return "high";
    }

    public static final class AddDateInfosResponse implements AmsResponse {

        private boolean mIsSuccess = true;

        public AddDateInfosResponse() {

        }

        public boolean getIsSuccess() {
            return mIsSuccess;
        }

        @Override
        public void parseFrom(byte[] bytes) {
            String data = new String(bytes);
            Logger.i("updateUserData", "parseFrom :" + data);
            try {
                JSONObject json = new JSONObject(data);
                int status = json.optInt("status");

                if (status != 0) {
                    mIsSuccess = false;
                }
            } catch (JSONException e) {
                mIsSuccess = false;

            }

            Logger.i("updateUserData", "mIsSuccess :" + mIsSuccess);
        }

    }
}
