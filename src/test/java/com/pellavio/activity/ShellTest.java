package com.pellavio.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pellavio.R;
import com.pellavio.base.Constants;
import com.pellavio.notification.DownloadService;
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
import stub.StubServer;

/** The start and the tab shell: what each screen and service of it does, through the app's own classes. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    private Application app;

    @Before
    public void setUp() {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** Lets background threads finish and the main looper run what they post, until done says so. */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A signed-in user (by token) with count new notifications on the server. */
    @SuppressWarnings("unchecked")
    private static void signInWithNotifications(String uid, int count) {
        ((List<Object>) StubServer.store().get("users")).add(new java.util.HashMap<>(Map.of("userid", uid, "token", "tok" + uid)));
        Constants.YR_TOKEN = "tok" + uid;
        Constants.maxCreated = 0;
        List<Object> list = (List<Object>) StubServer.store().computeIfAbsent("notifications", k -> new java.util.ArrayList<>());
        for (int i = 0; i < count; i++) {
            list.add(new java.util.HashMap<>(Map.of("id", "9" + i, "to", uid, "created", "2000000000",
                    "content", "reply", "dataObj", Map.of("id", "1"), "user", Map.of("avatar", ""))));
        }
    }

    /** The notification service asks the forum for new notifications and keeps their count for the tab badge. */
    @Test
    public void notificationServiceKeepsTheBadgeCount() throws Exception {
        signInWithNotifications("555", 12);
        Constants.bang_cnt = 0;
        Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        waitFor(() -> Constants.bang_cnt == 12);
        assertEquals(12, Constants.bang_cnt);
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
        DownloadService service = Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertTrue(new File(Constants.catchPath, "app.apk").length() > 0);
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
}
