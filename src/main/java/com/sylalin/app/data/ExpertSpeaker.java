/*
 * Holds one marquee line; content and ref can be read back, while id and app are only ever set
 * here.
 */
package com.sylalin.app.data;

/**
 * One line of the expert home marquee; ref is the id of the thread it opens.
 */
public class ExpertSpeaker extends Entry {

	/**
	 * Fixed so serialized lines stay readable while the fields stay the same.
	 */
	private static final long serialVersionUID = 6050939117384702641L;

	private int mId;

	private String mContent;

	private String mApp;

	private int mRef;

	public void setId(int id) {
		this.mId = id;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		this.mContent = content;
	}

	public void setApp(String app) {
		this.mApp = app;
	}

	public int getRef() {
		return mRef;
	}

	public void setRef(int ref) {
		this.mRef = ref;
	}
}
