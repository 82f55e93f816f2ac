/*
 * Shows an image named by a URL string in an ImageView. It first looks in the shared
 * ImagesLruCache and, if that misses, shows a default resource image and starts SdCardAsyncTask.
 * That task tries a file under SDPath, then downloads, downsamples and optionally width-caps the
 * image, caches it and writes it back as a JPEG. isDrawComplete turns true only when
 * setImageBitmap applies a real image, so updateImage retries only views still on the default. The
 * static isAutoLoadImges flag gates both starting downloads and applying their results for every
 * instance.
 */
package com.pellavio.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pellavio.image.ImagesLruCache;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class NetImageView extends ImageView {

	private int maxWidth = 0;

	private String SDPath;
	private String imageUrl;
	private int defaultImgid;
	private Context mContext;
	private Boolean isDrawComplete = false;

	public NetImageView(Context context) {
		super(context);
		this.mContext = context;
	}

	public NetImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public void clearCache() {
		ImagesLruCache.getInstanceof(mContext).evictAll();
	}

	public void setImageUrl(String imageUrl, String SDPath, int defaultImgid) {
		this.defaultImgid = defaultImgid;
		this.isDrawComplete = false;

		this.imageUrl = imageUrl;
		this.SDPath = SDPath;
		startLoadImage();
	}

	private void startLoadImage() {
		// A cache hit goes through the overridden setImageBitmap, which marks the view complete;
		// getBitMapByRAM returns null for a null or empty key.
		Bitmap mBitmap = getBitMapByRAM(imageUrl);

		if (mBitmap != null) {
			setImageBitmap(mBitmap);
		}
		if (mBitmap == null) {
			if (defaultImgid > 0) {

				Bitmap defaultImg = null;

				// The default image is cached under the resource id plus "_d", so id 2131 gives
				// key "2131_d", kept apart from URL keys.
				defaultImg = getBitMapByRAM(defaultImgid + "_d");
				if (defaultImg == null) {
					defaultImg = BitmapFactory.decodeResource(
							mContext.getResources(), defaultImgid);
					ImagesLruCache.getInstanceof(mContext).put(defaultImgid+"_d", defaultImg);
				}

				// super is called directly so isDrawComplete stays false while only the
				// placeholder is showing.
				super.setImageBitmap(defaultImg);
			}

			if (isAutoLoadImges) {
				try {
					new SdCardAsyncTask().execute();
				} catch (Exception e) {
					// Any exception from starting the task is dropped after a GC request, leaving
					// the default image on screen.
					System.gc();
				}
			}
		}
	}

	public void setImageUrl(String imageUrl, String SDPath, int defaultImgid,
			int maxWidth) {
		// maxWidth stays set for later calls to the three-argument overload, because nothing
		// resets it.
		this.maxWidth = maxWidth;
		setImageUrl(imageUrl, SDPath, defaultImgid);
	}

	/**
	 * Static and shared by every instance: when false, no new task starts and finished results are
	 * not applied.
	 */
	private static Boolean isAutoLoadImges = true;

	public static void setIsAutoLoadImage(Boolean isAuto) {
		isAutoLoadImges = isAuto;
	}

	public void updateImage() {
		if (isDrawComplete == false) {
			startLoadImage();
		}
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		isDrawComplete = true;
		super.setImageBitmap(bm);
	}

	public Boolean isDrawComplete() {

		return isDrawComplete;
	}

	public Bitmap getBitMapByRAM(String imageUrl) {
		Bitmap mBitmap = null;
		if (imageUrl != null && !imageUrl.equals("")) {

			mBitmap = ImagesLruCache.getInstanceof(mContext).get(imageUrl);

		}
		return mBitmap;
	}

	class SdCardAsyncTask extends AsyncTask<String, Object, Bitmap> {

		private String imgPathInSd;
		private String flag;
		private int imgMaxWidth;

		public SdCardAsyncTask() {
			if (imageUrl != null && !imageUrl.equals("")) {
				// The URL, width and path are copied when the task is built on the UI thread, so a
				// later setImageUrl does not change what this task loads.
				flag = imageUrl;

				imgMaxWidth = maxWidth;
				if (SDPath != null) {
					// Plain concatenation with no separator, so SDPath must end with one to name a
					// file in that directory; with a null SDPath the path stays null and
					// saveFile's exception is printed.
					imgPathInSd = SDPath + urlToFileName(imageUrl);
				}
			}
		}

		protected Bitmap doInBackground(String... params) {

			BitmapFactory.Options opts = new BitmapFactory.Options();

			opts.inPreferredConfig = Bitmap.Config.RGB_565;

			// A disk hit is cached as decoded, without the maxWidth cap.
			Bitmap bitmap = BitmapFactory.decodeFile(imgPathInSd, opts);
			if (bitmap == null) {
				bitmap = loadImageFromUrl(flag, imgMaxWidth, imgPathInSd);
				if (bitmap != null) {
					ImagesLruCache.getInstanceof(mContext).put(flag, bitmap);

					try {
						saveFile(bitmap, imgPathInSd);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {

				ImagesLruCache.getInstanceof(mContext).put(flag, bitmap);
			}

			return bitmap;
		}

		protected void onPostExecute(final Bitmap result) {
			if (result != null) {
				// Reference comparison: the result is applied only while imageUrl is still the
				// same String object the task started with.
				if (flag == imageUrl) {
					if (isAutoLoadImges) {
						setImageBitmap(result);
					}
				}
			}
			super.onPostExecute(result);
		}

	}

	public Bitmap loadImageFromUrl(String url, int maxWidth, String sdpath) {
		Bitmap mbitMap = null;
		Bitmap newBitmap = null;
		try {
			if (url == null || url.equals("")) {
				return null;
			}
			URL m = new URL(url);
			InputStream is = (InputStream) m.getContent();

			if (is != null) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len;
				while ((len = is.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				out.flush();
				out.close();
				is.close();
				byte[] data = out.toByteArray();

				final BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;

				opts.inPreferredConfig = Bitmap.Config.RGB_565;
				BitmapFactory.decodeByteArray(data, 0, data.length, opts);
				// Bounds-only decode: if width times height exceeds 1,800,000, a sample size is
				// computed, so 2000x1500 (3,000,000) is sampled and 1200x1000 (1,200,000) decodes
				// at 1.
				int allPixels = opts.outWidth * opts.outHeight;
				final int initialSize = 1800000;
				if (allPixels > initialSize) {
					opts.inSampleSize = Tools.computeSampleSize(opts, -1,
							initialSize);
				} else {
					opts.inSampleSize = 1;
				}

				opts.inJustDecodeBounds = false;
				mbitMap = BitmapFactory.decodeByteArray(data, 0, data.length,
						opts);
				if (mbitMap != null && maxWidth > 0) {

					// outWidth now holds the sampled width; with 1600x1200 and maxWidth 800, k is
					// 2.0 and the result is 800x600, after which the unscaled bitmap is recycled.
					if (opts.outWidth > maxWidth) {
						float k = (float) opts.outWidth / maxWidth;
						int dstHeight = (int) (opts.outHeight / k);
						newBitmap = Bitmap.createScaledBitmap(mbitMap, maxWidth,
								dstHeight, true);
						mbitMap.recycle();
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			System.gc();
		}
		// The scaled bitmap is preferred; after an error this returns whatever decoded before it,
		// often null.
		return newBitmap != null ? newBitmap : mbitMap;
	}

	/**
	 * Creates missing parent directories, overwrites any existing file and writes JPEG at quality
	 * 80.
	 */
	public void saveFile(Bitmap bm, String filePath) throws Exception {

		File mFile = new File(filePath);
		File parentFile = mFile.getParentFile();

		if (parentFile != null && !parentFile.exists()) {
			parentFile.mkdirs();
		}

		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(mFile, false));
		bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);

		bos.flush();
		bos.close();

	}

	private String urlToFileName(String url) {
		return Tools.md5(url);
	}
}
