/*
 * Shrinks in two steps: decoding by powers of two until the longer side is at most 1600, then
 * scaling exactly to 800, and a JPEG at quality 80 then overwrites the target file. The work runs
 * in doInBackground. The preview and the handler are touched only in onPostExecute on the main
 * thread, and a failure sends nothing.
 */
package com.pellavio.util;

import java.io.FileOutputStream;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.ImageView;

/**
 * Shrinks a picture for upload, shows it in the preview and then sends message 16 to the handler.
 * execute("1", path) shrinks a camera photo in place; execute("2", from, to) writes a shrunk copy
 * of an album picture to another file.
 */
public class PicReSizeTask extends AsyncTask<String, Object, Bitmap> {

	public static final int MSG_RESIZED = 16;
	private static final int MAX_SIDE = 800;

	private final ImageView mPreview;
	private final Handler mHandler;

	public PicReSizeTask(ImageView preview, Handler handler) {
		mPreview = preview;
		mHandler = handler;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		String from = params[1];
		// Mode "2" reads params[2] as the target; any other mode writes back over the source.
		String to = "2".equals(params[0]) ? params[2] : params[1];
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(from, opts);
		opts.inSampleSize = 1;
		// For a 4000-pixel side, sample 1 gives 4000 and 2 gives 2000, while 4 gives 1000, which
		// is within 1600 and stops the loop.
		while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > MAX_SIDE * 2) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(from, opts);
		if (bitmap == null) {
			return null;
		}
		// Continuing the example, 1000 gives a scale of 0.8, so 1000×750 becomes 800×600; pictures
		// already within 800 keep their size.
		float scale = (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (scale < 1) {
			bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale),
					(int) (bitmap.getHeight() * scale), true);
		}
		try {
			FileOutputStream out = new FileOutputStream(to);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			mPreview.setImageBitmap(bitmap);
			mHandler.sendEmptyMessage(MSG_RESIZED);
		}
	}
}
