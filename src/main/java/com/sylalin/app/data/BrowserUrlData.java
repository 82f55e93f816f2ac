/*
 * A holder with no setters for the three parts of a parsed command URL; it does no parsing itself.
 * The map is stored as passed, not copied, so changes made through getProtocolData are seen by
 * everyone holding it.
 */
package com.sylalin.app.data;

import java.util.Map;

/**
 * A URL the browser is asked to load, split by Utility.getBroswerUrlData into its protocol header
 * (e.g. "close", "gotoshare"), the content after it and its query values (e.g. "is_pay").
 */
public class BrowserUrlData {

	private String mProtocolHeader;

	private String mProtocolContent;

	private Map<String, Object> mProtocolData;

	public BrowserUrlData(String protocolHeader, String protocolContent,
			Map<String, Object> protocolData) {
		this.mProtocolHeader = protocolHeader;
		this.mProtocolContent = protocolContent;
		this.mProtocolData = protocolData;
	}

	public String getProtocolHeader() {
		return mProtocolHeader;
	}

	public String getProtocolContent() {
		return mProtocolContent;
	}

	public Map<String, Object> getProtocolData() {
		return mProtocolData;
	}
}
