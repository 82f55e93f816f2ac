/*
 * Builds the URL for the mapi_scan.finish call and turns its reply into a ScanData holding texts,
 * scores, links and three lists. The constructor stores a Context in a static field, and parseFrom
 * reads that field to look up exam titles and intros, so a ScanFinishRequest must be constructed
 * before any ScanFinishResponse is parsed. The Context used is the one from the most recently
 * constructed request. setData must run before getUrl, which otherwise returns null. Parsing
 * checks the base status first, then fills contents field by field; an exception marks the
 * response failed but keeps the fields already set.
 */
package com.sylalin.ams.yimajin;

import android.content.Context;

import com.pellavio.R;
import com.sylalin.ams.AmsRequest;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ExpertData;
import com.sylalin.app.data.ListEntry;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScanFinishRequest implements AmsRequest
{
	/** 幸运 */
	public static final int DYMTestHaoyunlai = 1;
	public static final int DYMTestBiyun = 2;
	/** 管理情绪 */
	public static final int DYMTestGuanliqingxu = 4;
	/** 控制体重 */
	public static final int DYMTestKongzhitizhong = 3;
	public static final int DYMTestShunvbaoqingchun = 5;
	/** 调理月经 */
	public static final int DYMTestTiaolizhouqi = 6;

	/**
	 * Static, so every instance and the nested response share it, and each new request overwrites
	 * it; parseFrom dereferences it, so it must be non-null before parsing.
	 */
	public static Context mContext;

	public ScanFinishRequest(Context context)
	{
		mContext = context;
	}

	private String url;

	/**
	 * The whole urlparams string is URL-encoded and sent as one parameter named urlparams, so any
	 * & or = inside it is percent-encoded and reaches the server as data instead of splitting into
	 * extra parameters; calling setData again replaces the URL.
	 */
	public void setData(String urlparams)
	{
		StringBuffer sb = new StringBuffer();
		sb.append(AmsSession.sAmsRequestHost);
		sb.append(AmsSession.sAmsRequestMethod);
		sb.append(getRequestMethod());
		sb.append(AmsSession.appendRequestParam("urlparams",
				URLEncoder.encode(urlparams)));
		url = sb.toString();
	}

	@Override
	public String getRequestMethod()
	{
		return "mapi_scan.finish";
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

	public static final class ScanFinishResponse extends GetBaseResponse
	{
		/**
		 * Starts true and is only ever set to false, so one failing parse leaves it false for the
		 * life of this object.
		 */
		private boolean mIsSuccess = true;
		public ScanData contents = new ScanData();

		@Override
		public boolean getIsSuccess()
		{
			return mIsSuccess;
		}

		public ScanData getContents()
		{
			return contents;
		}

		@Override
		public void parseFrom(byte[] bytes)
		{
			super.parseFrom(bytes);
			// A non-zero status skips all JSON reading and leaves contents at its defaults.
			if (getBaseContents().getStatus() != 0)
			{
				mIsSuccess = false;
			}
			else
			{
				try
				{
					String data = this.getBaseContents().getData();
					JSONObject object = new JSONObject(data);
					// The opt getters fall back to defaults for absent keys (0 for ints, an empty
					// string for strings, NaN for optDouble), so a missing scalar field never
					// fails the parse.
					contents.setIsLogin(object.optInt("isLogin"));
					contents.setTitle(object.optString("title"));
					contents.setContent(object.optString("content"));
					contents.setHealthIndex(object.optInt("healthIndex"));
					contents.setMood(object.optInt("mood"));
					contents.setBmi(object.optInt("bmi"));
					contents.setPeriodDay(object.optInt("periodDay"));
					contents.setPeriodFloat(object.optDouble("periodFloat"));
					contents.setFeedBackUrl(object.optString("feedbackUrl"));
					contents.setBuyUrl(object.optString("buyUrl"));
					
					ListEntry mExamListEntry = new ListEntry();
					// examList may be missing or null, which leaves the exam list empty; the empty
					// ListEntry is still stored.
					if(!object.isNull("examList"))
					{
						JSONArray mExamJSONArray = object.optJSONArray("examList");
						for (int i = 0; i < mExamJSONArray.length(); i++)
						{
							
							ExamData testData = new ExamData();
							// Each value is a 1-based index into two parallel string arrays, so
							// type 3 reads element 2 of both. A 0, which is also what optInt gives
							// for a non-number, is skipped. A negative value or one past the array
							// length throws, and the catch turns that into a failed parse.
							int testType = mExamJSONArray.optInt(i);
							if (testType != 0)
							{
								testData.setTestTitle(mContext.getResources()
										.getStringArray(R.array.quizi_firstarray)[testType - 1]);
								testData.setTestIntro(mContext.getResources()
										.getStringArray(R.array.quizi_sencondarray)[testType - 1]);
								mExamListEntry.add(testData);
							}
						}
					}
					contents.setExamListEntry(mExamListEntry);
					
					// skillList is not null-checked: if the key is absent, optJSONArray returns
					// null and the length call throws, so the response is marked failed and the
					// later lists stay unset.
					JSONArray schemes = object.optJSONArray("skillList");
					ListEntry mSkillListEntry = new ListEntry();
					for (int i = 0; i < schemes.length(); i++)
					{
						JSONObject skillObject = schemes.optJSONObject(i);
						// Skill entries reuse SkillData from SystemYiMaJinRequest, so both replies
						// share one item shape.
						SystemYiMaJinRequest.SystemYiMaJinResponse.SkillData skillData = new SystemYiMaJinRequest.SystemYiMaJinResponse.SkillData();
						skillData.setName(skillObject.optString("name"));
						skillData.setSkillId(skillObject.optInt("id"));
						mSkillListEntry.add(skillData);
					}
					

					contents.setSkillListEntry(mSkillListEntry);
					
					// expertList must be present for the same reason as skillList; each element
					// becomes an ExpertData, with userid kept as a string.
					JSONArray experts = object.optJSONArray("expertList");
					ListEntry mExpertListEntry = new ListEntry();
					for (int i = 0; i < experts.length(); i++)
					{
						JSONObject expertObject = experts.optJSONObject(i);
						ExpertData expertData = new ExpertData();
						expertData.setRealname(expertObject.optString("realname"));
						expertData.setUserId(expertObject.optString("userid"));
						expertData.setAvatar(expertObject.optString("avatar"));
						expertData.setIntro(expertObject.optString("intro"));
						mExpertListEntry.add(expertData);
					}

					contents.setExpertListEntry(mExpertListEntry);
					
				}
				catch (Exception e)
				{
					// Exception covers JSON syntax errors, null arrays and out-of-range exam
					// indexes alike; contents keeps whatever was set before the failure.
					mIsSuccess = false;
				}
			}
		}

		/**
		 * The three ListEntry fields stay null until parseFrom reaches their setters, so readers
		 * of a failed response must allow for null lists.
		 */
		public static class ScanData extends Entry
		{
			private static final long serialVersionUID = 1L;
			
			private int isLogin;
			private String title;
			private String content;
			private String feedBackUrl;
			private String buyUrl;
			private int healthIndex;
			private int bmi;
			private int mood;
			private int periodDay;
			private double periodFloat;
			private ListEntry skillListEntry;
			private ListEntry expertListEntry;
			private ListEntry examListEntry;
			
			public int getIsLogin()
			{
				return isLogin;
			}
			public void setIsLogin(int isLogin)
			{
				this.isLogin = isLogin;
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
			public String getFeedBackUrl()
			{
				return feedBackUrl;
			}
			public void setFeedBackUrl(String feedBackUrl)
			{
				this.feedBackUrl = feedBackUrl;
			}
			public String getBuyUrl()
			{
				return buyUrl;
			}
			public void setBuyUrl(String buyUrl)
			{
				this.buyUrl = buyUrl;
			}
			
			public int getHealthIndex()
			{
				return healthIndex;
			}
			public void setHealthIndex(int healthIndex)
			{
				this.healthIndex = healthIndex;
			}
			public int getBmi()
			{
				return bmi;
			}
			public void setBmi(int bmi)
			{
				this.bmi = bmi;
			}
			public int getMood()
			{
				return mood;
			}
			public void setMood(int mood)
			{
				this.mood = mood;
			}
			public int getPeriodDay()
			{
				return periodDay;
			}
			public void setPeriodDay(int periodDay)
			{
				this.periodDay = periodDay;
			}
			public double getPeriodFloat()
			{
				return periodFloat;
			}
			public void setPeriodFloat(double periodFloat)
			{
				this.periodFloat = periodFloat;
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
			public ListEntry getExamListEntry()
			{
				return examListEntry;
			}
			public void setExamListEntry(ListEntry examListEntry)
			{
				this.examListEntry = examListEntry;
			}
			
		}

		/**
		 * Title and intro come from the Context's string arrays, not from the server reply.
		 */
		public static final class ExamData extends Entry
		{
			private static final long serialVersionUID = 1L;
			
			private String testTitle;
			private String testIntro;
			public String getTestTitle()
			{
				return testTitle;
			}
			public void setTestTitle(String testTitle)
			{
				this.testTitle = testTitle;
			}
			public String getTestIntro()
			{
				return testIntro;
			}
			public void setTestIntro(String testIntro)
			{
				this.testIntro = testIntro;
			}
			
		}
	}
}
