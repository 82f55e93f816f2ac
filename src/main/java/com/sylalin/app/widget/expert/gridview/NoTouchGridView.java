/*
 * Measures with an AT_MOST height of Integer.MAX_VALUE >> 2, the largest size a measure spec can
 * hold, so the grid takes the height of all its rows.
 */
package com.sylalin.app.widget.expert.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * A GridView for a list header: it measures all its rows and never scrolls itself.
 */
public class NoTouchGridView extends GridView {

	public NoTouchGridView(Context context) {
		super(context);
	}

	public NoTouchGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
	}
}
