/*
 * Fetches a user's stored period settings from mapi_user.getPeriodInfo by userid and copies them
 * into a PeriodData. The five reply keys are the ones SystemYiMaJinRequest sends, and each is read
 * as a string into a PeriodData setter.
 */
package com.sylalin.ams.yimajin;

import com.sylalin.ams.AmsRequest;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.PeriodData;
import com.sylalin.app.model.Logger;

import org.json.JSONObject;

public class UserGetPeriodInfoRequest implements AmsRequest
{

	private String url;

	public void setData(String userid)
	{
		StringBuffer sb = new StringBuffer();
		sb.append(AmsSession.sAmsRequestHost);
		sb.append(AmsSession.sAmsRequestMethod);
		sb.append(getRequestMethod());
		sb.append(AmsSession.appendRequestParam("userid", userid));
		url = sb.toString();
	}

	@Override
	public String getRequestMethod()
	{
		return "mapi_user.getPeriodInfo";
	}

	@Override
	public String getUrl()
	{
		// Logs the full URL, including the userid, on every call.
		Logger.i("url:"+url);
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

	public static final class UserGetPeriodInfoResponse extends GetBaseResponse
	{
		private boolean mIsSuccess = true;
		private PeriodData content = new PeriodData();

		@Override
		public boolean getIsSuccess()
		{
			return mIsSuccess;
		}

		public PeriodData getContents()
		{
			return content;
		}

		@Override
		public void parseFrom(byte[] bytes)
		{
			super.parseFrom(bytes);
			// A bad status only flags failure; the data is still logged and parsed afterwards.
			if (getBaseContents().getStatus() != 0)
			{
				mIsSuccess = false;
			}
			
			Logger.i(this.getBaseContents().getData());
			try
			{
				String data = this.getBaseContents().getData();
				JSONObject contents = new JSONObject(data);
				// optString returns an empty string for missing keys, so absent fields become ""
				// in PeriodData instead of failing the parse.
				content.setStartTime(contents.optString("period_start_time"));
				content.setNDays(contents.optString("period_time"));
				content.setMDays(contents.optString("period_week_time"));
				content.setPeriodNightDays(contents.optString("day_night_num"));
				content.setPeriodLightPieces(contents.optString("day_sun_use_num"));

			}
			catch (Exception e)
			{
				mIsSuccess = false;
			}
		}
	}
}
