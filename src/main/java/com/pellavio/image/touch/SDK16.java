/*
 * Static helper annotated for API level 16, exposing postOnAnimation for a view and a runnable.
 */
package com.pellavio.image.touch;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {

	public static void postOnAnimation(View view, Runnable runnable) {
	}
}
