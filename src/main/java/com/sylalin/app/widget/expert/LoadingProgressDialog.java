/*
 * Uses the platform's translucent no-title theme so the screen behind shows through; the content
 * layout comes from the caller.
 */
package com.sylalin.app.widget.expert;

import android.app.Dialog;
import android.content.Context;

/**
 * A see-through dialog that shows a spinner layout over the screen while a request runs.
 */
public class LoadingProgressDialog extends Dialog {

	public LoadingProgressDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}
}
