/*
 * Entry subclass for one consultation item, holding picture, URL, start time, title and
 * description strings with plain accessors. The constructor binds each instance to the
 * ConsultationItem widget by view name.
 */
package com.sylalin.app.data;

import com.sylalin.app.widget.expert.ConsultationItem;

public class ExpertConsultation extends Entry {

	private static final long serialVersionUID = 4834746003954857191L;

	private String mPic;
	
	private String mUrl;
	
	private String mStartTime;
	
	private String mTitle;
	
	private String mDesc;

	/**
	 * Sets the view name to ConsultationItem's fully qualified class name, so every new instance
	 * carries that view name from creation without any caller setting it.
	 */
	public ExpertConsultation() {
		setViewName(ConsultationItem.class.getName());
	}
	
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

	public String getStartTime() {
		return mStartTime;
	}

	public void setStartTime(String starttime) {
		this.mStartTime = starttime;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getDesc() {
		return mDesc;
	}

	public void setDesc(String mDesc) {
		this.mDesc = mDesc;
	}
}
