package com.pellavio.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import com.pellavio.base.PullDownView;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.pellavio.base.FileUtils;
import com.pellavio.base.UtanBabyPreference;
import com.pellavio.zxing.CaptureActivityPortrait;
import com.sylalin.app.controller.YiMaJinManager;
import com.sylalin.app.model.Setting;
import com.sylalin.app.push.PsPushUserData;
import java.time.Duration;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import android.content.Intent;
import android.os.Looper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pellavio.R;
import com.pellavio.base.Constants;
import com.pellavio.json.PiazzaJson;
import com.pellavio.notification.DownloadService;
import com.pellavio.service.BackGrounderService;
import com.pellavio.service.NotificationService;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import com.pellavio.AppTestBase;
import stub.StubServer;

/** The start and the tab shell: what each screen and service of it does, through the app's own classes. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest extends AppTestBase {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** The badge counts the plaza threads newer than the feed's newest: a new thread shows 1, none after a refresh. */
    @Test
    public void notificationServiceKeepsTheBadgeCount() throws Exception {
        signUp();
        Constants.maxCreated = 0;
        new PiazzaJson().getPlazaListData(app, 1, 0, "", ""); // the feed as shown
        Thread.sleep(1000); // the server counts in seconds
        new PiazzaJson().setBangNewthread(app, "0", "新的一帖", Constants.Userid, "0", "7", "0", "", "0", "0", "1", "");
        signUp(); // the user who sees the badge
        Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        waitFor(() -> Constants.bang_cnt == 1);
        new PiazzaJson().getPlazaListData(app, 1, 0, "", ""); // the badge's tap refreshes the feed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100)); // the next poll
        waitFor(() -> Constants.bang_cnt == 0);
    }

    /** The recommended app's button downloads it, through the download service, into the app's folder. */
    @Test
    public void recommendDownloadsTheApp() throws Exception {
        RecommendActivity activity = Robolectric.setupActivity(RecommendActivity.class);
        Constants.myActivity = activity;
        activity.findViewById(R.id.checkdownload).performClick();
        assertTrue(activity.isFinishing());
        Intent started = shadowOf(app).getNextStartedService();
        while (!started.getComponent().getClassName().equals(DownloadService.class.getName())) {
            started = shadowOf(app).getNextStartedService();
        }
        // the app's folder lies in the storage of the run's first test: the provider is to find it there, as in one process
        ShadowEnvironment.setExternalStorageDirectory(new File(Constants.catchPath).getParentFile().toPath());
        DownloadService service = Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertTrue(new File(Constants.catchPath, "app.apk").length() > 0);
        // the notification's tap hands the file to the installer as a content URI, which it is let read
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent install = shadowOf(shadowOf(nm).getNotification("download", 1).contentIntent).getSavedIntent();
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(Files.readAllBytes(new File(Constants.catchPath, "app.apk").toPath()),
                app.getContentResolver().openInputStream(install.getData()).readAllBytes());
    }

    /** The picture viewer saves the shown picture under the app's folder. */
    @Test
    public void imageTouchSavesThePicture() throws Exception {
        String url = "http://upload.example/files/seed-avatar-101";
        File cached = ImageLoader.getInstance().getDiscCache().get(url);
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[] {1, 2, 3});
        ImageTouchActivity activity = Robolectric.buildActivity(ImageTouchActivity.class,
                new Intent(app, ImageTouchActivity.class).putExtra("pic_url", url)).setup().get();
        activity.findViewById(R.id.zoom_save_btn).performClick();
        File saved = new File(Constants.catchPath + "save/" + cached.getName() + ".jpg");
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(saved.toPath()));
    }

    private Intent nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next;
    }

    private static String started(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** A first start goes to the period form; once it was passed, a start with no ads goes to the tabs. */
    @Test
    public void startRoutesFirstRunThenMain() throws Exception {
        FileUtils.deleteDirectory(Constants.AD_CACHE_DIR);
        Robolectric.buildActivity(StartActivity.class).setup();
        java.util.Set<String> services = new java.util.HashSet<>();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
            services.add(started(i));
        }
        assertTrue(services.containsAll(List.of(NotificationService.class.getName(), BackGrounderService.class.getName())));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(PeriodSetttingActivity.class.getName(), started(nextStarted()));

        PsPushUserData.setPassYimajinTest();
        shadowOf(app).clearNextStartedActivities();
        StartActivity second = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitFor(() -> "http://m.kidstore.example/".equals(PsPushUserData.getMallUrl())); // user.startup answered and kept
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(MainActivity.class.getName(), started(nextStarted()));
        assertTrue(second.isFinishing());
    }

    /** The tabs fetch the start-up ads and keep them; the next start shows them for their delay, then the tabs. */
    @Test
    public void adsFetchedByTheTabsShowOnTheNextStart() throws Exception {
        FileUtils.deleteDirectory(Constants.AD_CACHE_DIR);
        UtanBabyPreference.getInstance(app).storeAdUrl("");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> !UtanBabyPreference.getInstance(app).getAdUrl().isEmpty());
        assertTrue(new File(Constants.AD_CACHE_DIR, "0.png").exists());

        shadowOf(app).clearNextStartedActivities();
        // Robolectric moves the app's clock 15 ms on for each frame that a view asks for; under load more frames
        // fall between the ad's start and the check below, enough to pass its delay: 1 ms a frame here
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(1));
        ActivityController<BigBannerActivity> shown = Robolectric.buildActivity(BigBannerActivity.class).setup();
        BigBannerActivity banner = shown.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900)); // the seed ad's delay is 2 s
        assertNull(nextStarted());
        banner.findViewById(R.id.iv_logo).performClick();
        Intent link = nextStarted();
        assertEquals(MyBrowseActivity.class.getName(), started(link));
        assertEquals("http://www.site.example/", link.getStringExtra("httpUrl"));
        shadowOf(banner).receiveResult(link, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), started(nextStarted()));
        shown.pause().stop().destroy(); // it finished
        // back during the ads leaves the app: the tabs don't open after the ad's delay
        ActivityController<BigBannerActivity> left = Robolectric.buildActivity(BigBannerActivity.class).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertNull(nextStarted());
    }

    /** Five tabs; the push's tab extra picks the first one; the mall tab opens the mall page and goes back. */
    @Test
    public void mainShowsFiveTabsAndTheMallOpensInTheBrowser() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("commonreceiver_tabid", 2)).setup().get();
        CustomTabHost tabs = main.findViewById(android.R.id.tabhost);
        for (int tag = 0; tag < 5; tag++) {
            assertNotNull(shadowOf(tabs).getSpecByTag("" + tag));
        }
        assertEquals(2, tabs.getCurrentTab());
        shadowOf(app).clearNextStartedActivities();
        tabs.setCurrentTab(4);
        Intent mall = nextStarted();
        assertEquals(MyBrowseActivity.class.getName(), started(mall));
        assertEquals(PsPushUserData.getMallUrl().trim().isEmpty() ? main.getString(R.string.default_mall_url)
                : PsPushUserData.getMallUrl(), mall.getStringExtra("httpUrl"));
        assertEquals(2, tabs.getCurrentTab());
    }

    /** An update named by the start-up data is offered once a day; taking it downloads it. */
    @Test
    @SuppressWarnings("unchecked")
    public void mainOffersTheUpdate() throws Exception {
        ((Map<String, Object>) StubServer.store().get("startup")).put("app_isupdate", 1);
        boolean[] done = {false};
        YiMaJinManager.getUserStartUp(app, (code, data) -> done[0] = true);
        waitFor(() -> done[0]);
        ((Map<String, Object>) StubServer.store().get("startup")).put("app_isupdate", 0);
        Setting.getInstance().setData("lastshowupdatedialogtime", 0L);
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(prompt).getTitle().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // the update is downloaded
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(app).getNextStartedService();
        while (!download.getComponent().getClassName().equals(DownloadService.class.getName())) {
            download = shadowOf(app).getNextStartedService();
        }
        assertEquals("http://static.site.example/theme/default/app/mobile/app.apk", download.getStringExtra(DownloadService.EXTRA_URL));
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** The badge shows the count of new notifications, at most 999, and hides when there are none. */
    @Test
    public void badgeShowsTheNotificationCount() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView badge = main.findViewById(R.id.tv_num);
        java.lang.reflect.Field task = MainActivity.class.getDeclaredField("mTimerTask"); // the 10 s poll
        task.setAccessible(true);
        Constants.bang_cnt = 12;
        ((Runnable) task.get(main)).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("12", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        Tab1Activity feed = Robolectric.buildActivity(Tab1Activity.class).setup().get(); // the plaza tab's feed
        ListView list = ((PullDownView) feed.findViewById(R.id.list_items)).getListView();
        waitFor(() -> list.getAdapter() != null);
        Object before = list.getAdapter();
        TabHost host = main.findViewById(android.R.id.tabhost);
        View plazaIcon = shadowOf(shadowOf(host).getSpecByTag("0")).getIndicatorAsView().findViewById(R.id.icon);
        shadowOf(plazaIcon).getOnTouchListener().onTouch(plazaIcon, null); // a tap on the badged tab refreshes the feed
        assertEquals(View.INVISIBLE, badge.getVisibility());
        waitFor(() -> list.getAdapter() != before);
        Constants.bang_cnt = 1500;
        ((Runnable) task.get(main)).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("999", badge.getText().toString());
        Constants.bang_cnt = 0;
        ((Runnable) task.get(main)).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, badge.getVisibility());
    }

    /** A push message becomes a notification: a link opens the browser, anything else the calendar tab. */
    @Test
    public void pushMessageBecomesANotification() {
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE).setPackage(app.getPackageName())
                .putExtra("message", "{\"title\":\"t\",\"content\":\"c\",\"type\":5,\"url\":\"http://www.site.example/a\"}"));
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE).setPackage(app.getPackageName())
                .putExtra("message", "{\"title\":\"t\",\"content\":\"c\",\"type\":1}"));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent link = shadowOf(shadowOf(nm).getNotification(5).contentIntent).getSavedIntent();
        assertEquals(MyBrowseActivity.class.getName(), started(link));
        assertEquals("http://www.site.example/a", link.getStringExtra("httpUrl"));
        Intent other = shadowOf(shadowOf(nm).getNotification(1).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), started(other));
        assertEquals(2, other.getIntExtra("commonreceiver_tabid", 0));
    }

    /** The browser adds the user's parameters for the app's own hosts and handles the app's URL protocol. */
    @Test
    public void browserBuildsTheUrlAndHandlesTheProtocol() {
        MyBrowseActivity browser = Robolectric.buildActivity(MyBrowseActivity.class,
                new Intent(app, MyBrowseActivity.class).putExtra("httpUrl", "http://m.kidstore.example/mall")).setup().get();
        WebView web = browser.findViewById(R.id.webView1);
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("http://m.kidstore.example/mall?") && loaded.contains("YR_SYSTEM=android")
                && loaded.contains("code=pellavio") && loaded.contains("token="));
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, "http://m.app.company.example/api/qrcode");
        assertEquals(CaptureActivityPortrait.class.getName(), started(nextStarted()));
        client.shouldOverrideUrlLoading(web, "gotoshare://share?is_pay=0");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        client.shouldOverrideUrlLoading(web, "close://pay?is_pay=1");
        assertTrue(browser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());

        Tab5Activity mall = Robolectric.setupActivity(Tab5Activity.class);
        assertEquals(PsPushUserData.getMallUrl().isEmpty() ? mall.getString(R.string.default_mall_url) : PsPushUserData.getMallUrl(),
                shadowOf((WebView) mall.findViewById(R.id.webView1)).getLastLoadedUrl());
    }
}
