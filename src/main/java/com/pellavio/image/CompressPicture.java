/*
 * Reads a picture from a content Uri at a reduced sample size, scales it down to fit a box, and
 * can write a bitmap out as a JPEG file.
 */
package com.pellavio.image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.pellavio.base.Constants;

/**
 * Shrinks a picture the user chose before it is shown small or uploaded.
 */
public class CompressPicture {

	/** The picture scaled to fit within width x height, keeping its shape; null if it can't be read. */
	public static Bitmap ResizedImage(Uri uri, int width, int height, Context context) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass reads only the picture's size.
			opts.inJustDecodeBounds = true;
			InputStream in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
			opts.inSampleSize = 1;
			// Doubles the sample while the halved size still covers both targets. For 4000x3000
			// into 800x600, the sample goes to 2 (2000x1500), then 4 (1000x750), and stops because
			// 500 < 800.
			while (opts.outWidth / (opts.inSampleSize * 2) >= width
					&& opts.outHeight / (opts.inSampleSize * 2) >= height) {
				opts.inSampleSize *= 2;
			}
			opts.inJustDecodeBounds = false;
			in = context.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
			in.close();
			return bitmap == null ? null : fit(bitmap, width, height);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The bitmap scaled down to fit within width x height. */
	static Bitmap fit(Bitmap bitmap, int width, int height) {
		// For 1000x750 into 800x600, min(0.8, 0.8) = 0.8 gives 800x600. A scale of 1 or more
		// returns the bitmap as it is, so pictures are never enlarged.
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		if (scale >= 1) {
			return bitmap;
		}
		// max(1, ...) keeps each side at least one pixel.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
				Math.max(1, (int) (bitmap.getHeight() * scale)), true);
	}

	/** Saves the picture as name.jpg in the app's folder and gives its path, null if it fails. */
	public static String saveMyBitmap(String name, Bitmap bitmap) {
		// A file with the same name is replaced.
		File file = new File(Constants.catchPath, name + ".jpg");
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
			return file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
