// Stand-in for iFlytek's RecognizerResult (not served): the text a recognizer heard. The stand-in
// recognizer hears nothing, so none is made.
package com.iflytek.cloud.speech;

public class RecognizerResult {

	public String getResultString() {
		// This stub always returns an empty string, while iFlytek's returns the recognized text.
		return "";
	}
}
