/*
 * On creation, wires a btn_back view to onBackPressed when one exists, builds two image option
 * sets on the shared ImageLoader and starts NotificationService. Unlike BaseActivity, optionsBig
 * here has no custom displayer, so large images use the loader's default display instead of
 * width-based rescaling.
 */
package com.pellavio.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pellavio.R;
import com.pellavio.service.NotificationService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Same setup as BaseActivity, except that this group does not register with SylalinApplication and
 * does not report to MobclickAgent.
 */
public class BaseActivityGroup extends ActivityGroup {

	private static final String TAG = "BaseActivityGroup";
	protected ImageLoader imageLoader = ImageLoader.getInstance();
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs right after super.onCreate, so only a btn_back view already present at this point
		// gets the listener.
		initActionBtn();
		initImageOptions();
		initNotificationService();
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

	/**
	 * options shows the stub image while loading and for empty URIs; optionsBig shows it only
	 * while loading. Both cache in memory and on disc.
	 */
	private void initImageOptions() {
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.stub_image)
		.showImageForEmptyUri(R.drawable.stub_image).cacheInMemory().cacheOnDisc().build();
		
		optionsBig = new DisplayImageOptions.Builder().showStubImage(R.drawable.stub_image)
		.cacheInMemory().cacheOnDisc().build();
	}
}
