/*
 * Implementations fill their own fields from the raw reply bytes.
 */
package com.sylalin.ams;

/**
 * Parses the body of an AMS reply.
 */
public interface AmsResponse {

	void parseFrom(byte[] bytes);
}
