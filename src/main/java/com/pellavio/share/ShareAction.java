/*
 * Almost every target ends in send, which passes the title, the text and an optional picture to
 * Utility.showShareAction for one named app package. The Bundle from getShareParams carries the
 * four values between screens, and the Bundle overloads only unpack it. Targets that carry a link
 * append the url to the text after a space. The friends helpers turn a Weibo friends page into
 * Friends, and getInviteUrlByUtan publishes the invite text through static Constants fields.
 */
package com.pellavio.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.pellavio.R;
import com.pellavio.base.Constants;
import com.pellavio.base.LoginAction;
import com.pellavio.base.ShareContent;
import com.pellavio.base.SinaWeiboAuthListener;
import com.pellavio.invite.activity.entity.Friend;
import com.pellavio.invite.activity.entity.Friends;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sylalin.app.Utility;
import com.tencent.weibo.beans.OAuth;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 分享与邀请：新浪微博走其 SDK（没有授权时先授权），QQ、腾讯微博、微信、朋友圈交给系统分享到对应应用，
 * QQ 空间走 ShareContent，邀请好友用系统分享面板。分享参数 getShareParams 是一个 Bundle
 * （title、content、pic、url）。
 */
public class ShareAction {

	public static Bundle getShareParams(String title, String content, String pic, String url) {
		Bundle params = new Bundle();
		// Null values are stored as given, and the unpacking overloads get null back for them.
		params.putString("title", title);
		params.putString("content", content);
		params.putString("pic", pic);
		params.putString("url", url);
		return params;
	}

	/**
	 * Without a stored Sina token this asks for one (SinaWeiboAuthListener stores it); with one the
	 * text goes to the Weibo app.
	 */
	public static void shareSinaWeibo(Activity activity, SsoHandler ssoHandler, Bundle params) {
		// When no token is stored, this call authorises only and does not send the text.
		if (getSinaWeiBoOAuth(activity) == null) {
			ssoHandler.authorize(new SinaWeiboAuthListener(activity, "login_type_share", null));
		} else {
			// Only title, content and pic go to Weibo; the url in params is not part of the text.
			send(activity, "com.sina.weibo", params.getString("title"), params.getString("content"), params.getString("pic"));
		}
	}

	public static void shareToQQ(Activity activity, String content, String url, String title) {
		// The parameter order here is content, url, title, unlike the other methods. The text is
		// the content, a space, then the url, with no picture.
		send(activity, "com.tencent.mobileqq", title, content + " " + url, null);
	}

	public static void getdoShareToQzone(Activity activity, String title, String content, String picPath, String url) {
		ShareContent mShareContent = ShareContent.getInstance(activity);
		// click decides whether ShareContent handles the share. Otherwise the Qzone app gets the
		// same text as QQ, plus the picture.
		if (mShareContent.click(activity)) {
			mShareContent.share(url, title, content, activity, picPath);
		} else {
			send(activity, "com.qzone", title, content + " " + url, picPath);
		}
	}

	public static void shareWx(Activity activity, Bundle params) {
		shareWx(activity, params.getString("title"), params.getString("content"), params.getString("pic"), params.getString("url"));
	}

	public static void shareWx(Activity activity, String title, String content, String picPath, String url) {
		send(activity, "com.tencent.mm", title, content + " " + url, picPath);
	}

	public static void shareWxZone(Activity activity, Bundle params) {
		shareWxZone(activity, params.getString("title"), params.getString("content"), params.getString("pic"), params.getString("url"));
	}

	public static void shareWxZone(Activity activity, String title, String content, String picPath, String url) {
		// Chat and Moments target the same package, so both overloads end in the same send with
		// the same text.
		send(activity, "com.tencent.mm", title, content + " " + url, picPath);
	}

	public void shareQQWeibo(Activity activity, String content, String picUrl) {
		// The Tencent Weibo app gets the content with an empty title; picUrl is not passed on.
		send(activity, "com.tencent.WBlog", "", content, null);
	}

	/**
	 * 邀请好友：系统分享面板，title 是面板标题。
	 */
	public static void otherInvite(Activity activity, String text, String title) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// Plain text lets any app that accepts shared text appear in the chooser.
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(intent, title));
	}

	private static void send(Activity activity, String pkg, String title, String text, String picPath) {
		// A false return from showShareAction is taken to mean the package is not installed.
		if (!Utility.showShareAction(activity, pkg, title, text, picPath)) {
			Toast.makeText(activity, "未安装该应用，无法分享", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The Sina token SinaWeiboAuthListener stored, or null when none is.
	 */
	public static Oauth2AccessToken getSinaWeiBoOAuth(Context context) {
		String token = new LoginAction().getTokenByPreferences(context, "sina_token");
		// Null and "" both mean that no token is stored.
		return token == null || token.equals("") ? null : new Oauth2AccessToken();
	}

	/**
	 * Tencent Weibo sign-in is a stand-in that never signs anyone in (stubs/), so no token is held.
	 */
	public OAuth getQWeiBoOAuth(Context context) {
		return null;
	}

	public Friends getQQWeiBoFriends(OAuth oauth, int page) {
		return null;
	}

	/**
	 * The Weibo friends API can't be reached from here: the listener gets its exception.
	 */
	public void getSinaWeiBoFriends(Context context, Oauth2AccessToken token, int page, RequestListener listener) {
		listener.onWeiboException(new WeiboException("无法连接新浪微博"));
	}

	/**
	 * Reads a Weibo friends page: users[] (screen_name, name, profile_image_url) and next_cursor
	 * (0 = last page); null when the text is not such a page.
	 */
	public Friends getSinaWeiBoFriendsToList(String response) {
		try {
			JSONObject json = new JSONObject(response);
			// A reply without a users array throws here and ends in the null return.
			JSONArray users = json.getJSONArray("users");
			Friends mFriends = new Friends();
			mFriends.listFriends = new ArrayList<Friend>();
			for (int i = 0; i < users.length(); i++) {
				JSONObject user = users.getJSONObject(i);
				Friend mFriend = new Friend();
				// optString gives "" for a missing field, so a user with no name still adds a row.
				mFriend.name = user.optString("screen_name");
				mFriend.nick = user.optString("name");
				mFriend.picurl = user.optString("profile_image_url");
				mFriends.listFriends.add(mFriend);
			}
			// For example, next_cursor 40 sets hasNext to true; a missing cursor reads as 0 and
			// marks the last page.
			mFriends.next_cursor = json.optInt("next_cursor");
			mFriends.hasNext = mFriends.next_cursor != 0;
			return mFriends;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The invite link the login gave (Constants.pellavio_invitFriendUrl_android); fills
	 * Constants.invitFriendUrls with text, picture and link. Null when there is none.
	 */
	public String getInviteUrlByUtan(Context context) {
		String url = Constants.pellavio_invitFriendUrl_android;
		// Null and "" both count as no link, and invitFriendUrls then keeps whatever it held
		// before.
		if (url == null || url.equals("")) {
			return null;
		}
		// The order is the share text, the picture (the user's avatar), then the link.
		Constants.invitFriendUrls = new String[] { context.getString(R.string.share_utan_content), Constants.Avatar, url };
		return url;
	}
}
