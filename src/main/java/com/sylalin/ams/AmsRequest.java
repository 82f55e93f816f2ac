/*
 * Describes one outgoing call: the method name, full URL, optional body, HTTP mode and priority
 * the session needs to send it.
 */
package com.sylalin.ams;

/**
 * One AMS call as AmsSession.execute sends it: mode 0 is GET and 1 is POST; priority "high",
 * "low" or "file" picks the path.
 */
public interface AmsRequest {

	String getRequestMethod();

	String getUrl();

	/** The form body for a POST, or the local file path for a "file" upload. */
	String getPost();

	int getHttpMode();

	String getPriority();
}
