/*
 * Entry subclass holding a single result URL string, read and written through plain accessors.
 */
package com.sylalin.app.data;

public class BarcodeData extends Entry {

	private static final long serialVersionUID = -4133348167546683509L;

	private String resultUrl;

	public String getResultUrl() {
		return resultUrl;
	}

	public void setResultUrl(String resultUrl) {
		this.resultUrl = resultUrl;
	}
}
