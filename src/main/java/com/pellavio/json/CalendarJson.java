/*
 * Wraps the calendar feature's server calls and a few local preference reads and writes. Each
 * network method fills a RequestParameters map, usually naming the server action under
 * requestMethod, and sends it through the HttpClientHelper singleton for the given Context. It
 * then parses the JSON reply with org.json into an entity, a string array or a status. Parse and
 * access errors are caught and printed, so callers see null, -1 or a default object instead of an
 * exception. saveDateServers reads day records kept by Gongong and uploads them as one indexed
 * batch, and the last three methods use SharedPreferences.
 */
package com.pellavio.json;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.pellavio.base.Constants;
import com.pellavio.calendar.entity.CalendarHomeEntity;
import com.pellavio.calendar.entity.Comment;
import com.pellavio.calendar.entity.Dayrecommend;
import com.pellavio.calendar.entity.SkillDetailEntity;
import com.pellavio.http.PellavioRequestParameters;
import com.pellavio.http.FilePart;
import com.pellavio.http.HttpClientHelper;
import com.pellavio.http.RequestParameters;
import com.pellavio.rili.Gongong;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has no fields, so any instance behaves the same and methods can be called in any order.
 */
public class CalendarJson {
	
	/**
	 * 上传日历信息
	 */
	public Object saveDateServers(Context mContent) {
		// The stored value is treated as a list of date keys: spaces are removed and it is split
		// on commas, so "a, b" becomes ["a","b"].
		Object mydatao = Gongong.getEntityvalue("DAYConut").get("DAYConut");
		String mMsg = null;
		// With no stored list, no request is sent and null is returned.
		if (mydatao != null && !mydatao.equals("")) {
			String myday = mydatao.toString().replaceAll(" ", "");
			String mDate[] = myday.split("[,]");
			PellavioRequestParameters mRequestParameters = new PellavioRequestParameters();
			HashMap<String, String> myHash = null;
			ArrayList<HashMap<String, String>> List = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < mDate.length; i++) {
				String mydate = Gongong.getEntityvalue(mDate[i]).toString();
				// "{}" is the string form of an empty map, so a date key with no stored entry is
				// skipped.
				if (mydate != null && !mydate.equals("{}")) {
					Map<String, ?> mSelet = Gongong
							.seleteAlldayvalue(mDate[i]);
					String my = (String) mSelet.get(mDate[i]);
					try {
						// Each of the eight fields falls back to "0" when absent, so every built
						// record carries the date plus eight values.
						JSONObject myjJsonObject = new JSONObject(my);
						myHash = new HashMap<String, String>();
						myHash.put("date", mDate[i]);
						myHash.put("is_period_start",
								myjJsonObject.optString("is_period_start", "0"));
						myHash.put("is_period_end",
								myjJsonObject.optString("is_period_end", "0"));
						myHash.put("is_make_love",
								myjJsonObject.optString("is_make_love", "0"));
						myHash.put("mood_type",
								myjJsonObject.optString("mood_type", "0"));
						myHash.put("is_contrace",
								myjJsonObject.optString("is_contrace", "0"));
						myHash.put("temperature",
								myjJsonObject.optString("temperature", "0"));
						myHash.put("weight",
								myjJsonObject.optString("weight", "0"));
						myHash.put("is_sports",
								myjJsonObject.optString("is_sports", "0"));

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				// myHash is null until the first record is built, so skipped dates before it add
				// nothing.
				if (myHash != null) {
					List.add(myHash);
				}
			}
			for (int i = 0; i < List.size(); i++) {
				for (Map.Entry<String, String> entry : List.get(i).entrySet()) {
					// Flattens the list into indexed keys, e.g. record 1's weight becomes
					// objrecord[1][weight]; the index follows list order.
					mRequestParameters.put("objrecord[" + i + "]["
							+ entry.getKey() + "]", entry.getValue());
				}
			}
			mRequestParameters.put("requestMethod", "user.adddateinfos");
			mRequestParameters.put("user_id", Constants.Userid);
			mRequestParameters.getRquestParam();
			String data = HttpClientHelper.getInstance(mContent).httpPost(
					"https://m.calendar.example/", mRequestParameters, null);
			// Starts at "1" so an empty reply still reports a non-success value.
			mMsg = "1";
			if (data != null && !data.equals("")) {
				try {
					JSONObject jsonData = new JSONObject(data);
					// A status of 0 is returned as "0"; any other status is replaced by the
					// server's msg text, or "" if msg is absent. Callers therefore test for "0" to
					// detect success.
					mMsg = String.valueOf(jsonData.getInt("status"));
					if (!mMsg.equals("0")) {
						mMsg = jsonData.optString("msg");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return mMsg;
	}

	/**
	 * 获取日历信息
	 * 
	 * @param mContent
	 *            上下文对象
	 * @param user_id
	 *            用户id
	 * @return status为0获取成功 其他请求失败
	 */
	public int getDateinfo(Context mContent, String user_id) {
		new Gongong(mContent);
		// -1 means no reply or a failed parse; otherwise the server's status is returned.
		int status = -1;
		RequestParameters mRequestParameters = new PellavioRequestParameters();
		mRequestParameters.put("requestMethod", "user.getdateinfo");
		mRequestParameters.put("user_id", user_id);
		String data = HttpClientHelper.getInstance(mContent).httpPost(
				"https://m.calendar.example/", mRequestParameters, null);
		if (data != null && !data.equals("")) {
			try {
				JSONObject jsonData = new JSONObject(data);
				status = jsonData.getInt("status");
				if (status == 0) {
					JSONObject jsonDObject = jsonData
							.getJSONObject("data");
					List<String> datelList = new ArrayList<String>();
					// 返回迭代器
					Iterator<String> it = jsonDObject.keys();
					int mlength=jsonDObject.length();
					while (it.hasNext()) {
						String item = it.next();// key
						String obj = jsonDObject.getString(item);// value
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Reset even when status was already read, so a malformed data object also reports
				// -1.
				status = -1;
			}
		}
		return status;
	}

	/**
	 * CalendarHomeEntity:首页数据
	 *
	 */
	public CalendarHomeEntity getCalendarHome(Context mContent, String item_id) {
		RequestParameters mRequestParameters = new PellavioRequestParameters();
		mRequestParameters.put("requestMethod", "user.getrecommend");
		mRequestParameters.put("user_id", item_id);
		String data = HttpClientHelper.getInstance(mContent).httpPost(
				"http://m.calendar.example/", mRequestParameters, null);
		// Created before the reply is checked, so the caller always gets a non-null entity; on any
		// failure the fields set below stay unset.
		CalendarHomeEntity myCalendarHomeEntity = new CalendarHomeEntity();
		if (data != null && !data.equals("")) {
			Log.v("dj list", data);
			try {
				JSONObject jsonData = new JSONObject(data);
				int status = jsonData.getInt("status");
				if (status == 0) {
					JSONObject jsonD = jsonData
							.getJSONObject("data");
					// getJSONArray and getJSONObject throw when dayrecommend, dayluck or care is
					// missing. The caught exception then leaves the entity unfilled, since the
					// list is assigned only after all three reads.
					JSONArray list = jsonD.getJSONArray("dayrecommend");
					JSONObject jsondayluck = jsonD.getJSONObject("dayluck");
					JSONObject jsoncare = jsonD.getJSONObject("care");

					myCalendarHomeEntity.mDayrecommendList = new ArrayList<Dayrecommend>();
					int listlength = list.length();
					for (int i = 0; i < listlength; i++) {
						JSONObject giftTypeItem = list.getJSONObject(i);
						Dayrecommend myDayrecommend = new Dayrecommend();
						// A missing skill_id becomes 0, and missing strings become "" through
						// optString.
						myDayrecommend.skill_id = giftTypeItem.optInt(
								"skill_id", 0);
						myDayrecommend.pic = giftTypeItem.optString("pic");
						myDayrecommend.title = giftTypeItem.optString("title");
						myDayrecommend.desc = giftTypeItem.optString("desc");
						myCalendarHomeEntity.mDayrecommendList
								.add(myDayrecommend);
					}

					myCalendarHomeEntity.dayluckYear = jsondayluck
							.optString("year");
					// optInt without a fallback yields 0 for a missing or non-numeric star.
					myCalendarHomeEntity.dayluckStar = jsondayluck
							.optInt("star");
					myCalendarHomeEntity.skillid = jsondayluck
							.optInt("skill_id");
					myCalendarHomeEntity.dayluckStar_start = jsondayluck
							.optString("star_start");
					myCalendarHomeEntity.dayluckStar_end = jsondayluck
							.optString("star_end");
					myCalendarHomeEntity.dayluckStar_desc = jsondayluck
							.optString("star_desc");

					myCalendarHomeEntity.careWell=jsoncare.optString("well");
					myCalendarHomeEntity.careBad=jsoncare.optString("bad");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return myCalendarHomeEntity;
	}

	/**
	 * Sends the same request as getCalendarHome but parses only dayrecommend, so a reply without
	 * dayluck or care still fills the list.
	 */
	public CalendarHomeEntity getCalendarHomeNologin(Context mContent,
			String item_id) {
		RequestParameters mRequestParameters = new PellavioRequestParameters();
		mRequestParameters.put("requestMethod", "user.getrecommend");
		mRequestParameters.put("user_id", item_id);
		String data = HttpClientHelper.getInstance(mContent).httpPost(
				"http://m.calendar.example/", mRequestParameters, null);
		CalendarHomeEntity myCalendarHomeEntity = new CalendarHomeEntity();
		if (data != null && !data.equals("")) {
			Log.v("dj list", data);
			try {
				JSONObject jsonData = new JSONObject(data);
				int status = jsonData.getInt("status");
				if (status == 0) {
					JSONObject jsonD = jsonData
							.getJSONObject("data");
					JSONArray list = jsonD.getJSONArray("dayrecommend");
					myCalendarHomeEntity.mDayrecommendList = new ArrayList<Dayrecommend>();
					int listlength = list.length();
					for (int i = 0; i < listlength; i++) {
						JSONObject giftTypeItem = list.getJSONObject(i);
						Dayrecommend myDayrecommend = new Dayrecommend();
						myDayrecommend.skill_id = giftTypeItem.optInt(
								"skill_id", 0);
						myDayrecommend.pic = giftTypeItem.optString("pic");
						myDayrecommend.title = giftTypeItem.optString("title");
						myDayrecommend.desc = giftTypeItem.optString("desc");
						myCalendarHomeEntity.mDayrecommendList
								.add(myDayrecommend);
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return myCalendarHomeEntity;
	}
	/**
	 * 收藏活动
	 */
	public String[] getStoreUp(Context mContent,String skill_id){
		RequestParameters mRequestParameters = new PellavioRequestParameters();
		mRequestParameters.put("requestMethod", "Skill.fav");
		mRequestParameters.put("skill_id", skill_id);
		// Sent as a GET, unlike the POST calls above.
		String data = HttpClientHelper.getInstance(mContent).httpGet("http://m.parenting.example/?",
				mRequestParameters, null);
		// Only null is checked; an empty reply fails to parse and ends in the null return.
		if (data != null) {
			try {
				// optJSONObject gives null when data is missing, which makes the next access
				// throw; the exception is caught and null is returned.
				JSONObject mJSONObjectdata =   new JSONObject(data).optJSONObject("data");
				// Two entries: the success flag as "true" or "false", then the server message.
				String msg[] = { String.valueOf(mJSONObjectdata.optBoolean("success")),
						mJSONObjectdata.optString("msg") };
				return msg;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;

	}
	
	 /**
	 * 活动详情
	 * @param mContent
	 * @param skill_id
	 */
	public SkillDetailEntity getSkillDetail(Context mContent,String skill_id){
		 RequestParameters mRequestParameters = new PellavioRequestParameters();
			mRequestParameters.put("requestMethod", "Skill.detail");
			mRequestParameters.put("skill_id", skill_id);
			String data = HttpClientHelper.getInstance(mContent).httpPost(
					"http://m.parenting.example/?", mRequestParameters, null);
			// Returned even on failure, so callers get an empty entity rather than null.
			SkillDetailEntity mSkillDetailEntity=new SkillDetailEntity();
			if (data != null && !data.equals("")) {
				Log.v("dj list", data);
				try {
					JSONObject jsonData = new JSONObject(data);
					int status = jsonData.getInt("status");
					if(status==0){
						JSONObject jsonD = jsonData
						.optJSONObject("data");
						// A missing data or skill object makes the next access throw; the caught
						// exception leaves the entity empty.
						JSONObject jsoncare = jsonD.optJSONObject("skill");
						mSkillDetailEntity.id = jsoncare.optInt("id");
						mSkillDetailEntity.title = jsoncare.optString("title");
						mSkillDetailEntity.detail = jsoncare.optString("detail");
						mSkillDetailEntity.url = jsoncare.optString("url");
						mSkillDetailEntity.intro = jsoncare.optString("intro");
						JSONObject jsonuser = jsoncare.optJSONObject("username");
						if (jsonuser != null) {
							mSkillDetailEntity.Username = jsonuser.optString("realname");
						}
						JSONArray mpic=jsoncare.optJSONArray("pic");
						if (mpic != null && mpic.length() > 0) {
							// Only the first picture in the array is kept.
							mSkillDetailEntity.pic=mpic.get(0).toString();
						}
						JSONArray jsona = jsoncare.optJSONArray("comments");
						mSkillDetailEntity.comments=new ArrayList<Comment>();
						// -1 when comments is absent, so the loop is skipped and comments stays an
						// empty list.
						int lenth=jsona==null?-1:jsona.length();
						for (int i = 0; i < lenth; i++) {
							Comment mComment = new Comment();
							// A non-object entry yields null and the next line throws. The
							// comments added before it stay in the list, and the rest are dropped.
							JSONObject itemJson = jsona.optJSONObject(i);
							mComment.content = itemJson.optString("content");
							// Reply keys map onto different field names: showAvatar4 to userPic,
							// baby_age to pregnancy_time and created_at to reply_time.
							mComment.userPic= itemJson.optString("showAvatar4");
							mComment.pregnancy_time= itemJson.optString("baby_age");
							mComment.reply_time=itemJson.optString("created_at");
							mComment.realy_name=itemJson.optString("realname");
							mComment.id=itemJson.optString("id");
							mSkillDetailEntity.comments.add(mComment);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return mSkillDetailEntity;
	}
	/**
	 * 获取服务器数据列表
	 * 
	 * @param mContent
	 * @param ref_id
	 * @param offset
	 */
	public ArrayList<Comment> getPostList(Context mContent, String ref_id,String offset) {
		RequestParameters mRequestParameters = new PellavioRequestParameters();
		mRequestParameters.put("requestMethod", "Comment.skill");
		mRequestParameters.put("app", "skill");
		mRequestParameters.put("ref", ref_id);
		// The offset string is passed through unchanged for paging.
		mRequestParameters.put("offset", offset);
		String Datas = HttpClientHelper.getInstance(mContent).httpGet("http://m.parenting.example/?",
				mRequestParameters, null);
		if ((Datas != null) && (!Datas.equals(""))) {
			try {
				JSONObject jsonData = new JSONObject(Datas);
				int status = jsonData.getInt("status");
				if (status == 0) {
					JSONArray jsoncare = jsonData.getJSONObject("data").optJSONArray("comments");
					ArrayList<Comment> list = new ArrayList<Comment>();
				int lenth=jsoncare==null?-1:	jsoncare.length();
				for (int i = 0; i < lenth; i++) {
					Comment mComment = new Comment();
					JSONObject itemJson = jsoncare.optJSONObject(i);
					mComment.content = itemJson.optString("content");
					mComment.userPic= itemJson.optString("showAvatar4");
					mComment.pregnancy_time= itemJson.optString("baby_age");
					mComment.reply_time=itemJson.optString("created_at");
					mComment.realy_name=itemJson.optString("realname");
					mComment.id=itemJson.optString("id");
					list.add(mComment);
				}
					// Returns a list, possibly empty, only for status 0. No reply, another status
					// or a parse error give null, so callers must tell null from empty.
					return list;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * 上传头像
	 */
	public String[] updateUserPic(Context mContent, String filePath) {
		RequestParameters mRequestParameters = new PellavioRequestParameters();// 请求地址 参数列表
		mRequestParameters.put("userid", Constants.Userid);
		List<FilePart> fileList = new ArrayList<FilePart>();
		// The file is sent under the form field name Filedata.
		FilePart mFilePart = new FilePart("Filedata", filePath, null);
		fileList.add(mFilePart);
		// The user id travels in the upload URL's query string, not in the form body.
		String data = HttpClientHelper.getInstance(mContent)
				.httpPostWithFile("http://upload.example/api/mobile_avatar_up.php?"
						+ mRequestParameters.getRquestParam(), null, fileList, null);
		if (data != null) {
			try {
				JSONObject mJSONObject = new JSONObject(data);
				// The avatar is saved on the server only when the upload reply's status is
				// "success"; otherwise null is returned.
				if(mJSONObject.optString("status").equals("success")){
					// The same parameter object is reused, so the save request also carries
					// userid. The picurl sent is the id from the upload reply.
					mRequestParameters.put("picurl", mJSONObject.optJSONObject("info").optString("id"));
					mRequestParameters.put("requestMethod", "User.saveavatar");
					String datas = HttpClientHelper.getInstance(mContent).httpPost(
							"http://m.parenting.example/?", mRequestParameters, null);
					JSONObject json=new JSONObject(datas);
					String avatar="";
					String status=json.optString("status","");
					if(status.equals("0")){
						avatar=json.optJSONObject("data").optString("avatar");
					}
					// Three entries: the save status, the upload reply's msg, and the avatar URL,
					// which is "" unless the save status is "0".
					String msg[] = { status,mJSONObject.optString("msg"),avatar};
					return msg;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	/**
	 * 更改用户信息
	 */
	public String[] editUserInfo(Context mContent, String realname, String birthday) {
		RequestParameters mRequestParameters = new PellavioRequestParameters();// 请求地址 参数列表
		// Bracketed keys group the fields under user in the form body.
		mRequestParameters.put("user[user_id]", Constants.Userid);
		mRequestParameters.put("user[realname]", realname);
		mRequestParameters.put("user[birthday]", birthday);
		mRequestParameters.put("requestMethod", "User.saveprofile");
		String data = HttpClientHelper.getInstance(mContent)
				.httpPost("http://m.parenting.example/?", mRequestParameters, null);
		if (data != null) {
			try {
				JSONObject mJSONObject = new JSONObject(data);
				
					// Returned whatever the status is; a missing key becomes "". The caller reads
					// status to judge success.
					String msg[] = { mJSONObject.optString("status"),
							mJSONObject.optString("msg") };
					return msg;
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	/**
	 * period_mstatus must be non-null, since equals is called on it before any request is sent.
	 */
	public String[] editBabyInfo(Context mContent, String period_mstatus, String period_mystatus_time) {
		RequestParameters mRequestParameters = new PellavioRequestParameters();// 请求地址 参数列表
		mRequestParameters.put("requestMethod", "User.savebaby");
		mRequestParameters.put("babysetting[user_id]", Constants.Userid);
		mRequestParameters.put("babysetting[status]", period_mstatus);
		// Status "2" sends the time as pregnancy and "3" sends it as birthday; any other status
		// sends the status alone.
		if(period_mstatus.equals("2")){
			mRequestParameters.put("babysetting[pregnancy]", period_mystatus_time);
		}else if(period_mstatus.equals("3")){
			mRequestParameters.put("babysetting[birthday]", period_mystatus_time);
		}
		String data = HttpClientHelper.getInstance(mContent)
				.httpPost("http://m.parenting.example/?", mRequestParameters, null);
		if (data != null) {
			try {
				JSONObject mJSONObject = new JSONObject(data);
				
					String msg[] = { mJSONObject.optString("status"),
							mJSONObject.optString("msg") };
					return msg;
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	/**
	 * 保存一些特定的值（保存到period_sharedPreferences这个文件里面）
	 * key 保存值的key value 修改后的值
	 */
	public void addValueToPeriod(Context mContext, String key, String value) {
		// All preference values here share the file named by Constants.period_sharedPreferences.
		SharedPreferences userInfo = mContext.getSharedPreferences(
				Constants.period_sharedPreferences, Context.MODE_PRIVATE);
		SharedPreferences.Editor userInfoEdotor = userInfo.edit();
		userInfoEdotor.putString(key, value);
		// commit writes to disk synchronously before returning.
		userInfoEdotor.commit();
	}

	/**
	 * 获取period_sharedPreferences这个文件里面的某个值
	 * key：要查询值的索引 包括分享是否开启等 （特定的值）
	 */
	public String getValueFromPeriod(Context mContext, String key) {
		SharedPreferences userInfo = mContext.getSharedPreferences(
				Constants.period_sharedPreferences, Context.MODE_PRIVATE);
		// Returns "" for an absent key, so callers cannot tell it apart from a stored empty
		// string.
		return userInfo.getString(key, "");
	}

	// 判断是否是首次使用，返回true说明是首次使用
	public boolean isFirstUes(Context mContext) {
		SharedPreferences userInfo = mContext.getSharedPreferences("use",
				Context.MODE_PRIVATE);
		// Defaults to true, so a fresh install reports first use.
		boolean isUse = userInfo.getBoolean("isFirst", true);
		// The flag is cleared at once, so only the first call ever returns true and every later
		// call returns false.
		if (isUse) {
			SharedPreferences.Editor userInfoEdotor = userInfo.edit();
			userInfoEdotor.putBoolean("isFirst", false);
			userInfoEdotor.commit();
		}
		return isUse;
	}

}
