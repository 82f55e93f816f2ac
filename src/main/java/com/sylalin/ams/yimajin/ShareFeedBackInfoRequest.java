/*
 * Fetches share content (title, text, picture and link) from the AMS host and exposes it as a
 * ShareFeedBackInfoContents. Unlike the sibling requests, setData places the caller's string
 * straight after the host and a question mark, with no method name and no encoding. urlparams must
 * therefore already be a complete, escaped query string.
 */
package com.sylalin.ams.yimajin;

import com.sylalin.ams.AmsRequest;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.Entry;
import com.sylalin.app.model.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareFeedBackInfoRequest implements AmsRequest
{

	private String url;

	public void setData(String urlparams)
	{
		StringBuffer sb = new StringBuffer();
		sb.append(AmsSession.sAmsRequestHost);
		sb.append("?");
		sb.append(urlparams);
		url = sb.toString();
	}

	@Override
	public String getRequestMethod()
	{
		return null;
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

	public static final class ShareFeedBackInfoResponse extends GetBaseResponse
	{
		private boolean mIsSuccess = true;
		/**
		 * All four fields default to empty strings, so the getters return "" rather than null
		 * after a failed or skipped parse.
		 */
		private ShareFeedBackInfoContents contents = new ShareFeedBackInfoContents();

		@Override
		public boolean getIsSuccess()
		{
			return mIsSuccess;
		}

		public ShareFeedBackInfoContents getContents()
		{
			return contents;
		}

		@Override
		public void parseFrom(byte[] bytes)
		{
			super.parseFrom(bytes);
			// A non-zero status leaves contents at its empty defaults.
			if (getBaseContents().getStatus() != 0)
			{
				mIsSuccess = false;
			}
			else
			{
				Logger.i("data:"+getBaseContents().getData());
				try
				{
					JSONObject obj = new JSONObject(getBaseContents().getData());

					contents.setTitle(obj.optString("title"));
					contents.setContent(obj.optString("content"));
					contents.setPic(obj.optString("pic"));
					contents.setUrl(obj.optString("url"));

				}
				catch (JSONException e)
				{
					// Only JSONException is caught here; any other runtime exception raised while
					// parsing propagates to the caller.
					mIsSuccess = false;
				}
			}
		}
	}

	public static final class ShareFeedBackInfoContents extends Entry
	{
		private static final long serialVersionUID = -4436502089580740603L;
		
		private String title = "";
		private String content = "";
		private String pic = "";
		private String url = "";
		public String getTitle()
		{
			return title;
		}
		public void setTitle(String title)
		{
			this.title = title;
		}
		public String getContent()
		{
			return content;
		}
		public void setContent(String content)
		{
			this.content = content;
		}
		public String getPic()
		{
			return pic;
		}
		public void setPic(String pic)
		{
			this.pic = pic;
		}
		public String getUrl()
		{
			return url;
		}
		public void setUrl(String url)
		{
			this.url = url;
		}

		
	}
}
