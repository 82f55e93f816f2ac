/*
 * Reads the standard reply envelope into a reusable GetBaseContents, falling back to status -1 and
 * empty strings for anything missing. mIsSuccess only reports whether the body was JSON at all; a
 * well-formed error reply still counts as success, so callers must also check the status.
 */
package com.sylalin.ams;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the AMS envelope {"status":..,"msg":..,"data":..}; subclasses read the data value as
 * JSON text through getBaseContents().getData().
 */
public class GetBaseResponse implements AmsResponse {

	private boolean mIsSuccess = true;
	private GetBaseContents mBaseContents = new GetBaseContents();

	public GetBaseContents getBaseContents() {
		return mBaseContents;
	}

	public boolean getIsSuccess() {
		return mIsSuccess;
	}

	@Override
	public void parseFrom(byte[] bytes) {
		try {
			// The bytes are decoded with the platform default charset. A body that is not a JSON
			// object throws and leaves the contents as they were.
			JSONObject json = new JSONObject(new String(bytes));
			// optInt gives -1 for a status that is not a number, such as the upload's "success".
			mBaseContents.setStatus(json.optInt("status", -1));
			mBaseContents.setMsg(json.optString("msg"));
			// optString returns a nested object or array as its JSON text, which is how subclasses
			// get data they can parse again.
			mBaseContents.setData(json.optString("data"));
		} catch (JSONException e) {
			mIsSuccess = false;
		}
	}

	/**
	 * Status is -1 and msg and data are empty until a body is parsed.
	 */
	public static final class GetBaseContents implements Serializable {

		private static final long serialVersionUID = -6480290463129452817L;
		private int status = -1;
		private String msg = "";
		private String data = "";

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

		public String getData() {
			return data;
		}

		public void setData(String data) {
			this.data = data;
		}
	}
}
