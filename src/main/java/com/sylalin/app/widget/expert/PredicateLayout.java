/*
 * Measuring walks the children once and stores each child's row-relative x and y in its
 * LayoutParams, adding up the rows as it goes. Layout then only adds padding and margins to those
 * stored points. A child's own spacing wins over the layout's when the child gives one.
 */
package com.sylalin.app.widget.expert;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.pellavio.R;

/**
 * A flow layout: children are placed left to right and wrap into a new row when the width is
 * used up, or where a child asks for layout_newLine. Margins of any MarginLayoutParams are kept.
 */
public class PredicateLayout extends ViewGroup {

	private int mHorizontalSpacing;
	private int mVerticalSpacing;

	public PredicateLayout(Context context) {
		this(context, null);
	}

	public PredicateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PredicateLayout);
		mHorizontalSpacing = a.getDimensionPixelSize(R.styleable.PredicateLayout_horizontalSpacing, 0);
		mVerticalSpacing = a.getDimensionPixelSize(R.styleable.PredicateLayout_verticalSpacing, 0);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		// With an UNSPECIFIED width there is no limit, so rows wrap only where a child asks for a
		// new line.
		boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
		int x = 0, y = 0, rowHeight = 0, width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// A used size of zero is passed, so each child is measured against the full width and
			// height.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// x > 0 means the row already has a child, so a child too wide for the row still
			// starts a row of its own rather than leaving an empty row above it. With maxWidth
			// 300, children 120 wide and spacing 10, the first two sit at 0 and 130, and the third
			// wraps because 260 + 120 > 300.
			if (x > 0 && (lp.newLine || (bounded && x + w > maxWidth))) {
				x = 0;
				// The gap under a row comes from the child that starts the new row.
				y += rowHeight + spacing(lp.verticalSpacing, mVerticalSpacing);
				rowHeight = 0;
			}
			lp.x = x;
			lp.y = y;
			// x then includes the spacing after this child, so the next child starts past the gap.
			x += w + spacing(lp.horizontalSpacing, mHorizontalSpacing);
			rowHeight = Math.max(rowHeight, h);
			// The width taken is the furthest x reached, which counts the spacing after a row's
			// last child.
			width = Math.max(width, x);
		}
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	/**
	 * Returns own when it is zero or more; the -1 left by an unset attribute picks the common
	 * value.
	 */
	private static int spacing(int own, int common) {
		return own >= 0 ? own : common;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int left = getPaddingLeft() + lp.x + lp.leftMargin;
			int top = getPaddingTop() + lp.y + lp.topMargin;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Only this class's params pass, so children added with other params have them converted
		// through generateLayoutParams.
		return p instanceof LayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// Margins are copied only from MarginLayoutParams; other params start with zero margins.
		return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
	}

	public static class LayoutParams extends MarginLayoutParams {
		int x;
		int y;
		boolean newLine;
		/**
		 * -1 marks a spacing the child did not give.
		 */
		int horizontalSpacing = -1;
		int verticalSpacing = -1;

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PredicateLayout_LayoutParams);
			newLine = a.getBoolean(R.styleable.PredicateLayout_LayoutParams_layout_newLine, false);
			horizontalSpacing = a.getDimensionPixelSize(R.styleable.PredicateLayout_LayoutParams_layout_horizontalSpacing, -1);
			verticalSpacing = a.getDimensionPixelSize(R.styleable.PredicateLayout_LayoutParams_layout_verticalSpacing, -1);
			a.recycle();
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(MarginLayoutParams source) {
			super(source);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}
}
