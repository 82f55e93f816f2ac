/*
 * Drives the app through three cold starts and prints what each screen shows. follow starts an
 * activity from an intent, lets the main looper and the app's timers run until the app asks for
 * another activity, prints the view tree, and repeats with that intent. Tab screens also get their
 * current tab hosted, and the period form is filled in when it is the last screen of a start. All
 * runs share one application, the stub server and the app's stored data, so each start sees what
 * the earlier ones left.
 */
package com.pellavio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;
import java.time.Duration;
import com.pellavio.activity.PeriodSetttingActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import stub.StubServer;

/**
 * The app's start under Robolectric, its host here: not a test, it asserts nothing (`./run`).
 * It launches the manifest's launcher activity as the phone would, lets the app's own timers run, launches in
 * turn each activity that the app asks to start, and prints each screen: the activity class, then every visible
 * view with its text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocalActivityHost.class)
public class AppStart {
    /**
     * Bound on screens per start, so a chain of activities that keeps starting the next one still
     * ends.
     */
    private static final int MAX_SCREENS = 12;

    @Test
    public void start() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // the first start (period form filled in by the user), then two more starts: the second
        // fetches the start-up ads, the third shows them
        for (int run = 1; run <= 3; run++) {
            System.out.println("[start] ===== start " + run);
            // The launcher intent from the package manager, as the home screen would send it.
            follow(app, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        }
    }

    private static void follow(Application app, Intent intent) throws Exception {
        for (int screen = 0; intent != null && screen < MAX_SCREENS; screen++) {
            String name = intent.getComponent().getClassName();
            Class<? extends Activity> cls;
            try {
                // A class that isn't an Activity throws ClassCastException here, which is not
                // caught.
                cls = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("[start] " + name + " is not in the build yet (README: files left out)");
                return;
            }
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // The next intent is taken before the dump, so the printed tree shows the screen after
            // up to 10 s of its own timers and loads.
            intent = runUntilNextStart(app);
            System.out.println("[start] screen " + cls.getName());
            dump(activity.getWindow().getDecorView(), "  ");
            if (activity instanceof TabActivity) {
                hostCurrentTab((TabActivity) activity);
            }
            // Only when the form started nothing by itself; the submit must lead on, and its
            // intent replaces the null one.
            if (intent == null && activity instanceof PeriodSetttingActivity) {
                // the user's part of the first run: the two counts the form asks for, then submit
                ((TextView) activity.findViewById(R.id.XButton04)).setText("2晚");
                ((TextView) activity.findViewById(R.id.XButton05)).setText("5片");
                activity.findViewById(R.id.btnSubmit).performClick();
                System.out.println("[start] (period form filled in and submitted)");
                intent = runUntilNextStart(app);
            }
        }
    }

    /**
     * The host's part of a tab screen (Robolectric's TabHost keeps the tabs but starts no tab content): launches
     * the current tab's activity and prints it. A tab whose activity fails leaves the shell running.
     */
    private static void hostCurrentTab(TabActivity tabs) {
        TabHost host = tabs.findViewById(android.R.id.tabhost);
        TabHost.TabSpec spec = shadowOf(host).getCurrentTabSpec();
        // No current tab, or a tab without an intent as its content, leaves nothing to host.
        Intent content = spec == null ? null : shadowOf(spec).getContentAsIntent();
        if (content == null) {
            return;
        }
        String name = content.getComponent().getClassName();
        try {
            Activity tab = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), content).setup().get();
            // 20 rounds of 50 ms real time, about a second, each running what the main looper has
            // due.
            for (int step = 0; step < 20; step++) { // lets the tab's first lists load
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("[start] tab " + host.getCurrentTabTag() + " shows " + name);
            dump(tab.getWindow().getDecorView(), "    ");
        } catch (Throwable e) {
            System.out.println("[start] tab " + host.getCurrentTabTag() + " (" + name + ") did not start: " + e);
        }
    }

    /** Lets the main looper and the app's timers run, up to 10 s of app time, until it starts an activity. */
    private static Intent runUntilNextStart(Application app) throws InterruptedException {
        // 40 rounds, each advancing the looper clock by 250 ms: 40 × 250 ms = 10 s of app time,
        // but only about 2 s of real time from the 50 ms sleeps.
        for (int step = 0; step < 40; step++) {
            Thread.sleep(50); // background work (AsyncTask, threads) posts back to the main looper
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            // getNextStartedActivity removes the intent from the queue, so each start is seen
            // once.
            Intent next = shadowOf(app).getNextStartedActivity();
            // An intent without a component, an implicit one, is dropped and the wait goes on.
            if (next != null && next.getComponent() != null) {
                return next;
            }
        }
        // Null ends follow's loop for this start.
        return null;
    }

    private static void dump(View v, String indent) {
        // An invisible view hides its whole subtree, children included.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        // View.NO_ID is -1, so only views with an assigned id get a name.
        String id = v.getId() > 0 && v.getResources() != null ? " #" + idName(v) : "";
        System.out.println("[start]" + indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String idName(View v) {
        try {
            // An id that no resource entry has, such as one made at run time, throws
            // Resources.NotFoundException and is printed as a number instead.
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return Integer.toString(v.getId());
        }
    }
}
