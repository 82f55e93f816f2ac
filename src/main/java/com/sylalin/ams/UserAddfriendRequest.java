/*
 * Builds the GET URL for the "relationship.follow" call with a friend_id parameter and parses the
 * reply's status and msg. setData must be called before getUrl, which logs and returns the URL
 * stored there. UserAddfriendResponse first lets GetBaseResponse parse the raw bytes, then parses
 * the same bytes itself and keeps status and msg in UserAddfriendContents.
 */
package com.sylalin.ams;

import android.content.Context;

import com.sylalin.app.model.Logger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加好友界面接口
 *
 */
public class UserAddfriendRequest implements AmsRequest {

	private Context mContext;
	private String url;

	public UserAddfriendRequest(Context context) {
		this.mContext = context;
	}
	
	/**
	 * 设置接口相应的参数
	 * @param friend_id
	 */
	public void setData(String friend_id ) {

		StringBuffer sb = new StringBuffer();
		sb.append(AmsSession.sAmsRequestHost);
		sb.append(AmsSession.sAmsRequestMethod);
		sb.append(this.getRequestMethod());
        // Unlike the date-info request, no timestamp or reqauth is added; the URL carries only the
        // method name and friend_id.
        sb.append(AmsSession.appendRequestParam("friend_id", friend_id));
		url = sb.toString();
	}

	@Override
	public String getRequestMethod() {
		return "relationship.follow";
	}

	@Override
	public String getUrl() {
		Logger.i(getRequestMethod(), "getUrl():"+url);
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
	 * 处理返回数据
	 *
	 */
	public static final class UserAddfriendResponse extends GetBaseResponse {

		private boolean mIsSuccess = true;
		private UserAddfriendContents contents;
		
		public UserAddfriendResponse() {
			super();
			contents = new UserAddfriendContents();
		}

		public UserAddfriendContents getContents() {
			return contents;
		}
		
		@Override
		public boolean getIsSuccess() {
			return mIsSuccess;
		}

		@Override
		public void parseFrom(byte[] globalExtra) {
			// The base parse runs on the whole payload first; this class then reads status and msg
			// from the top-level object of the same bytes, not from the base data string.
			super.parseFrom(globalExtra);
			String data = new String(globalExtra);
			try {
				JSONObject json = new JSONObject(data);
				contents.setStatus(json.optInt("status"));
				contents.setMsg(json.optString("msg"));
			} catch (JSONException e) {
				// Only a malformed JSON payload clears the flag; a non-zero status is left for
				// callers to inspect through getContents.
				mIsSuccess = false;
			}
		}
	}

	/**
	 * 设置返回的实体bean类型
	 *
	 */
	public static final class UserAddfriendContents implements Serializable {
		
		private static final long serialVersionUID = -4255434673995383683L;
		
		/**
		 * Stays -1 if parsing fails before setStatus is reached; a reply without "status" sets it
		 * to 0 through optInt.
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
}
