package com.pellavio.base;

import android.content.Context;

import com.pellavio.R;
import com.pellavio.json.PiazzaJson;
import com.tencent.tauth.Tencent;

/**
 * Wraps PiazzaJson to get a Tencent instance and share to QQ zone. getInstance replaces the static
 * mShareAction on every call and keeps one ShareContent. click stores the Tencent instance and
 * reports whether it is non-null. share fetches it lazily if needed, then passes the app's name
 * and URL strings.
 */
public class ShareContent {
	private static ShareContent mShareContent;
	private static PiazzaJson mShareAction;

	public static ShareContent getInstance(Context inContext) {
		mShareAction = new PiazzaJson();
		if (mShareContent == null) {
			mShareContent = new ShareContent(inContext);
		}
		return mShareContent;
	}

	public ShareContent(Context context) {
		mShareAction = new PiazzaJson();
	}

	private Tencent mTencent;

	public boolean click(final Context mContext) {
		mTencent = mShareAction.getQQzOAuth(mContext);
		if (mTencent == null) {
			return false;
		}
		return true;
	}

	public void share(String postUrl, String title, String summary,
			Context mContext, String imagesUrl) {
		shareQQz(postUrl,title, summary, mContext,imagesUrl);
	}



	private void shareQQz(String postUrl,String title, String summary,
			final Context mContext,String imagesUrl) {
		// Reuses the instance from an earlier click; if it is still null after this call, nothing
		// is shared and the caller is not told.
		if (mTencent == null) {
			mTencent = mShareAction.getQQzOAuth(mContext);
		}
		if (mTencent != null) {
			mShareAction.shareQQz(mTencent, postUrl, title, summary,
		mContext.getString(R.string.app_name),
				mContext.getString(R.string.app_url),imagesUrl);
		}
	}

}
