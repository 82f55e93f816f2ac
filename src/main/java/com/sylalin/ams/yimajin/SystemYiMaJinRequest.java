/*
 * Sends five period-related values to mapi_system.yimajin and parses the reply into a
 * SystemYiMaJin with title, text, picture and link fields plus skill and expert lists. setData
 * fixes the URL, and getUrl returns it unchanged, or null if setData never ran. parseFrom checks
 * the base status, then reads the JSON. A failure at any step marks the response unsuccessful,
 * while fields already filled stay set. SkillData, declared here, is also used by
 * ScanFinishRequest.
 */
package com.sylalin.ams.yimajin;

import com.sylalin.ams.AmsRequest;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ExpertData;
import com.sylalin.app.data.ListEntry;

import org.json.JSONArray;
import org.json.JSONObject;

public class SystemYiMaJinRequest implements AmsRequest
{

	private String url;

	/**
	 * Parameters are appended in a fixed order and passed as the strings given.
	 * UserGetPeriodInfoRequest reads back these same five keys from its reply.
	 */
	public void setData(String period_start_time, String period_time,
			String period_week_time, String day_night_num, String day_sun_use_num)
	{
		StringBuffer sb = new StringBuffer();
		sb.append(AmsSession.sAmsRequestHost);
		sb.append(AmsSession.sAmsRequestMethod);
		sb.append(getRequestMethod());
		sb.append(AmsSession.appendRequestParam("period_start_time",
				period_start_time));
		
		sb.append(AmsSession.appendRequestParam("period_time",
				period_time));
		
		sb.append(AmsSession.appendRequestParam("period_week_time",
				period_week_time));
		
		sb.append(AmsSession.appendRequestParam("day_night_num", day_night_num));
		sb.append(AmsSession.appendRequestParam("day_sun_use_num", day_sun_use_num));

		url = sb.toString();
	}

	@Override
	public String getRequestMethod()
	{
		return "mapi_system.yimajin";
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

	public static final class SystemYiMaJinResponse extends GetBaseResponse
	{
		private boolean mIsSuccess = true;
		/**
		 * Created eagerly, so getContent never returns null.
		 */
		private SystemYiMaJin content = new SystemYiMaJin();

		@Override
		public boolean getIsSuccess()
		{
			return mIsSuccess;
		}

		public SystemYiMaJin getContent()
		{
			return content;
		}

		@Override
		public void parseFrom(byte[] bytes)
		{
			super.parseFrom(bytes);
			// A non-zero status skips the JSON entirely.
			if (getBaseContents().getStatus() != 0)
			{
				mIsSuccess = false;
			}
			else
			{
				try
				{
					String data = this.getBaseContents().getData();
					JSONObject contents = new JSONObject(data);
					content.setTitle(contents.optString("title"));
					content.setContent(contents.optString("content"));
					content.setPicurl(contents.optString("picurl"));
					content.setSunkissUrl(contents.optString("sunkissUrl"));
					// skillList and expertList must be present: optJSONArray yields null for an
					// absent key, the length call then throws, and the catch below turns that into
					// a failed response.
					JSONArray schemes = contents.optJSONArray("skillList");
					ListEntry mSkillListEntry = new ListEntry();
					for (int i = 0; i < schemes.length(); i++)
					{
						// Each skill element must be a JSON object; otherwise optJSONObject
						// returns null and the next call throws.
						JSONObject object = schemes.optJSONObject(i);
						SkillData skillData = new SkillData();
						skillData.setName(object.optString("name"));
						skillData.setSkillId(object.optInt("id"));
						mSkillListEntry.add(skillData);
					}
					
					content.setSkillListEntry(mSkillListEntry);
					
					JSONArray experts = contents.optJSONArray("expertList");
					ListEntry mExpertListEntry = new ListEntry();
					for (int i = 0; i < experts.length(); i++)
					{
						JSONObject object = experts.optJSONObject(i);
						ExpertData expertData = new ExpertData();
						expertData.setRealname(object.optString("realname"));
						expertData.setUserId(object.optString("userid"));
						expertData.setAvatar(object.optString("avatar"));
						expertData.setIntro(object.optString("intro"));
						mExpertListEntry.add(expertData);
					}

					content.setExpertListEntry(mExpertListEntry);
				}
				catch (Exception e)
				{
					// Exception rather than JSONException is caught, so null arrays and null
					// elements also end as a failed parse instead of escaping to the caller.
					mIsSuccess = false;
				}
			}
		}

		/**
		 * The list fields stay null until parsing reaches them, so after a failed parse a caller
		 * can see the text fields set and the lists null.
		 */
		public static class SystemYiMaJin extends Entry
		{
			private static final long serialVersionUID = 1L;
			private String title;
			private String content;
			private String picurl;
			private String sunkissUrl;
			private ListEntry skillListEntry;
			private ListEntry expertListEntry;
			public String getSunkissUrl()
			{
				return sunkissUrl;
			}

			public void setSunkissUrl(String sunkissUrl)
			{
				this.sunkissUrl = sunkissUrl;
			}

			public ListEntry getSkillListEntry()
			{
				return skillListEntry;
			}

			public void setSkillListEntry(ListEntry skillListEntry)
			{
				this.skillListEntry = skillListEntry;
			}

			public ListEntry getExpertListEntry()
			{
				return expertListEntry;
			}

			public void setExpertListEntry(ListEntry expertListEntry)
			{
				this.expertListEntry = expertListEntry;
			}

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

			public String getPicurl()
			{
				return picurl;
			}

			public void setPicurl(String picurl)
			{
				this.picurl = picurl;
			}

		}
		
		/**
		 * One skill item, taken from the reply's name and id keys; getName and setName override
		 * the Entry versions.
		 */
		public static class SkillData extends Entry
		{
			private static final long serialVersionUID = 1L;
			private String name;
			private int skillId;

			@Override
			public String getName()
			{
				return name;
			}

			@Override
			public void setName(String name)
			{
				this.name = name;
			}

			public int getSkillId()
			{
				return skillId;
			}

			public void setSkillId(int skillId)
			{
				this.skillId = skillId;
			}

		}
	}
}
