/*
 * Describes one file to upload: its form field name, local path and type, which may be null.
 */
package com.pellavio.http;

public class FilePart {

	public String fieldName;
	public String filePath;
	public String fileType;

	public FilePart(String fieldName, String filePath, String fileType) {
		this.fieldName = fieldName;
		this.filePath = filePath;
		this.fileType = fileType;

	}

}
