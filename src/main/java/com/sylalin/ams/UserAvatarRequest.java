/*
 * Uploads an avatar file. setData puts the upload host and a userid parameter into the URL and
 * keeps the file path, which getPost hands over in place of a body, with priority "file" and HTTP
 * mode 1. The reply's "status" is a string: "fail" is copied into both status and msg, and
 * "success" parses the nested "info" text and stores its "id". Any other status value leaves
 * contents at its empty-string defaults.
 */
package com.sylalin.ams;

import android.content.Context;

import com.sylalin.app.model.Logger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传头像
 *
 */
public class UserAvatarRequest implements AmsRequest {

	private Context mContext;
	private String url;
	private String filePath;

	public UserAvatarRequest(Context context) {
		this.mContext = context;
	}
	
	/**
	 * 设置接口相应的参数
	 * @param userid 
	 * @param filePath 
	 */
	public void setData(String userid, String filePath ) {

		StringBuffer sb = new StringBuffer();
		// Unlike the other requests, no method path is appended; the userid parameter follows the
		// upload host directly.
		sb.append(AmsSession.sAmsRequestHostUpload);
		sb.append(AmsSession.appendRequestParam("userid", userid));
		this.filePath = filePath;
		url = sb.toString();
	}

	@Override
	public String getRequestMethod() {
		// This name serves only as the log tag in getUrl; the upload URL does not contain it.
		return "user.applyexpert";
	}

	@Override
	public String getUrl() {
		Logger.i(getRequestMethod(), "getUrl():"+url);
		return url;
	}
	
	@Override
	public String getPost() {
		// Returns a local file path rather than encoded parameters, which goes with the "file"
		// priority below.
		return this.filePath;
	}

	@Override
	public int getHttpMode() {
		return 1;
	}
	
	@Override
	public String getPriority() {
		return "file";
	}

	/**
	 * 处理返回数据
	 */
	public static final class UserAvatarResponse extends GetBaseResponse {

		private boolean mIsSuccess = true;
		private UserAvatarContents contents;
		
		public UserAvatarResponse() {
			super();
			contents = new UserAvatarContents();
		}

		public UserAvatarContents getContents() {
			return contents;
		}
		
		@Override
		public boolean getIsSuccess() {
			return mIsSuccess;
		}

		@Override
		public void parseFrom(byte[] globalExtra) {
			super.parseFrom(globalExtra);
			String datastr = new String(globalExtra);
			System.out.println("UserAvatarResponse:"+datastr);
			try {
				JSONObject json1 = new JSONObject(datastr);
				// getString throws when "status" is missing, which clears mIsSuccess.
				String status = json1.getString("status");
				if(status.equals("fail")){
					contents.setStatus(status);
					contents.setMsg(status);
				}else if(status.equals("success")){
					String info = json1.getString("info");
					// The "info" value is parsed as its own JSON text to reach "id"; a missing
					// "info" or "id" throws and marks the response as failed.
					JSONObject json2 = new JSONObject(info);
					String id = json2.getString("id");
					contents.setId(id);
					contents.setStatus(status);
				}
				
				
			} catch (JSONException e) {
				mIsSuccess = false;
			}
		}
	}

	/**
	 * 设置返回的实体bean类型
	 *
	 */
	public static final class UserAvatarContents implements Serializable {
		
		private static final long serialVersionUID = -1421921010886256586L;
		
		private String status = "";	
		private String msg = "";	
		private String info = "";
		private String id = "";
		
		public String getStatus() {
			return status;
		}
		public void setStatus(String status) {
			this.status = status;
		}
		public String getMsg() {
			return msg;
		}
		public void setMsg(String msg) {
			this.msg = msg;
		}
		public String getInfo() {
			return info;
		}
		public void setInfo(String info) {
			this.info = info;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		
		
	}
}
