/*
 * Fetches a user's profile header and activity feed with HTTP POSTs in AsyncTasks, then parses the
 * JSON into the entity classes. Each public method starts one task. doInBackground posts the
 * caller's RequestParameters through HttpClientHelper. onPostExecute runs on the UI thread, parses
 * the reply and passes the result to the UtanServiceListen callback together with the caller's
 * reslutCode. Results also live in the static fields mUserProfile and mUserDynamicList, so those
 * fields hold whatever a later reply last put there. Replies are parsed only when "status" is 0.
 */
package com.pellavio.personal.json;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.pellavio.bangbang.entity.BangIndex;
import com.pellavio.bangbang.entity.Posts;
import com.pellavio.entity.User;
import com.pellavio.http.HttpClientHelper;
import com.pellavio.http.RequestParameters;
import com.pellavio.personal.activity.PersonalDynamicActivity;
import com.pellavio.personal.activity.entity.DynamicAttention12;
import com.pellavio.personal.activity.entity.DynamicComment24;
import com.pellavio.personal.activity.entity.DynamicModify3233;
import com.pellavio.personal.activity.entity.DynamicQuestion910;
import com.pellavio.personal.activity.entity.UserDynamic;
import com.pellavio.personal.activity.entity.UserProfile;
import com.pellavio.piazza.entity.BabySetting;
import com.pellavio.util.UtanServiceListen;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalDynamicService
{

	/**
	 * Replaced by getDynamicList only on a status 0 reply and stays null until then; it keeps
	 * partial entries if parsing fails midway.
	 */
	public static List<UserDynamic> mUserDynamicList = null;
	/**
	 * Replaced with a fresh, empty profile at the start of every getListHeader result, before the
	 * reply is checked.
	 */
	public static UserProfile mUserProfile = null;
	private static PersonalDynamicService mPersonalDynamicService;

	private PersonalDynamicService()
	{

	}

	/**
	 * Creates the single instance on the first call and returns that same instance afterwards.
	 */
	public static PersonalDynamicService getInstance()
	{

		if (mPersonalDynamicService == null)
		{
			mPersonalDynamicService = new PersonalDynamicService();
		}
		return mPersonalDynamicService;

	}

	/**
	 * Posts the request and fills a new UserProfile from data's counts and data.user. It calls
	 * back with that profile whenever a listener is given, even when the request or parsing
	 * failed, so callers must expect zero counts and a null mUser.
	 */
	public void getListHeader(final PersonalDynamicActivity mActivity, final RequestParameters mRequestParameters,
			final UtanServiceListen mPersonalDynamicServiceCallBack, final int reslutCode)
	{
		AsyncTask<Object, Object, String> mAsyncTask = new AsyncTask<Object, Object, String>()
		{
			@Override
			protected String doInBackground(Object... params)
			{
				// Runs off the UI thread; a null result means no reply and is handled in
				// onPostExecute.
				String json_data = HttpClientHelper.getInstance(mActivity).httpPost("http://m.app.example/?", mRequestParameters, null);
				return json_data;
			}

			@Override
			protected void onPostExecute(String data)
			{
				// Created before any check, so the callback below never receives null.
				mUserProfile = new UserProfile();
				if (data == null)
				{
					Log.v("user profile", "null");
				} else
				{
					Log.v("user profile", data);
				}
				if (data != null)
				{

					// A missing required key or a wrong type throws and is caught below. Fields
					// set before the throw stay set, but mUser is attached only at the end, so a
					// failure in the user or baby part leaves the counts filled and mUser null.
					try
					{
						JSONObject jsonData = new JSONObject(data);
						int status = jsonData.getInt("status");
						if (status == 0)
						{
							JSONObject jsonD = jsonData.getJSONObject("data");
							JSONObject jsonUser = jsonD.getJSONObject("user");
							// properties
							mUserProfile.friend_cnt = jsonD.optInt("friend_cnt");
							mUserProfile.following_cnt = jsonD.optInt("following_cnt");
							mUserProfile.follower_cnt = jsonD.optInt("follower_cnt");
							mUserProfile.fav_cnt = jsonD.optInt("fav_cnt");
							mUserProfile.skill_cnt = jsonD.optInt("skill_cnt");
							// getBoolean is required: if is_attention is absent, the counts above
							// are kept but parsing stops here.
							mUserProfile.is_attention = jsonD.getBoolean("is_attention");

							User mUser = new User();
							mUser.realname = jsonUser.getString("realname");
							mUser.userid = jsonUser.getString("userid");
							mUser.local_name = jsonUser.getString("local_name");
							mUser.level = jsonUser.getInt("level");
							mUser.credit = jsonUser.getInt("credit");
							mUser.intro = jsonUser.optString("intro");
							// isNull is true for a missing key as well as for JSON null, so both
							// fall back to novip.
							if (!jsonUser.isNull("vip"))
								mUser.vip = jsonUser.getString("vip");
							else
								mUser.vip = "novip";
							// Only a newer value of exactly 1 marks a new user; an absent key or
							// any other value gives false.
							if (jsonUser.optInt("newer", 0) == 1)
								mUser.isNewer = true;
							else
								mUser.isNewer = false;
							mUser.maishou = jsonUser.optInt("maishou");
							// Without attest the user gets 2. The five extra counters are read
							// only when attest is 5, and each defaults to 0.
							if (!jsonUser.isNull("attest"))
							{
								mUser.attest = jsonUser.getInt("attest");
								if (mUser.attest == 5)
								{
									mUser.fancount = jsonUser.optInt("fancount", 0);
									mUser.giftcount = jsonUser.optInt("giftcount", 0);
									mUser.opinioncount = jsonUser.optInt("opinioncount", 0);
									mUser.advicecount = jsonUser.optInt("advicecount", 0);
									mUser.articlecount = jsonUser.optInt("articlecount", 0);
								}
							} else
								mUser.attest = 2;
							// sex falls back to 2 when it is missing or null.
							if (!jsonUser.isNull("sex"))
								mUser.sex = jsonUser.getInt("sex");
							else
								mUser.sex = 2;
							Log.v("mUser.sex", mUser.sex + "");
							mUser.star = jsonUser.getInt("star");
							// Converts the star index to its name, so it must come after star is
							// read.
							mUser.strstar = getStar(mUser.star);
							mUser.avatar = jsonUser.getString("avatar4");
							// BabySetting
							BabySetting mBabySetting = new BabySetting();
							// Only the first babysetting element is read; an empty or missing
							// array throws, and mUser is then never attached.
							JSONObject mjsonPost = jsonUser.getJSONArray("babysetting").getJSONObject(0);
							// Each baby field has its own fallback: a fixed label for title, empty
							// strings for realname and avatar, and 2 for sex.
							if (mjsonPost.isNull("title"))
							{
								mBabySetting.title = "备孕";
							} else
								mBabySetting.title = mjsonPost.getString("title");
							if (!mjsonPost.isNull("realname"))
								mBabySetting.realname = mjsonPost.getString("realname");
							else
								mBabySetting.realname = "";
							if (!mjsonPost.isNull("sex"))
								mBabySetting.sex = mjsonPost.getInt("sex");
							else
								mBabySetting.sex = 2;
							if (!mjsonPost.isNull("avatar"))
								mBabySetting.avatar = mjsonPost.getString("avatar");
							else
								mBabySetting.avatar = "";
							mUser.mBabySetting = mBabySetting;
							// Attached last, so the profile never holds a half-built user.
							mUserProfile.mUser = mUser;
						}

					} catch (Exception e)
					{
						e.printStackTrace();
					}
					// Runs only when a reply arrived, whether or not it parsed; a null reply skips
					// it.
					mActivity.dismiss();
				}

				// Called for null replies too, after the profile was reset above.
				if (mPersonalDynamicServiceCallBack != null)
				{
					mPersonalDynamicServiceCallBack.callBack(reslutCode, mUserProfile);
				}
			}
		};
		mAsyncTask.execute();
	}

	/**
	 * Posts the request and, on a status 0 reply, rebuilds mUserDynamicList from the data array
	 * and calls back with it. A null reply, a non-zero status or any parse failure gives no
	 * callback at all.
	 */
	public void getDynamicList(final String m_userid, final Context context, final RequestParameters mRequestParameters,
			final UtanServiceListen mPersonalDynamicServiceCallBack, final int reslutCode)
	{
		AsyncTask<Object, Object, String> mAsyncTask = new AsyncTask<Object, Object, String>()
		{
			@Override
			protected String doInBackground(Object... params)
			{
				String json_data = HttpClientHelper.getInstance(context).httpPost("http://m.app.example/?", mRequestParameters, null);
				return json_data;
			}

			@Override
			protected void onPostExecute(String data)
			{
				if (data != null)
				{
					data = data.replaceAll("\\\\ud", "_ud");
					Log.v("dynamic data", data);
					try
					{
						JSONObject jsonData = new JSONObject(data);

						int status = jsonData.getInt("status");
						if (status == 0)
						{
							// Assigned before the loop, so a failure partway leaves the static
							// list holding only the entries parsed so far.
							mUserDynamicList = new ArrayList<UserDynamic>();
							JSONArray mJSONAraay = jsonData.getJSONArray("data");
							int length = mJSONAraay.length();
							// Each element becomes one UserDynamic; an unknown type still adds an
							// entry with only create_time, dyna_id and type set.
							for (int i = 0; i < length; i++)
							{
								JSONObject mjsonPost = mJSONAraay.getJSONObject(i);
								UserDynamic mUserDynamic = new UserDynamic();
								mUserDynamic.create_time = mjsonPost.getString("create_time");
								mUserDynamic.dyna_id = mjsonPost.getInt("id");
								mUserDynamic.type = mjsonPost.getInt("type");
								// Type 25 is the fullest case: a thread with its author and reply
								// list goes into a BangIndex.
								if (mUserDynamic.type == 25)
								{
									JSONObject json_content = mjsonPost.getJSONObject("content");
									BangIndex mBangIndex = new BangIndex();
									mBangIndex.h_created = json_content.getString("show_time");
									JSONObject json_threads = json_content.getJSONObject("threads");// 原贴
									// A missing picurl becomes an empty string, while content,
									// replies, user_id, datatag and id are required.
									if (!json_threads.isNull("picurl"))
										mBangIndex.picurl = json_threads.getString("picurl");
									else
										mBangIndex.picurl = "";
									mBangIndex.content = json_threads.getString("content");
									mBangIndex.replies = json_threads.getInt("replies");
									mBangIndex.user_id = json_threads.getInt("user_id");
									mBangIndex.datatag = json_threads.getInt("datatag");
									mBangIndex.clicks = json_threads.optInt("clicks");
									mBangIndex.id = json_threads.getInt("id");
									mBangIndex.mood_pic = json_threads.optString("mood_pic");
									// productid is read only when producturl is present, and then
									// it must exist; otherwise they get an empty string and 0.
									// treasureurl and treasureid work the same way.
									if (!json_threads.isNull("producturl"))
									{
										mBangIndex.producturl = json_threads.getString("producturl");
										mBangIndex.productid = json_threads.getInt("productid");
									} else
									{
										mBangIndex.producturl = "";
										mBangIndex.productid = 0;
									}
									if (!json_threads.isNull("treasureurl"))
									{
										mBangIndex.treasureurl = json_threads.getString("treasureurl");
										mBangIndex.treasureid = json_threads.getInt("treasureid");
									} else
									{
										mBangIndex.treasureurl = "";
										mBangIndex.treasureid = 0;
									}

									JSONObject json_user = json_threads.getJSONObject("user");
									User mUser = new User();
									mUser.realname = json_user.getString("realname");
									// getString turns a JSON null into the text null, hence the
									// string comparison; a missing babytime key throws.
									if (json_user.getString("babytime") != null && !json_user.getString("babytime").equals("null"))
										mUser.babytime = json_user.getString("babytime");
									else
										mUser.babytime = "备孕";
									mUser.avatar = json_user.getString("avatar");
									if (!json_user.isNull("vip"))
										mUser.vip = json_user.getString("vip");
									else
										mUser.vip = "novip";
									mUser.maishou = json_user.optInt("maishou");
									if (!json_user.isNull("attest"))
										mUser.attest = json_user.getInt("attest");
									else
										mUser.attest = 2;
									if (json_user.optInt("newer", 0) == 1)
										mUser.isNewer = true;
									else
										mUser.isNewer = false;
									mBangIndex.mUser = mUser;
									// Each reply is parsed with its own author; an empty posts
									// array gives an empty list, not null.
									JSONArray json_array = json_threads.getJSONArray("posts");// 回帖列表
									final List<Posts> postsList = new ArrayList<Posts>();
									int com_length = json_array.length();
									for (int j = 0; j < com_length; j++)
									{
										// The cast throws if an element is not an object, and the
										// outer catch then aborts the whole feed.
										JSONObject json_comment = (JSONObject) json_array.get(j);// 回帖
										Posts mPosts = new Posts();
										mPosts.content = json_comment.getString("content");
										mPosts.h_created = json_comment.getString("h_created");
										mPosts.user_id = json_comment.getInt("user_id");
										if (!json_comment.isNull("picurl"))
											mPosts.picurl = json_comment.getString("picurl");
										else
											mPosts.picurl = "";
										if (!json_comment.isNull("producturl"))
										{
											mPosts.producturl = json_comment.getString("producturl");
											mPosts.productid = json_comment.getInt("productid");
										} else
										{
											mPosts.producturl = "";
											mPosts.productid = 0;
										}
										if (!json_comment.isNull("treasureurl"))
										{
											mPosts.treasureurl = json_comment.getString("treasureurl");
											mPosts.treasureid = json_comment.getInt("treasureid");
										} else
										{
											mPosts.treasureurl = "";
											mPosts.treasureid = 0;
										}
										// posts用户
										JSONObject json_postuser = json_comment.getJSONObject("user");
										User mPostUser = new User();
										mPostUser.avatar = json_postuser.getString("avatar");
										mPostUser.realname = json_postuser.getString("realname");
										// optString gives an empty string for a missing key, and
										// that is kept; only the text null becomes the fixed
										// label.
										mPostUser.babytime = json_postuser.optString("babytime");
										if (mPostUser.babytime == null || mPostUser.babytime.equals("null"))
											mPostUser.babytime = "备孕";
										if (!json_postuser.isNull("vip"))
											mPostUser.vip = json_postuser.getString("vip");
										else
											mPostUser.vip = "novip";
										if (json_postuser.optInt("newer", 0) == 1)
											mPostUser.isNewer = true;
										else
											mPostUser.isNewer = false;
										mPostUser.maishou = json_postuser.optInt("maishou");
										if (!json_postuser.isNull("attest"))
											mPostUser.attest = json_postuser.getInt("attest");
										else
											mPostUser.attest = 2;
										mPosts.mUser = mPostUser;
										postsList.add(mPosts);
									}
									mBangIndex.mPostsLists = postsList;
									mUserDynamic.mBangIndex = mBangIndex;
								} else if (mUserDynamic.type == 24)
								{
									// Type 24 keeps only the comment text, some thread fields and
									// the name of the thread's author.
									JSONObject json_content = mjsonPost.getJSONObject("content");
									DynamicComment24 mDynamicComment24 = new DynamicComment24();
									mDynamicComment24.comment_con = json_content.getString("comment_con");
									mDynamicComment24.show_time = json_content.getString("show_time");
									JSONObject json_threads = json_content.getJSONObject("threads");
									// Unlike type 25, picurl is read with getString here, so an
									// absent key aborts the rest of the feed.
									mDynamicComment24.picurl = json_threads.getString("picurl");
									mDynamicComment24.content = json_threads.getString("content");
									mDynamicComment24.user_id = json_threads.getInt("user_id");
									mDynamicComment24.id = json_threads.getInt("id");
									JSONObject json_user = json_threads.getJSONObject("user");
									mDynamicComment24.realname = json_user.getString("realname");
									mUserDynamic.mDynamicCommnet24 = mDynamicComment24;
								} else if (mUserDynamic.type == 12)
								{
									JSONObject json_content = mjsonPost.getJSONObject("content");
									DynamicAttention12 mDynamicAttention12 = new DynamicAttention12();
									mDynamicAttention12.attention_username = json_content.getString("attention_username");
									mDynamicAttention12.show_time = json_content.getString("show_time");
									mDynamicAttention12.skill_ownerid = json_content.getString("skill_ownerid");
									mUserDynamic.mDynamicAttention12 = mDynamicAttention12;
								} else if (mUserDynamic.type == 32 || mUserDynamic.type == 33)
								{
									JSONObject json_content = mjsonPost.getJSONObject("content");
									DynamicModify3233 mDynamicModify3233 = new DynamicModify3233();
									mDynamicModify3233.realname = json_content.getString("realname");
									mDynamicModify3233.birthday = json_content.getString("birthday");
									mDynamicModify3233.show_time = json_content.getString("show_time");
									mDynamicModify3233.local_name = json_content.getString("local_name");
									mUserDynamic.mDynamicModify3233 = mDynamicModify3233;
								} else if (mUserDynamic.type == 10 || mUserDynamic.type == 9)
								{
									JSONObject json_content = mjsonPost.getJSONObject("content");
									DynamicQuestion910 mDynamicQuestion910 = new DynamicQuestion910();
									mDynamicQuestion910.question_url = json_content.getString("question_url");
									mDynamicQuestion910.title = json_content.getString("title");
									mDynamicQuestion910.show_time = json_content.getString("show_time");
									mUserDynamic.mDynamicQuestion910 = mDynamicQuestion910;
								}
								// Added whatever the type, after its content object was built if
								// the type matched one.
								mUserDynamicList.add(mUserDynamic);

							}
							// Reached only after every entry parsed without error.
							if (mPersonalDynamicServiceCallBack != null)
							{
								mPersonalDynamicServiceCallBack.callBack(reslutCode, mUserDynamicList);
							}
						}
					} catch (Exception e)
					{
						// The exception is only printed, and the caller is not told.
						e.printStackTrace();
					}
				}

			}
		};
		mAsyncTask.execute();

	}

	/**
	 * Maps 1 to 12 to star-sign names; any other value, including 0, returns an empty string.
	 */
	private String getStar(int istar)
	{
		String star = "";
		if (istar == 1)
		{
			star = "白羊座";
		} else if (istar == 2)
		{
			star = "金牛座";
		} else if (istar == 3)
		{
			star = "双子座";
		} else if (istar == 4)
		{
			star = "巨蟹座";
		} else if (istar == 5)
		{
			star = "狮子座";
		} else if (istar == 6)
		{
			star = "处女座";
		} else if (istar == 7)
		{
			star = "天枰座";
		} else if (istar == 8)
		{
			star = "天蝎座";
		} else if (istar == 9)
		{
			star = "射手座";
		} else if (istar == 10)
		{
			star = "摩羯座";
		} else if (istar == 11)
		{
			star = "水瓶座";
		} else if (istar == 12)
		{
			star = "双鱼座";
		}
		return star;
	}
}
