/*
 * A full-size cover with a spinner and a text line that switches between loading, failed and
 * hidden. Every state change goes through runOnUi, which runs at once on the main thread and
 * otherwise posts to it. A change asked for from a background thread therefore takes effect a
 * little later.
 */
package com.pellavio.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pellavio.R;

/**
 * Covers a screen while its data loads: a spinner, then on failure a "tap to retry" that starts
 * loading again and calls the reload callback. Callable from any thread.
 */
public class LoadingView extends LinearLayout {

	public interface OnReLoadCallBack {
		void reLoad();
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private ProgressBar mProgress;
	private TextView mText;
	private OnReLoadCallBack mReLoadCallBack;
	/**
	 * True only while the failure text is shown; it is written only on the main thread.
	 */
	private boolean mFailed;

	public LoadingView(Context context) {
		this(context, null);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// Clickable so that taps on the cover do not reach the views under it, and so that the
		// retry click can fire.
		setClickable(true);
		mProgress = new ProgressBar(context);
		mText = new TextView(context);
		addView(mProgress);
		addView(mText);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps during loading are ignored; only the failed state starts a retry.
				if (mFailed) {
					loadStart();
					if (mReLoadCallBack != null) {
						mReLoadCallBack.reLoad();
					}
				}
			}
		});
	}

	public void setReLoadListener(OnReLoadCallBack callBack) {
		mReLoadCallBack = callBack;
	}

	public void loadStart() {
		show(false);
	}

	public void loadFail() {
		show(true);
	}

	public void loadEnd() {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				setVisibility(GONE);
			}
		});
	}

	public boolean isShowing() {
		return getVisibility() == VISIBLE;
	}

	private void show(final boolean failed) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				mFailed = failed;
				mProgress.setVisibility(failed ? GONE : VISIBLE);
				mText.setText(failed ? R.string.core_load_fail : R.string.core_loading);
				setVisibility(VISIBLE);
			}
		});
	}

	private void runOnUi(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			mHandler.post(r);
		}
	}
}
