/*
 * Holds one grid cell's id, title, icon and play flag behind plain getters and setters that add no
 * logic.
 */
package com.sylalin.app.data;

/**
 * One big category cell of the expert home grid; isPlay marks a cell whose icon animation is
 * still to run.
 */
public class ExpertBigsort extends Entry {

	/**
	 * Fixed so that serialized cells stay readable while the fields stay the same.
	 */
	private static final long serialVersionUID = -2379146207412688523L;

	private int mId;

	private String mTitle;

	private String mIcon;

	private boolean mIsPlay;

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		this.mId = id;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getIcon() {
		return mIcon;
	}

	public void setIcon(String icon) {
		this.mIcon = icon;
	}

	public boolean getIsPlay() {
		return mIsPlay;
	}

	public void setIsPlay(boolean isPlay) {
		this.mIsPlay = isPlay;
	}
}
