/*
 * Small file helpers: checking that a path exists, listing file names, deleting a folder tree and
 * saving a bitmap through CompressPicture.
 */
package com.pellavio.base;

import java.io.File;
import java.util.ArrayList;

import android.graphics.Bitmap;

import com.pellavio.image.CompressPicture;

public class FileUtils {

	public static boolean checkFileExists(String path) {
		return new File(path).exists();
	}

	/** The names of the files in dir; empty when it has none or does not exist. */
	public static ArrayList<String> getDirFileName(File dir) {
		ArrayList<String> names = new ArrayList<String>();
		// listFiles gives null when dir is missing or not a folder, which yields the empty list;
		// subfolders are left out.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isFile()) {
					names.add(f.getName());
				}
			}
		}
		return names;
	}

	public static void deleteDirectory(String path) {
		delete(new File(path));
	}

	private static void delete(File f) {
		// Children go first, because a folder can only be deleted once it is empty; for a plain
		// file listFiles is null, so only the file itself is deleted.
		File[] files = f.listFiles();
		if (files != null) {
			for (File child : files) {
				delete(child);
			}
		}
		f.delete();
	}

	/** Saves the picture as a jpg in the cache folder and returns its path, null if it fails. */
	public static String saveProductBitmapToFile(String name, Bitmap bitmap) {
		return CompressPicture.saveMyBitmap(name, bitmap);
	}
}
