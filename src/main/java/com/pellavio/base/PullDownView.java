/*
 * Stacks a header TextView and a ListView in a vertical layout, with a "more" TextView added as
 * the list's footer. A touch listener on the list sends each gesture through pull(), which shows
 * the header while the finger moves and calls onRefresh on release. The footer's click and the
 * scroll listener both go through fetchMore(). mRefreshing and mMoreLoading stop a second request
 * until RefreshComplete or notifyDidMore clears them on the main thread, and a refresh in progress
 * also blocks fetching more.
 */
package com.pellavio.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pellavio.R;

/**
 * A list with a pull-down-to-refresh header and a "more" footer. Pulling the list down from its
 * top and letting go asks the listener to refresh; tapping the footer, or scrolling near the end
 * once auto fetch is on, asks it for more. RefreshComplete and notifyDidMore may come from any
 * thread.
 */
public class PullDownView extends LinearLayout {

	public interface OnPullDownListener {
		void onRefresh();

		void onMore();
	}

	/**
	 * Bound to the main looper, so the completion calls can come from a worker thread yet still
	 * change the views on the UI thread.
	 */
	private final Handler mUIHandler = new Handler(Looper.getMainLooper());
	private final TextView mHeader;
	private final ListView mListView;
	private final TextView mFooter;
	private OnPullDownListener mListener;
	/**
	 * Only gates pulling. setShowHeader sets it without showing the header, which stays hidden
	 * until the next pull.
	 */
	private boolean mHeaderShown = true;
	private boolean mRefreshing;
	private boolean mMoreLoading;
	private boolean mAutoFetchMore;
	private int mAutoFetchIndex;
	/**
	 * Y of the down event when the gesture began with the list at its top, otherwise -1. A value
	 * of -1 makes MOVE and UP ignore the gesture.
	 */
	private float mDownY = -1;

	public PullDownView(Context context) {
		this(context, null);
	}

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setPadding(0, 20, 0, 20);
		mHeader.setVisibility(GONE);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mListView = new ListView(context);
		// Height 0 with weight 1 gives the list all the room the header leaves.
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setPadding(0, 20, 0, 20);
		mFooter.setText(R.string.core_more);
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				fetchMore();
			}
		});
		mListView.addFooterView(mFooter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int state) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				// The footer counts in total, so total > 1 needs at least one real row. With 20
				// rows (total 21) and index 3, the fetch starts once first + visible reaches 18.
				// onScroll keeps firing after that, and fetchMore's mMoreLoading flag drops the
				// repeats.
				if (mAutoFetchMore && total > 1 && first + visible >= total - mAutoFetchIndex) {
					fetchMore();
				}
			}
		});
		mListView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				// pull always returns false, so the list still receives the touch and scrolls as
				// usual.
				return pull(e);
			}
		});
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		mListener = listener;
	}

	public ListView getListView() {
		return mListView;
	}

	/** Asks for more by itself once the index-th row from the end shows. */
	public void enableAutoFetchMore(boolean enable, int index) {
		mAutoFetchMore = enable;
		mAutoFetchIndex = index;
	}

	public void setHideFooter() {
		mFooter.setVisibility(GONE);
	}

	public void setShowFooter() {
		mFooter.setVisibility(VISIBLE);
	}

	public void setHideHeader() {
		mHeaderShown = false;
		mHeader.setVisibility(GONE);
	}

	public void setShowHeader() {
		mHeaderShown = true;
	}

	public void notifyDidMore() {
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				mMoreLoading = false;
				mFooter.setText(R.string.core_more);
			}
		});
	}

	public void RefreshComplete() {
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				mRefreshing = false;
				mHeader.setVisibility(GONE);
			}
		});
	}

	private void fetchMore() {
		// The visibility check covers both the tap and auto fetch, so hiding the footer stops both
		// ways of asking for more.
		if (mMoreLoading || mRefreshing || mListener == null || mFooter.getVisibility() != VISIBLE) {
			return;
		}
		mMoreLoading = true;
		mFooter.setText(R.string.core_more_loading);
		mListener.onMore();
	}

	/** Tracks a pull down from the list's top; past 60dp, letting go refreshes. */
	private boolean pull(MotionEvent e) {
		if (!mHeaderShown || mRefreshing) {
			return false;
		}
		// The list counts as at its top when it has no rows, or when its first row is position 0
		// and starts at or below the top edge.
		boolean atTop = mListView.getFirstVisiblePosition() == 0
				&& (mListView.getChildCount() == 0 || mListView.getChildAt(0).getTop() >= 0);
		// 60dp in pixels, e.g. 120px at density 2.
		float far = 60 * getResources().getDisplayMetrics().density;
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = atTop ? e.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDownY >= 0 && e.getY() - mDownY > 0) {
				mHeader.setVisibility(VISIBLE);
				mHeader.setText(e.getY() - mDownY > far ? R.string.core_release_refresh
						: R.string.core_pull_refresh);
			}
			break;
		case MotionEvent.ACTION_UP:
		// A cancel is handled like lifting the finger, so a cancelled long pull still refreshes.
		case MotionEvent.ACTION_CANCEL:
			if (mDownY >= 0 && e.getY() - mDownY > far && mListener != null) {
				mRefreshing = true;
				mHeader.setText(R.string.core_refreshing);
				mListener.onRefresh();
			} else {
				mHeader.setVisibility(GONE);
			}
			// Cleared after every release, so the next gesture must start with its own down event
			// at the top.
			mDownY = -1;
			break;
		}
		return false;
	}
}
