/*
 * Hosts the app's five-tab main screen and runs a few startup jobs. onCreate adds tabs 0 to 4 in
 * order, tagged "0" to "4", which onTabChanged parses back into indices, and then selects the tab
 * named by the launching intent. A ten-second timer reads Constants.bang_cnt on the Timer's own
 * thread and posts it to mHandler, which shows or hides the tv_num badge on the main thread.
 * onCreate also loads stored cycle values into Constants with defaults, may offer an app update at
 * most once per 24 hours, and fetches ad data in the background, replacing the ad cache when that
 * data changes. Tab 4 never stays selected: choosing it opens a browser screen and then returns to
 * currentTabID.
 */
package com.pellavio.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.ralrazo.ui.CaldroidMainActivity;
import com.pellavio.R;
import com.pellavio.bangbang.activity.MainListGroupActivity;
import com.pellavio.base.Constants;
import com.pellavio.base.DownloadImageTask;
import com.pellavio.base.FileUtils;
import com.pellavio.base.StringUtils;
import com.pellavio.base.UtanBabyPreference;
import com.pellavio.json.CalendarJson;
import com.pellavio.json.PiazzaJson;
import com.pellavio.notification.DownloadManager;
import com.pellavio.notification.DownloadService;
import com.pellavio.piazza.entity.PiazzaEntity;
import com.pellavio.rili.Gongong;
import com.sylalin.app.SylalinApplication;
import com.sylalin.app.Utility;
import com.sylalin.app.model.Setting;
import com.sylalin.app.model.StartupDict;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.push.pellavio.Utils;
import com.sylalin.app.ui.expert.IndexActivity;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class MainActivity extends TabActivity implements
        TabHost.OnTabChangeListener, GestureDetector.OnGestureListener {

    private CustomTabHost tabHost;
    private TabWidget tabWidget;
    /**
     * Index of the last tab actually shown. onTabChanged sets it for tabs 0 to 3 and returns to it
     * after tab 4, and onFling steps it by one with wrap-around.
     */
    private int currentTabID = 0;

    /**
     * Minimum horizontal distance in pixels between a fling's start and end points before onFling
     * switches tabs.
     */
    private static final int FLEEP_DISTANCE = 300;

    public static final int LOADING_TIME = 1000;

    private LinearLayout myTabWidgetLinearlayout;

    private PiazzaJson mPiazzaJson;
    private CalendarJson mCalendarJson;
    private TextView tv_num;
    private Handler mHandler;
    /**
     * mTimer and mTimerTask are created lazily by startTimer and set to null by stopTimer, so a
     * stop followed by a start builds new objects. A cancelled Timer cannot be scheduled again.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    private List<PiazzaEntity> mylistPiazza = null;

    private DownloadManager mDownloadManager;

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen as resumed to the analytics agent; onPause reports the matching
        // pause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer before super.onDestroy stops the timer thread from posting more
        // badge messages to mHandler once the activity is gone.
        stopTimer();
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        // Re-registers this instance in the static Constants.myActivity each time the activity
        // returns from being stopped, as onCreate does on first launch.
        Constants.myActivity = MainActivity.this;
        super.onRestart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        SylalinApplication.getInstance().setLoft(this);
        SylalinApplication.getInstance().initImageCache();

        // Push: 初始化push-sdk
        // 开启Push服务
        if (!Utils.hasBind(getApplicationContext())) {

            // The push service is started only when Utils.hasBind reports no existing binding. The
            // key is looked up through Utils.getMetaValue under the name "api_key".
            PushManager.startWork(getApplicationContext(),
                    0,
                    Utils.getMetaValue(MainActivity.this, "api_key"));
        }
        // This download manager must exist before getStartUpRequest runs on the next line, because
        // the update dialog's OK button uses it.
        mDownloadManager = DownloadService
                .getDownloadManager(SylalinApplication.getInstance());
        // 启动请求
        getStartUpRequest();
        // 1.init
        myTabWidgetLinearlayout = (LinearLayout) findViewById(R.id.myTabWidgetLinearlayout);
        // The listener is set before any tab is added. When the first tab is added it becomes
        // current, so onTabChanged already runs during tab creation.
        tabHost = (CustomTabHost) findViewById(android.R.id.tabhost);
        tabWidget = (TabWidget) findViewById(android.R.id.tabs);
        tabHost.setOnTabChangedListener(this);
        // 2.create tab
        createTab1(); // tab1

        createTab2(); // tab2

        createTab3();
        createTab4();
        createTab5();
        // The starting tab comes from the "commonreceiver_tabid" extra and defaults to 0 when the
        // extra is absent.
        currentTabID = getIntent().getIntExtra("commonreceiver_tabid", 0);
        tabHost.setCurrentTab(currentTabID);

        tv_num = (TextView) findViewById(R.id.tv_num);

        // Runs on the main thread. The timer task touches tv_num only through messages sent here:
        // what 0 hides the badge, and what 1 shows arg1 as the count.
        mHandler = new Handler() {

            public void handleMessage(android.os.Message msg) {

                switch (msg.what) {

                    case 0:
                        // 主线程隐藏
                        tv_num.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        // 主线程更新
                        if (msg.arg1 > 999) {
                            msg.arg1 = 999;
                            tv_num.setTextSize(8);
                        } else if (msg.arg1 > 99) {
                            tv_num.setTextSize(8);
                        } else if (msg.arg1 > 9) {
                            tv_num.setTextSize(10);
                        } else {
                            tv_num.setTextSize(12);

                        }
                        tv_num.setText(msg.arg1 + "");
                        tv_num.setVisibility(View.VISIBLE);
                        break;

                }
                super.handleMessage(msg);
            }

        };
        // The timer is started only after mHandler is assigned, because its task posts to it. The
        // first tick comes ten seconds later.
        startTimer();
        Constants.myActivity = MainActivity.this;
        mCalendarJson = new CalendarJson();
        SimpleDateFormat formatterymd = new SimpleDateFormat("yyyy-MM-dd");
        Date now = new Date();
        // Stores today's date as a yyyy-MM-dd string in Constants.nowCheckDate.
        Constants.nowCheckDate = formatterymd.format(now);
        // Three stored values are read as strings. Each one below falls back to a fixed default
        // when it is null, empty or "0". The two numeric ones also fall back when Integer.parseInt
        // throws, so "abc" gives Constants.M = 30 and Constants.N = 5.
        String mD = mCalendarJson.getValueFromPeriod(MainActivity.this, Constants.period_start_time);
        String mM = mCalendarJson.getValueFromPeriod(MainActivity.this, Constants.period_cycle_time);
        String mN = mCalendarJson.getValueFromPeriod(MainActivity.this, Constants.period_days);
        // Constants.D keeps the stored string exactly as read. Only the null, empty and "0" cases
        // switch it to the fixed default string.
        if (mD == null || mD.equals("") || mD.equals("0")) {
            Constants.D = "2013-06-19";
        } else {
            try {
                Constants.D = mD;
            } catch (Exception e) {
                Constants.D = "2013-06-19";
            }
        }
        if (mM == null || mM.equals("") || mM.equals("0")) {
            Constants.M = 30;
        } else {
            try {
                Constants.M = Integer.parseInt(mM);
            } catch (Exception e) {
                Constants.M = 30;
            }
        }
        if (mN == null || mN.equals("") || mN.equals("0")) {
            Constants.N = 5;
        } else {
            try {
                Constants.N = Integer.parseInt(mN);
            } catch (Exception e) {
                Constants.N = 5;
            }
        }
        // Ad loading starts last, once the tabs and timer are in place.
        initAd();
    }

    private void getStartUpRequest() {
        // The update offer appears only when the pushed user data flags an update with the value
        // 1. In addition, either no time has been saved yet, or at least 24 hours (86,400,000 ms)
        // have passed since the last showing.
        if (PsPushUserData.getAppIsUpdate().intValue() == 1) {
            long currentTime = System.currentTimeMillis();
            long lastShowDialogTimer = (Long) Setting.getInstance().getData("lastshowupdatedialogtime", 0L);
            if (lastShowDialogTimer <= 0 || (lastShowDialogTimer + 24 * 60 * 60 * 1000) <= currentTime) {
                // The time is saved before the dialog opens, so pressing Cancel still suppresses
                // the offer. If it was shown at time T, the next chance comes at T + 86,400,000
                // ms.
                Setting.getInstance().setData("lastshowupdatedialogtime", currentTime);
                dialogShowOKCancel();
            }
        }
    }

    private void dialogShowOKCancel() {
        String title = PsPushUserData.getAppUpdateTitle();
        String content = PsPushUserData.getAppUpdateContent();
        // Declared final so the OK listener can capture it. OK passes this URL and the app name to
        // mDownloadManager; Cancel only closes the dialog.
        final String update_url = PsPushUserData.getAppUpdateUrl();
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(getString(R.string.app_update_dialog_btn_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                                mDownloadManager.downloadApp(update_url, getResources().getString(R.string.pellavio_name), true);
                            }
                        }).setNegativeButton(getString(R.string.app_update_dialog_btn_cancle),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void startTimer() {
        // Lazy creation lets startTimer run again after stopTimer, which the tab-0 touch handler
        // relies on.
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // The message is built from a single read of the shared count. A count of zero
                    // or below sends what 0, which hides the badge.
                    int bang_cnt = Constants.bang_cnt;
                    Message message = new Message();
                    if (bang_cnt > 0) {
                        message.what = 1;
                        message.arg1 = bang_cnt;
                    } else {
                        message.what = 0;
                    }
                    mHandler.sendMessage(message);
                }
            };
        }
        /**
         * TimerTask是个抽象类,他的子类由Timer安排为一个Timer运行的任务. 这个类的对象 不再使用的时候可以通过他们的
         * cancel方法把他自己干掉. 时间单位是千分之一秒(ms) 创建任务之后,多长时间启动任务
         * 任务启动之后,每隔多少毫秒之后重新启动类
         */
        mTimer.schedule(mTimerTask, 10000, 10000);
    }

    /**
     * Cancels both objects and clears both fields so the next startTimer builds new ones. A second
     * call does nothing because both fields are already null.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    private void initAd() {
        // get screen width
        DisplayMetrics dm = new DisplayMetrics();
        // The screen width in pixels is saved in Setting before the ad fetch starts.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Setting.getInstance().setScreenWidth(dm.widthPixels);
        // The fetch runs off the main thread. If it throws, the exception is printed and the
        // result is null, which onPostExecute handles like an empty list.
        new AsyncTask<Object, Object, ArrayList<StartupDict>>() {
            @Override
            protected ArrayList<StartupDict> doInBackground(Object... params) {
                ArrayList<StartupDict> dict = null;
                try {
                    dict = new PiazzaJson().getAdByNet(MainActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return dict;
            }

            @Override
            protected void onPostExecute(ArrayList<StartupDict> result) {
                // A non-empty result whose string form differs from the stored ad URL string
                // clears the cache directory and downloads images with the prefix "ad". A matching
                // string leaves the cache untouched. A null or empty result deletes the cache.
                if (result != null && result.size() > 0) {
                    String adStr = Utility.convertStartupDictToString(result);
                    String oldAdStr = UtanBabyPreference
                            .getInstance(MainActivity.this).getAdUrl();
                    if (!adStr.equals(oldAdStr)) {
                        FileUtils.deleteDirectory(Constants.AD_CACHE_DIR);
                        DownloadImageTask downloadTask = new DownloadImageTask(
                                result, Constants.AD_CACHE_DIR, "ad");
                        downloadTask.execute();
                    }
                } else {
                    FileUtils.deleteDirectory(Constants.AD_CACHE_DIR);
                }
            }
        }.execute();
    }

    /**
     * Reads the tab bar's top and height after layout, when they have real values; before layout,
     * in onCreate, both are zero. The values go into Constants, and the top is also saved as a
     * string through Gongong under the key "ConstantspinkLineY".
     */
    public void onWindowFocusChanged(boolean hasFocus) { // 这个方法要等程序跳出循环后才有效。
        // 在框架之间设置虚线的位置
        float yy = myTabWidgetLinearlayout.getTop();
        int hh = myTabWidgetLinearlayout.getHeight();
        Constants.pinkLineHeight = hh;
        Constants.pinkLineY = yy;

        Gongong c = new Gongong(MainActivity.this);
        c.addEntityvalue("ConstantspinkLineY", "" + yy);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * create tab1
     */
    private void createTab1() {
        // Tab 0 is tagged "0", and unlike tabs 1, 3 and 4 it gets no label text.
        TabHost.TabSpec localTabSpec1 = this.tabHost.newTabSpec("0");
        View localView = getLayoutInflater().inflate(R.layout.tab_indicator,
                null);
        ImageView localImageView = (ImageView) localView
                .findViewById(R.id.icon);
        localImageView.setImageResource(R.drawable.tab_girl_bg);

        // Reacts only while the badge is visible and Tab1Activity has registered itself in
        // Constants.mtab1Activity. It refreshes that screen, hides the badge and restarts the
        // timer, so the next badge check is a full ten seconds away. Returning false lets the tab
        // still treat the touch as a normal selection.
        localImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((Constants.mtab1Activity != null)
                        && (tv_num.getVisibility() == View.VISIBLE)) {
                    Tab1Activity mTab1 = (Tab1Activity) Constants.mtab1Activity;
                    mTab1.myRefresh();
                    tv_num.setVisibility(View.INVISIBLE);
                    stopTimer();
                    startTimer();
                }
                return false;
            }

        });
        Intent localIntent = new Intent(this, MainListGroupActivity.class);
        localTabSpec1.setIndicator(localView).setContent(localIntent);
        tabHost.addTab(localTabSpec1);

    }

    /**
     * create tab2
     */
    public void createTab2() {
        TabHost.TabSpec localTabSpec = this.tabHost.newTabSpec("1");
        View localView = getLayoutInflater().inflate(R.layout.tab_indicator,
                null);
        ImageView localImageView = (ImageView) localView
                .findViewById(R.id.icon);
        localImageView.setImageResource(R.drawable.tab_yima_bg);
        TextView tv = (TextView) localView.findViewById(R.id.tv_name);
        tv.setText(R.string.tab_host_02);
        TabHost.TabSpec localTabSpec2 = localTabSpec.setIndicator(localView);
        Intent localIntent = new Intent(this, Tab2Activity.class);
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localTabSpec2.setContent(localIntent);
        tabHost.addTab(localTabSpec);

        // An "id" extra in the launching intent opens PiazzaItemActivity for that id on top of the
        // tabs. The extra's value, whatever its type, is turned into a string with toString.
        String mid = null;
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().get("id") != null) {
                    mid = getIntent().getExtras().get("id").toString();
                }
            }
        }
        if (mid != null && !mid.equals("")) {
            Intent mIntent = new Intent(this, PiazzaItemActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mIntent.putExtra("id", mid);
            startActivity(mIntent);
        }
        // Each onCreate creates tab 2 once, so each launch sends exactly one tracking request.
        sendTrackAndroidad();
    }

    /**
     * Sends the tracking call with the current Constants.Userid and the fixed arguments "1" and
     * "0". The returned JSON is not used.
     */
    private void sendTrackAndroidad() {

        new AsyncTask<Object, Object, JSONObject>() {

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected JSONObject doInBackground(Object... params) {
                mPiazzaJson = new PiazzaJson();
                JSONObject jSONObject = mPiazzaJson.sendTrackAndroidad(MainActivity.this, Constants.Userid, "1", "0");

                return jSONObject;
            }

            @Override
            protected void onPostExecute(JSONObject jSONObject) {

            }
        }.execute();
    }


    private void createTab3() {
        TabHost.TabSpec localTabSpec1 = this.tabHost.newTabSpec("2");
        View localView = getLayoutInflater().inflate(R.layout.tab_indicator,
                null);
        ImageView localImageView = (ImageView) localView
                .findViewById(R.id.icon);

        TextView tv = (TextView) localView.findViewById(R.id.tv_name);
        // Tab 2 hides its label, so its indicator shows only the icon.
        tv.setVisibility(View.GONE);

        localImageView.setImageResource(R.drawable.tab_calendar_bg);
        TabHost.TabSpec localTabSpec2 = localTabSpec1.setIndicator(localView);
        Intent localIntent = new Intent(this, CaldroidMainActivity.class);
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localTabSpec2.setContent(localIntent);
        tabHost.addTab(localTabSpec1);
    }

    private void createTab4() {
        TabHost.TabSpec localTabSpec1 = this.tabHost.newTabSpec("3");
        View localView = getLayoutInflater().inflate(R.layout.tab_indicator,
                null);
        ImageView localImageView = (ImageView) localView
                .findViewById(R.id.icon);
        localImageView.setImageResource(R.drawable.tab_expert_bg);
        TextView tv = (TextView) localView.findViewById(R.id.tv_name);
        tv.setText(R.string.tab_host_04);
        TabHost.TabSpec localTabSpec2 = localTabSpec1.setIndicator(localView);
        Intent localIntent = new Intent(this, IndexActivity.class);
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localTabSpec2.setContent(localIntent);
        tabHost.addTab(localTabSpec1);

    }

    private void createTab5() {
        TabHost.TabSpec localTabSpec1 = this.tabHost.newTabSpec("4");
        View localView = getLayoutInflater().inflate(R.layout.tab_indicator,
                null);
        ImageView localImageView = (ImageView) localView.findViewById(R.id.icon);
        localImageView.setImageResource(R.drawable.tab_shop_bg);
        TextView tv = (TextView) localView.findViewById(R.id.tv_name);
        // The label falls back to a bundled string when the pushed mall title is empty.
        if (StringUtils.isEmpty(PsPushUserData.getMallTitle())) {
            tv.setText(R.string.tab_host_05);
        } else {
            tv.setText(PsPushUserData.getMallTitle());
        }
        TabHost.TabSpec localTabSpec2 = localTabSpec1.setIndicator(localView);
        Intent localIntent = new Intent(this, Tab5Activity.class);
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localTabSpec2.setContent(localIntent);

        tabHost.addTab(localTabSpec1);

    }

    /**
     * 1.tab change method 2.set the selected state of the tab icons
     *
     * @param tabId
     *            the current tab id
     */
    @Override
    public void onTabChanged(String tabId) {
        // Tab 4 acts as a launcher. It opens MyBrowseActivity with the pushed mall URL, or with
        // the bundled default when that URL is blank after trimming, and asks it to hide its
        // bottom bar. It then switches back to currentTabID, which re-enters this method through
        // the else branch and restores that tab's selected icon.
        if (tabId.equals("4")) {
            String url = "";
            if (!StringUtils.isEmpty(PsPushUserData.getMallUrl().trim())) {
                url = PsPushUserData.getMallUrl();
            } else {
                url = SylalinApplication.getInstance().getResources().getString(R.string.default_mall_url);
            }

            Intent intent = new Intent(this, MyBrowseActivity.class);
            intent.putExtra("httpUrl", url);
            intent.putExtra("com.pellavio.intent.extra.webview.hide.bottom.bar", true);
            startActivity(intent);
            tabHost.setCurrentTab(currentTabID);
        } else {
            // The tags "0" to "3" match the child indices, so the parsed number picks the tab. The
            // loop marks only that tab's icon as selected and records the index in currentTabID.
            int tabID = Integer.valueOf(tabId);

            for (int i = 0; i < tabWidget.getChildCount(); i++) {
                View tabView = tabWidget.getChildAt(i).findViewById(R.id.icon);
                if (i == tabID) {
                    tabView.setSelected(true);
                    currentTabID = i;
                } else {
                    tabView.setSelected(false);
                }
            }
        }
    }

    /**
     * The other gesture callbacks here do nothing and report each event as not consumed; only
     * onFling acts.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A drag of at least 300 px to the right moves one tab left and wraps from tab 0 to the
        // last tab. For example, a start x of 100 and an end x of 450 gives -350. A drag of at
        // least 300 px to the left moves one tab right and wraps from the last tab to 0. Shorter
        // flings change nothing, and landing on tab 4 opens the browser through onTabChanged.
        if (e1.getX() - e2.getX() <= -FLEEP_DISTANCE) {

            currentTabID = tabHost.getCurrentTab() - 1;
            if (currentTabID < 0) {
                currentTabID = tabHost.getTabCount() - 1;
            }
            tabHost.setCurrentTab(currentTabID);
        } else if (e1.getX() - e2.getX() >= FLEEP_DISTANCE) {

            currentTabID = tabHost.getCurrentTab() + 1;
            if (currentTabID >= tabHost.getTabCount()) {
                currentTabID = 0;
            }
            tabHost.setCurrentTab(currentTabID);
        }
        // Returns false in every case, so the fling is never reported as consumed.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

}
