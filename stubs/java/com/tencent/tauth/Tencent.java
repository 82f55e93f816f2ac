// Stand-in for Tencent QQ's Tencent (not served): a sign-in service, which can't be reached here.
// A sign-in ends at once in onCancel, so nobody is signed in, and a token it is given goes nowhere.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Tencent {

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void setAccessToken(String accessToken, String expiresIn) {
	}

	public void setOpenId(String openId) {
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		if (listener != null) {
			listener.onCancel();
		}
		return 0;
	}

	/**
	 * Always false here; the QQ SDK hands sign-in results to the listener.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
