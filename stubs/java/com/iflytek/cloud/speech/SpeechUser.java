// Stand-in for iFlytek's SpeechUser (not served): the speech service can't be reached, so login
// answers at once, through the listener, that it failed.
package com.iflytek.cloud.speech;

import android.content.Context;

public class SpeechUser {
	private static final SpeechUser USER = new SpeechUser();

	public static SpeechUser getUser() {
		return USER;
	}

	public boolean login(Context context, String user, String password, String params, SpeechListener listener) {
		if (listener != null) {
			// The failure is reported before login returns, while iFlytek reports the outcome
			// later.
			listener.onCompleted(new SpeechError("speech service unavailable"));
		}
		return false;
	}
}
