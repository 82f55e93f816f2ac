/*
 * Shared bitmap cache keyed by string, where each entry costs its pixel bytes so eviction keeps
 * the byte total within budget; getInstanceof builds one instance on first call and returns that
 * same instance afterwards.
 */
package com.pellavio.image;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

public class ImagesLruCache extends LruCache<String,Bitmap> {
	public static ImagesLruCache mImagesLruCache;
	public ImagesLruCache(int maxSize) {
		super(maxSize);
	}
	@Override
	protected void entryRemoved(String key, Bitmap oldValue) {
	}
	@Override
	public int sizeOf(String key, Bitmap value) {
		return value.getRowBytes() * value.getHeight();
	}
	public static ImagesLruCache getInstanceof(Context mContext){
		if(mImagesLruCache==null){
			// The memory class is in megabytes, and the integer division drops the remainder, so a
			// class of 64 gives a 12 MB budget.
			final int memClass = ((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE))
	                .getMemoryClass();
			// Use 1/5th of the available memory for this memory cache.
			mImagesLruCache = new ImagesLruCache(memClass / 5 * 1024 * 1024);
		}
		return mImagesLruCache;
	}
}
