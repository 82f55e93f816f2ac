/*
 * Base screen for the app's activities. onCreate wires an optional back button, builds two image
 * display option sets for the shared ImageLoader, starts NotificationService and registers the
 * activity with SylalinApplication. onResume and onStop report the activity's visible state to the
 * application, and onResume and onPause feed MobclickAgent analytics. Subclasses get a loading
 * dialog, created on first use, through showLoading and dismissLoading.
 */
package com.pellavio.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pellavio.R;
import com.pellavio.service.NotificationService;
import com.sylalin.app.SylalinApplication;
import com.sylalin.app.LeHandler;
import com.sylalin.app.widget.expert.LoadingProgressDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.utils.L;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class BaseActivity extends Activity {

	/**
	 * Shared singleton loader; setImageLoader replaces it only for this activity instance.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Filled in onCreate; both stay null until super.onCreate has run, so subclasses must call it
	 * before displaying images.
	 */
	public DisplayImageOptions options;
	public DisplayImageOptions optionsBig;
	private static Boolean isExit = false;
	private static Boolean hasTask = false;
	Timer tExit = new Timer();
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			isExit = false;
			hasTask = true;
		}
	};
	private LoadingProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a btn_back view present at this point is wired; the subclasses shown here set their
		// layout after super.onCreate returns.
		initActionBtn();
		initImageOptions();
		initNotificationService();
		SylalinApplication.getInstance().addActivity(this);
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	private void initActionBtn() {
		Button backBtn = (Button) findViewById(R.id.btn_back);
		if (backBtn != null) {
			backBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
	}

	private void initNotificationService() {
		// 启动通知service
		Intent mNotificationService = new Intent(this, NotificationService.class);
		startService(mNotificationService);
	}

	private void initImageOptions() {
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.stub_image)
		.showImageForEmptyUri(R.drawable.stub_image).cacheInMemory()
		.cacheOnDisc().build();
		
		optionsBig = new DisplayImageOptions.Builder()
		.displayer(new BitmapDisplayer() {
			@Override
			public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
				Bitmap newbM = null;
				try {
					int bw = bitmap.getWidth();
					int bh = bitmap.getHeight();
					int iw = imageAware.getWidth();
					// Scales the bitmap to the view's width, keeping proportions: a 400x300 bitmap
					// in an 800-wide view gets scale 2.0 and becomes 800x600. A zero size on
					// either side skips scaling and shows the bitmap as loaded.
					if (bw > 0 && bh > 0 && iw > 0) {
						final Matrix matrix = new Matrix();
						// 按控件宽度等比缩放
						float scale = (float) iw / bw;
						matrix.reset();
						matrix.postScale(scale, scale);
						newbM = Bitmap.createBitmap(bitmap, 0, 0, bw, bh, matrix,
								true);
					} else {
						newbM = bitmap;
					}
				} catch (OutOfMemoryError e) {
					// If the scaled copy cannot be allocated, the unscaled bitmap is shown
					// instead.
					L.e(e, "Can't create bitmap with rounded corners. Not enough memory.");
					newbM = bitmap;
				}
				imageAware.setImageBitmap(newbM);
			}
		})
		.showStubImage(R.drawable.stub_image)
		.cacheInMemory().cacheOnDisc().build();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		((SylalinApplication) getApplication()).addActivityStatus(this, true);
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onStop() {
		((SylalinApplication) getApplication()).addActivityStatus(this, false);
		super.onStop();
	}

	protected void showLoading() {
		if (mProgressDialog == null) {
			mProgressDialog = new LoadingProgressDialog(this);
			mProgressDialog.setCancelable(true);
		}
		// The dialog is built once and reused; the transparent layout is applied after show() on
		// every call.
		mProgressDialog.show();
		mProgressDialog.setContentView(R.layout.loading_transparent);
	}

	protected void dismissLoading() {
		if (mProgressDialog != null) {
			// Dismissal is posted through LeHandler rather than run inline; nothing happens if
			// showLoading was never called.
			LeHandler.getInstance().post(new Runnable() {
				@Override
				public void run() {
					mProgressDialog.dismiss();
				}
			});
		}
	}
}
