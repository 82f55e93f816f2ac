/*
 * Builds the request URL for the "bang.threads" method from a user id and an offset, and turns the
 * reply into a BangThreads list of threads, each with its author, posts and pictures. Callers call
 * setData first to fill the url field, and the caller reads it back through getUrl along with
 * getPost, getHttpMode and getPriority. The nested response gets the raw reply bytes in parseFrom.
 * It lets GetBaseResponse unwrap the envelope, then expects the envelope's data string to be a
 * JSON array of thread objects. A JSONException from any thread makes the whole response report
 * failure, and the list stays as it was before parsing.
 */
package com.sylalin.ams;

import android.content.Context;

import com.pellavio.entity.User;
import com.sylalin.app.data.BangThreads;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.model.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BangThreadRequest implements AmsRequest {

    private Context mContext;

    /**
     * Null until setData runs; getUrl returns whatever URL setData built most recently.
     */
    private String url;

    public BangThreadRequest(Context context) {
        mContext = context;
    }

    /**
     * Builds the bang.threads request URL.
     * @param user_id
     * @param offsetid
     */
    public void setData(String user_id, int offsetid) {
        // The pieces go in a fixed order: host, method prefix, method name, then offsetid and
        // user_id through AmsSession.appendRequestParam. Calling setData again replaces the whole
        // URL rather than adding to it.
        StringBuffer sb = new StringBuffer();
        sb.append(AmsSession.sAmsRequestHost);
        sb.append(AmsSession.sAmsRequestMethod);
        sb.append(getRequestMethod());
        sb.append(AmsSession.appendRequestParam("offsetid", offsetid));
        sb.append(AmsSession.appendRequestParam("user_id", user_id));
        url = sb.toString();
    }

    @Override
    public String getRequestMethod() {
        return "bang.threads";
    }

    @Override
    public String getUrl() {
        // Logs on every read, so each time the caller fetches the URL it shows up in the log.
        Logger.i(getRequestMethod(), "getUrl():" + url);
        return url;
    }

    @Override
    public String getPost() {
        return null;
    }

    @Override
    public int getHttpMode() {
        return 0;
    }

    @Override
    public String getPriority() {
        return "high";
    }

    public static final class BangThreadResponse extends GetBaseResponse {

        /**
         * Starts as an empty list, so getContents returns a list even when parseFrom fails or is
         * never called.
         */
        private BangThreads contents = new BangThreads();

        /**
         * Starts true and only a JSONException in parseFrom sets it false, so a response that was
         * never parsed still reports success.
         */
        private boolean mIsSuccess = true;

        public BangThreads getContents() {
            return contents;
        }

        @Override
        public boolean getIsSuccess() {
            return mIsSuccess;
        }

        @Override
        public void parseFrom(byte[] bytes) {
            super.parseFrom(bytes);
            // Parses the unwrapped payload from the base response, not the raw bytes.
            String data = getBaseContents().getData();

            try {
                JSONArray threadsJson = new JSONArray(data);
                // Assigned only after every thread has parsed. A failure partway through leaves
                // the earlier empty list in place, not a partial one.
                contents = jsonToBangIndexs(threadsJson);
            } catch (JSONException e) {
                mIsSuccess = false;
            }
        }

        /**
         * Maps each array element to a BangThread in array order, copying scalar fields with opt*
         * defaults (0 or "") for missing keys. It then builds the author, the posts list and the
         * optional picture list. A null argument yields null, but parseFrom always passes a parsed
         * array.
         */
        private BangThreads jsonToBangIndexs(JSONArray threadsData) throws JSONException {

            BangThreads maBangIndexList = null;

            if (threadsData != null) {
                maBangIndexList = new BangThreads();
                int len = threadsData.length();
                for (int i = 0; i < len; i++) {

                    JSONObject bangItem = threadsData.optJSONObject(i);
                    BangThreads.BangThread mBangThread = new BangThreads.BangThread();
                    mBangThread.setId(bangItem.optInt("id"));
                    mBangThread.setType(bangItem.optInt("type"));
                    mBangThread.setContent(bangItem.optString("content"));
                    mBangThread.setOrig_content(bangItem.optString("orig_content"));
                    mBangThread.setTag(bangItem.optString("tag"));
                    mBangThread.setUser_id(bangItem.optInt("user_id"));
                    mBangThread.setIs_private(bangItem.optInt("is_private"));
                    mBangThread.setReplies(bangItem.optInt("replies"));
                    mBangThread.setCreated(bangItem.optString("created"));
                    mBangThread.setUpdated(bangItem.optString("updated"));
                    mBangThread.setDatatag(bangItem.optInt("datatag"));
                    mBangThread.setClicks(bangItem.optInt("clicks"));
                    mBangThread.setMood(bangItem.optInt("mood"));
                    mBangThread.setPrivate_bang(bangItem.optInt("private_bang"));
                    // These optional fields are set only when the key is present and not JSON
                    // null; otherwise BangThread keeps its own default.
                    if (!bangItem.isNull("treasureid"))
                        mBangThread.setTreasureid(bangItem.optInt("treasureid"));
                    if (!bangItem.isNull("productid"))
                        mBangThread.setProductid(bangItem.optInt("productid"));
                    // An explicit "" fallback means a missing key gives an empty string.
                    mBangThread.setBangbang_logo(bangItem.optString("bangbang_logo", ""));
                    mBangThread.setBangbang_id(bangItem.optString("bangbang_id", ""));
                    mBangThread.setFlash_goods(bangItem.optString("flash_goods", ""));
                    if (!bangItem.isNull("thread_type"))
                        mBangThread.setThreadtype(bangItem.optInt("thread_type"));
                    if (!bangItem.isNull("mood_pic"))
                        mBangThread.setMood_pic(bangItem.optString("mood_pic"));
                    if (!bangItem.isNull("mini_pic"))
                        mBangThread.setMini_pic(bangItem.optString("mini_pic"));
                    // A non-zero "sort" wins, otherwise "ding" is used. For example, sort 5 and
                    // ding 3 give 5, sort 0 and ding 3 give 3, and both missing give 0.
                    mBangThread.setSort(bangItem.optInt("sort",0)==0?bangItem.optInt("ding",0):bangItem.optInt("sort",0));

                    mBangThread.setUserlevel(bangItem.optInt("userlevel"));
                    mBangThread.setLocal_city_id(bangItem.optInt("local_city_id"));
                    mBangThread.setBabybirthday(bangItem.optString("babybirthday"));
                    mBangThread.setHot(bangItem.optInt("hot"));
                    // The full picture comes from "picurl" and the thumbnail from "thumburl". With
                    // picurl "a.jpg" and no thumburl, the thumbnail is "" and the next check turns
                    // it into "a.jpg".
                    mBangThread.setBigPicurl(bangItem.optString("picurl"));
                    mBangThread.setPicurl(bangItem.optString("thumburl", ""));
                    // Falls back to the big picture so a thread that only sends "picurl" still
                    // shows a thumbnail.
                    if (mBangThread.getPicurl().equals("")) {
                        mBangThread.setPicurl(mBangThread.getBigPicurl());
                    }
                    if (!bangItem.isNull("treasureurl"))
                        mBangThread.setTreasureurl(bangItem.optString("treasureurl"));
                    if (!bangItem.isNull("producturl"))
                        mBangThread.setProducturl(bangItem.optString("producturl"));
                    mBangThread.setUrl(bangItem.optString("url"));
                    mBangThread.setH_created(bangItem.optString("h_created"));
                    mBangThread.setBaby_age(bangItem.optString("baby_age"));
                    mBangThread.setIsfav(bangItem.optInt("isfav"));
                    mBangThread.setIslove(bangItem.optInt("islove"));
                    mBangThread.setIsshare(bangItem.optInt("isshare"));

                    // Every thread must carry a "user" object. If it is missing, getJSONObject
                    // throws JSONException and the whole page is reported as failed.
                    JSONObject userJson = bangItem.getJSONObject("user");
                    User mUser = new User();
                    mUser.realname = userJson.optString("realname");
                    mUser.avatar = userJson.optString("avatar");
                    mUser.attest = userJson.optInt("attest");
                    // A missing or null babytime gets a fixed default label. Post authors further
                    // down keep the User default instead.
                    if (!userJson.isNull("babytime")) {
                        mUser.babytime = userJson.optString("babytime");
                    } else {
                    	mUser.babytime = "备孕期";
                    }
                    // Any non-null vip value other than exactly "novip" counts as VIP. For
                    // example, "gold" or a number like 0 (read as "0") give true, while "novip" or
                    // an absent key give false.
                    if (!userJson.isNull("vip")) {
                        if (userJson.optString("vip").equals("novip")) {
                            mUser.isVip = false;
                        } else {
                            mUser.isVip = true;
                        }
                    } else {
                        mUser.isVip = false;
                    }
                    
                    // Only the value 1 marks a newcomer; optInt also turns the string "1" into 1.
                    // A value of 2, 0 or a missing key gives false.
                    if (userJson.optInt("newer",0) == 1) {
                    	mUser.isNewer = true;
                    } else {
                    	mUser.isNewer = false;
                    }
                    mUser.maishou = userJson.optInt("maishou");
                    mBangThread.setUser(mUser);

                    // getJSONArray is strict, so a thread without a "posts" array throws and the
                    // whole page fails, just as a missing "user" does.
                    JSONArray postJson = bangItem.getJSONArray("posts");
                    ListEntry postsList = new ListEntry();
                    int lenj = postJson.length();
                    for (int j = 0; j < lenj; j++) {
                        JSONObject postItem = postJson.optJSONObject(j);
                        BangThreads.BangPost mPosts = new BangThreads.BangPost();
                        mPosts.setId(postItem.optInt("id"));
                        mPosts.setThreadId(postItem.optInt("thread_id"));
                        mPosts.setUser_id(postItem.optInt("user_id"));
                        mPosts.setContent(postItem.optString("content"));
                        mPosts.setCreated(postItem.optString("created"));
                        if (!postItem.isNull("treasureid"))
                            mPosts.setTreasureid(postItem.optInt("treasureid"));
                        if (!postItem.isNull("productid"))
                            mPosts.setProductid(postItem.optInt("productid"));
                        if (!postItem.isNull("picurl"))
                            mPosts.setPicurl(postItem.optString("picurl"));
                        if (!postItem.isNull("smallpicurl"))
                            mPosts.setSmallpicurl(postItem.optString("smallpicurl"));
                        if (!postItem.isNull("treasureurl"))
                            mPosts.setTreasureurl(postItem.optString("treasureurl"));
                        if (!postItem.isNull("producturl"))
                            mPosts.setProducturl(postItem.optString("producturl"));
                        mPosts.setH_created(postItem.optString("h_created"));

                        // The post author is optional. When "user" is absent, the post is still
                        // added with no user set.
                        JSONObject mPostUserJSON = postItem.optJSONObject("user");
                        if (mPostUserJSON != null) {
                            User mPostUser = new User();
                            mPostUser.realname = mPostUserJSON.optString("realname");
                            mPostUser.avatar = mPostUserJSON.optString("avatar");
                            mPostUser.attest = mPostUserJSON.optInt("attest");
                            if (!mPostUserJSON.isNull("babytime"))
                                mPostUser.babytime = mPostUserJSON.optString("babytime");

                            if (!mPostUserJSON.isNull("vip")) {
                                if (mPostUserJSON.optString("vip").equals("novip")) {
                                    mPostUser.isVip = false;
                                } else {
                                    mPostUser.isVip = true;
                                }
                            } else {
                                mPostUser.isVip = false;
                            }
                            
                            if (mPostUserJSON.optInt("newer",0) == 1) {
                            	mPostUser.isNewer = true;
                            } else {
                            	mPostUser.isNewer = false;
                            }
                            mPostUser.maishou = mPostUserJSON.optInt("maishou");
                            mPosts.setUser(mPostUser);
                        }
                        // Each post is added in array order, whether or not it has an author.
                        postsList.add(mPosts);
                    }
                    mBangThread.setPostsLists(postsList);
                    

                    // The picture list is optional. setNewpicurls is called only for a non-empty
                    // array, so other threads keep BangThread's default.
                    JSONArray picArray = bangItem.optJSONArray("newpicurl");
                    if (picArray != null && picArray.length() > 0) {
                    	ListEntry newpicurls = new ListEntry();
                    	int k = picArray.length();
                    	for (int j = 0; j < k; j++) {
                    		JSONObject newpicurlObj = picArray.optJSONObject(j);
                    		BangThreads.BangNewpicurl newpicurl = new BangThreads.BangNewpicurl();
                    		
                    		// Elements that are not objects are skipped, so the list can be
                    		// shorter than the JSON array.
                    		if (newpicurlObj != null) {
                    			newpicurl.setBigPic(newpicurlObj.optString("bigPic"));
                    			newpicurl.setSmallPic(newpicurlObj.optString("smallPic"));
	                    		newpicurls.add(newpicurl);
                    		}
                    	}
                    	mBangThread.setNewpicurls(newpicurls);
                    }
                    
                    // Threads are added in the order the server sent them.
                    maBangIndexList.add(mBangThread);
                }
            }
            return maBangIndexList;
        }
    }
}
