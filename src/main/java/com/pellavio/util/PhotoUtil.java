/*
 * Both helpers only start a system activity, and the result comes back to the caller's
 * onActivityResult under the request code. For the camera, the picture is in the file that was
 * given, because EXTRA_OUTPUT was set.
 */
package com.pellavio.util;

import java.io.File;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Asks for a picture: from the album (result request 1) or from the camera (request 0).
 */
public class PhotoUtil {

	public static final int REQUEST_CAMERA = 0;
	public static final int REQUEST_ALBUM = 1;

	public static void selectLocalPic(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQUEST_ALBUM);
	}

	/** The photo is written to dir/name. */
	public static void takePhoto(Activity activity, String dir, String name) {
		File file = new File(dir, name);
		// Creates any missing folders so the camera app can write the file.
		file.getParentFile().mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}
}
