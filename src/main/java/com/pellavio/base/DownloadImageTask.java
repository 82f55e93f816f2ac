/*
 * Downloads each ad's big picture in list order, and stores the ad list only once every picture is
 * in place; any failure removes the whole folder.
 */
package com.pellavio.base;

import java.io.File;
import java.util.ArrayList;

import android.os.AsyncTask;

import com.sylalin.app.SylalinApplication;
import com.sylalin.app.Utility;
import com.sylalin.app.model.StartupDict;

/**
 * Fetches the start-up ads' pictures into the ad folder as 0.png, 1.png ... (what the big banner
 * shows) and, once all are there, remembers the ads they belong to.
 */
public class DownloadImageTask extends AsyncTask<Object, Object, Boolean> {

	private final ArrayList<StartupDict> mList;
	private final String mDir;
	private final String mPrefix;

	public DownloadImageTask(ArrayList<StartupDict> list, String dir, String prefix) {
		mList = list;
		mDir = dir;
		mPrefix = prefix;
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		for (int i = 0; i < mList.size(); i++) {
			// Fetched under a temporary name, so that a half-fetched picture never counts as an ad.
			File part = new File(mDir, mPrefix + i + ".part");
			// For example, with three ads, if the second download fails, the folder is deleted
			// together with the finished 0.png and false is returned, so no mixed set is left.
			if (!DownloadPic.save(mList.get(i).getIcon_big(), part)
					|| !part.renameTo(new File(mDir, i + ".png"))) {
				FileUtils.deleteDirectory(mDir);
				return false;
			}
		}
		UtanBabyPreference.getInstance(SylalinApplication.getInstance()).storeAdUrl(
				Utility.convertStartupDictToString(mList));
		return true;
	}
}
