/*
 * Each draw builds the oval or rounded rectangle and clips the picture to it. It then strokes the
 * same path as the border, outside the clip.
 */
package com.sylalin.app.widget.expert.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pellavio.R;

/**
 * An ImageView drawn as an oval (is_oval) or with rounded corners (corner_radius), with an
 * optional border (r_border_width, r_border_color).
 */
public class RoundedImageView extends ImageView {

	private float mCornerRadius;
	private float mBorderWidth;
	private boolean mOval;
	private final Path mPath = new Path();
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundedImageView(Context context) {
		this(context, null);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
		// With no attributes, the radius and border width are 0 and the border colour is white, so
		// no border is drawn.
		mCornerRadius = a.getDimension(R.styleable.RoundedImageView_corner_radius, 0);
		mBorderWidth = a.getDimension(R.styleable.RoundedImageView_r_border_width, 0);
		mBorderPaint.setColor(a.getColor(R.styleable.RoundedImageView_r_border_color, Color.WHITE));
		mOval = a.getBoolean(R.styleable.RoundedImageView_is_oval, false);
		a.recycle();
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(mBorderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float half = mBorderWidth / 2;
		// The shape is inset by half the border so the stroke, centred on the path, ends at the
		// view's edge: a 4 px border on a 100 px view gives a shape from 2 to 98.
		RectF rect = new RectF(half, half, getWidth() - half, getHeight() - half);
		mPath.reset();
		if (mOval) {
			// The oval fills the inset rectangle and ignores the corner radius.
			mPath.addOval(rect, Path.Direction.CW);
		} else {
			mPath.addRoundRect(rect, mCornerRadius, mCornerRadius, Path.Direction.CW);
		}
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
		// The border is drawn after restore, so the shape does not clip it.
		if (mBorderWidth > 0) {
			canvas.drawPath(mPath, mBorderPaint);
		}
	}
}
