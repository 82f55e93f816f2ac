/*
 * All zooming and moving edits one matrix, which is applied to the picture after each change.
 * Until init runs, touches fall through to the plain ImageView.
 */
package com.sylalin.app.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms with two fingers and moves with one. The picture starts fitted to the
 * view; init ties it to the activity that shows it.
 */
public class ZoomImageView extends ImageView {

	private final Matrix mMatrix = new Matrix();
	private ScaleGestureDetector mScaleDetector;
	private float mLastX;
	private float mLastY;

	public ZoomImageView(Context context) {
		super(context);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Resets to FIT_CENTER, so a picture that was moved before is fitted again on the next draw.
	 */
	public void init(Activity activity) {
		setScaleType(ScaleType.FIT_CENTER);
		mScaleDetector = new ScaleGestureDetector(activity, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Scaling about the pinch's focus point keeps the spot under the fingers in place.
				mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				setImageMatrix(mMatrix);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mScaleDetector == null || getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		if (getScaleType() != ScaleType.MATRIX) {
			// The first touch takes over the fitted picture's matrix.
			mMatrix.set(getImageMatrix());
			// Without the copy the matrix would start as identity, and the picture would jump to
			// its unscaled size at the top-left.
			setScaleType(ScaleType.MATRIX);
		}
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// One finger moves the picture only while no pinch is running, so the two gestures do
			// not fight.
			if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				setImageMatrix(mMatrix);
			}
			break;
		}
		// The last point is kept on every event, DOWN included, so the first move is measured from
		// the press.
		mLastX = event.getX();
		mLastY = event.getY();
		return true;
	}
}
