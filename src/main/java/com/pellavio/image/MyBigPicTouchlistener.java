/*
 * Touch listener that returns false for every event, so it consumes none of them.
 */
package com.pellavio.image;

import android.view.MotionEvent;
import android.view.View;

public class MyBigPicTouchlistener implements View.OnTouchListener {
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
