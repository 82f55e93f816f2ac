/*
 * A TabHost that can be built from a layout or from code; getTabCount passes through to the count
 * kept by its tab widget.
 */
package com.pellavio.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

/**
 * The tab host of MainActivity's layout (main.xml); it also tells how many tabs it holds.
 */
public class CustomTabHost extends TabHost {

	public CustomTabHost(Context context) {
		super(context);
	}

	public CustomTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getTabCount() {
		return getTabWidget().getTabCount();
	}
}
