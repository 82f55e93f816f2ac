/*
 * Runs an OAuth2 implicit-grant login in a WebView and takes the token from the redirect URL's
 * fragment. Cookies and the WebView cache are cleared first, so no earlier session is reused. When
 * a page start carries "#access_token", loading stops and handleRedirectUrl parses the fragment,
 * stores token, openid and expiry in preferences, then acts on the "login_type" extra. A null type
 * finishes the activity, "login_type_utan" runs a background login and "login_type_share" goes
 * back.
 */
package com.pellavio.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.pellavio.R;
import com.pellavio.activity.BaseActivity;

public class QQWeiboLoginActivity extends BaseActivity {

	private WebView mWebView;
	private LoginAction mLoginAction;
	private String login_type;
	private Intent redirectIntent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tencenweibologin);

		// login_type picks the action after authorization; redirectIntentKey is an optional Intent
		// started after the background login.
		login_type = this.getIntent().getStringExtra("login_type");
		redirectIntent = (Intent) this.getIntent().getParcelableExtra(
				"redirectIntentKey");

			findView();
			CookieSyncManager.createInstance(this);
			CookieManager.getInstance().removeAllCookie();
			mWebView.clearCache(true);
			mWebView.setVerticalScrollBarEnabled(false); // 垂直不显示
			mWebView.setHorizontalScrollBarEnabled(false); // 水平不显示
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.getSettings().setSupportZoom(true); // 支持缩放
			mWebView.setWebViewClient(new WeiboWebViewClient());
			this.loadWebView();

	}

	private void loadWebView() {
		// response_type=token makes the server return the token in the redirect URI's fragment,
		// which onPageStarted catches.
		String url = "https://open.t.qq.com/cgi-bin/oauth2/authorize?"
				+ "client_id=" + "YOUR_QQWB_CLIENT_ID" + "&"
				+ "response_type=token&" + "redirect_uri="
				+ "http://www.site.example/oauth/qqwb/successcallback/";
		mWebView.loadUrl(url);
	}

	private void findView() {
		this.findViewById(R.id.rilizygobanck).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		mWebView = (WebView) findViewById(R.id.webView_sina);

	}

	private class WeiboWebViewClient extends WebViewClient {

		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			// Checked when loading starts, so the redirect page itself is never fetched.
			if (url.indexOf("#access_token") != -1) {
				handleRedirectUrl(view, url);
				mWebView.stopLoading();
			} else {
				super.onPageStarted(view, url, favicon);
			}
		}
	}

	private void handleRedirectUrl(WebView view, String url) {
		String access_token = "";
		String openId = "";
		String expires_in = "";

		if (url.indexOf("#") != -1) {
			String[] strs = url.split("#");
			// Only a fragment holding "&" is parsed; for "access_token=t&expires_in=3600&openid=o"
			// each pair is split on "=" into key and value.
			if (strs[1].indexOf("&") != -1) {
				String[] parms = strs[1].split("&");
				for (String parm : parms) {
					String key = parm.split("=")[0];
					if (key.equals("access_token")) {
						access_token = parm.split("=")[1];
					}
					if (key.equals("openid")) {
						openId = parm.split("=")[1];
					}
					if (key.equals("expires_in")) {
						expires_in = parm.split("=")[1];
					}
				}
				// mLoginAction is set only on this path, and loginUtan does nothing while it is
				// null, so a fragment without "&" yields no background login.
				mLoginAction = new LoginAction();
				mLoginAction.saveTokenToPreferences(
						QQWeiboLoginActivity.this, "qqwb_token",
						access_token);
				mLoginAction.saveTokenToPreferences(
						QQWeiboLoginActivity.this, "qqwb_uid",
						openId);
				mLoginAction.saveTokenToPreferences(
						QQWeiboLoginActivity.this,
						"qqwb_expires", expires_in);
			}

		}
		// Shown whenever the redirect is seen, whether or not the fragment gave any values.
		Toast.makeText(QQWeiboLoginActivity.this, "QQ微博授权成功",
				Toast.LENGTH_SHORT).show();
		if (login_type == null) {
			this.finish();
		} else {
			if (login_type.equals("login_type_utan")) {
				loginUtan(openId,access_token);
			} else if (login_type.equals("login_type_share")) {
				share();
			}
		}
	}

	private void loginUtan(final String openId,final String access_token) {
		if (mLoginAction != null) {
			AsyncTask<Object, Object, String[]> mTask = new AsyncTask<Object, Object, String[]>() {
				private ProgressDialog mProgressDialog;

				@Override
				protected void onPreExecute() {
					mProgressDialog = ProgressDialog
							.show(QQWeiboLoginActivity.this, null, "请稍候...",
									true);
				}

				@Override
				protected String[] doInBackground(Object... params) {
					return mLoginAction.otherLogin(
							QQWeiboLoginActivity.this, access_token, "qqwb",
							openId);
				}

				@Override
				protected void onPostExecute(String[] result) {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					if (result != null) {
						// On "0" the activity finishes; either way it then starts redirectIntent
						// or goes back.
						if (result[0].equals("0")) {
							Toast.makeText(QQWeiboLoginActivity.this, "登录成功",
									Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(QQWeiboLoginActivity.this, result[1],
									Toast.LENGTH_SHORT).show();
						}
						if (redirectIntent != null) {
							startActivity(redirectIntent);
						} else {
							onBackPressed();
						}
					} else {
						// A null result shows the retry toast and reloads the authorize page for
						// another attempt.
						Toast.makeText(QQWeiboLoginActivity.this, "登录失败，请重试",
								0).show();
						loadWebView();
					}

				}
			};
			mTask.execute();
		}
	}

	private void share() {
		Intent mIntent = this.getIntent();
		mIntent.getStringExtra("shareContent");
		mIntent.getStringExtra("sharePicUrl");
			onBackPressed();
	}
}
