// Stand-in for iFlytek's RecognizerDialog (not served): a speech recognizer, which here hears
// nothing. show() opens the dialog and tells the listener, through onError, that no speech was heard.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;

import com.iflytek.cloud.speech.SpeechError;

public class RecognizerDialog extends Dialog {
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context) {
		super(context);
		setTitle("没有听到声音");
	}

	/**
	 * This stub ignores the parameters, while iFlytek's dialog uses them to configure recognition.
	 */
	public void setParameter(String key, String value) {
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void show() {
		super.show();
		if (listener != null) {
			listener.onError(new SpeechError("no speech heard"));
		}
	}
}
