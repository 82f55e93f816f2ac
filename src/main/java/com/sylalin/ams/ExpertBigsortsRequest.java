/*
 * Requests the "expert.parenttag" method for a numeric id and fills an ExpertSmallSorts list with
 * id and title pairs. The response unwraps the envelope through GetBaseResponse and expects its
 * data to be a JSON object holding a "smallsort" array. It adds one entry per element to the list
 * created when the response is constructed.
 */
package com.sylalin.ams;

import android.content.Context;

import com.sylalin.app.data.ExpertSmallSorts;
import com.sylalin.app.model.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpertBigsortsRequest implements AmsRequest {

	private Context mContext;

	private String url;

	public ExpertBigsortsRequest(Context context) {
		mContext = context;
	}

	public void setData(int id) {
		StringBuffer sb = new StringBuffer();
		sb.append(AmsSession.sAmsRequestHost);
		sb.append(AmsSession.sAmsRequestMethod);
		sb.append(getRequestMethod());
		sb.append(AmsSession.appendRequestParam("id", id));
		url = sb.toString();
	}

	@Override
	public String getRequestMethod() {
		return "expert.parenttag";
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

	public static final class ExpertBigsortResponse extends GetBaseResponse {

		private ExpertSmallSorts contents = new ExpertSmallSorts();

		private boolean mIsSuccess = true;

		public ExpertSmallSorts getContents() {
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
				// getJSONArray throws if "smallsort" is missing or not an array, which marks the
				// response as failed with an empty list.
				JSONArray smallsortJson = new JSONObject(data)
						.getJSONArray("smallsort");

				for (int i = 0; i < smallsortJson.length(); i++) {

					ExpertSmallSorts.ExpertSmallSort experSmallSort = new ExpertSmallSorts.ExpertSmallSort();
					// getJSONObject is strict, so an element that is not an object throws and
					// stops the loop.
					JSONObject smallsort = smallsortJson.getJSONObject(i);

					experSmallSort.setId(smallsort.optInt("id"));
					experSmallSort.setTitle(smallsort.optString("title"));
					// Entries are added as they parse. If element 3 fails, elements 0 to 2 stay in
					// contents even though getIsSuccess returns false.
					contents.add(experSmallSort);
				}

			} catch (JSONException e) {
				// Entries added before the failure are not cleared.
				mIsSuccess = false;
			}

		}
	}

}
