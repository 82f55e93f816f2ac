/*
 * Passes every size change of this RelativeLayout to a single listener, after the base class has
 * handled it, e.g. so the keyboard opening or closing can be noticed.
 */
package com.pellavio.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A layout that reports its size changes, e.g. when the soft keyboard opens or closes.
 */
public class ResizeLayout extends RelativeLayout {

	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}

	private OnResizeListener mListener;

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// With no listener set, changes go unreported.
		if (mListener != null) {
			mListener.OnResize(w, h, oldw, oldh);
		}
	}
}
