/*
 * Entry subclass describing one banner: a picture, a link URL, status and type strings, and an int
 * user id, each with plain accessors.
 */
package com.sylalin.app.data;

public class ExpertBanner extends Entry {

	private static final long serialVersionUID = 8101456454419363179L;

	private String mPic;
	
	private String mUrl;
	
	private String mStatus;
	
	private String mType;
	
	/**
	 * An int, so it reads 0 when never set, while the string fields read null.
	 */
	private int mUserId;

	public String getPic() {
		return mPic;
	}

	public void setPic(String pic) {
		this.mPic = pic;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public String getStatus() {
		return mStatus;
	}

	public void setStatus(String status) {
		this.mStatus = status;
	}

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		this.mType = type;
	}

	public int getUserId() {
		return mUserId;
	}

	public void setUserId(int userid) {
		this.mUserId = userid;
	}
}
