/*
 * Fetches the consultation list for the "expert.consultation" method and turns the reply's data
 * array into ExpertConsultation entries in a ListEntry. The method takes no parameters, but
 * setData must still be called to build the URL. For each element, pic, url, start_time, title and
 * desc are copied as strings, and missing keys become "".
 */
package com.sylalin.ams;

import android.content.Context;

import com.sylalin.app.data.ExpertConsultation;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.model.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专家会诊
 */
public class ExpertConsultationRequest implements AmsRequest {

	private Context mContext;

	private String url;

	public ExpertConsultationRequest(Context context) {
		mContext = context;
	}

	/**
	 * The URL is only the host, method prefix and method name, with no parameters.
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
		return "expert.consultation";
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

	public static final class ExpertConsultationResponse extends GetBaseResponse {

		private ListEntry contents = new ListEntry();

		private boolean mIsSuccess = true;

		public ListEntry getContents() {
			return contents;
		}

		@Override
		public boolean getIsSuccess() {
			return mIsSuccess;
		}

		@Override
		public void parseFrom(byte[] bytes) {
			super.parseFrom(bytes);
			String data = getBaseContents().getData();
			try {
				// The unwrapped data must be a JSON array; anything else throws and marks the
				// response as failed.
				JSONArray consultationJson = new JSONArray(data);
				for (int i = 0; i < consultationJson.length(); i++) {
					ExpertConsultation eConsultation = new ExpertConsultation();
					// A non-object element throws here and ends the loop.
					JSONObject jConsultation = consultationJson
							.getJSONObject(i);
					eConsultation.setPic(jConsultation.optString("pic"));
					eConsultation.setUrl(jConsultation.optString("url"));
					eConsultation.setStartTime(jConsultation
							.optString("start_time"));
					eConsultation.setTitle(jConsultation.optString("title"));
					eConsultation.setDesc(jConsultation.optString("desc"));
					// Entries are added one by one, so a failure partway through leaves the
					// earlier ones in contents.
					contents.add(eConsultation);
				}
			} catch (JSONException e) {
				// contents is not cleared, so callers should check getIsSuccess before trusting
				// the list.
				mIsSuccess = false;
			}

		}

	}
}
