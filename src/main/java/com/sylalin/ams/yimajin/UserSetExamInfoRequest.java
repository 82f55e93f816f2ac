/*
 * Builds the POST call that stores one user's exam values and reports whether the server accepted
 * them. setData must run before the body is sent, because getPost returns null until then. getUrl
 * rebuilds the endpoint on each call from the shared AmsSession host and method prefix plus this
 * request's method name.
 */
package com.sylalin.ams.yimajin;

import com.sylalin.ams.AmsRequest;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.model.Logger;

public class UserSetExamInfoRequest implements AmsRequest {

	private String postData;
	
	@Override
	public String getUrl() {
		StringBuffer url = new StringBuffer();
		url.append(AmsSession.sAmsRequestHost);
		url.append(AmsSession.sAmsRequestMethod);
		url.append(getRequestMethod());
		Logger.e("UserSetExamInfoRequest", "url:" + url.toString());
		return url.toString();
	}

	@Override	
	public String getPost() {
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
		return "mapi_user.setExamInfo";
	}
	
	/**
	 * The five values become the POST body, in the order shown. substring(1) drops the first
	 * character of the joined text, so the joined parameters must not be empty.
	 */
	public void setData(int user_id ,int exam_id,int credit,int status, String desc) {
		StringBuffer params = new StringBuffer();
		params.append(AmsSession.appendRequestParam("user_id", user_id));
		params.append(AmsSession.appendRequestParam("exam_id", exam_id));
		params.append(AmsSession.appendRequestParam("credit", credit));
		params.append(AmsSession.appendRequestParam("status", status));
		params.append(AmsSession.appendRequestParam("desc", desc));
		postData =  params.toString().substring(1);
	}

	public static final class UserSetExamInfoResponse extends GetBaseResponse {

		/**
		 * Starts true and is only ever cleared. A parse with a non-zero base status sets it false,
		 * and a later parse with status 0 does not set it back.
		 */
		private boolean mIsSuccess = true;
		@Override
		public boolean getIsSuccess() {
			return mIsSuccess;
		}

		@Override
		public void parseFrom(byte[] response) {
			// Must run first so that getBaseContents reflects this response before its status is
			// read.
			super.parseFrom(response);
			if(getBaseContents().getStatus() == 0) {
			}else {
				mIsSuccess = false;
			}
		}
		
	}
}
