/*
 * Splash screen that plays cached startup ads before the main screen. initData parses the ad list
 * stored in preferences and, if it is empty or does not match the number of files in the ad cache
 * directory, clears that directory and goes straight to MainActivity. Otherwise beginAd builds
 * three parallel lists of image path, link and delay, and showSplash shows their first entries on
 * mIvLogo, removes them and reposts itself after the delay until the lists are empty. Tapping an
 * ad with a link pauses the chain and opens MyBrowseActivity; returning resumes it.
 */
package com.pellavio.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.pellavio.R;
import com.pellavio.adapter.LunBoAdapter;
import com.pellavio.base.Constants;
import com.pellavio.base.FileUtils;
import com.pellavio.base.StringUtils;
import com.pellavio.base.UtanBabyPreference;
import com.sylalin.app.Utility;
import com.sylalin.app.model.StartupDict;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ScheduledExecutorService;

public class BigBannerActivity extends BaseActivity implements
		View.OnClickListener {

	private static String TAG = "BigBannerActivity";
	private List<String> banners = new ArrayList<String>();
	private int i = 0;
	private int currentItem = 0;
	private int _BEGINID = 5000;
	private Timer timer = new Timer();
	private ViewPager mLoadingLaylout;
	private ImageView adView,mIvLogo;;
	private Animation mAnimation, mNextAnimation;
	private LunBoAdapter lunBoAdapter;
	private ScheduledExecutorService scheduledExecutorService;
	private ArrayList<StartupDict> mStartupDicts = new ArrayList<StartupDict>();
	private ArrayList<String> mPaths = new ArrayList<String>();
	private ArrayList<String> mLinks = new ArrayList<String>();
	private ArrayList<Long> mDelays = new ArrayList<Long>();
	/**
	 * Gate checked by mShowSplashRun; false while the browser opened from an ad is in front, so
	 * the pending delayed step does nothing.
	 */
	private boolean mIsAdRunning = true;
	private String thisPageLink = "";
	private Handler mHandler = new Handler();
	private final static long DEFAULT_PAGE_DELAY = 1500;
	private final static int STARTING_AD = 999;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_big_banner);
		mIvLogo = (ImageView) findViewById(R.id.iv_logo);
		
		initData();
		initClickListener();
	}

	
	private void initData() {
		mStartupDicts = Utility.readStartupDictFromString(UtanBabyPreference
				.getInstance(this).getAdUrl());
		// A null or empty list and a file-count mismatch are handled alike: the cache is wiped and
		// the ads are skipped.
		if (mStartupDicts == null
				|| mStartupDicts.size() <= 0
				|| mStartupDicts.size() != FileUtils.getDirFileName(
						new File(Constants.AD_CACHE_DIR)).size()) {
			FileUtils.deleteDirectory(Constants.AD_CACHE_DIR);
			startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
			finish();
		} else {
			beginAd();
		}
	}
	
	private void initClickListener() {
		mIvLogo.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_logo:
			if (!StringUtils.isEmpty(thisPageLink)) {
				mIsAdRunning = false;
				Intent intent = new Intent(this, MyBrowseActivity.class);
				intent.putExtra("httpUrl", thisPageLink);
				startActivityForResult(intent, STARTING_AD);
			}
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Resumes with the next ad at once instead of waiting out the interrupted ad's remaining
		// delay.
		if (requestCode == STARTING_AD) {
			mIsAdRunning = true;
			mHandler.post(mShowSplashRun);
		}
	}
	
	protected void beginAd() {
		for (int i = 0; i < mStartupDicts.size(); i++) {
			// Ad i is expected at AD_CACHE_DIR + i + ".png"; delays are converted to milliseconds,
			// so a delay of 2 becomes 2000.
			mPaths.add(Constants.AD_CACHE_DIR + i + ".png");
			mLinks.add(mStartupDicts.get(i).getLink());
			mDelays.add((long) (mStartupDicts.get(i).getDelay() * 1000));
		}
		mHandler.post(mPsSystemRun);
	}
	
	private Runnable mShowSplashRun = new Runnable() {
		@Override
		public void run() {
			if (mIsAdRunning) {
				showSplash(mPaths, mDelays, mLinks);
			}
		}
	};

	private Runnable mPsSystemRun = new Runnable() {
		@Override
		public void run() {
			splashRequest(mStartupDicts);
		}

	};

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		if (scheduledExecutorService != null) {
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Drops pending show steps so none fires after the activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void splashRequest(ArrayList<StartupDict> parsedData) {
		if (mPaths.size() > 0) {
			showSplash(mPaths, mDelays, mLinks);
		} else {
			startupResult();
		}
	}

	private void showSplash(final ArrayList<String> paths,
			ArrayList<Long> delays, ArrayList<String> links) {
		// paths, delays and links are the same list objects as the fields, so removing index 0
		// consumes the ad; with three ads, the fourth call finds mPaths empty and moves on to
		// MainActivity.
		if (mPaths != null && mPaths.size() > 0) {
			imageLoader.displayImage((Uri.decode((Uri.fromFile(new File(mPaths
					.get(0))).toString()))), mIvLogo);
			long thisPageDelay = delays.get(0);
			thisPageLink = links.get(0);
			paths.remove(0);
			delays.remove(0);
			links.remove(0);
			mPaths = paths;
			mDelays = delays;
			mLinks = links;
			// A zero delay falls back to 1500 ms so an ad is never skipped instantly.
			if (thisPageDelay == 0) {
				thisPageDelay = DEFAULT_PAGE_DELAY;
			}
			mHandler.postDelayed(mShowSplashRun, thisPageDelay);
		} else {
			startupResult();
		}
	}

	private void startupResult() {
		startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
		finish();
	}

}
