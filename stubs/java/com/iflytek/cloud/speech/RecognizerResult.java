// Stand-in for iFlytek's RecognizerResult (not served): the text a recognizer heard.
package com.iflytek.cloud.speech;

public class RecognizerResult {
	private final String result;

	public RecognizerResult(String result) {
		this.result = result;
	}

	public String getResultString() {
		return result;
	}
}
