/*
 * Hosts an in-app WebView browser. onCreate reads the httpUrl extra, passes it through
 * UrlTransformer to add session query parameters for allowed hosts, installs cookies from
 * PsPushUserData and loads the page. Every later navigation goes through
 * mWebViewClient.shouldOverrideUrlLoading, where parseScheme first handles special app URLs
 * (close, QR scan, share requests, non-host schemes) and anything else is reloaded in its
 * transformed form. Share data fills mShareContents either from a server request or from page
 * JavaScript calling ParseJavaScriptInterface after each page finishes, and the share dialog is
 * shown on the main thread through mHandler. MyWebChromeClient drives the progress bar, the title,
 * JS confirms, location prompts and file uploads, which onActivityResult answers.
 */
package com.pellavio.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pellavio.R;
import com.pellavio.base.FileUtils;
import com.pellavio.base.StringUtils;
import com.pellavio.share.ShareAction;
import com.pellavio.zxing.CaptureActivityPortrait;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.yimajin.ShareFeedBackInfoRequest;
import com.sylalin.ams.yimajin.ShareFeedBackInfoRequest.ShareFeedBackInfoContents;
import com.sylalin.app.SylalinApplication;
import com.sylalin.app.LeHandler;
import com.sylalin.app.Utility;
import com.sylalin.app.controller.ExpertManager;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.controller.ShareManager;
import com.sylalin.app.controller.YiMaJinManager;
import com.sylalin.app.data.BrowserUrlData;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.model.LeImageLoader;
import com.sylalin.app.model.Logger;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.expert.ConsultationActivity;
import com.sylalin.app.widget.Dialog.CustomDialog;
import com.sylalin.app.widget.Dialog.DialogShare;
import com.sylalin.app.widget.SelectionListener;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * The activity turns on JavaScript and exposes a Java object to pages, so the lint warnings for
 * both are suppressed here and again on onCreate and initWebview.
 */
@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class MyBrowseActivity extends BaseActivity {
	// Marker that shouldInterceptRequest looks for in a request URL; whatever follows the first
	// occurrence is opened as a path in the app's assets and served as JavaScript.
	private static final String INJECTION_TOKEN = "**injection**";
	// 过滤域名
	public static final String[] FILTER_WHITE_HOST = { ".company.example", "napnest.example", "kidstore.example" };
	// Both host lists are read only by checkFilterHost through hostMatches, and this list is
	// checked first. An entry with a leading dot matches only subdomains, while an entry without
	// one matches the host itself and its subdomains.
	public static final String[] FILTER_BLACK_HOST = { ".alipay.com", "pay.kidstore.example" };
	private WebView webView;
	private Button rilizygobanck;
	private Button mywebviewback, mywebviewgoup, mywebviewrefresh, mywebviewshare, mywebviewcloses;
	private ProgressBar mywebviewprogressBar;
	// Holds the launch URL after one pass through UrlTransformer; onCreate passes it through again
	// before loading, and that second pass adds nothing because every parameter is already
	// present.
	private String indexUrl;
	// Value of the "ref" extra; only "expert" changes behaviour (fixed title, hidden go-to button,
	// consultation button), and the other listed values just hide btnAll.
	private String type;
	private LinearLayout mywebviewbottombar;
	private TextView title;
	// Set only in the expert case. When non-null, onProgressChanged shows it instead of the page
	// title.
	private String strTitle;
	private Button btnAll;
	private Context self;
	private SsoHandler mSsoHandler;
	// Pending upload callback from an openFileChooser overload. onActivityResult must answer it
	// exactly once and then clear it.
	private ValueCallback<Uri> mUploadMessage;
	// Guards the consultation button: it is true while a consultation request is in flight, so
	// repeated taps send only one request until onResult resets it.
	private boolean isRedirect = false;
	public static int FILECHOOSER_RESULTCODE = 1;
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Cookies are rewritten on every resume because setURICookies first wipes the whole cookie
		// store, which also restores session cookies that may have changed while the activity was
		// paused.
		setURICookies();
	}

	// Returns true when the URL must be left untouched and false when session parameters may be
	// appended. An empty host or any backslash always counts as filtered. For example
	// "pay.kidstore.example" matches the black list first and returns true, even though it also
	// falls under the white entry "kidstore.example". "shop.kidstore.example" misses the black
	// list, matches "kidstore.example" by suffix and returns false. Any host on neither list
	// returns true.
	private Boolean checkFilterHost(String url) {
		String host = Uri.parse(url).getHost();
		if (TextUtils.isEmpty(host) || url.indexOf('\\') >= 0) {
			return true;
		}
		// Lower-casing with a fixed locale keeps the comparison independent of the device
		// language, for example dotted and dotless i under a Turkish locale.
		host = host.toLowerCase(Locale.US);
		for (String whiteHost : FILTER_BLACK_HOST) {
			if (hostMatches(host, whiteHost)) {
				return true;
			}
		}
		for (String blackHost : FILTER_WHITE_HOST) {
			if (hostMatches(host, blackHost)) {
				return false;
			}
		}
		return true;
	}

	// Suffix matching on a dot boundary. Filter "kidstore.example" accepts "kidstore.example" and
	// "a.kidstore.example" but not "xkidstore.example". Filter ".company.example" accepts
	// "m.company.example" but not "company.example" itself.
	private static boolean hostMatches(String host, String filter) {
		if (filter.startsWith(".")) {
			return host.endsWith(filter);
		}
		return host.equals(filter) || host.endsWith("." + filter);
	}

	// Appends user_id, token, email, YR_SYSTEM, code and period_time for hosts that
	// checkFilterHost lets through, skipping each one whose "name=" text already appears in the
	// URL. Filtered URLs come back unchanged, which is why the result can safely be passed through
	// again on every navigation.
	private String UrlTransformer(String pUrl) {
		Logger.i("UrlTransformer:" + pUrl);

		if (checkFilterHost(pUrl)) {
			return pUrl;
		}

		StringBuffer sb = new StringBuffer();
		sb.append(pUrl);

		// The test is <= 0, so a match at index 0 counts as absent, while "user_id=" anywhere
		// later, even inside another parameter's value, suppresses the append.
		if (pUrl.indexOf("user_id=") <= 0) {
			String userId = PsPushUserData.getUserId();
			sb.append(AmsSession.appendRequestParam("user_id", userId));
		}
		if (pUrl.indexOf("token=") <= 0) {
			String token = PsPushUserData.getYRToken();
			sb.append(AmsSession.appendRequestParam("token", token));
		}
		if (pUrl.indexOf("email=") <= 0) {
			String email = PsPushUserData.getEMail();
			sb.append(AmsSession.appendRequestParam("email", email));
		}
		if (pUrl.indexOf("YR_SYSTEM=") <= 0) {
			sb.append(AmsSession.appendRequestParam("YR_SYSTEM", "android"));
		}
		if (pUrl.indexOf("code=") <= 0) {
			sb.append(AmsSession.appendRequestParam("code", "pellavio"));
		}
		if (pUrl.indexOf("period_time=") <= 0) {
			sb.append(AmsSession.appendRequestParam("period_time", PsPushUserData.getPeriodNDays()));
		}
		pUrl = sb.toString();
		if (!pUrl.contains("?")) {
			Logger.i("UrlTransformer: session params appended");
			return pUrl.replaceFirst("&", "?");
		} else {
			Logger.i("UrlTransformer: session params appended");
			return sb.toString();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		self = this;

		Intent intent = getIntent();
		String url = intent.getStringExtra("httpUrl");
		// A missing httpUrl extra gives null here, and Uri.parse inside checkFilterHost receives
		// it.
		indexUrl = UrlTransformer(url);
		boolean isHideBottomBar = intent
				.getBooleanExtra("com.pellavio.intent.extra.webview.hide.bottom.bar", false);
		type = intent.getStringExtra("ref");
		Logger.i(url);
		setContentView(R.layout.my_web_view);

		title = (TextView) findViewById(R.id.title);
		btnAll = (Button) findViewById(R.id.btn_all);
		// The share dialog must exist before anything can show it: parseScheme, the JS bridge and
		// the download callbacks all call mShareDialog.show().
		initDialog();
		mSsoHandler = new SsoHandler(this, new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.company.example/oauth/weibo/successcallback/", ""));
		// Cookies are written before the first loadUrl so that the initial request already carries
		// them.
		setURICookies();

		if (type != null && type.equals("expert")) {
			findViewById(R.id.btn_goto_pellavio).setVisibility(View.GONE);
			strTitle = self.getString(R.string.specialist_meetings_title);
			title.setText(strTitle);
			btnAll.setVisibility(View.VISIBLE);
			btnAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the first tap starts a request; the flag is cleared in onResult whether
					// the request succeeds or fails.
					if (!isRedirect) {
						isRedirect = true;
						ExpertManager expertManager = ExpertManager.getInstance(self);
						expertManager.getExpertConsultationRequest(new RequestListener() {

									@Override
									public void onResult(int isSuccess, Object data) {
										isRedirect = false;
										// RequestListener reports 0 for success, and data must
										// then be a ListEntry to open ConsultationActivity. 1 is
										// logged as a failure, and any other code is ignored.
										if (isSuccess == 0) {
											if (data instanceof ListEntry) {
												ListEntry datas = (ListEntry) data;
												if (datas != null) {
													Intent intent = new Intent();
													intent.setClass(self,
															ConsultationActivity.class);
													intent.putExtra(
															"com.sylalin.app.intent.extra.Expert.Consultation",
															datas);
													startActivity(intent);
												}
											}
										} else if (isSuccess == 1) {
											Logger.i("failed data");
										}
									}
								});

					}

				}
			});

		} else if (type != null && type.equals("barcode")) {
			btnAll.setVisibility(View.GONE);
		} else if (type != null && type.equals("notificationcode")) {
			btnAll.setVisibility(View.GONE);
		} else if (type != null && type.equals("rilimylazybaby")) {
			btnAll.setVisibility(View.GONE);
		}
		mywebviewbottombar = (LinearLayout) findViewById(R.id.webview_bottom_bar);
		rilizygobanck = (Button) findViewById(R.id.rilizygobanck);
		mywebviewback = (Button) findViewById(R.id.mywebviewback);
		mywebviewgoup = (Button) findViewById(R.id.mywebviewgoup);
		mywebviewrefresh = (Button) findViewById(R.id.mywebviewrefresh);
		mywebviewshare = (Button) findViewById(R.id.mywebviewshare);
		mywebviewcloses = (Button) findViewById(R.id.mywebviewcloses);

		mywebviewprogressBar = (ProgressBar) findViewById(R.id.mywebviewprogressBar);

		webView = (WebView) findViewById(R.id.webView1);

		// The extra can hide the whole bottom bar (back, forward, refresh, share, stop), leaving
		// only in-page navigation and the hardware back key.
		if (isHideBottomBar) {
			mywebviewbottombar.setVisibility(View.GONE);
		}

		findViewById(R.id.rilizygobanck).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
						// finish() does not stop the WebView right away, so its timers and loading
						// are halted here and the view is given blank content.
						webView.pauseTimers();
						webView.stopLoading();
						// 使WebView读入我们的空网页
						String html = "<a></a>";
						webView.loadData(html, "text/html", "utf-8");
					}
				});
		findViewById(R.id.btn_goto_pellavio).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SylalinApplication.getInstance().closeActivity();
						gotoPellavio();
					}
				});
		// initWebview must run before loadUrl so that the first page already goes through
		// mWebViewClient and has the JavaScript bridge.
		initWebview();
		webView.loadUrl(UrlTransformer(indexUrl));
		final Button mBack = (Button) findViewById(R.id.rilizygobanck);
		// Steps back in the WebView history when possible, otherwise runs the normal back
		// handling, and then finishes the activity in both cases.
		mBack.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					MyBrowseActivity.this.onBackPressed();
				}

				finish();
			}
		});
		// Unlike the top button, the bottom back button never finishes the activity by itself; it
		// only does so through onBackPressed once the history is empty.
		mywebviewback.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					MyBrowseActivity.this.onBackPressed();
				}
			}
		});
		mywebviewgoup.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				webView.goForward();
			}
		});
		mywebviewrefresh.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Reinstalling the cookies before reloading means the reload sends the current
				// session rather than cookies the page may have changed.
				setURICookies();
				webView.reload();
			}
		});
		// Uses the system share chooser with the page title and URL as plain text, independent of
		// mShareDialog and mShareContents.
		mywebviewshare.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent shareIntent = new Intent(
						android.content.Intent.ACTION_SEND);
				shareIntent.setType("text/plain");

				shareIntent
						.putExtra(
								android.content.Intent.EXTRA_TEXT,
								webView.getTitle() + " " + webView.getUrl());

				startActivity(Intent.createChooser(shareIntent, "分享"));
			}
		});
		mywebviewcloses.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// This button is visible only while a load is in progress; onProgressChanged swaps
				// it with refresh at 100.
				webView.stopLoading();
			}
		});

	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void initWebview() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setPluginState(PluginState.ON);
		// The JavaScript bridge is registered only from API 9 up. Below that, mShareContents is
		// given the app name as content, which assumes mShareContents was already set.
		enableShareParser = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
		if (enableShareParser) {
			ParseJavaScriptInterface javaInterface = new ParseJavaScriptInterface();
			// The name given here is the global object that page scripts call, and it is the one
			// the injected share_js_parser scripts rely on.
			webView.addJavascriptInterface(javaInterface, "ParseJavaScriptInterface");
		} else {
			mShareContents.setContent(getResources().getString(R.string.app_name));
		}
        // A custom client makes every link go through shouldOverrideUrlLoading, so parseScheme and
        // UrlTransformer see all navigations.
        webView.setWebViewClient(new mWebViewClient());
		webView.setWebChromeClient(new MyWebChromeClient());

	}

	// Clears every cookie, then writes each ";"-separated cookie to each ";"-separated domain and
	// adds YR_TOKEN per domain. For domains "a;b" and cookies "x=1;y=2" that is four cookie writes
	// plus two token writes. If either stored value is empty, the store is simply left empty.
	private void setURICookies() {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);// 是否接受cookie
		cookieManager.removeAllCookie();
		String domain = PsPushUserData.getCurrentDomain();
		String cookie = PsPushUserData.getCurrentCookies();
		if (!TextUtils.isEmpty(domain) && !TextUtils.isEmpty(cookie)) {
			String[] domains = domain.split(";");
			String[] cookies = cookie.split(";");
			for (String domainStr : domains) {
				for (String cookieStr : cookies) {
						cookieManager.setCookie(domainStr, cookieStr);
				}
				// 要求每个域名都要带上yr_token
				cookieManager.setCookie(domainStr, "YR_TOKEN=" + PsPushUserData.getYRToken());
			}
		}
	}

	private void initDialog() {
		mShareDialog = new CustomDialog(this, new DialogShare(this));
		mShareDialog.setSelectionListener(mShareListener);
		mShareDialog.populate(ShareManager.getShareList(getApplicationContext()));
	}

	// Runs the chosen share target. The cancel action only dismisses the dialog. Other actions cut
	// the title to 14 characters when it is longer than 15 (16 becomes 14, 15 stays 15) and the
	// content to 29 when it is longer than 30. With no mShareContents, empty strings are shared.
	public SelectionListener<Entry> mShareListener = new SelectionListener<Entry>() {

		@Override
		public void onSelectionChanged(Entry item, boolean isSelected) {
			if (item.getIntent() != null) {
				String action = item.getIntent().getAction();
				String title = "";
				String content = "";
				String url = "";
				String pic = "";
				if (action.equals("com.sylalin.app.intent.action.operation.cancel")) {
					mShareDialog.dismiss();
				} else {
					if (mShareContents != null) {
						if (mShareContents.getTitle().length() > 15) {
							title = mShareContents.getTitle().substring(0, 14);
						} else {
							title = mShareContents.getTitle();
						}
						content = mShareContents.getContent();
						if (mShareContents.getContent().length() > 30) {
							content = mShareContents.getContent().substring(0, 29);
						}
						url = mShareContents.getUrl();
						pic = mShareContents.getPic();
					}
					if (action.equals("com.sylalin.app.intent.action.share.qq")) {
						ShareAction.shareToQQ(MyBrowseActivity.this,
								content, url, title);

					} else if (action
							.equals("com.sylalin.app.intent.action.share.qq_zone")) {
						ShareAction.getdoShareToQzone(
								MyBrowseActivity.this,
								title, content, pic, url);
					} else if (action
							.equals("com.sylalin.app.intent.action.share.weibo")) {
						// This target receives the URL appended to the content text, not only as a
						// separate parameter.
						ShareAction.shareSinaWeibo(MyBrowseActivity.this,
								mSsoHandler, ShareAction.getShareParams(title,
										content + " " + url, pic, url));
					} else if (action
							.equals("com.sylalin.app.intent.action.share.weixin")) {
						ShareAction.shareWx(MyBrowseActivity.this,
								ShareAction.getShareParams(title, content, pic,
										url));
					} else if (action
							.equals("com.sylalin.app.intent.action.share.weixin_friend")) {
						ShareAction.shareWxZone(MyBrowseActivity.this,
								ShareAction.getShareParams(title, content, pic,
										url));
					}
					// Dismissed after any non-cancel action, including ones that match no known
					// target.
					mShareDialog.dismiss();
				}
			}
		}

	};

	// Shared share state: written by showShare, by parseHeader from page JavaScript and by the API
	// 9 fallback, and read by mShareListener when a target is chosen. Each writer replaces what
	// the previous one set.
	private ShareFeedBackInfoContents mShareContents = null;
	// Stores the contents, then, if there is a picture, downloads it and replaces its URL with the
	// local path before showing the dialog on the main thread. A download that reports success
	// with an empty path shows a network-error toast and no dialog.
	private void showShare(final ShareFeedBackInfoContents contents) {
		mShareContents = contents;
		if (!StringUtils.isEmpty(contents.getPic())) {
			LeImageLoader.getInstance(this).DownloadImage(this,
					contents.getPic(), new RequestListener() {

						@Override
						public void onResult(int isSuccess, Object data) {
							if (isSuccess == 0) {
								String path = (String) data;
								if (TextUtils.isEmpty(path)) {
									SylalinToast.toastShow(
											MyBrowseActivity.this, getString(R.string.network_error));
								} else {
									mShareContents.setPic(path);
									mHandler.post(new Runnable() {
										
										@Override
										public void run() {
											mShareDialog.show();

										}
									});
								}
							}
						}
					});
		} else {

			mShareDialog.show();
		}
	}
	// Created with the activity on the main thread, so posts from download, image-pipeline and
	// JavaScript-bridge callbacks run on the UI thread where the dialog can be shown.
	private Handler mHandler = new Handler();
	private CustomDialog mShareDialog;
	// Entry point after an alertshare request. It closes the loading indicator opened by
	// parseScheme on every path, and on a successful picture download hands off to showShare
	// through LeHandler.
	private void shareAction(final ShareFeedBackInfoContents contents) {
		Logger.i("shareAction reday");
		if (!TextUtils.isEmpty(contents.getPic())) {
			Logger.i("ImageLoader.getInstance(this).display reday");
			LeImageLoader.getInstance(this).DownloadImage(this,
					contents.getPic(), new RequestListener() {

						@Override
						public void onResult(int isSuccess, Object data) {
							dismissLoading();
							if (isSuccess == 0) {
								LeHandler.getInstance().post(new Runnable() {
									@Override
									public void run() {
										showShare(contents);

									}
								});

							} else {
								LeHandler.getInstance().toastShow(MyBrowseActivity.this, getString(R.string.network_error));
							}
						}
					});
		} else {
			dismissLoading();
			showShare(contents);
		}
	}

	// Returns true when the URL was fully handled and must not be loaded. Known app URLs finish
	// the activity, open the QR scanner or start a share request. "close" with is_pay "1" finishes
	// with RESULT_OK (-1), and "0" finishes plainly. A URL without a host, such as "tel:123", goes
	// to an external app, and the activity finishes if none can handle it. Everything else falls
	// through to parseSchemeWithHeaderProtocol.
	private Boolean parseScheme(final String UrlText) {
		Boolean result = false;
		if (UrlText.contains("http://m.app.company.example/api/main")) {
			finish();
			result = true;
		} else if (UrlText.contains("m.app.company.example/api/qrcode")) {
			Intent intent = new Intent(this, CaptureActivityPortrait.class);
			startActivity(intent);
			result = true;
		} else if (UrlText.contains("http://m.app.company.example/api/alertshare")) {
			// Takes everything after the first "?". With no "?", indexOf returns -1, so the whole
			// URL is passed as parameters.
			String urlparams = UrlText.substring(UrlText.indexOf("?") + 1);
			// The loading indicator opened here is closed in shareAction on success, or below on
			// failure, where data is treated as the error message.
			showLoading();
			YiMaJinManager.getShareFeedBackInfo(urlparams, this,
					new RequestListener() {

						@Override
						public void onResult(int isSuccess, Object data) {
							if (isSuccess == 0) {
								if (data != null) {
									ShareFeedBackInfoContents contents = (ShareFeedBackInfoContents) data;
									shareAction(contents);
								}
							} else {
								dismissLoading();
								LeHandler.getInstance().toastShow(
										MyBrowseActivity.this, (String) data);
							}
						}
					});
			result = true;
		} else {
			BrowserUrlData bwd = Utility.getBroswerUrlData(UrlText);
			if (bwd.getProtocolHeader().equals("close")) {
				if (((String) bwd.getProtocolData().get("is_pay")).equals("1")) {
					Intent it = new Intent();
					setResult(-1, it);
					finish();
					return true;
				} else if (((String) bwd.getProtocolData().get("is_pay"))
						.equals("0")) {
					finish();
					return true;
				}
			}

			if (TextUtils.isEmpty(Uri.parse(UrlText).getHost())) {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(UrlText));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					finish();
				}
				result = true;
			} else {

				result = parseSchemeWithHeaderProtocol(UrlText, bwd) ? true : false;
			}
		}
		return result;
	}

	// Handles protocol headers parsed by Utility.getBroswerUrlData: "close" finishes as in
	// parseScheme, "gotoshare" shows the dialog, and a header containing "utandayima" with "share"
	// in its content runs the share parser script and makes sure the dialog is visible. Host-less
	// URLs are opened externally. It returns false only when the caller should load the URL in the
	// WebView.
	private boolean parseSchemeWithHeaderProtocol(final String UrlText, BrowserUrlData data) {
		/**
		 * 关闭小窗口
		 **/
		if (data.getProtocolHeader().equals("close")) {
			if (((String) data.getProtocolData().get("is_pay")).equals("1")) {
				Intent it = new Intent();
				setResult(-1, it);
				finish();
				return true;
			}else if(((String)data.getProtocolData().get("is_pay")).equals("0")){
				finish();
				return true;				
			}
		}
		/** 启动分享窗口 **/
		else if(data.getProtocolHeader().equals("gotoshare")){
			mShareDialog.show();
			return true;
		}
		else if(data.getProtocolHeader().contains("utandayima")
				&& data.getProtocolContent().contains("share")){
			//调用js方法
			webView.loadUrl(
					getResources().getString(R.string.share_js_parser_prefix) +
					getResources().getString(R.string.share_js_parser_content_with_opening_share_dialog) +
					getResources().getString(R.string.share_js_parser_suffix));
			if(!mShareDialog.isShowing()){
				mShareDialog.show();
			}
			return true;
		}

		if (TextUtils.isEmpty(Uri.parse(UrlText).getHost())) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(UrlText));
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				finish();
			}
			return true;
		}

		return false;
	}

	// The flags bring an existing MainActivity to the front and clear the activities above it
	// instead of stacking a new one.
	private void gotoPellavio() {
		SylalinApplication.getInstance().closeActivity();
		Intent i = new Intent(this, MainActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(i);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The SSO handler sees only successful results, while the file chooser below must be
		// answered for every result code so that the page's upload request is not left pending.
		if (mSsoHandler != null && resultCode == RESULT_OK) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null == mUploadMessage) {
				return;
			}
			// Cancelled or empty results pass null, which tells the WebView that no file was
			// chosen. The callback is then cleared so a later result cannot answer it twice.
			Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}

	}

	private void onFormResubmission(WebView view, Message dontResend, Message resend) {
		{
			resend.sendToTarget();
		}
	}

	// Copies the text and lays a MyURLSpan over each URLSpan's range. The copy also keeps the
	// original URLSpans, unlike the TextView overload below, which clears all spans first.
	public void linkActivity(Context mContext, TextView mTextView, Spannable content_text) {
		if (content_text instanceof Spannable) {
			Spannable sp = content_text;
			URLSpan[] urls = sp.getSpans(0, content_text.length(), URLSpan.class);
			SpannableString style = new SpannableString(content_text);
			for (URLSpan url : urls) {
				MyURLSpan myURLSpan = new MyURLSpan(mContext, url.getURL());
				style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			}
			mTextView.setText(style);
		}
	}

	public void linkActivity(Context mContext, TextView content_text) {
		CharSequence text = content_text.getText();
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) content_text.getText();
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);

			SpannableStringBuilder style = new SpannableStringBuilder(text);
			// Clearing spans leaves only the MyURLSpans added below, so a tap always opens the
			// link in this activity rather than through the original URLSpan.
			style.clearSpans();

			for (URLSpan url : urls) {
				MyURLSpan myURLSpan = new MyURLSpan(mContext, url.getURL());
				style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			content_text.setText(style);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key walks the WebView history first and closes the activity only when
		// there is no earlier page.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// Clickable link that opens its URL in a new MyBrowseActivity through the same httpUrl extra
	// that onCreate reads.
	public static class MyURLSpan extends ClickableSpan {

		private String mUrl;
		private Context mContext;

		MyURLSpan(Context mmContext, String url) {
			this.mUrl = url;
			this.mContext = mmContext;
		}

		@Override
		public void onClick(View widget) {
			final Intent toGongyue = new Intent();
			toGongyue.setClass(mContext, MyBrowseActivity.class);
			toGongyue.putExtra("httpUrl", mUrl);
			mContext.startActivity(toGongyue);
		}
	}

	class MyWebChromeClient extends WebChromeClient {
        /**
         * Replaces the page's confirm() with a native dialog. Returning true tells the WebView the
         * dialog is handled, and the page waits until confirm or cancel is called on result.
         */
        public boolean onJsConfirm(WebView view, String url, String message, final android.webkit.JsResult result) {
            new AlertDialog.Builder(MyBrowseActivity.this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok,
                    new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    })
                .setNegativeButton(android.R.string.cancel,
                    new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    })
                .create()
                .show();
            return true;
        }

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

		/**
		 * Asks the user on every request: the third argument false means the decision is not
		 * remembered.
		 */
		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			new AlertDialog.Builder(MyBrowseActivity.this)
				.setMessage(origin + " 请求获取您的位置信息")
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.invoke(origin, true, false);
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.invoke(origin, false, false);
					}
				})
				.show();
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the stop button is swapped for refresh and the title is set. A page title
			// longer than 11 characters is cut, so "ABCDEFGHIJKLMN" shows as "ABCDEFGHIJK...". A
			// fixed strTitle always wins over the page title.
			if (newProgress == 100) {

				mywebviewprogressBar.setVisibility(View.GONE);
				mywebviewcloses.setVisibility(View.GONE);
				mywebviewrefresh.setVisibility(View.VISIBLE);

				if (strTitle == null) {
					String titleString = webView.getTitle();
					if (titleString != null && titleString.length() > 11) {
						title.setText(titleString.substring(0, 11) + "...");
					} else if (titleString != null) {
						title.setText(titleString);
					}
				} else {
					title.setText(strTitle);
				}
			} else {
				if (mywebviewprogressBar.getVisibility() == View.GONE)
					mywebviewprogressBar.setVisibility(View.VISIBLE);
				mywebviewprogressBar.setProgress(newProgress);
				mywebviewcloses.setVisibility(View.VISIBLE);
				mywebviewrefresh.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}
		
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			mUploadMessage = uploadMsg;
			Intent i1 = new Intent(android.content.Intent.ACTION_GET_CONTENT);
			i1.addCategory(Intent.CATEGORY_OPENABLE);
			i1.setType("image/*");

			MyBrowseActivity.this.startActivityForResult(Intent.createChooser(i1, "完成操作\ufffd?\ufffd\ufffd使用"),
					FILECHOOSER_RESULTCODE);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
			mUploadMessage = uploadMsg;
			Intent i1 = new Intent(android.content.Intent.ACTION_GET_CONTENT);
			i1.addCategory(Intent.CATEGORY_OPENABLE);
			i1.setType("image/*");

			MyBrowseActivity.this.startActivityForResult(Intent.createChooser(i1, "完成操作\ufffd?\ufffd\ufffd使用"),
					FILECHOOSER_RESULTCODE);

		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			mUploadMessage = uploadMsg;
			Intent i1 = new Intent(Intent.ACTION_GET_CONTENT);
			i1.addCategory(Intent.CATEGORY_OPENABLE);
			i1.setType("image/*");

			MyBrowseActivity.this.startActivityForResult(Intent.createChooser(i1, "完成操作\ufffd?\ufffd\ufffd使用"),
					FILECHOOSER_RESULTCODE);

		}
	}

	class mWebViewClient extends WebViewClient {
		/**
		 * 监控https地址
		 */
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any certificate error cancels the load, so pages with invalid certificates never
			// display.
			handler.cancel();
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// After a 500 ms delay, the page runs the script built from the three share_js_parser
			// string resources, which reports share data back through ParseJavaScriptInterface.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
						if (enableShareParser) {
							// 调用js方法
							webView.loadUrl(getResources().getString(R.string.share_js_parser_prefix) + getResources().getString(R.string.share_js_parser_content) + getResources().getString(R.string.share_js_parser_suffix));
						}
				}
			}, 500);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger.i("shouldOverrideUrlLoading url:" + url);
			if (!parseScheme(url)) {
				view.loadUrl(UrlTransformer(url));
			}
			return true;
		}
		
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			// Starts from the default response, so a missing asset (IOException) falls back to the
			// normal network request.
			WebResourceResponse wrr = super.shouldInterceptRequest(view, url);
			if(url != null && url.contains(INJECTION_TOKEN)){ // 判断请求地址是否需要注入js文件
				int lastUrlIndex = url.indexOf(INJECTION_TOKEN);
				String url_ = url.substring(lastUrlIndex + INJECTION_TOKEN.length(), url.length());
				String js_file_name = url_; // 获取js文件名或者文件路径
				try {
					final AssetManager assets = self.getAssets();
					InputStream localCopy = assets.open(js_file_name); // 加载本地的js文件
					wrr = new WebResourceResponse("application/javascript", "UTF8", localCopy); // 创建需要返回的 WebResourceResponse
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return wrr;
		}
	}

	// Set in initWebview from the API level. It decides both whether the bridge is registered and
	// whether onPageFinished injects the share parser script.
	private boolean enableShareParser;

	// Methods marked @JavascriptInterface are callable from page scripts and run on the WebView's
	// bridge thread, not the UI thread, so UI work is posted to mHandler.
	public class ParseJavaScriptInterface {
		
		@JavascriptInterface
		public void parseHeaderaaa(String title, String content, String pic,
				String url) {
			// Fills the share data without opening the dialog; used after every page load.
			parseHeader(title, content, pic, url, false);
		}
		
		/**
		 * Overwrites title, content and URL at once, then fetches the picture through Fresco. Only
		 * a decoded bitmap sets pic, saved to a file named by the current time in milliseconds,
		 * and only then is the dialog shown when requested. If the fetch fails, pic keeps its
		 * previous value.
		 */
		@JavascriptInterface
		public void parseHeader(String title, String content, String pic,
				String url, final boolean isShowShareDialog) {
			if(mShareContents == null){
				mShareContents = new ShareFeedBackInfoContents();
			}
			mShareContents.setTitle(title);
			mShareContents.setContent(content);
			mShareContents.setUrl(url);
			ImageRequest imageRequest = ImageRequestBuilder
			           .newBuilderWithSource(Uri.parse(pic))
			           .setProgressiveRenderingEnabled(true)
			           .build();

			ImagePipeline imagePipeline = Fresco.getImagePipeline();
			final DataSource<CloseableReference<CloseableImage>> 
			      dataSource = imagePipeline.fetchDecodedImage(imageRequest, getApplicationContext());
			// 在它提供数据的线程上执行DataSubscriber 的回调函数
			dataSource.subscribe(new BaseBitmapDataSubscriber() {

			    @Override
			    protected void onNewResultImpl(Bitmap bitmap) {
			    	if (bitmap != null) {
			    		mShareContents.setPic(FileUtils.saveProductBitmapToFile(String.valueOf(System.currentTimeMillis()), bitmap));
			    		if(isShowShareDialog){
			    			mHandler.post(new Runnable() {
			    				@Override
			    				public void run() {
			    					mShareDialog.show();
			    				}
			    			});
			    		}
					} 
			    }

			    @Override
			    protected void onFailureImpl(
			      DataSource<CloseableReference<CloseableImage>> dataSource) {
			        // No cleanup required here
			    }
			}, CallerThreadExecutor.getInstance());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
}
