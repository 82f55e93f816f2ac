/*
 * Builds a GET URL that records a share on the server, carrying the channel, the share type and
 * the content as query parameters, and parses the short status reply. setData must run before
 * getUrl, which returns null until then.
 */
package com.sylalin.ams;

import android.content.Context;

import com.sylalin.app.model.Logger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录一次分享: channel (SquareManager.SHARE_CHANNEL_*), share type and the shared title.
 */
public class ShareRecordRequest implements AmsRequest {

	private Context mContext;
	private String url;

	public ShareRecordRequest(Context context) {
		this.mContext = context;
	}

	public void setData(int channelType, int shareType, String content) {

		// The host, method path and method name come first, then each parameter in the form
		// AmsSession.appendRequestParam gives it.
		StringBuffer sb = new StringBuffer();
		sb.append(AmsSession.sAmsRequestHost);
		sb.append(AmsSession.sAmsRequestMethod);
		sb.append(getRequestMethod());
		sb.append(AmsSession.appendRequestParam("channel", channelType));
		sb.append(AmsSession.appendRequestParam("type", shareType));
		sb.append(AmsSession.appendRequestParam("content", content));
		url = sb.toString();
	}

	@Override
	public String getRequestMethod() {
		return "share.record";
	}

	@Override
	public String getUrl() {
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

	/**
	 * Status -1 and an empty msg mark a reply that has not been parsed.
	 */
	public static final class ShareRecordContents implements Serializable {

		private static final long serialVersionUID = 2795315020465237714L;
		private int status = -1;
		private String msg = "";

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}
	}

	public static final class ShareRecordResponse implements AmsResponse {

		private boolean mIsSuccess = true;
		private ShareRecordContents contents = new ShareRecordContents();

		public ShareRecordContents getContents() {
			return contents;
		}

		public boolean getIsSuccess() {
			return mIsSuccess;
		}

		@Override
		public void parseFrom(byte[] bytes) {
			String data = new String(bytes);
			Logger.i("ShareRecordRequest parseFrom:" + data);
			try {
				JSONObject json = new JSONObject(data);
				// Unlike GetBaseResponse, a missing or non-numeric status reads as 0 here, not -1.
				contents.setStatus(json.optInt("status"));
				contents.setMsg(json.optString("msg"));
			} catch (JSONException e) {
				// Only a body that is not a JSON object lands here; the contents keep their
				// defaults.
				mIsSuccess = false;
			}
		}
	}
}
