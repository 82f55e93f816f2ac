/*
 * Sends last_jingqi_time and period_week_time to mapi_user.adjustPeriodInfo as URL parameters; the
 * reply is judged only by its base status.
 */
package com.sylalin.ams.yimajin;

import com.sylalin.ams.AmsRequest;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.GetBaseResponse;

public class UserAdjustPeriodInfoRequest implements AmsRequest
{

	private String url;
	
	/**
	 * Must run before getUrl, which otherwise returns null.
	 */
	public void setData(String last_jingqi_time, int period_week_time)
	{
		StringBuffer sb = new StringBuffer();
		sb.append(AmsSession.sAmsRequestHost);
		sb.append(AmsSession.sAmsRequestMethod);
		sb.append(getRequestMethod());
		sb.append(AmsSession.appendRequestParam("last_jingqi_time",
				last_jingqi_time));
		sb.append(AmsSession.appendRequestParam("period_week_time",
				period_week_time));
		url = sb.toString();
	}

	@Override
	public String getRequestMethod()
	{
		return "mapi_user.adjustPeriodInfo";
	}

	@Override
	public String getUrl()
	{
		return url;
	}

	@Override
	public String getPost()
	{
		return null;
	}

	@Override
	public int getHttpMode()
	{
		return 0;
	}

	@Override
	public String getPriority()
	{
		return "high";
	}

	public static final class UserAdjustPeriodInfoRespone extends GetBaseResponse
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
			// No data is read from the reply: a non-zero status is the only thing that turns
			// success to false.
			if (getBaseContents().getStatus() != 0)
			{
				mIsSuccess = false;
			}
		}
	}
}
