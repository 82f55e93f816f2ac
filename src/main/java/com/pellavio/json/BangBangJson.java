/*
 * Fetches forum data by HTTP POST with a requestMethod parameter and turns the JSON replies into
 * entity objects: special columns, one forum's thread page with its header, and the top-forum
 * index. Each public method returns null when the reply is empty, has no status, has a non-zero
 * status, or throws JSONException while parsing; status 0 means success. getBangBangList hands the
 * reply's list array to the JSONArray overload of jsonToBangIndexs, which builds threads with
 * their authors and posts. The String overload parses a whole reply and delegates to that same
 * overload.
 */
package com.pellavio.json;

import android.content.Context;

import com.pellavio.bangbang.entity.BangIndex;
import com.pellavio.bangbang.entity.BangbangIndexVo;
import com.pellavio.bangbang.entity.BangbangListHeaderVo;
import com.pellavio.bangbang.entity.BangbangListVo;
import com.pellavio.bangbang.entity.BangbangSmallIndexVo;
import com.pellavio.bangbang.entity.EliteSpecialColumn;
import com.pellavio.bangbang.entity.EliteSpecialColumnItem;
import com.pellavio.bangbang.entity.Posts;
import com.pellavio.entity.User;
import com.pellavio.http.PellavioRequestParameters;
import com.pellavio.http.HttpClientHelper;
import com.pellavio.http.RequestParameters;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * bangbang 解析json文件
 * 
 */
public class BangBangJson {
	public BangBangJson() {
		super();
	}

	/**
	 * Posts bang.zhuanlan and maps each object in data to an EliteSpecialColumn with its nested
	 * items; entries of data that are not objects are skipped.
	 */
	public ArrayList<EliteSpecialColumn> getSpecialColumn(Context mContext) {
		RequestParameters mRequestParameters = new PellavioRequestParameters();
		mRequestParameters.put("requestMethod", "bang.zhuanlan");
		String data = HttpClientHelper.getInstance(mContext).httpPost(
				"http://m.forum.example/?", mRequestParameters, null);
		if (data == null || data.equals("")) {
			return null;
		}
		try {
			JSONObject baseData = new JSONObject(data);
			// isNull is true both for a missing key and for a JSON null, so either one ends the
			// call with null.
			if (baseData.isNull("status")) {
				return null;
			}
			// getInt throws when status is not numeric, which lands in the catch and gives null.
			int status = baseData.getInt("status");
			if (status != 0) {
				return null;
			}
			JSONArray dataList = baseData.optJSONArray("data");
			ArrayList<EliteSpecialColumn> list = new ArrayList<EliteSpecialColumn>();
			for (int i = 0; i < dataList.length(); i++) {
				JSONObject rowJson = dataList.optJSONObject(i);
				if (rowJson == null) {
					continue;
				}
				EliteSpecialColumn mEliteSpecialColumn = new EliteSpecialColumn();
				mEliteSpecialColumn.name = rowJson.optString("name");
				mEliteSpecialColumn.icon = rowJson.optString("icon");
				mEliteSpecialColumn.replies = rowJson.optString("replies");
				mEliteSpecialColumn.clicks = rowJson.optString("clicks");
				// cols is created before the loop, so a column whose list is empty still gets an
				// empty, non-null cols.
				mEliteSpecialColumn.cols=new ArrayList<EliteSpecialColumnItem>();
				JSONArray colsJSON=rowJson.optJSONArray("list");
				for(int j=0;j<colsJSON.length();j++)
				{
					JSONObject col=colsJSON.optJSONObject(j);
					EliteSpecialColumnItem mEliteSpecialColumnItem=new EliteSpecialColumnItem();
					mEliteSpecialColumnItem.id=col.optString("id");
					mEliteSpecialColumnItem.title=col.optString("title");
					mEliteSpecialColumnItem.type=col.optString("type");
					mEliteSpecialColumnItem.zhuanlanImgUrl=col.optString("zhuanlan_img_url");
					mEliteSpecialColumn.cols.add(mEliteSpecialColumnItem);
				}
				list.add(mEliteSpecialColumn);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * fid and page are sent as decimal strings, and the page size is fixed at 10.
	 */
	public BangbangListVo getBangBangList(Context mContext,int fid,int page){
		RequestParameters mRequestParameters = new PellavioRequestParameters();
		mRequestParameters.put("requestMethod", "bang.bangthread");
		mRequestParameters.put("fid", "" + fid);
		mRequestParameters.put("page", "" + page);
		mRequestParameters.put("page_size", "10");
		
		String data = HttpClientHelper.getInstance(mContext).httpPost(
				"http://m.forum.example/?", mRequestParameters, null);
		JSONObject jsondata;
		try {
			if (data == null || data.equals("")) {
				return null;
			}
			data = data.replaceAll("\\\\ud", "_ud");
			JSONObject json = new JSONObject(data);
			if (json.isNull("status")) {
				return null;
			}
			// optInt gives 0 for a status that is not numeric, so here such a reply counts as
			// success, unlike getSpecialColumn's getInt.
			int status = json.optInt("status");
			if (status == 0) {
				jsondata = json.optJSONObject("data");
				BangbangListVo vo = new BangbangListVo();
				JSONObject jsonHeader = jsondata.optJSONObject("head");
				if (jsonHeader != null) {
					vo.mBangbangListHeaderVo = new BangbangListHeaderVo();
					vo.mBangbangListHeaderVo.id = jsonHeader.optString("id");
					vo.mBangbangListHeaderVo.name = jsonHeader
							.optString("name");
					vo.mBangbangListHeaderVo.slogon = jsonHeader
							.optString("slogon");
					vo.mBangbangListHeaderVo.background = jsonHeader
							.optString("background");
					vo.mBangbangListHeaderVo.is_submit = jsonHeader.optString("is_submit");
					vo.mBangbangListHeaderVo.total_comment = jsonHeader
							.optString("total_comment");
					vo.mBangbangListHeaderVo.total_view = jsonHeader
							.optString("total_view");

					JSONArray jsonmembers = jsonHeader.optJSONArray("member");
					// A missing member array gives -1, so the loop runs zero times; members is
					// created only on the first member, so it stays as the class left it when
					// member is missing or empty.
					int memberCount = jsonmembers == null ? -1
							: jsonmembers.length();
					for (int memberIndex = 0; memberIndex < memberCount; memberIndex++) {
						if (memberIndex == 0) {
							vo.mBangbangListHeaderVo.members = new ArrayList<User>();
						}
						JSONObject userJson = jsonmembers
								.optJSONObject(memberIndex);
						User member = new User();
						member.userid = userJson.optString("user_id");
						member.avatar = userJson.optString("avatar");
						member.is_manager = userJson.optString("is_manager");
						vo.mBangbangListHeaderVo.members.add(member);
					}
				}
				// A missing list array makes thread_list null.
				vo.thread_list = jsonToBangIndexs(jsondata
						.optJSONArray("list"));
				return vo;
			} else {
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Posts feature.topbang; forums whose thread_list is missing or empty are skipped, so the
	 * result can be shorter than list.
	 */
	public List<BangbangIndexVo> getBangBangIndex(Context mContext) {
		RequestParameters mRequestParameters = new PellavioRequestParameters();
		mRequestParameters.put("requestMethod", "feature.topbang");
		String data = HttpClientHelper.getInstance(mContext).httpPost(
				"http://m.app.example/", mRequestParameters, null);
		JSONObject jsondata;
		if (data == null || data.equals("")) {
			return null;
		}
		try {
			data = data.replaceAll("\\\\ud", "_ud");
			JSONObject json = new JSONObject(data);
			if (json.isNull("status")) {
				return null;
			}
			int status = json.optInt("status");
			if (status == 0) {
				jsondata = json.optJSONObject("data");
				JSONArray jsonList = jsondata.optJSONArray("list");

				List<BangbangIndexVo> list = new ArrayList<BangbangIndexVo>();
				JSONObject jsono;
				int len = jsonList.length();
				int i = 0;
				while (i < len) {
					// getJSONObject throws on an entry that is not an object, which aborts the
					// whole index with null.
					jsono = jsonList.getJSONObject(i);
					JSONArray threadList = jsono.optJSONArray("thread_list");
					if(threadList==null||threadList.length()==0)
					{
						i++;
						continue;
					}
					JSONArray owner = jsono.optJSONArray("owner");
					BangbangIndexVo mBangbangIndexVo = new BangbangIndexVo();
					mBangbangIndexVo.typeId = jsono.optInt("id");
					mBangbangIndexVo.name = jsono.optString("name");
					// icon_url and background are both filled from the background field.
					mBangbangIndexVo.icon_url = jsono.optString("background");
					mBangbangIndexVo.total_read_num = jsono.optString("total_view");
					mBangbangIndexVo.total_comment_num = jsono.optString("total_comment");
					mBangbangIndexVo.tplType = jsono.optString("tpl_type");
					mBangbangIndexVo.slogon = jsono.optString("slogon");
					mBangbangIndexVo.background = jsono.optString("background");
					// Any non-zero is_submit is true; a missing one is false, because optInt
					// defaults to 0.
					mBangbangIndexVo.is_submit = (jsono.optInt("is_submit") != 0);
					mBangbangIndexVo.Elites = new ArrayList<BangbangSmallIndexVo>();
					mBangbangIndexVo.owners = new ArrayList<User>();
					
					int threadCount = threadList == null ? -1 : threadList.length();
					for (int j = 0; j < threadCount; j++) {
						JSONObject josnss = threadList.optJSONObject(j);
						BangbangSmallIndexVo mBangbangSmallIndexVo = new BangbangSmallIndexVo();
						mBangbangSmallIndexVo.id = josnss.optInt("thread_id");
						mBangbangSmallIndexVo.title = josnss.optString("title");
						mBangbangSmallIndexVo.read_num = josnss.optString("view_num");
						mBangbangSmallIndexVo.comment_num = josnss.optString("comment_num");
						
						// optString returns "" for a missing key, so a missing or empty picurl
						// falls back to thread_avatar.
						String picUrl = josnss.optString("picurl");
						if(picUrl == null || picUrl.equals(""))
							picUrl = josnss.optString("thread_avatar");
						mBangbangSmallIndexVo.picUrl = picUrl;
						mBangbangIndexVo.Elites.add(mBangbangSmallIndexVo);
					}
					// A missing owner array gives -1, so owners stays an empty list.
					int ownerCount = owner == null ? -1 : owner.length();
					for (int j = 0; j < ownerCount; j++) {
						JSONObject josnss = owner.optJSONObject(j);
						User mUser = new User();
						mUser.avatar = josnss.optString("avatar");
						mBangbangIndexVo.owners.add(mUser);
					}
					list.add(mBangbangIndexVo);
					// i must advance on both paths; the skip branch increments it too, otherwise
					// the loop would never end.
					i++;
				}
				// A non-zero status skips this block and reaches the final return null.
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Parses a whole reply, takes data.threads or, if that is absent, data.list, and passes it to
	 * the array overload; any Exception, not only JSONException, yields null.
	 */
	private List<BangIndex> jsonToBangIndexs(String data) {
		JSONObject jsonData;
		List<BangIndex> maBangIndexList = null;
		if (data == null) {
			return null;
		}
		try {
			data = data.replaceAll("\\\\ud", "_ud");
			jsonData = new JSONObject(data);
			int status = jsonData.optInt("status");
			if (status == 0) {
				jsonData = jsonData.optJSONObject("data");
				JSONArray threads = jsonData.optJSONArray("threads");
				if (threads == null) {
					threads = jsonData.optJSONArray("list");
				}
				// Resolves to the JSONArray overload because threads is a JSONArray, so this is
				// not recursion.
				maBangIndexList = jsonToBangIndexs(threads);
				return maBangIndexList;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Builds one BangIndex per entry with its author and posts. Any exception, such as a missing
	 * posts array, stops the loop, and the list built so far is returned, so callers can get a
	 * partial list rather than null.
	 */
	private List<BangIndex> jsonToBangIndexs(JSONArray threadsData) {
		if (threadsData == null) {
			return null;
		}
		List<BangIndex> maBangIndexList = null;
		try {

			maBangIndexList = new ArrayList<BangIndex>();
			JSONObject bangItem, userJson, mPostJSON, mPostUserJSON;
			BangIndex mBangIndex;
			int len = threadsData.length();
			for (int i = 0; i < len; i++) {
				bangItem = threadsData.optJSONObject(i);
				mBangIndex = new BangIndex();
				mBangIndex.id = bangItem.optInt("id");
				mBangIndex.type = bangItem.optInt("type");
				mBangIndex.content = bangItem.optString("content");
				mBangIndex.orig_content = bangItem.optString("orig_content");
				mBangIndex.tag = bangItem.optString("tag");
				mBangIndex.user_id = bangItem.optInt("user_id");
				mBangIndex.is_private = bangItem.optInt("is_private");
				mBangIndex.replies = bangItem.optInt("replies");
				mBangIndex.created = bangItem.optString("created");
				mBangIndex.updated = bangItem.optString("updated");
				mBangIndex.datatag = bangItem.optInt("datatag");
				mBangIndex.clicks = bangItem.optInt("clicks");
				mBangIndex.mood = bangItem.optInt("mood");
				mBangIndex.private_bang = bangItem.optInt("private_bang");

				// isNull guards leave these fields at their defaults when the key is missing or
				// null, instead of writing optInt's 0.
				if (!bangItem.isNull("treasureid")) {
					mBangIndex.treasureid = bangItem.optInt("treasureid");
				}
				if (!bangItem.isNull("productid")) {
					mBangIndex.productid = bangItem.optInt("productid");
				}
				mBangIndex.bangbang_logo = bangItem.optString("bangbang_logo",
						"");
				mBangIndex.bangbang_id = bangItem.optString("bangbang_id", "");
				mBangIndex.flash_goods = bangItem.optString("flash_goods", "");
				if (!bangItem.isNull("thread_type")) {
					mBangIndex.threadtype = bangItem.optInt("thread_type");
				}
				if (!bangItem.isNull("mood_pic")) {
					mBangIndex.mood_pic = bangItem.optString("mood_pic");
				}
				if (!bangItem.isNull("mini_pic")) {
					mBangIndex.mini_pic = bangItem.optString("mini_pic");
				}
				// sort is used when it is non-zero, otherwise ding: sort 0 and ding 3 give 3; sort
				// 2 and ding 3 give 2.
				mBangIndex.sort = bangItem.optInt("sort", 0) == 0 ? bangItem
						.optInt("ding", 0) : bangItem.optInt("sort", 0);
				mBangIndex.userlevel = bangItem.optInt("userlevel");
				mBangIndex.local_city_id = bangItem.optInt("local_city_id");
				mBangIndex.babybirthday = bangItem.optString("babybirthday");
				mBangIndex.hot = bangItem.optInt("hot");
				mBangIndex.bigPicurl = bangItem.optString("picurl");
				// picurl prefers thumburl and falls back to the full picurl, while bigPicurl
				// always keeps picurl.
				mBangIndex.picurl = bangItem.optString("thumburl", "");
				if (mBangIndex.picurl.equals("")) {
					mBangIndex.picurl = mBangIndex.bigPicurl;
				}
				if (!bangItem.isNull("treasureurl")) {
					mBangIndex.treasureurl = bangItem.optString("treasureurl");
				}
				if (!bangItem.isNull("producturl")) {
					mBangIndex.producturl = bangItem.optString("producturl");
				}
				mBangIndex.url = bangItem.optString("url");

				mBangIndex.h_created = bangItem.optString("h_created");
				mBangIndex.baby_age = bangItem.optString("baby_age");
				mBangIndex.isfav = bangItem.optInt("isfav");
				mBangIndex.islove = bangItem.optInt("islove");
				mBangIndex.isshare = bangItem.optInt("isshare");

				userJson = bangItem.optJSONObject("user");

				User mUser = new User();
				mUser.realname = userJson.optString("realname");
				mUser.avatar = userJson.optString("avatar");
				mUser.attest = userJson.optInt("attest");
				// A thread author without babytime gets a fixed default label; post authors below
				// get no default.
				if (!userJson.isNull("babytime")) {
					mUser.babytime = userJson.optString("babytime");
				} else {
					mUser.babytime = "备孕期";
				}
				// isVip is true only when vip is present, not null, and not "novip".
				if (!userJson.isNull("vip")
						&& !userJson.optString("vip").equals("novip")) {
					mUser.isVip = true;
				} else {
					mUser.isVip = false;
				}
				// isNewer is true only when newer is exactly 1; a missing value counts as 0.
				if (userJson.optInt("newer", 0) == 1) {
					mUser.isNewer = true;
				} else {
					mUser.isNewer = false;
				}
				mUser.maishou = userJson.optInt("maishou");
				mBangIndex.mUser = mUser;

				// getJSONArray throws when posts is missing, which ends the whole parse at this
				// thread and returns the threads already added.
				JSONArray postJson = bangItem.getJSONArray("posts");

				List<Posts> postsList = new ArrayList<Posts>();
				int postCount = postJson.length();
				for (int j = 0; j < postCount; j++) {
					mPostJSON = postJson.optJSONObject(j);
					Posts mPosts = new Posts();
					mPosts.id = mPostJSON.optInt("id");
					mPosts.thread_id = mPostJSON.optInt("thread_id");
					mPosts.user_id = mPostJSON.optInt("user_id");
					mPosts.content = mPostJSON.optString("content");
					mPosts.created = mPostJSON.optString("created");
					if (!mPostJSON.isNull("treasureid")) {
						mPosts.treasureid = mPostJSON.optInt("treasureid");
					}
					if (!mPostJSON.isNull("productid")) {
						mPosts.productid = mPostJSON.optInt("productid");
					}
					if (!mPostJSON.isNull("picurl")) {
						mPosts.picurl = mPostJSON.optString("picurl");
					}
					if (!mPostJSON.isNull("smallpicurl")) {
						mPosts.smallpicurl = mPostJSON.optString("smallpicurl");
					}

					if (!mPostJSON.isNull("treasureurl")) {
						mPosts.treasureurl = mPostJSON
								.optString("treasureurl");
					}
					if (!mPostJSON.isNull("producturl")) {
						mPosts.producturl = mPostJSON.optString("producturl");
					}
					mPosts.h_created = mPostJSON.optString("h_created");
					mPostUserJSON = mPostJSON.optJSONObject("user");
					User mPostUser = new User();
					mPostUser.realname = mPostUserJSON.optString("realname");
					mPostUser.avatar = mPostUserJSON.optString("avatar");
					mPostUser.attest = mPostUserJSON.optInt("attest");
					if (!mPostUserJSON.isNull("babytime")) {
						mPostUser.babytime = mPostUserJSON
								.optString("babytime");
					}
					if (!mPostUserJSON.isNull("vip")
							&& !mPostUserJSON.optString("vip").equals("novip")) {
						mPostUser.isVip = true;
					} else {
						mPostUser.isVip = false;
					}
					if (mPostUserJSON.optInt("newer", 0) == 1) {
						mPostUser.isNewer = true;
					} else {
						mPostUser.isNewer = false;
					}
					mPostUser.maishou = mPostUserJSON.optInt("maishou");
					mPosts.mUser = mPostUser;
					postsList.add(mPosts);
				}
				// The posts list is attached even when it is empty.
				mBangIndex.mPostsLists = postsList;
				maBangIndexList.add(mBangIndex);
			}

		} catch (Exception e) {
			// Nothing is rethrown; the caller gets the partial list built so far.
			e.printStackTrace();
		}
		return maBangIndexList;
	}
}
