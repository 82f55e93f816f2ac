/*
 * Handles the result of a Tencent IUiListener login. onComplete takes openid and access_token from
 * the JSONObject response and, only if both are non-empty, runs a background
 * LoginAction.otherLogin with type "qqhl" behind a progress dialog. Any exception in onComplete,
 * such as a response that is not a JSONObject, is swallowed. onError does nothing.
 */
package com.pellavio.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQConnectListener implements IUiListener{
	
	private Activity mActivity;
	private Intent redirectIntent = null;

	public QQConnectListener(Activity mActivity,Intent redirectIntent) {
		this.mActivity = mActivity;
		this.redirectIntent = redirectIntent;
	}

	@Override
	public void onCancel() {
		Toast.makeText(mActivity, "授权取消", Toast.LENGTH_LONG).show();
	}
	public void onError(UiError arg0) {
		
	}
	public void onComplete(Object response) {
		try{
			
			String openid = "";
			String access_token = "";
			
			if(response!=null){
				
				openid = ((JSONObject) response).optString("openid","");
				access_token = ((JSONObject) response).optString("access_token","");
			}
			
			// Missing fields fall back to the empty-string defaults, so a partial response ends in
			// the failure toast.
			if(!openid.equals("") && !access_token.equals("")){
				loginUtan(openid,access_token);
			}else{
				Toast.makeText(mActivity,
						"qq登录失败，请试重",
						Toast.LENGTH_SHORT).show();
			}
			
		}catch(Exception e){
			
		}
		
	}
	private void loginUtan(final String openId,final String access_token) {
		AsyncTask<Object, Object, String[]> mTask = new AsyncTask<Object, Object, String[]>() {
			private ProgressDialog mProgressDialog;

			@Override
			protected void onPreExecute() {
				mProgressDialog = ProgressDialog
						.show(mActivity, null, "请稍候...",true);
			}

			@Override
			protected String[] doInBackground(Object... params) {
				LoginAction mLoginAction = new LoginAction();
				return mLoginAction.otherLogin(mActivity,access_token, "qqhl", openId);
			}

			@Override
			protected void onPostExecute(String[] result) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				if (result != null) {
					// A first element of "0" shows the success toast; otherwise result[1] is shown
					// as the message, and the redirect or finish below runs in both cases.
					if (result[0].equals("0")) {
						Toast.makeText(mActivity, "登录成功",
								Toast.LENGTH_SHORT).show();

					} else {
						Toast.makeText(mActivity, result[1],
								Toast.LENGTH_SHORT).show();
					}
					if (redirectIntent != null) {
						// CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target
						// activity and removes the activities above it, rather than stacking a new
						// copy.
						redirectIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						mActivity.startActivity(redirectIntent);
						mActivity.finish();
					} else {
						mActivity.finish();
					}
				} else {
					// 0 is the value of Toast.LENGTH_SHORT; the activity stays open so the user
					// can try again.
					Toast.makeText(mActivity, "登录失败，请重试",
							0).show();
				}

			}
		};
		mTask.execute();
	}

}
