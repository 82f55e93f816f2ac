/*
 * Builds the POST call that sends a user's period settings, passed as five strings, and turns the
 * server's reply into a success flag. setData fills the body that getPost returns; until it runs,
 * getPost returns null. getUrl rebuilds the endpoint from the AmsSession host, method prefix and
 * this request's method name each time it is called. Both getUrl and getPost log through Logger.e
 * as a side effect.
 */
package com.sylalin.ams.yimajin;

import com.sylalin.ams.AmsRequest;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.model.Logger;

public class UserSetPeriodInfoRequest implements AmsRequest {

	private String postData;
	
	@Override
	public String getUrl() {
		StringBuffer url = new StringBuffer();
		url.append(AmsSession.sAmsRequestHost);
		url.append(AmsSession.sAmsRequestMethod);
		url.append(getRequestMethod());
		Logger.e("UserSetPeriodInfoResponse", "url:" + url.toString());
		return url.toString();
	}

	@Override
	public String getPost() {
		// Logs the body on every call, so a null here shows that setData was never called.
		Logger.e("UserSetPeriodInfoResponse", "postData:" + postData);
		return postData;
	}

	@Override
	public int getHttpMode() {
		return 1;
	}

	@Override
	public String getPriority() {
		return "high";
	}

	@Override
	public String getRequestMethod() {
		return "mapi_user.setPeriodInfo";
	}
	
	/**
	 * Each argument becomes one body parameter in the order listed. substring(1) removes the first
	 * character of the joined parameters and would throw if the join were empty.
	 */
	public void setData(String period_start_time, String period_time, String period_week_time, String day_night_num, String day_sun_use_num) {
		StringBuffer params = new StringBuffer();
		params.append(AmsSession.appendRequestParam("period_start_time", period_start_time));
		params.append(AmsSession.appendRequestParam("period_time", period_time));
		params.append(AmsSession.appendRequestParam("period_week_time", period_week_time));
		params.append(AmsSession.appendRequestParam("day_night_num", day_night_num));
		params.append(AmsSession.appendRequestParam("day_sun_use_num", day_sun_use_num));
		postData = params.toString().substring(1);
	}

	public static final class UserSetPeriodInfoResponse extends GetBaseResponse {

		private boolean mIsSuccess = true;
		@Override
		public boolean getIsSuccess() {
			return mIsSuccess;
		}

		@Override
		public void parseFrom(byte[] response) {
			// The base parse has to come first: the logged data and the status below both come
			// from getBaseContents.
			super.parseFrom(response);
			Logger.e("UserSetPeriodInfoResponse", "UserSetPeriodInfoResponse:" + getBaseContents().getData());
			// Unlike the flag in the exam request, this one is set explicitly in both branches, so
			// each parse reflects only the latest status.
			if(getBaseContents().getStatus() == 0) {
				mIsSuccess = true;
			}else{
				mIsSuccess = false;
			}
		}
		
	}
}
