// Stand-in for Sina Weibo's AuthInfo (not served): the app key, redirect URL and scope of a sign-in,
// which no sign-in reads here.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
	}
}
