/*
 * Gives every test the same start: the stub server running, the static user and stores cleared,
 * then a new Gongong on the test application; the same clearing runs again after each test. The
 * static helpers sign a user up through the app's own calls, pump the main looper until a
 * condition holds, and collect a view tree's visible texts.
 */
package com.pellavio;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pellavio.base.Constants;
import com.pellavio.json.PiazzaJson;
import com.pellavio.rili.Gongong;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stub.StubServer;

/**
 * What every test class shares. The app keeps its user and its stores in static fields, which outlive a test
 * under Robolectric: each test starts signed out with fresh stores, as in a new process, and leaves none behind.
 */
public abstract class AppTestBase {
    /** The singletons that hold an earlier test's application, and with it its stored data. */
    private static final String[][] STORES = {{"com.sylalin.app.push.PsPushUserDao", "mAppStoreSetting"},
            {"com.sylalin.app.model.Setting", "mSetting"}, {"com.pellavio.base.UtanBabyPreference", "prefer"},
            {"com.pellavio.notification.DownloadService", "sDownloadManager"},
            {"com.ralrazo.controller.CalendarManger", "mItemStateManager"},
            {"com.ralrazo.ui.MyRiliWindowManager", "mItemStateManager"}};

    /**
     * Static, so it counts on across all test classes in the JVM, matching a server that keeps
     * accounts for the whole run.
     */
    private static int phones;

    @Before
    public void startClean() throws Exception {
        StubServer.start();
        // Cleared before Gongong is built, so it starts from no stored data even if an earlier
        // test left some.
        leaveClean();
        new Gongong(RuntimeEnvironment.getApplication());
    }

    /** Signs out and drops the stores. */
    @After
    public void leaveClean() throws Exception {
        Constants.mUser = null;
        Constants.Userid = null;
        Constants.YR_TOKEN = null;
        Constants.Username = null;
        Constants.Avatar = null;
        Constants.Cookie = null;
        Constants.pellavio_invitFriendUrl_android = null;
        Constants.invitFriendUrls = null;
        Constants.bang_cnt = 0;
        Constants.myActivity = null;
        Constants.mtab1Activity = null;
        for (String[] f : STORES) {
            // Reflection reaches private static fields too; a class or field name that doesn't
            // exist throws and fails the test at its start.
            ReflectionHelpers.setStaticField(Class.forName(f[0]), f[1], null);
        }
    }

    /** A phone number that no account has yet (the server keeps the accounts for the whole run). */
    public static String newPhone() {
        // Eight zero-padded digits after 137: the first call gives 13700000001, the twelfth
        // 13700000012.
        return String.format("137%08d", ++phones);
    }

    /** A new account, made through the app's own sign-up calls and signed in afterwards; returns its phone. */
    public static String signUp() {
        Context app = RuntimeEnvironment.getApplication();
        String phone = newPhone();
        new PiazzaJson().sendMobilecode(app, phone);
        // The code is read from the stub server's store, keyed by phone, rather than from a
        // message to the user.
        String code = (String) ((Map<?, ?>) StubServer.store().get("mobilecodes")).get(phone);
        assertNotNull(new PiazzaJson().signUp(app, phone, "secret1", code));
        return phone;
    }

    /**
     * Runs the main looper, while the app's background work (AsyncTasks, threads, the server) posts back to it,
     * until done holds; fails after a minute, which only a broken job reaches.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        // The condition is checked first, so one already true returns without any looper work.
        while (!done.getAsBoolean()) {
            // The deadline is tested before each sleep, so a condition that never holds fails
            // after about 60 s.
            assertTrue("waited a minute in vain", System.currentTimeMillis() < end);
            Thread.sleep(20);
            // idle runs only what is due now and doesn't move the looper clock, so delayed posts
            // wait; the 20 ms sleep gives background threads time to post.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The visible texts under v, in order; a list is laid out first so that its rows exist. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        if (v instanceof ListView) {
            // A ListView that was never laid out has no child rows, so it would yield no texts.
            layOut(v);
        }
        // Buttons and EditTexts count as TextViews; a hidden ViewGroup's children are still
        // visited, since visibility is checked only for the text itself.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    public static void layOut(View v) {
        // 480 px wide and 8000 px tall, both exact, so a long list makes rows for all that fits in
        // 8000 px.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 8000);
    }
}
