/*
 * The URL carries only the host and the method. setData must run before the getters, which return
 * null until then.
 */
package com.sylalin.ams;

import android.content.Context;

/**
 * 上传用户操作轨迹: the trace string SharedPreference has accumulated, as a POST body. The reply is
 * not read.
 */
public class TraceRequest implements AmsRequest {

	private Context mContext;
	private String url;
	private String post;

	public TraceRequest(Context context) {
		this.mContext = context;
	}

	public void setData(String trace) {

		StringBuffer sb = new StringBuffer();
		sb.append(AmsSession.sAmsRequestHost);
		sb.append(AmsSession.sAmsRequestMethod);
		sb.append(getRequestMethod());
		url = sb.toString();
		// The text goes into the form field trace exactly as passed, with no change made here.
		post = "trace=" + trace;
	}

	@Override
	public String getRequestMethod() {
		return "user.trace";
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public String getPost() {
		return post;
	}

	@Override
	public int getHttpMode() {
		return 1;
	}

	@Override
	public String getPriority() {
		return "high";
	}
}
