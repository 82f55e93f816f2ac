/*
 * A HashMap of header names to values that adds no behavior of its own.
 */
package com.sylalin.ams;

import java.util.HashMap;

/**
 * The header set AmsSession.getParameters builds; NetworkHttpRequest sends each entry as a
 * request header.
 */
public class AmsRequestParameters extends HashMap<String, String> {

	private static final long serialVersionUID = 3504786453284871503L;
}
