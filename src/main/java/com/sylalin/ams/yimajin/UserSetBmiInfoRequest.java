/*
 * Sends tizhong and shengao to mapi_user.setBmiInfo in a request body, with mode 1, and keeps the
 * URL down to the host and method.
 */
package com.sylalin.ams.yimajin;

import com.sylalin.ams.AmsRequest;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.model.Logger;

public class UserSetBmiInfoRequest implements AmsRequest
{
	private String postData;

	public void setData(float tizhong, int shengao)
	{
		StringBuffer sb = new StringBuffer();

		sb.append(AmsSession.appendRequestParam("tizhong", tizhong));
		sb.append(AmsSession.appendRequestParam("shengao", shengao));
		
		// The body is the two appendRequestParam outputs joined, minus the first character of the
		// result; getPost returns null if setData never ran.
		postData = sb.toString().substring(1);
	}

	@Override
	public String getRequestMethod()
	{
		return "mapi_user.setBmiInfo";
	}

	@Override
	public String getUrl()
	{
		// The URL carries no parameters and is rebuilt and logged at error level on every call.
		StringBuffer sb = new StringBuffer();
		sb.append(AmsSession.sAmsRequestHost);
		sb.append(AmsSession.sAmsRequestMethod);
		sb.append(getRequestMethod());
		Logger.e("UserSetExamInfoRequest", "url:" + sb.toString());
		return sb.toString();
	}

	@Override
	public String getPost()
	{
		return postData;
	}

	@Override
	public int getHttpMode()
	{
		return 1;
	}

	@Override
	public String getPriority()
	{
		return "high";
	}

	public static final class UserSetBmiInfoResponse extends GetBaseResponse
	{
		private boolean mIsSuccess = true;

		@Override
		public boolean getIsSuccess()
		{
			return mIsSuccess;
		}

		@Override
		public void parseFrom(byte[] bytes)
		{
			super.parseFrom(bytes);
			if (getBaseContents().getStatus() != 0)
			{
				mIsSuccess = false;
			}

			// The raw reply is decoded with the platform default charset and printed to standard
			// output whatever the status.
			String json = new String(bytes);
			System.out.println(json);
		}
	}
}
