/*
 * Once installed as the default handler for uncaught exceptions, writes each crash to a file in
 * the app's crash folder. It then hands the exception to the handler that was there before, so the
 * app still ends as it would have. At a later start, sendPreviousReportsToServer reads each file,
 * sends its text through MobclickAgent, and deletes it. init must run first, because
 * uncaughtException needs the context that init keeps.
 */
package com.pellavio.error;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.PrintWriter;

import android.content.Context;
import android.os.Build;

import com.umeng.analytics.MobclickAgent;

/**
 * Keeps a report of each crash on the phone (device, version, stack trace) and sends the reports
 * kept so far at the next start, through the analytics service's error report.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler mInstance;

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public static synchronized CrashHandler getInstance() {
		if (mInstance == null) {
			mInstance = new CrashHandler();
		}
		return mInstance;
	}

	public void init(Context context) {
		mContext = context;
		// The previous handler is kept so uncaughtException can pass the crash on to it.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			File dir = reportDir(mContext);
			dir.mkdirs();
			PrintWriter out = new PrintWriter(new FileWriter(new File(dir,
					System.currentTimeMillis() + ".txt")));
			out.println(Build.MODEL + " Android " + Build.VERSION.RELEASE + " "
					+ mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName);
			ex.printStackTrace(out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even when writing the report failed, so the crash always reaches the earlier
		// handler if there is one.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	/** Sends each kept report, then deletes it. */
	public void sendPreviousReportsToServer(Context context) {
		File[] reports = reportDir(context).listFiles();
		// listFiles gives null when the crash folder doesn't exist yet, meaning no crash was kept.
		if (reports == null) {
			return;
		}
		for (File report : reports) {
			try {
				byte[] text = new byte[(int) report.length()];
				FileInputStream in = new FileInputStream(report);
				in.read(text);
				in.close();
				MobclickAgent.reportError(context, new String(text, "UTF-8"));
				// Deleted only after sending, so a report whose send throws stays and is tried
				// again at the next start.
				report.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static File reportDir(Context context) {
		return new File(context.getFilesDir(), "crash");
	}
}
