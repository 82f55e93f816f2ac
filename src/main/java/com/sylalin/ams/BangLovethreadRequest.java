/*
 * Builds a GET request for the Bang.lovethread method on a thread. setData joins the shared host,
 * the method prefix, this method name and the thread_id fragment into a stored URL.
 * AmsSession.execute sends it on a new thread because the mode is 0 and the priority is high. The
 * nested response reads status and msg from the JSON reply into a serializable contents object.
 */
package com.sylalin.ams;

import android.content.Context;

import com.sylalin.app.model.Logger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 为帖子加【哇塞】
 */
public class BangLovethreadRequest implements AmsRequest{

	private Context mContext;
	private String url;
	public BangLovethreadRequest(Context context) {
		super();
		this.mContext = context;
	}
	
	public static final class BangLovethreadContents implements Serializable{

		private static final long serialVersionUID = -929827676672957511L;
		/**
		 * Keeps -1 when parsing fails; any parsed JSON overwrites it, with 0 used when status is
		 * absent.
		 */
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
	
	public static final class BangLovethreadResponse implements AmsResponse{
		
		private boolean mIsSuccess = true;
		private BangLovethreadContents contents = new BangLovethreadContents();
		public BangLovethreadResponse() {
			super();
		}

		public BangLovethreadContents getContents() {
			return contents;
		}

		public boolean getIsSuccess() {
			return mIsSuccess;
		}
		
		@Override
		public void parseFrom(byte[] bytes) {
			String data = new String(bytes);
			Logger.i("BangLovethreadRequest parseFrom:" + data);
			try {
				JSONObject json = new JSONObject(data);
				contents.setStatus(json.optInt("status"));
				contents.setMsg(json.optString("msg"));
			} catch (JSONException e) {
				mIsSuccess = false;
			}
		}
	}

	/**
	 * Must run before execute; until then getUrl returns null. Each call replaces the URL rather
	 * than adding to it.
	 */
	public void setData(String thread_id){
		StringBuffer sb = new StringBuffer();
		sb.append(AmsSession.sAmsRequestHost);
		sb.append(AmsSession.sAmsRequestMethod);
		sb.append(getRequestMethod());
		sb.append(AmsSession.appendRequestParam("thread_id", thread_id));
		url = sb.toString();
	}
	
	@Override
	public String getRequestMethod() {
		return "Bang.lovethread";
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public String getPost() {
		// A null body fits mode 0, which AmsSession sends as a GET.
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
}
