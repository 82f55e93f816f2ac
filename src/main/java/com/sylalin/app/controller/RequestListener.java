/*
 * A single callback that receives a request's outcome code and its payload.
 */
package com.sylalin.app.controller;

/**
 * Result of a request: code 0 with its data on success, 1 with a message (or null) on failure.
 */
public interface RequestListener {
	public void onResult(int code, Object data);
}
