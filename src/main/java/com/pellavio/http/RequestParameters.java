/*
 * Collects request parameters in a LinkedHashMap, keeping the order they were put in, and joins
 * them into one UTF-8 URL-encoded string.
 */
package com.pellavio.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of a request, in the order they were put; a name put again keeps its new value.
 */
public class RequestParameters {

	private LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		mParams.put(key, value);
	}

	/** k=v&k=v, UTF-8 URL-encoded: a query string or a form body. */
	public String getRquestParam() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : mParams.entrySet()) {
				// An '&' goes before every pair except the first.
				if (sb.length() > 0) {
					sb.append('&');
				}
				// Example: a="x y" and b="1&2" give a=x+y&b=1%262. A null value gives just "a=".
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=');
				if (e.getValue() != null) {
					sb.append(URLEncoder.encode(e.getValue(), "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}

	public HashMap<String, String> getRequestParameters() {
		// Returns the map itself, so changes made to it show up in later getRquestParam calls.
		return mParams;
	}
}
