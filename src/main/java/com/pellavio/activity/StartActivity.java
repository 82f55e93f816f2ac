/*
 * Runs the splash screen. It loads the saved user into Constants, fires background requests and
 * sets up device settings, push, speech login and the bitmap cache. onCreate starts the work that
 * does not depend on the screen being shown. This includes a startup request that retries every 30
 * seconds, up to ten times per process. onStart starts BackGrounderService and fetches date info.
 * Two seconds later it goes to PeriodSetttingActivity, to BigBannerActivity when cached ad images
 * exist, or else to MainActivity, finishing this screen in each case.
 */
package com.pellavio.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.ralrazo.controller.CalendarManger;
import com.ralrazo.model.BitmapLruCache;
import com.pellavio.R;
import com.pellavio.base.Constants;
import com.pellavio.base.DownloadPic;
import com.pellavio.base.FileUtils;
import com.pellavio.base.UtanBabyPreference;
import com.pellavio.error.CrashHandler;
import com.pellavio.json.CalendarJson;
import com.pellavio.json.PiazzaJson;
import com.pellavio.rili.Gongong;
import com.pellavio.service.BackGrounderService;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechUser;
import com.sylalin.ams.yimajin.UserStartUpRequest;
import com.sylalin.app.SylalinApplication;
import com.sylalin.app.LeHandler;
import com.sylalin.app.Utility;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.controller.YiMaJinManager;
import com.sylalin.app.model.MD5Util;
import com.sylalin.app.model.Setting;
import com.sylalin.app.push.PsDeviceInfo;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.push.pellavio.Utils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class StartActivity extends BaseActivity {

	public static final int LOADING_TIME = 1000;
	private PiazzaJson mPiazzaJson = new PiazzaJson();
	private CalendarJson mCalendarJson = new CalendarJson();
	 
	 private String[] stringArray ;
	 private Gongong mGongong;
	/**
	 * Passed to SpeechUser login in init. Every callback is empty, so the login result is ignored.
	 */
	private SpeechListener listener = new SpeechListener() {

		@Override
		public void onData(byte[] arg0) {

		}

		@Override
		public void onCompleted(SpeechError arg0) {

		}

		@Override
		public void onEvent(int arg0, Bundle arg1) {
		}

	};

	/**
	 * Static, so the count lasts for the whole process rather than one activity instance. A retry
	 * is posted only while the count is below 10, and the count rises after each one. It goes 0 to
	 * 9, giving at most 10 retries: 10 × 30000 ms, about five minutes of retrying.
	 */
	private static long mStartupRetryCount = 0;
	private static final long STARTUP_MAX_RETRY_COUNT = 10;
	private static final long STARTUP_RETRY_PERIOD = 30000;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Loads the saved log text into the shared Utils.logStringCache before the layout is set.
		Utils.logStringCache = Utils.getLogText(getApplicationContext());
		setContentView(R.layout.start);
		

		// Runs before init, which checks Constants.mUser and uses Constants.Userid and
		// Constants.YR_TOKEN for the push login.
		Constants.getUserinfo(this);
		
		// The startup JSON is fetched in the background and its result is discarded.
		myAsyncTaskNotoday();
		 
		 
		// Stores the display width in pixels in the global Constants.rilihigh.
		Constants.rilihigh=  getWindowManager().getDefaultDisplay().getWidth();
		display();
		
		// Must be created here because onStart's date-info task reads mGongong in onPostExecute,
		// and onCreate always runs before onStart.
		mGongong = new Gongong(this);
		init(getApplicationContext());
		
		getStartUpRequest();

		// Push work is started only when Utils reports no existing binding, using the "api_key"
		// meta-data value.
		if (!Utils.hasBind(getApplicationContext())) {
			PushManager.startWork(getApplicationContext(),
					0,
					Utils.getMetaValue(this, "api_key"));
		}
		
			}

	/**
	 * Each response, success or failure, also triggers sending earlier crash reports. With
	 * retries, that happens once per attempt.
	 */
	private void getStartUpRequest() {
		YiMaJinManager.getUserStartUp(this, new RequestListener() {
			
			@Override
			public void onResult(int isSuccess, Object data) {
				if(isSuccess == 0)
				{
					UserStartUpRequest.UserStartUpResponse.StartUpData contents = (UserStartUpRequest.UserStartUpResponse.StartUpData)data;
                
                } 
                else if (mStartupRetryCount < STARTUP_MAX_RETRY_COUNT) {
                	// retry the startup request later
                	mHandler.postDelayed(new Runnable() {
                		
                		public void run () {
                			getStartUpRequest();
                		}
                	}, STARTUP_RETRY_PERIOD);
                	mStartupRetryCount ++;
				}
				
				CrashHandler.getInstance().sendPreviousReportsToServer(getApplication());
			}
		});
		
	}
	
	/**
	 * Created when the activity is constructed on the main thread, so the delayed retries run on
	 * the main thread.
	 */
	Handler mHandler = new Handler();

	/**
	 * Records device id, screen width and height, version and umeng values in the Setting
	 * singleton. It then starts the app-wide helpers. The push-user login happens only when a user
	 * was loaded into Constants.mUser.
	 */
	private void init(Context context) {
		Setting.getInstance();
		Setting.getInstance().setData("device_id",
				MD5Util.getDeviceID(context));
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Setting.getInstance().setData("screenWidth", dm.widthPixels);
		Setting.getInstance().setData("screenHeight", dm.heightPixels);
		Setting.getInstance().setData(
				"version",
				Utility.getVersion(context));
		Setting.getInstance().setData("umeng",
				Utility.getUmeng(context));
		Setting.getInstance().setDeviceId(PsDeviceInfo.getDeviceId());
		LeHandler.init(context);
		CalendarManger.getInstance();
		if(Constants.mUser!=null){
			CalendarManger.getInstance().updateUserData(null);
			PsPushUserData.Login(Constants.Userid, Constants.YR_TOKEN, null);
		}
		SpeechUser.getUser().login(StartActivity.this, null, null, "appid=" + getString(R.string.app_id), listener);
		BitmapLruCache.getInstance(this);
	}

	/**
	 * Reads only the image bounds, because inJustDecodeBounds decodes no pixels, and then scales
	 * to half the screen width. For example, a 200×100 icon on a 720-pixel screen gives height 100
	 * / (200 / 360) = 180 and width 360, with a top margin of 720 / 4 = 180.
	 */
	private void transformLoadingIcon(int screenWidth, int screenHeight) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), R.drawable.loading_icon,
				options);
		float ivWidth = options.outWidth;
		float ivHeight = options.outHeight;

		// scale the icon to half the screen width, keeping its aspect ratio
		ivHeight = ivHeight / (ivWidth / (screenWidth / 2.0f));

		ivWidth = screenWidth / 2.0f;

		ImageView iv = (ImageView) findViewById(R.id.iv_loaingicon);
		RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) iv
				.getLayoutParams();
		para.height = (int) ivHeight;
		para.width = (int) ivWidth;
		para.setMargins(0, (screenWidth / 4), 0, 0);
		iv.setLayoutParams(para);

	}

	/**
	 * Runs every time the activity becomes visible, not only once. Each run starts the service,
	 * fetches date info and posts another 2000 ms redirect.
	 */
	@Override
	protected void onStart() {
		
		Intent intent=new Intent(StartActivity.this, BackGrounderService.class);
		startService(intent);
		myAsyncTaskGetdateinfo();
		super.onStart();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// If the test flag from PsPushUserData is false, the user goes to period settings.
				// Otherwise the ad cache decides between the banner screen and the main screen.
				if (!PsPushUserData.getPassYimajinTest()) {

					Intent intent = new Intent(StartActivity.this,
							PeriodSetttingActivity.class);
					startActivity(intent);
					StartActivity.this.finish();

				} else {
					getAdFromLocal();
				}
			}
		}, 2000);
	}

	private void myAsyncTaskNotoday() {
		new AsyncTask<Object, Object, JSONObject>() {
			@Override
			protected void onPreExecute() {
				
			}

			@Override
			protected JSONObject doInBackground(Object... params) {
				return mPiazzaJson.userStartup(StartActivity.this);
			}

			@Override
			protected void onPostExecute(JSONObject result) {

			}
		}.execute();
	}

	private void myAsyncTaskDownloadPic() {
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected void onPreExecute() {
				
			}

			@Override
			protected Object doInBackground(Object... params) {
				// Each URL is saved under the name "ad" plus its index: "ad0", "ad1" and so on.
				for(int i=0;i<stringArray.length ;i++){
					DownloadPic.downloadpic(StartActivity.this,stringArray[i],"ad"+i);
				}
				return "download ADPic accomplish";
			}

			@Override
			protected void onPostExecute(Object result) {

			}
		}.execute();
	}
	
	
	
	/**
	 * If the folder cannot be listed, banners stays as the empty list, so the code falls through
	 * to MainActivity. Before choosing, it clears both imageLoader caches. With no banners, it
	 * also stores an empty ad URL. CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the
	 * task instead of stacking a new one.
	 */
	public void getAdFromLocal() {
		ArrayList<String> banners = new ArrayList<String>();
		String folder = Constants.AD_CACHE_DIR;
		try {
			if (FileUtils.checkFileExists(folder)) {
				File file = new File(folder);
				banners = FileUtils.getDirFileName(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			imageLoader.clearDiscCache();
			imageLoader.clearMemoryCache();
			if (banners != null && banners.size() > 0)
				playAd(banners);
			else {
				UtanBabyPreference
						.getInstance(SylalinApplication.getInstance()).storeAdUrl("");
				startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP));
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	
	/**
	 * Passes the file names under the "bigbanner" key and finishes, so back from the banner screen
	 * does not return to the splash.
	 */
	protected void playAd(ArrayList<String> banners) {
		Intent intent = new Intent();
		intent.putStringArrayListExtra("bigbanner", banners);
		intent.setClass(StartActivity.this, BigBannerActivity.class);
		startActivity(intent);
		finish();
	}

	private void myAsyncTaskGetdateinfo() {
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected void onPreExecute() {
				
			}

			@Override
			protected Object doInBackground(Object... params) {
				return mCalendarJson.getDateinfo(StartActivity.this,Constants.Userid);
			}

			@Override
			protected void onPostExecute(Object result) {
				// A null result means the request failed, and only a toast is shown. Otherwise the
				// "DAYConut" value from Gongong has all spaces removed, so " 28 " becomes "28",
				// and is stored in Constants.dayCont.
				if (result == null) {
					Toast.makeText(StartActivity.this, "无法连接到网络，请检查网络配置",
							Toast.LENGTH_SHORT).show();
				} else {
					if ( mGongong.getEntityvalue("DAYConut").get("DAYConut")!=null) {
						String myday = mGongong.getEntityvalue("DAYConut").get("DAYConut").toString().replaceAll(" ","");
						Constants.dayCont = myday;
					}
				}
			}
		}.execute();
	}

	/**
	 * Chooses the global scale Constants.mywidth. Wide screens (over 600 px) get 0.4 when
	 * densityDpi is above 230 and 0.7 otherwise; narrower screens always get 0.4. For example, 720
	 * px at 320 dpi gives 0.4, 800 px at 160 dpi gives 0.7, and 480 px gives 0.4.
	 */
	public void display() {
		WindowManager windowManager = (WindowManager)getApplicationContext(). getSystemService(Context.WINDOW_SERVICE);
		int  mywidth = windowManager.getDefaultDisplay().getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		int densityDpi = dm.densityDpi;
		int widthPixels=dm.widthPixels;
		
		if(mywidth>600){
			if(densityDpi>230){
				Constants.mywidth=0.4f;
			}else{
				Constants.mywidth=0.7f;
			}
		}else{
			Constants.mywidth=0.4f;
		}
	}
}
