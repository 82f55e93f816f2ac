/*
 * Calls mapi_user.getIsYimajin, which takes no parameters of its own, and exposes the reply's
 * isYimajin value as a boolean.
 */
package com.sylalin.ams.yimajin;

import com.sylalin.ams.AmsRequest;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.GetBaseResponse;

import org.json.JSONObject;

public class UserGetIsYiMaJinRequest implements AmsRequest
{

	private String url;
	public void setData()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(AmsSession.sAmsRequestHost);
		sb.append(AmsSession.sAmsRequestMethod);
		sb.append(getRequestMethod());
		url = sb.toString();
	}

	@Override
	public String getRequestMethod()
	{	
		return "mapi_user.getIsYimajin";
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

	public static final class UserGetIsYiMaJinResponse extends GetBaseResponse
	{
		private boolean mIsSuccess = true;
		private boolean mIsYiMaJin = false;

		@Override
		public boolean getIsSuccess()
		{
			return mIsSuccess;
		}
		
		public boolean getIsYiMaJin()
		{
			return mIsYiMaJin;
		}
		
		@Override
		public void parseFrom(byte[] bytes)
		{
			super.parseFrom(bytes);
			// A non-zero status marks failure but does not stop parsing, so the flag is still read
			// from whatever data came back.
			if (getBaseContents().getStatus() != 0)
			{
				mIsSuccess = false;
			}
			
			try
			{
				String data = this.getBaseContents().getData();
				JSONObject json = new JSONObject(data);
				int isYiMaJin = json.optInt("isYimajin");
				// Only the value 1 counts as true; 0, any other number, or a missing key (for
				// which optInt gives 0) yields false.
				if (isYiMaJin == 1)
				{
					mIsYiMaJin = true;
				}
				else
				{
					mIsYiMaJin = false;
				}
				
			}
			catch (Exception e)
			{
				// mIsSuccess is never reset to true, so after a bad status it stays false even if
				// the data parses.
				mIsSuccess = false;
			}
		}
	}
}
