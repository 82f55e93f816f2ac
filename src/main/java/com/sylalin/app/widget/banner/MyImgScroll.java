/*
 * start sets up the pages, the adapter and the dots, then posts the timer. The runnable moves one
 * page and posts itself again, and leaving the window removes it.
 */
package com.sylalin.app.widget.banner;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pellavio.adapter.LunBoAdapter;

import java.util.List;

/**
 * A picture carousel: shows the given pages, moves to the next one every period ms, and keeps one
 * dot per page in the dot layout, the current page's dot in the focused drawable.
 */
public class MyImgScroll extends ViewPager {

	private List<View> mPages;
	private int mPeriod;
	private LinearLayout mDotLayout;
	private int mDotViewId;
	private int mFocusedRes;
	private int mNormalRes;

	private final Runnable mNext = new Runnable() {
		@Override
		public void run() {
			// With no pages the timer stops here and is not posted again.
			if (mPages.isEmpty()) {
				return;
			}
			// The modulo wraps the last page to the first: with 3 pages, page 2 goes to page 0.
			setCurrentItem((getCurrentItem() + 1) % mPages.size());
			postDelayed(this, mPeriod);
		}
	};

	public MyImgScroll(Context context) {
		super(context);
	}

	public MyImgScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void start(Activity activity, List<View> pages, int period, LinearLayout dotLayout, int dotItemLayout,
			int dotItemViewId, int focusedRes, int normalRes) {
		mPages = pages;
		mPeriod = period;
		mDotLayout = dotLayout;
		mDotViewId = dotItemViewId;
		mFocusedRes = focusedRes;
		mNormalRes = normalRes;
		// Old dots are removed first, so there is exactly one dot per page even when start is
		// called again.
		dotLayout.removeAllViews();
		for (int i = 0; i < pages.size(); i++) {
			dotLayout.addView(LayoutInflater.from(activity).inflate(dotItemLayout, dotLayout, false));
		}
		setAdapter(new LunBoAdapter(pages));
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
		showDot(0);
		// Removing any pending post keeps a repeated start from running two timers.
		removeCallbacks(mNext);
		postDelayed(mNext, period);
	}

	private void showDot(int position) {
		for (int i = 0; i < mDotLayout.getChildCount(); i++) {
			// Each dot item must contain a view with the given id; that view gets the focused
			// background when its index matches the page.
			mDotLayout.getChildAt(i).findViewById(mDotViewId).setBackgroundResource(i == position ? mFocusedRes : mNormalRes);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mNext);
		super.onDetachedFromWindow();
	}
}
