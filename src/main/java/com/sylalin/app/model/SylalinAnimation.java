/*
 * Both animations run for 500 ms on property animators and start right away. They change only how
 * the view is drawn, not where it is laid out.
 */
package com.sylalin.app.model;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * The list animations: a card turning in about its vertical axis, and a row sliding to where
 * another row is.
 */
public class SylalinAnimation {

	private static final long DURATION = 500;

	/** Turns the view from one angle to another (degrees about the y axis), after startOffset ms. */
	public static void applyRotation(View view, float start, float end, long startOffset) {
		// rotationY is the view's turn about its vertical axis; for example, 0 to 90 leaves the
		// card edge-on.
		ObjectAnimator turn = ObjectAnimator.ofFloat(view, "rotationY", start, end);
		turn.setDuration(DURATION);
		turn.setStartDelay(startOffset);
		turn.start();
	}

	/** Slides the from view onto the place of the to view. */
	public static void slideview(View from, View to) {
		AnimatorSet slide = new AnimatorSet();
		slide.playTogether(
				ObjectAnimator.ofFloat(from, "translationX", 0, to.getLeft() - from.getLeft()),
				ObjectAnimator.ofFloat(from, "translationY", 0, to.getTop() - from.getTop()));
		slide.setDuration(DURATION);
		slide.start();
	}
}
