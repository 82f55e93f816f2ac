/*
 * Data model for a list of threads, with each thread's posts and picture pairs. BangThreads is a
 * ListEntry of BangThread items, and its getOffSetId reports the id of the last loaded thread
 * through the Offsetable interface. BangThread holds one thread's fields, including nested
 * ListEntry lists of posts and new pictures and the posting User. BangPost carries one reply along
 * with the id of its thread. BangNewpicurl pairs a small and a large picture address.
 */
package com.sylalin.app.data;

import android.text.SpannableString;

import com.pellavio.entity.User;

public class BangThreads extends ListEntry implements Offsetable {

	private static final long serialVersionUID = 8830282058246179454L;

	/**
	 * Returns 0 for an empty list, otherwise the id of the last entry; with threads 12, 9 and 4
	 * loaded it returns 4. The tail entry is cast to BangThread, so a list ending in another Entry
	 * type throws ClassCastException here.
	 */
	@Override
	public int getOffSetId() {
		int id = 0;
		if (getEntries().size() == 0) {
			id = 0;
		} else {
			BangThread bandThread = (BangThread) getEntries().get(
					getEntries().size() - 1);
			id = bandThread.getId();
		}
		return id;
	}

	/**
	 * One thread held as plain mutable fields; equality is decided by id alone.
	 */
	public static class BangThread extends Entry {
		private static final long serialVersionUID = 4627205038747116803L;

		private int hot;

		private int replies;

		private String updated;

		private int type;

		private int mood;

		private int datatag;

		private int sort;

		private int userlevel;

		private String producturl;

		private int local_city_id;

		/**
		 * Thread id, read by getOffSetId through getId and compared directly in equals.
		 */
		private int id;

		private int threadtype;

		private int productid;

		/**
		 * isfav, islove and isshare are plain ints; nothing in this class limits them to 0 or 1.
		 */
		private int isfav;

		private String url;

		/**
		 * created and updated are kept as strings exactly as set; no parsing happens here.
		 */
		private String created;

		private int user_id;

		private String orig_content;

		private String babybirthday;

		private int clicks;

		private int treasureid;

		private String baby_age;

		private int isshare;

		private String picurl;

		private String bigPicurl;

		private String treasureurl;

		private String content;

		private String mood_pic;

		private int islove;

		private String tag;

		/**
		 * The only String field in this class with a non-null default, so getMini_pic returns ""
		 * instead of null when never set.
		 */
		private String mini_pic = "";

		private String bangbang_id;

		private String bangbang_logo;

		private int is_private;

		private int private_bang;

		/**
		 * Both nested lists default to null; getNewpicurls and getPostsLists return null until a
		 * setter runs.
		 */
		private ListEntry newpicurls;

		private ListEntry mPostsLists;

		/**
		 * Author of the thread, held as a User from the entity package.
		 */
		private User mUser;

		private String flash_goods;
		
		
		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		/**
		 * Kept apart from content and never derived from it; code that changes content must set
		 * this separately.
		 */
		private SpannableString spanContent;
		
		public SpannableString getSpanContent() {
			return spanContent;
		}

		public void setSpanContent(SpannableString spanContent) {
			this.spanContent = spanContent;
		}
		
		public String getOrig_content() {
			return orig_content;
		}

		public void setOrig_content(String orig_content) {
			this.orig_content = orig_content;
		}

		public String getPicurl() {
			return picurl;
		}

		public void setPicurl(String picurl) {
			this.picurl = picurl;
		}

		public String getBigPicurl() {
			return bigPicurl;
		}

		public void setBigPicurl(String bigPicurl) {
			this.bigPicurl = bigPicurl;
		}

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public int getUser_id() {
			return user_id;
		}

		public void setUser_id(int user_id) {
			this.user_id = user_id;
		}

		public int getIs_private() {
			return is_private;
		}

		public void setIs_private(int is_private) {
			this.is_private = is_private;
		}

		public int getReplies() {
			return replies;
		}

		public void setReplies(int replies) {
			this.replies = replies;
		}

		public String getCreated() {
			return created;
		}

		public void setCreated(String created) {
			this.created = created;
		}

		public String getUpdated() {
			return updated;
		}

		public void setUpdated(String updated) {
			this.updated = updated;
		}

		public int getDatatag() {
			return datatag;
		}

		public void setDatatag(int datatag) {
			this.datatag = datatag;
		}

		public int getMood() {
			return mood;
		}

		public void setMood(int mood) {
			this.mood = mood;
		}

		public int getTreasureid() {
			return treasureid;
		}

		public void setTreasureid(int treasureid) {
			this.treasureid = treasureid;
		}

		public int getProductid() {
			return productid;
		}

		public void setProductid(int productid) {
			this.productid = productid;
		}

		public int getSort() {
			return sort;
		}

		public void setSort(int sort) {
			this.sort = sort;
		}

		public int getUserlevel() {
			return userlevel;
		}

		public void setUserlevel(int userlevel) {
			this.userlevel = userlevel;
		}

		public int getLocal_city_id() {
			return local_city_id;
		}

		public void setLocal_city_id(int local_city_id) {
			this.local_city_id = local_city_id;
		}

		public String getBabybirthday() {
			return babybirthday;
		}

		public void setBabybirthday(String babybirthday) {
			this.babybirthday = babybirthday;
		}

		public int getHot() {
			return hot;
		}

		public void setHot(int hot) {
			this.hot = hot;
		}

		public String getTreasureurl() {
			return treasureurl;
		}

		public void setTreasureurl(String treasureurl) {
			this.treasureurl = treasureurl;
		}

		public String getProducturl() {
			return producturl;
		}

		public void setProducturl(String producturl) {
			this.producturl = producturl;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		/**
		 * Stored independently of created; no conversion between the two happens here.
		 */
		private String h_created;

		public String getH_created() {
			return h_created;
		}

		public void setH_created(String h_created) {
			this.h_created = h_created;
		}

		public String getBaby_age() {
			return baby_age;
		}

		public void setBaby_age(String baby_age) {
			this.baby_age = baby_age;
		}

		public int getIsfav() {
			return isfav;
		}

		public void setIsfav(int isfav) {
			this.isfav = isfav;
		}

		public int getIslove() {
			return islove;
		}

		public void setIslove(int islove) {
			this.islove = islove;
		}

		public int getIsshare() {
			return isshare;
		}

		public void setIsshare(int isshare) {
			this.isshare = isshare;
		}

		public int getClicks() {
			return clicks;
		}

		public void setClicks(int clicks) {
			this.clicks = clicks;
		}

		public int getPrivate_bang() {
			return private_bang;
		}

		public void setPrivate_bang(int private_bang) {
			this.private_bang = private_bang;
		}

		public ListEntry getPostsLists() {
			return mPostsLists;
		}

		public void setPostsLists(ListEntry mPostsLists) {
			this.mPostsLists = mPostsLists;
		}

		public ListEntry getNewpicurls() {
			return newpicurls;
		}

		public void setNewpicurls(ListEntry newpicurls) {
			this.newpicurls = newpicurls;
		}

		public User getUser() {
			return mUser;
		}

		public void setUser(User mUser) {
			this.mUser = mUser;
		}

		public int getThreadtype() {
			return threadtype;
		}

		public void setThreadtype(int threadtype) {
			this.threadtype = threadtype;
		}

		public String getMini_pic() {
			return mini_pic;
		}

		public void setMini_pic(String mini_pic) {
			this.mini_pic = mini_pic;
		}

		public String getMood_pic() {
			return mood_pic;
		}

		public void setMood_pic(String mood_pic) {
			this.mood_pic = mood_pic;
		}

		public String getBangbang_logo() {
			return bangbang_logo;
		}

		public void setBangbang_logo(String bangbang_logo) {
			this.bangbang_logo = bangbang_logo;
		}

		public String getBangbang_id() {
			return bangbang_id;
		}

		public void setBangbang_id(String bangbang_id) {
			this.bangbang_id = bangbang_id;
		}

		public String getFlash_goods() {
			return flash_goods;
		}

		public void setFlash_goods(String flash_goods) {
			this.flash_goods = flash_goods;
		}
		
		/**
		 * Two threads are equal when both are BangThread and share an id, whatever their other
		 * fields. List lookups such as contains or remove therefore match a reloaded thread with
		 * id 5 to an existing one with id 5. A null or non-BangThread argument gives false.
		 */
		@Override
		public boolean equals(Object o) {
			return  o != null && o instanceof BangThread && this.id == ((BangThread)o).id ? true : false;
		}

	}

	/**
	 * One reply; its own id lives in mId and the owning thread's id in mThreadId, each set
	 * independently.
	 */
	public static class BangPost extends Entry {
		private static final long serialVersionUID = 934943258065992426L;

		private int user_id;

		private String picurl;

		private String created;

		private String smallpicurl;

		/**
		 * Id of the owning thread; nothing here checks it against any BangThread.
		 */
		private int mThreadId;

		private User mUser;

		private String treasureurl;

		private String h_created;

		private String content;
		
		/**
		 * As in BangThread, this is not derived from content and must be set on its own.
		 */
		private SpannableString spanContent;

		private int productid;

		private int mId;

		private String producturl;

		private int treasureid;

		public int getId() {
			return mId;
		}

		public void setId(int id) {
			this.mId = id;
		}

		public int getThreadId() {
			return mThreadId;
		}

		public void setThreadId(int threadId) {
			this.mThreadId = threadId;
		}

		public int getUser_id() {
			return user_id;
		}

		public void setUser_id(int user_id) {
			this.user_id = user_id;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
		
		public SpannableString getSpanContent() {
			return spanContent;
		}

		public void setSpanContent(SpannableString spanContent) {
			this.spanContent = spanContent;
		}
		
		public String getCreated() {
			return created;
		}

		public void setCreated(String created) {
			this.created = created;
		}

		public int getTreasureid() {
			return treasureid;
		}

		public void setTreasureid(int treasureid) {
			this.treasureid = treasureid;
		}

		public int getProductid() {
			return productid;
		}

		public void setProductid(int productid) {
			this.productid = productid;
		}

		public String getPicurl() {
			return picurl;
		}

		public void setPicurl(String picurl) {
			this.picurl = picurl;
		}

		public String getSmallpicurl() {
			return smallpicurl;
		}

		public void setSmallpicurl(String smallpicurl) {
			this.smallpicurl = smallpicurl;
		}

		public String getTreasureurl() {
			return treasureurl;
		}

		public void setTreasureurl(String treasureurl) {
			this.treasureurl = treasureurl;
		}

		public String getProducturl() {
			return producturl;
		}

		public void setProducturl(String producturl) {
			this.producturl = producturl;
		}

		public String getH_created() {
			return h_created;
		}

		public void setH_created(String h_created) {
			this.h_created = h_created;
		}

		public User getUser() {
			return mUser;
		}

		public void setUser(User mUser) {
			this.mUser = mUser;
		}
	}

	/**
	 * Pairs two picture address strings, both null until set.
	 */
	public static class BangNewpicurl extends Entry {

		private String smallPic;

		private String bigPic;

		private static final long serialVersionUID = 3287313661176245231L;

		public String getSmallPic() {
			return smallPic;
		}

		public void setSmallPic(String smallPic) {
			this.smallPic = smallPic;
		}

		public String getBigPic() {
			return bigPic;
		}

		public void setBigPic(String bigPic) {
			this.bigPic = bigPic;
		}

	}
}
