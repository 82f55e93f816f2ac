/*
 * A lazily created singleton groups three network actions. The ping builds a GET with the method
 * name and the newest created time seen, then returns the raw reply for the caller to parse. The
 * update check runs its request on a new thread and posts the outcome to the main looper, since
 * toasts and dialogs must be shown there. A download is passed to DownloadService as extras on a
 * start intent rather than run here.
 */
package com.pellavio.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.pellavio.R;
import com.pellavio.base.Constants;
import com.pellavio.base.UtanDailog;
import com.pellavio.http.HttpClientHelper;
import com.pellavio.http.PellavioRequestParameters;
import com.pellavio.http.RequestParameters;
import com.pellavio.json.PiazzaJson;
import com.pellavio.notification.DownloadService;

import org.json.JSONObject;

/**
 * Calls shared by several screens: the unread count ping, the update check and the download of an
 * update or a recommended app.
 */
public class CommonService {

	private static CommonService mCommonService;

	/**
	 * synchronized stops two threads from each building an instance on first use.
	 */
	public static synchronized CommonService getInstanec() {
		if (mCommonService == null) {
			mCommonService = new CommonService();
		}
		return mCommonService;
	}

	/**
	 * User.ping: the reply text, {status, data:{message_cnt, bang_cnt, ...}} or {status, msg}; null
	 * without network.
	 */
	public String autoMaticPing(Context context) {
		RequestParameters mRequestParameters = new PellavioRequestParameters();
		mRequestParameters.put("requestMethod", "User.ping");
		// Concatenating with "" turns the stored value into the string the parameter needs.
		mRequestParameters.put("last_time", Constants.maxCreated + "");
		return HttpClientHelper.getInstance(context).httpGet("http://m.forum.example/", mRequestParameters, null);
	}

	/**
	 * Asks the server for the latest version (user.getversioninfo) and, on the current screen
	 * (Constants.myActivity), offers the update or says that this is the latest.
	 */
	public void checkUpdateAndSign() {
		// Read once, before the thread starts, so the answer goes to the screen that asked even if
		// another screen becomes current in the meantime.
		final Context context = Constants.myActivity;
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				JSONObject data = null;
				try {
					JSONObject json = new JSONObject(PiazzaJson.checkUpdate(context));
					// Any status other than "0", and any parse or request failure, leaves data
					// null, which the main thread reports as a network error.
					if (json.optString("status").equals("0")) {
						data = json.getJSONObject("data");
					}
				} catch (Exception e) {
				}
				// Copied into a final local so the posted Runnable can capture it.
				final JSONObject version = data;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (version == null) {
							Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
						} else if (version.optInt("app_isupdate") == 1) {
							new UtanDailog().showUpdateDiaLog(context, version.optString("app_updateurl"),
									version.optString("version"));
						} else {
							Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Downloads url into dir through DownloadService, with a notification. flag 0 is this app's
	 * update (titled with the app's name), 1 another app (titled with the file name).
	 */
	public void downloadUpdateFile(String url, String dir, Context context, int flag) {
		Intent intent = new Intent(context, DownloadService.class);
		intent.putExtra(DownloadService.EXTRA_URL, url);
		intent.putExtra(DownloadService.EXTRA_DIR, dir);
		// Any flag other than 0 sends no name.
		intent.putExtra(DownloadService.EXTRA_NAME, flag == 0 ? context.getString(R.string.pellavio_name) : null);
		intent.putExtra(DownloadService.EXTRA_NOTIFY, true);
		context.startService(intent);
	}
}
