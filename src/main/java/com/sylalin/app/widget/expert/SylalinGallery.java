/*
 * The adapter's views are laid into one horizontal LinearLayout, the scroll view's single child.
 * The observer rebuilds that row on every change or invalidation.
 */
package com.sylalin.app.widget.expert;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * One scrollable row of the adapter's views, each itemW x itemH dp. It rebuilds whenever the
 * adapter reports a change.
 */
public class SylalinGallery extends HorizontalScrollView {

	private final LinearLayout mRow;
	private ListAdapter mAdapter;
	private int mItemWidth;
	private int mItemHeight;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuild();
		}

		@Override
		public void onInvalidated() {
			rebuild();
		}
	};

	public SylalinGallery(Context context) {
		this(context, null);
	}

	public SylalinGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mRow = new LinearLayout(context);
		addView(mRow);
	}

	public void setAdapter(ListAdapter adapter, int itemW, int itemH) {
		if (mAdapter != null) {
			// Unregistering keeps the old adapter from rebuilding this row later.
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		float density = getResources().getDisplayMetrics().density;
		mAdapter = adapter;
		// Sizes are given in dp and kept in px: 100 at density 2 becomes 200.
		mItemWidth = (int) (itemW * density);
		mItemHeight = (int) (itemH * density);
		adapter.registerDataSetObserver(mObserver);
		rebuild();
	}

	private void rebuild() {
		mRow.removeAllViews();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// Every view is made anew with no view to reuse, and each one gets the fixed size.
			mRow.addView(mAdapter.getView(i, null, mRow), new LinearLayout.LayoutParams(mItemWidth, mItemHeight));
		}
	}
}
