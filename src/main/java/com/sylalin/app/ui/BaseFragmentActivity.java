/*
 * Base fragment activity that builds shared image-loading options and starts NotificationService
 * on every creation. It reports pause and resume to MobclickAgent and wires a back button whenever
 * a layout is set. It also offers helpers that send the user to LoginActivity with an Intent to
 * return to afterwards, and that test whether the app's process is in the foreground.
 */
package com.sylalin.app.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import com.pellavio.R;
import com.pellavio.activity.LoginActivity;
import com.pellavio.service.NotificationService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class BaseFragmentActivity extends FragmentActivity {
    private static final String TAG = "BaseActivity";
    /**
     * Shared with subclasses; it is built in onCreate, so it is null until super.onCreate has run.
     */
    public DisplayImageOptions options;
    private ServiceConnection mReplyServiceConnection;
    private Intent mReplyServiceIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initImageOptions();
        // startService is called on each onCreate; if the service is already running it is not
        // created again but receives another start request.
        initNotificationService();

    }

    private void initNBS() {

    }

    @Override
    protected void onPause() {
        // 友盟
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // 友盟
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after super.setContentView because the back button can only be found once the
        // layout is inflated.
        initActionBtn();

        Activity mActivity = this;
        while (mActivity.getParent() != null) {
            mActivity = mActivity.getParent();
        }
    }


    private void initNotificationService() {
        /* 通知UI 更新 */
        Intent mNotificationService = new Intent(BaseFragmentActivity.this, NotificationService.class);
        startService(mNotificationService);
    }

    private void initImageOptions() {
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.shanchangdefault)
                .showImageForEmptyUri(R.drawable.shanchangdefault).cacheInMemory()
                .cacheOnDisc().build();
    }

    /**
     * Looks up btn_back, then bt_back; the first one found is made to call onBackPressed, and a
     * layout with neither gets no handler.
     */
    private void initActionBtn() {
        Button backBtn = (Button) findViewById(R.id.btn_back);
        if (backBtn == null) {
            backBtn = (Button) findViewById(R.id.bt_back);
        }
        if (backBtn != null) {
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    public void toLoginActivity(Activity sourceActivity) {
        toLoginActivity(sourceActivity, null);
    }

    public void toLoginActivity(Activity sourceActivity, Intent redirectIntent) {
        // The default redirect reopens the source activity's class; CLEAR_TOP with SINGLE_TOP
        // brings an existing instance forward and clears what is above it instead of making a new
        // copy.
        if (redirectIntent == null) {
            redirectIntent = new Intent();
            redirectIntent.setClass(getApplicationContext(), sourceActivity.getClass());
            redirectIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }

        Intent tostart = new Intent();
        // The redirect Intent travels as a Parcelable extra under redirectIntentKey; the launch is
        // made by this activity, and sourceActivity only supplies the package context.
        tostart.putExtra("redirectIntentKey", redirectIntent);
        tostart.setClass(sourceActivity, LoginActivity.class);
        startActivity(tostart);
    }
    
 /* 用户接受浮层页面时间日期传递 */
   public void getDate(String date){
   }
    
    /**
     * 判断当前应用程序处于前台还是后台
     */
    public boolean isAppOnForeground() {
        ActivityManager mActivityManager = (ActivityManager) getApplicationContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = mActivityManager.getRunningAppProcesses();
        // A null process list is treated as background.
        if (appProcesses == null)
            return false;
        // Returns true only for a process whose name equals the package name and whose importance
        // is IMPORTANCE_FOREGROUND; processes running under other names are not counted.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
    
  
    class sendLastOpenTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... s) {
            return null;
        }

    }
}
