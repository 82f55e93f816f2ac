/*
 * Sends an expert application as a POST to "user.applyexpert". setData encodes mobile, realname,
 * intro and picurl into a body string that getPost returns. getUrl rebuilds the bare method URL on
 * each call with no parameters, and getHttpMode returns 1 for this body-carrying request. The
 * response reads status and msg from the data string that GetBaseResponse exposes after its own
 * parse.
 */
package com.sylalin.ams;

import android.content.Context;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请专家请求
 */
public class UserApplyExpertRequest implements AmsRequest {

	private Context mContext;
	private String postData;

	public UserApplyExpertRequest(Context context) {
		this.mContext = context;
	}
	
	/**
	 * 设置接口相应的参数
	 */
	public void setData(String mobile,String realname,String intro,String picurl) {

		StringBuffer sb = new StringBuffer();
        sb.append(AmsSession.appendRequestParam("mobile", mobile));
        sb.append(AmsSession.appendRequestParam("realname", realname));
        sb.append(AmsSession.appendRequestParam("intro", intro));
        sb.append(AmsSession.appendRequestParam("picurl", picurl));
        // drop the leading separator of the first parameter
        postData = sb.toString().substring(1);
	}

	@Override
	public String getRequestMethod() {
		return "user.applyexpert";
	}

	@Override
	public String getUrl() {
		// Built fresh on every call from the session host and method, so it does not depend on
		// setData having run.
		StringBuffer sb = new StringBuffer();
		sb.append(AmsSession.sAmsRequestHost);
		sb.append(AmsSession.sAmsRequestMethod);
		sb.append(this.getRequestMethod());
		return sb.toString();
	}
	
	@Override
	public String getPost() {
		// Null until setData has been called.
		return postData;
	}

	@Override
	public int getHttpMode() {
		return 1;
	}
	
	@Override
	public String getPriority() {
		return "high";
	}

	/**
	 * 处理返回数据
	 */
	public static final class UserApplyExpertResponse extends GetBaseResponse {

		private boolean mIsSuccess = true;
		private UserApplyExpertContents contents;
		
		public UserApplyExpertResponse() {
			super();
			contents = new UserApplyExpertContents();
		}
		public UserApplyExpertContents getContents() {
			return contents;
		}
		
		@Override
		public boolean getIsSuccess() {
			return mIsSuccess;
		}

		@Override
		public void parseFrom(byte[] globalExtra) {
			super.parseFrom(globalExtra);
			// Unlike the follow request, status and msg are read from the base data string rather
			// than from the raw payload.
			String data = this.getBaseContents().getData();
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
	 * 设置返回的实体bean类型
	 *
	 */
	public static final class UserApplyExpertContents implements Serializable {
		
		private static final long serialVersionUID = -929827676672957511L;
		
		/**
		 * Stays -1 until a reply is parsed; a missing "status" becomes 0 through optInt.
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
