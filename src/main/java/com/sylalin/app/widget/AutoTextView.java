/*
 * A TextSwitcher whose two text views come from makeView. populate stores the entry and swaps in
 * its title with the up animations, and a tap passes the stored entry to the selection listener.
 */
package com.sylalin.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.pellavio.R;
import com.sylalin.ams.yimajin.ScanFinishRequest.ScanFinishResponse.ExamData;
import com.sylalin.app.data.Entry;
import com.sylalin.app.model.Intent;

/**
 * Rolls the exam titles: each populate slides the next title in. A tap reports the exam shown with
 * the action "com.pellavio.intent.action.barcode.vow".
 */
public class AutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory,
		Populatable<Entry>, View.OnClickListener {

	private float mTextSize;
	private ExamData mData;
	private SelectionListener<Entry> mListener;

	public AutoTextView(Context context) {
		this(context, null);
	}

	public AutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.auto3d);
		// The size is kept in pixels; the default is 16 sp scaled for the screen.
		mTextSize = a.getDimension(R.styleable.auto3d_textSize, 16 * getResources().getDisplayMetrics().scaledDensity);
		a.recycle();
		// The factory has to be set before any setText, since the switcher builds its child views
		// from it.
		setFactory(this);
		setInAnimation(AnimationUtils.loadAnimation(context, R.anim.head_tv_animation_up));
		setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.head_tv_animation_up2));
		setOnClickListener(this);
	}

	@Override
	public View makeView() {
		TextView t = new TextView(getContext());
		t.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		return t;
	}

	@Override
	public void populate(Entry e) {
		// The entry must be an ExamData; any other Entry throws ClassCastException here.
		mData = (ExamData) e;
		setText(mData.getTestTitle());
	}

	public void setSelectionListener(SelectionListener<Entry> listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		// A click before the first populate, or with no listener set, does nothing.
		if (mListener != null && mData != null) {
			Intent intent = new Intent();
			// A new Intent is made on every tap and handed to the data before the listener is
			// called.
			intent.setAction("com.pellavio.intent.action.barcode.vow");
			mData.setIntent(intent);
			mListener.onSelectionChanged(mData, true);
		}
	}
}
