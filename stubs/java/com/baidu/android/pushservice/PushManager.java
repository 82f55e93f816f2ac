// Stand-in for Baidu push (not served): a push service, so starting it binds nothing and no onBind follows.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
	public static void startWork(Context context, int loginType, String apiKey) {
	}
}
