package com.pellavio.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Receives the Sina Weibo SDK's authorization callbacks. onComplete stores access_token, uid and
 * expires_in under "sina_" preference keys, then for "login_type_utan" runs LoginUtan;
 * "login_type_share" does nothing beyond storage. LoginUtan calls LoginAction.otherLogin with type
 * "weibo" and no open id behind a progress dialog, then toasts the outcome and starts mIntent if
 * one was given.
 */
public class SinaWeiboAuthListener implements WeiboAuthListener {
	private Activity mActivity;
	private Intent mIntent;
	private LoginAction mLoginAction;
	private String login_type;

	public SinaWeiboAuthListener(Activity mActivity, String login_type,
			Intent mIntent) {
		this.mActivity = mActivity;
		this.mIntent = mIntent;
		this.login_type = login_type;
	}

	@Override
	public void onComplete(Bundle values) {
		mLoginAction = new LoginAction();
		mLoginAction.saveTokenToPreferences(mActivity, "sina_token",
				values.getString("access_token"));
		mLoginAction.saveTokenToPreferences(mActivity, "sina_uid",
				values.getString("uid"));
		mLoginAction.saveTokenToPreferences(mActivity,
				"sina_expires", values.getString("expires_in"));

		// login_type must be non-null here, since equals is called on it.
		if (login_type.equals("login_type_utan")) {
			LoginUtan(values.getString("access_token"));
		} else if (login_type.equals("login_type_share")) {
		}

	}

	@Override
	public void onCancel() {
		Toast.makeText(mActivity, "授权取消", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onWeiboException(WeiboException e) {
		Toast.makeText(mActivity, "授权失败 : " + e.getMessage(), Toast.LENGTH_LONG)
				.show();
	}

	public void LoginUtan(final String access_token) {
		// mLoginAction is created only in onComplete, so calling this before it does nothing.
		if (mLoginAction != null) {
			AsyncTask<Object, Object, String[]> mTask = new AsyncTask<Object, Object, String[]>() {
				private ProgressDialog mProgressDialog;

				@Override
				protected void onPreExecute() {
					mProgressDialog = ProgressDialog
							.show(mActivity, null, "正在连接，请稍候...",
									true);
				}

				@Override
				protected String[] doInBackground(Object... params) {
					return mLoginAction.otherLogin(mActivity,
							access_token, "weibo",null);
				}

				@Override
				protected void onPostExecute(String[] result) {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					// The activity is never finished here; "0" in result[0] means success,
					// otherwise result[1] is shown, and mIntent starts in both cases.
					if (result != null) {
						if (result[0].equals("0")) {
							Toast.makeText(mActivity, "登录成功",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mActivity, result[1],
									Toast.LENGTH_SHORT).show();
						}
						if (mIntent != null) {
							mActivity
									.startActivity(mIntent);
						}
					} else {
						Toast.makeText(mActivity, "登录失败，请重试",
								0).show();
					}
				}
			};
			mTask.execute();
		}
	}
}
