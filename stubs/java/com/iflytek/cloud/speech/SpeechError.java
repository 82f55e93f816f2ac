// Stand-in for iFlytek's SpeechError (not served): why a speech call gave nothing.
package com.iflytek.cloud.speech;

public class SpeechError extends Exception {
	private static final long serialVersionUID = 1L;

	public SpeechError(String message) {
		super(message);
	}
}
