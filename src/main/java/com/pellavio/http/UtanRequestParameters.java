/*
 * Builds a parameter set that is pre-filled, when constructed, with client identity fields. These
 * are the channel source and device id from Setting, the app version name, the token from
 * Constants (an empty string when null), and a user-agent string made from the model, SDK and
 * release. Callers add their own fields afterwards.
 */
package com.pellavio.http;

import android.content.Context;
import android.os.Build;

import com.pellavio.base.Constants;
import com.pellavio.base.Tools;
import com.sylalin.app.model.Setting;

public class UtanRequestParameters extends RequestParameters {

	public UtanRequestParameters(Context mContext) {
		String agent = "android Product Model: " + Build.MODEL + ","
				+ Build.VERSION.SDK + "," + Build.VERSION.RELEASE;
		agent = "yuying " + Tools.getVersionName(mContext) + " (" + agent + ")";
		this.put("source", (String)Setting.getInstance().getData("umeng", ""));
		this.put("YR_CODE_VERSION", Tools.getVersionName(mContext));
		this.put("YR_TOKEN", Constants.YR_TOKEN == null ? ""
				: Constants.YR_TOKEN);
		this.put("User-Agent", agent);
		this.put("android", "android");
		this.put("device_id",(String)Setting.getInstance().getData("device_id", ""));
		// DEVICE_MAC receives the same stored device_id value as device_id.
		this.put("DEVICE_MAC", (String)Setting.getInstance().getData("device_id", ""));
	}

}
