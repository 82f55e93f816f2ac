/*
 * Entry subclass holding five strings for an expert application: mobile number, introduction,
 * organisation name, picture address and real name. Each string has a plain getter and setter.
 */
package com.sylalin.app.data;

public class ExpertApplyData extends Entry {

	private static final long serialVersionUID = -7551549863837498028L;

	/**
	 * All five fields start as empty strings, so getters return "" rather than null until a setter
	 * runs.
	 */
	private String mobile = "";
	
	private String intro = "";
	
	private String org_name = "";
	
	private String picurl = "";
	
	private String realname = "";

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getOrg_name() {
		return org_name;
	}

	public void setOrg_name(String org_name) {
		this.org_name = org_name;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}
}
