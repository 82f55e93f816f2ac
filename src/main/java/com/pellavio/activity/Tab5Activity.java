/*
 * Hosts an in-app browser tab. It loads a mall URL into a WebView and applies cookies from the
 * push-user store before the first load, on refresh and on every resume. Each navigation goes
 * through parseScheme, which turns some URLs into app actions: finishing, opening the QR scanner,
 * fetching share data or showing the share dialog. Any URL it does not claim loads in place. The
 * share path runs parseScheme, getShareFeedBackInfo, shareAction and then showShare, which stores
 * mShareContents for mShareListener to read once the user picks a target.
 */
package com.pellavio.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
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
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pellavio.R;
import com.pellavio.base.StringUtils;
import com.pellavio.notification.DownloadManager;
import com.pellavio.notification.DownloadService;
import com.pellavio.share.ShareAction;
import com.pellavio.zxing.CaptureActivityPortrait;
import com.sylalin.ams.yimajin.ShareFeedBackInfoRequest;
import com.sylalin.app.SylalinApplication;
import com.sylalin.app.LeHandler;
import com.sylalin.app.Utility;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.controller.ShareManager;
import com.sylalin.app.controller.YiMaJinManager;
import com.sylalin.app.data.BrowserUrlData;
import com.sylalin.app.data.Entry;
import com.sylalin.app.model.SylalinToast;
import com.sylalin.app.model.LeImageLoader;
import com.sylalin.app.model.Logger;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.widget.Dialog.CustomDialog;
import com.sylalin.app.widget.Dialog.DialogShare;
import com.sylalin.app.widget.SelectionListener;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.io.IOException;

/**
 * Implements DownloadListener so that downloads started by a page reach onDownloadStart instead of
 * being dropped by the WebView.
 */
public class Tab5Activity extends BaseActivity implements DownloadListener {

	private Button mywebviewback, mywebviewgoup, mywebviewrefresh, mywebviewshare, mywebviewcloses, settinga, btnAll;
	private ProgressBar mywebviewprogressBar;
	private WebView webView;
	private Context self;
	private String mDefaultIndexUrl;
	private TextView title;
	private boolean isRedirect = false;
	/**
	 * When strTitle is non-null, onProgressChanged shows it in the header instead of the page's
	 * own title.
	 */
	private String strTitle, type;
	private DownloadManager mDownloadManager;
	public static int FILECHOOSER_RESULTCODE = 1;
	/**
	 * Pending upload callback from the WebView. openFileChooser sets it, and onActivityResult
	 * consumes it exactly once.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private SsoHandler mSsoHandler;
	private CustomDialog mShareDialog;
	/**
	 * Content for the pending share. It stays null until a share fetch succeeds, and
	 * mShareListener reads it when a target is picked.
	 */
	private ShareFeedBackInfoRequest.ShareFeedBackInfoContents mShareContents = null;
	/**
	 * A no-argument Handler binds to the looper of the constructing thread, which is the main
	 * thread for an activity, so posts made through it show the share dialog on the UI thread.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab5xml);
		settinga = (Button) findViewById(R.id.rilizycebianlan);
		settinga.setVisibility(View.VISIBLE);
		settinga.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Tab5Activity.this, Personal_settingActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		});
		// Used only by onDownloadStart.
		mDownloadManager = DownloadService.getDownloadManager(this);
		title = ((TextView) findViewById(R.id.title));
		mywebviewback = ((Button) findViewById(R.id.mywebviewback));
		mywebviewgoup = ((Button) findViewById(R.id.mywebviewgoup));
		mywebviewrefresh = ((Button) findViewById(R.id.mywebviewrefresh));
		mywebviewshare = ((Button) findViewById(R.id.mywebviewshare));
		mywebviewcloses = ((Button) findViewById(R.id.mywebviewcloses));
		mywebviewprogressBar = ((ProgressBar) findViewById(R.id.mywebviewprogressBar));
		// Cookies must be in the store before loadUrl below, or the first page request goes out
		// without them.
		this.setURICookies();
		
		
		webView = ((WebView) findViewById(R.id.webView1));
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 设置js可以直接打开窗口，如window.open()，默认为false
		webSettings.setSupportMultipleWindows(true); // 是否可以支持多窗口
		webSettings.setGeolocationEnabled(true);// 是否使用地理位置
		webSettings.setSupportZoom(false); // 启用或禁止使用网页缩放
		webSettings.setUseWideViewPort(true); // 页面可以拉动
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setAppCacheEnabled(true);// 启用缓存
		webSettings.setDatabaseEnabled(true);// 是否支持数据库
		webSettings.setDomStorageEnabled(true);// DOM存储API是否可用
		webSettings.setPluginState(WebSettings.PluginState.ON); // 配置插件状态（如flash）是否可用
		webView.setDownloadListener(this);
		self = this;

        // The view client handles navigation, asset injection and SSL errors. The chrome client
        // handles progress, title, geolocation, confirm and upload prompts.
        webView.setWebViewClient(new mWebViewClient());
		webView.setWebChromeClient(new MyWebChromeClient());
		// A mall URL stored in push-user data takes precedence. Otherwise the default from string
		// resources is used.
		if (!StringUtils.isEmpty(PsPushUserData.getMallUrl())) {
			mDefaultIndexUrl = PsPushUserData.getMallUrl();
		} else {
			mDefaultIndexUrl = SylalinApplication.getInstance().getResources().getString(R.string.default_mall_url);
		}

		webView.loadUrl(mDefaultIndexUrl);

		initDialog();
		// The SSO handler is passed to the Weibo share branch and is completed by
		// authorizeCallBack in onActivityResult.
		mSsoHandler = new SsoHandler(this, new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.site.example/oauth/weibo/successcallback/", ""));

		mywebviewback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Walks back through WebView history first, and leaves the screen only when no
				// history is left.
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					onBackPressed();
				}
				
			}
		});
		mywebviewgoup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.goForward();
			}
		});
		mywebviewrefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The stored domains and values may have changed since the last load, so they are
				// re-applied before the reload.
				setURICookies();
				webView.reload();
			}
		});
		mywebviewshare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				// Shares the current page title and URL as one plain-text string through the
				// system chooser.
				sendIntent.putExtra(Intent.EXTRA_TEXT, webView.getTitle() + " " + webView.getUrl());
				startActivity(Intent.createChooser(sendIntent, "分享"));
			}
		});
		mywebviewcloses.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This button is visible only while a page is loading, because onProgressChanged
				// swaps it with refresh.
				webView.stopLoading();
				
			}
		});

	}

	
	
	/**
	 * Replaces the WebView cookie store with the pairs held in PsPushUserData. If either the
	 * domain list or the cookie list is empty, the store is left empty.
	 */
	private void setURICookies(){
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Every existing cookie is cleared first, so cookies from an earlier account or session do
		// not linger next to the new ones.
		cookieManager.removeAllCookie();
		String cookieDomain = PsPushUserData.getCurrentDomain();
		String cookieValue = PsPushUserData.getCurrentCookies();
		if(!TextUtils.isEmpty(cookieDomain) && !TextUtils.isEmpty(cookieValue)){
			// Each cookie is set on each domain. For example, domains "a;b" and values "x=1;y=2"
			// give four setCookie calls.
			String mCookieDomain[] = cookieDomain.split(";"); 
			String mCookieValue[] = cookieValue.split(";");
			for(String urlStr :mCookieDomain){
				for(String cookieStr :mCookieValue){
					cookieManager.setCookie(urlStr, cookieStr);
				}
			}
		}
	}
	
	private void initDialog() {
		mShareDialog = new CustomDialog(this, new DialogShare(this));
		mShareDialog.setSelectionListener(mShareListener);
		mShareDialog.populate(ShareManager.getShareList(getApplicationContext()));
	}

	/**
	 * Receives the target picked in the share dialog and calls the matching ShareAction method
	 * with the fields of mShareContents.
	 */
	public SelectionListener<Entry> mShareListener = new SelectionListener<Entry>() {

		@Override
		public void onSelectionChanged(Entry item, boolean isChecked) {
			// An entry without an intent has no action to dispatch, so it is ignored and the
			// dialog stays open.
			if (item.getIntent() == null) {
				return;
			}
			// opened by "gotoshare" before anything was given to share
			if (mShareContents == null) {
				mShareDialog.dismiss();
				return;
			}

			String mAction = item.getIntent().getAction();
			String mTitle;
			if(mShareContents.getTitle().length() > 15){
				mTitle = mShareContents.getTitle().substring(0, 14);
			}else{
				mTitle = mShareContents.getTitle();
			}
			
			// Title and content are shortened before any branch uses them, so every share target
			// gets the same clipped text.
			String mContent = mShareContents.getContent();
			if(mShareContents.getContent().length() > 30){
				mContent = mShareContents.getContent().substring(0, 29);
			}
			
			// Branches on the entry's intent action. An action matching none of them still reaches
			// the dismiss at the end.
			if(mAction.equals("com.sylalin.app.intent.action.operation.cancel")){
				mShareDialog.dismiss();
			}else if (mAction.equals("com.sylalin.app.intent.action.share.qq")) {
				ShareAction.shareToQQ(Tab5Activity.this, mContent, mShareContents.getUrl(), mTitle);
			} else if (mAction.equals("com.sylalin.app.intent.action.share.qq_zone")) {
				ShareAction.getdoShareToQzone(Tab5Activity.this, mTitle, mContent, mShareContents.getPic(), mShareContents.getUrl());
			} else if (mAction.equals("com.sylalin.app.intent.action.share.weibo")) {
				ShareAction.shareSinaWeibo(Tab5Activity.this,mSsoHandler, ShareAction.getShareParams(mTitle, mContent + " " + mShareContents.getUrl(), mShareContents.getPic(), mShareContents.getUrl()));
			} else if (mAction.equals("com.sylalin.app.intent.action.share.weixin")) {
				ShareAction.shareWx(Tab5Activity.this, ShareAction.getShareParams(mTitle, mContent, mShareContents.getPic(), mShareContents.getUrl()));
			} else if (mAction.equals("com.sylalin.app.intent.action.share.weixin_friend")) {
				ShareAction.shareWxZone(Tab5Activity.this, ShareAction.getShareParams(mTitle, mContent, mShareContents.getPic(), mShareContents.getUrl()));
			}
			mShareDialog.dismiss();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The Weibo SSO result is forwarded only on RESULT_OK. The file-chooser check below runs
		// regardless, so one call can serve either request.
		if (mSsoHandler != null && resultCode == RESULT_OK) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		
		if(requestCode==FILECHOOSER_RESULTCODE){
            if (null == mUploadMessage)
                return;
            // A cancelled pick or missing data delivers null, which still completes the WebView's
            // pending upload request.
            Uri result = data == null || resultCode != RESULT_OK ? null
                    : data.getData(); 
		    mUploadMessage.onReceiveValue(result);
		    mUploadMessage=null;//这里一定也要注意下，不然下次就上传不了图片了
		}
	}

	private void onFormResubmission(WebView view, final Message dontResend, final Message resend) {
		resend.sendToTarget();
	}

	/**
	 * Serves injected scripts from app assets, routes each navigation through parseScheme and
	 * cancels pages that have certificate errors.
	 */
	class mWebViewClient extends WebViewClient {
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			WebResourceResponse response = super.shouldInterceptRequest(view, url);
			if (url != null && url.contains(INJECTION_TOKEN)) {
				int start = url.indexOf(INJECTION_TOKEN) + INJECTION_TOKEN.length();
				String loadFile = url.substring(start, url.length());
				// Paths that could reach outside the asset root fall back to the default response.
				if (!isAssetPath(loadFile)) {
					return response;
				}
				// If the asset cannot be opened, the response from super is returned unchanged.
				try {
					response = new WebResourceResponse("application/javascript", "UTF8", self.getAssets().open(loadFile));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return response;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// parseScheme returns true when it has handled the URL itself. Any other URL loads in
			// this same WebView, and returning true stops the WebView from also loading it on its
			// own.
			if (!parseScheme(url)) {
				view.loadUrl(url);
			}
			return true;
		}
		 @Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load, so the page is not shown.
				handler.cancel();
			}

	}

	/**
	 * Returns true when the URL was turned into an app action. The checks run in order and the
	 * first match wins. The exit, QR and alertshare URLs come first, then the "close" protocol,
	 * then host-less URLs, then the share protocols.
	 */
	private Boolean parseScheme(String url) {
		if (url.contains("http://m.mall.site.example/api/main")) {

			Tab5Activity.this.finish();
			return true;
		}

		if (url.contains("m.mall.site.example/api/qrcode")) {
			Intent intent = new Intent(this, CaptureActivityPortrait.class);
			this.startActivity(intent);
			return true;
		}

		if (url.contains("http://m.mall.site.example/api/alertshare")) {
			// Everything after the first '?' becomes the request parameters. With no '?', indexOf
			// gives -1, so the whole URL is passed.
			String urlparams = url.substring(url.indexOf("?") + 1);
			// The loading indicator stays up until shareAction or the failure branch below
			// dismisses it.
			showLoading();
			YiMaJinManager.getShareFeedBackInfo(urlparams, Tab5Activity.this, new RequestListener() {

				@Override
				public void onResult(int isSuccess, final Object data) {
					if (isSuccess == 0) {
						ShareFeedBackInfoRequest.ShareFeedBackInfoContents contents = (ShareFeedBackInfoRequest.ShareFeedBackInfoContents) data;
						shareAction(contents);
						return;
					} else {
						dismissLoading();
						// On failure, data carries the message text that is shown in the toast.
						LeHandler.getInstance().toastShow(Tab5Activity.this, (String) data);
						return;
					}
				}
			});
			return true;
		}

		// The parsed data is also reused by parseSchemeWithHeaderProtocol further down.
		BrowserUrlData data = Utility.getBroswerUrlData(url);
		if (data.getProtocolHeader().equals("close")) {
			// An is_pay of "1" finishes with RESULT_OK for the caller, and "0" finishes without a
			// result. Any other value falls through to the checks below.
			if (((String) data.getProtocolData().get("is_pay")).equals("1")) {
				/* 创建一个Intent, 准备传递一些参数(用作数据交换) */
				Intent it = new Intent();
				/* 利用setResult方法回传Result.OK状态及数据Intent */
				Tab5Activity.this.setResult(RESULT_OK, it);
				this.finish();
				return true;
			} else if (((String) data.getProtocolData().get("is_pay")).equals("0")) {
				Tab5Activity.this.finish();
				return true;
			}
		}
		
		// A URL with no host, such as "tel:123", is handed to the system. If no app can open it,
		// this activity finishes.
		String currentUrl = Uri.parse(url).getHost();
		if(TextUtils.isEmpty(currentUrl)){
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));  
			try{
				this.startActivity(intent);
			} catch (ActivityNotFoundException ex) {
				this.finish();
			}
			return true;
		}
		
		if (parseSchemeWithHeaderProtocol(url, data)) {
			return true;
		}
		
		return false;
	}

	/**
	 * Shows the share dialog for the "gotoshare" header or for any protocol content containing
	 * "share". It returns false for everything else, so those URLs load in the WebView.
	 */
	private boolean parseSchemeWithHeaderProtocol(String url, BrowserUrlData data) {
		if (data.getProtocolHeader().equals("close")) {
			// A "close" header that reaches this point had an unmatched is_pay value, so it loads
			// as an ordinary page.
			return false;
		} else if (data.getProtocolHeader().equals("gotoshare")) {
			// The dialog may open while mShareContents is still null. mShareListener handles that
			// case by only dismissing.
			mShareDialog.show();
		}else if (data.getProtocolContent().contains("share")) {
			mShareDialog.show();
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Ends the loading state and calls showShare. When the share has a picture URL, showShare runs
	 * only after a first download of that picture succeeds.
	 */
	private void shareAction(final ShareFeedBackInfoRequest.ShareFeedBackInfoContents contents) {
		Logger.i("shareAction reday");
		if (!TextUtils.isEmpty(contents.getPic())) {
			Logger.i("ImageLoader.getInstance(this).display reday");
			// Loading is dismissed on both outcomes. Only success goes on to showShare, and a
			// failure shows a network-error toast instead.
			LeImageLoader.getInstance(this).DownloadImage(Tab5Activity.this, contents.getPic(), new RequestListener() {
				@Override
				public void onResult(int isSuccess, final Object data) {
					Tab5Activity.this.dismissLoading();
					if (isSuccess == 0) {
						LeHandler.getInstance().post(new Runnable() {
							public void run() {
								showShare(contents);
							}
						});
					} else {
						LeHandler.getInstance().toastShow(Tab5Activity.this, getString(R.string.network_error));
						return;
					}
				}
			});

		} else {
			Tab5Activity.this.dismissLoading();
			showShare(contents);
		}
	}

	/**
	 * Stores the share contents, then shows the dialog. When there is a picture, the dialog opens
	 * only after the download returns a non-empty path.
	 */
	private void showShare(ShareFeedBackInfoRequest.ShareFeedBackInfoContents contents) {
		// Stored before the download starts, so mShareListener already has the text fields if the
		// dialog is opened by other means.
		mShareContents = contents;
		if (!StringUtils.isEmpty(contents.getPic())) {
			LeImageLoader.getInstance(this).DownloadImage(Tab5Activity.this, contents.getPic(), new RequestListener() {

				@Override
				public void onResult(int isSuccess, final Object data) {
					String picPath;
					if (isSuccess == 0) {
						picPath = (String) data;
						if (TextUtils.isEmpty(picPath)) {
							SylalinToast.toastShow(Tab5Activity.this, getString(R.string.network_error));
							return;
						} else {
							// The picture URL is replaced by the path string returned from the
							// download, and the SDK calls in mShareListener receive that path.
							mShareContents.setPic(picPath);
							// Showing goes through mHandler so the dialog opens on the main
							// thread.
							mHandler.post(new Runnable() {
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

	/**
	 * Sets the text on mTextView with a MyURLSpan over the same range as each URLSpan in
	 * content_text, so tapping a link opens MyBrowseActivity.
	 */
	public void linkActivity(Context mContext, TextView mTextView, Spannable content_text) {
		if (content_text instanceof Spannable) {
			URLSpan[] urls = ((Spannable) content_text).getSpans(0, content_text.length(), URLSpan.class);

			SpannableString style = new SpannableString(content_text);

			for (URLSpan url : urls) {
				MyURLSpan myURLSpan = new MyURLSpan(mContext, url.getURL());
				// SPAN_EXCLUSIVE_INCLUSIVE makes the span grow when text is inserted at its end.
				style.setSpan(myURLSpan, ((Spannable) content_text).getSpanStart(url), ((Spannable) content_text).getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}

			mTextView.setText(style);
		}
	}

	/**
	 * Rewrites the TextView's own links in place. It runs only when the current text is Spannable,
	 * such as text with auto-linked URLs.
	 */
	public void linkActivity(Context mContext, TextView content_text) {
		CharSequence text = content_text.getText();
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) content_text.getText();
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);

			SpannableStringBuilder style = new SpannableStringBuilder(text);
			// All spans are dropped, URLSpans included, so only the MyURLSpan copies added below
			// respond to taps.
			style.clearSpans();// should clear old spans
			for (URLSpan url : urls) {
				MyURLSpan myURLSpan = new MyURLSpan(mContext, url.getURL());
				style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			content_text.setText(style);
		}
	}

	/**
	 * A clickable span that opens its URL in MyBrowseActivity through the "httpUrl" extra instead
	 * of an external browser.
	 */
	public static class MyURLSpan extends ClickableSpan {

		private String mUrl;
		private Context mContext;

		/* package */MyURLSpan(Context mmContext, String url) {
			mUrl = url;
			mContext = mmContext;
		}

		@Override
		public void onClick(View widget) {
			Intent toGongyue = new Intent();
			toGongyue.setClass(mContext, MyBrowseActivity.class);
			toGongyue.putExtra("httpUrl", mUrl);
			mContext.startActivity(toGongyue);
		}
	}

	/**
	 * Drives the progress and title UI and answers the WebView's geolocation, confirm and
	 * file-upload requests through dialogs and pickers.
	 */
	class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			new AlertDialog.Builder(Tab5Activity.this).setMessage(origin + " 请求获取您的位置信息").setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The third argument, retain, is false, so the choice is not kept beyond the
					// current page and the prompt can appear again.
					callback.invoke(origin, true, false);
				}
			}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callback.invoke(origin, false, false);
				}
			}).create().show();
		}

		@Override
		public void onProgressChanged(WebView view, final int newProgress) {
			// A progress of 100 means the page has finished. Refresh replaces stop and the
			// progress bar hides.
			if (newProgress == 100) {
				mywebviewprogressBar.setVisibility(View.GONE);
				mywebviewcloses.setVisibility(View.GONE);
				mywebviewrefresh.setVisibility(View.VISIBLE);
				// A non-null strTitle overrides the page title. If the page has no title, the
				// header is left unchanged.
				if (strTitle == null) {
					String titleString = webView.getTitle();
					if (titleString != null && titleString.length() > 10) {
						title.setText(webView.getTitle() + "...");
					} else if (titleString != null) {
						title.setText(webView.getTitle());
					}
				} else {
					title.setText(strTitle);
				}
			} else {
				// The bar was hidden when the last page finished, so a new load has to show it
				// again.
				if (mywebviewprogressBar.getVisibility() == View.GONE)
					mywebviewprogressBar.setVisibility(View.VISIBLE);
				mywebviewprogressBar.setProgress(newProgress);
				mywebviewcloses.setVisibility(View.VISIBLE);
				mywebviewrefresh.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}

		// File chooser callbacks invoked by the WebView for <input type="file">
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
		    // All three overloads do the same thing: they store the callback and open an
		    // image-only picker. acceptType and capture are ignored.
		    mUploadMessage = uploadMsg;
		    Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
		    i.addCategory(Intent.CATEGORY_OPENABLE);  
		    i.setType("image/*");  
		    Tab5Activity.this.startActivityForResult( Intent.createChooser( i, "完成操作后使用" ), FILECHOOSER_RESULTCODE );  

		  }

		/**
		 * Overload taking an accept type, which is not used.
		 */
		public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType ) {  
		    mUploadMessage = uploadMsg;  
		    Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
		    i.addCategory(Intent.CATEGORY_OPENABLE);  
		    i.setType("image/*");  
		    Tab5Activity.this.startActivityForResult( Intent.createChooser( i, "完成操作后使用" ), FILECHOOSER_RESULTCODE );  
		} 
		   
		/**
		 * Overload taking an accept type and a capture hint, neither of which is used.
		 */
		public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType, String capture) {  
		    mUploadMessage = uploadMsg;  
		    Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
		    i.addCategory(Intent.CATEGORY_OPENABLE);  
		    i.setType("image/*");  
		    Tab5Activity.this.startActivityForResult(Intent.createChooser(i, "完成操作后使用" ), FILECHOOSER_RESULTCODE);  
		  }  

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			new AlertDialog.Builder(Tab5Activity.this).setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					result.cancel();
				}
			}).create().show();
			return true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key walks WebView history first, and the activity handles it only when
		// no history is left.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Marker in a request URL. The text after it names an asset script to serve in place of the
	 * network response.
	 */
	private static final String INJECTION_TOKEN = "**injection**";

	/**
	 * Accepts only a non-empty relative path with forward slashes and no ".." segment. For
	 * example, "js/a.js" passes, while "/a.js", "a\\b.js" and "js/../x" fail.
	 */
	private static boolean isAssetPath(String path) {
		if (path.length() == 0 || path.startsWith("/") || path.indexOf('\\') >= 0) {
			return false;
		}
		for (String segment : path.split("/")) {
			if (segment.equals("..")) {
				return false;
			}
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		// Only the URL is passed on. User agent, content disposition, MIME type and length are not
		// used.
		mDownloadManager.downloadApp(url, null, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cookies are re-applied on every resume, so values updated while another screen was in
		// front reach later requests.
		this.setURICookies();
	}
	
}
