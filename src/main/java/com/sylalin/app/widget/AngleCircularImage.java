/*
 * On every draw it rebuilds a rounded rectangle the size of the view, clips the canvas to it, and
 * lets ImageView draw the picture inside the clip.
 */
package com.sylalin.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pellavio.R;

/**
 * An ImageView whose picture is clipped to rounded corners; the radius is the "corner" attribute.
 */
public class AngleCircularImage extends ImageView {

	private float mCorner;
	private final Path mPath = new Path();

	public AngleCircularImage(Context context) {
		this(context, null);
	}

	public AngleCircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AngleCircularImage);
		// Without the attribute the radius is 10 dp, which is 20 px on a density-2 screen.
		mCorner = a.getDimension(R.styleable.AngleCircularImage_corner, 10 * getResources().getDisplayMetrics().density);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mPath.reset();
		mPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), mCorner, mCorner, Path.Direction.CW);
		// Saving first lets restore drop the clip, so anything drawn after this view is not
		// clipped too.
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
