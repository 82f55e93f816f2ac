/*
 * Copies the body at a url into a file over HttpURLConnection, with 30-second connect and read
 * timeouts, and reports success as a boolean.
 */
package com.pellavio.base;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;

/**
 * Saves pictures from the net on the phone (call it off the main thread).
 */
public class DownloadPic {

	/** Saves the picture as name.png in the ad folder. */
	public static void downloadpic(Context context, String url, String name) {
		// The result of save is dropped, and the context is not used.
		save(url, new File(Constants.AD_CACHE_DIR, name + ".png"));
	}

	/** Writes what the url gives into the file; false (and no file) if that fails. */
	public static boolean save(String url, File file) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			// Any status other than 200 gives false before the file is opened.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			file.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			// read returns -1 at the end of the stream, which ends the copy.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// Removes the partly written file, so no truncated picture is left under the target
			// name.
			file.delete();
			return false;
		}
	}
}
