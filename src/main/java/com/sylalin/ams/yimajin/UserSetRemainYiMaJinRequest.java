/*
 * Builds a GET-style call that sends a remaining count as a parameter in the URL rather than in a
 * body. It reports success when the base status is 0.
 */
package com.sylalin.ams.yimajin;

import com.sylalin.ams.AmsRequest;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.GetBaseResponse;

public class UserSetRemainYiMaJinRequest implements AmsRequest {

	/**
	 * Stays null until setData runs, because getUrl returns this field rather than building the
	 * address.
	 */
	private String url;
	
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
		// Mode 0 is paired here with a null body, because the only parameter travels in the URL.
		return 0;
	}

	@Override
	public String getPriority() {
		return "high";
	}

	@Override
	public String getRequestMethod() {
		return "mapi_user.setRemainYimajin";
	}
	
	public void setData(int num) {
		StringBuffer temp =  new StringBuffer();
		temp.append(AmsSession.sAmsRequestHost);
		temp.append(AmsSession.sAmsRequestMethod);
		temp.append(getRequestMethod());
		// num is appended after the method name, so the whole request lives in the URL.
		temp.append(AmsSession.appendRequestParam("num", num));
		url = temp.toString();
	}

	public static final class UserSetRemainYiMaJinResponse extends GetBaseResponse {

		private boolean mIsSuccess = true;
		@Override
		public boolean getIsSuccess() {
			return mIsSuccess;
		}

		@Override
		public void parseFrom(byte[] response) {
			super.parseFrom(response);
			// A non-zero status clears the flag, and nothing here sets it true again.
			if(getBaseContents().getStatus() == 0) {
			}else {
				mIsSuccess = false;
			}
		}
		
    
	}
}
