/*
 * Every call goes through the shared ImageLoader, so that loader must be configured before the
 * first display or download. One LeImageLoader is kept, and its options cache each picture both in
 * memory and on disk. Downloads reuse that disk cache to hand back a file path.
 */
package com.sylalin.app.model;

import java.io.File;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sylalin.app.controller.RequestListener;

/**
 * Shows pictures from the net in image views, and fetches one to a file on the phone, through the
 * app's image loader (SylalinApplication sets it up).
 */
public class LeImageLoader {

	private static LeImageLoader mInstance;

	/**
	 * Disk caching is what lets DownloadImage find the fetched file afterwards.
	 */
	private final DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	/**
	 * The context is not kept; the one instance is made on the first call, under the class lock.
	 */
	public static synchronized LeImageLoader getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new LeImageLoader();
		}
		return mInstance;
	}

	public void displayImage(String url, ImageView view) {
		ImageLoader.getInstance().displayImage(url, view, mOptions);
	}

	/**
	 * Same as displayImage, with the arguments in the other order.
	 */
	public void display(ImageView view, String url) {
		displayImage(url, view);
	}

	public void display(ImageView view, String url, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(url, view, options);
	}

	/** Fetches the picture; the listener gets 0 and the file's path, or 1 and null. */
	public void DownloadImage(Context context, String url, final RequestListener listener) {
		ImageLoader.getInstance().loadImage(url, mOptions, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
				// The file is looked up in the disk cache by the loaded uri; if no file is there,
				// the listener gets code 1 even though the load succeeded.
				File file = ImageLoader.getInstance().getDiskCache().get(uri);
				if (file != null && file.exists()) {
					listener.onResult(0, file.getPath());
				} else {
					listener.onResult(1, null);
				}
			}

			@Override
			public void onLoadingFailed(String uri, View view, FailReason reason) {
				listener.onResult(1, null);
			}
		});
	}
}
