package com.pellavio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stub.StubServer;

/**
 * The app's start under Robolectric, its host here: not a test, it asserts nothing (`./run`).
 * It launches the manifest's launcher activity as the phone would, lets the app's own timers run, launches in
 * turn each activity that the app asks to start, and prints each screen: the activity class, then every visible
 * view with its text.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private static final int MAX_SCREENS = 12;

    @Test
    public void start() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int screen = 0; intent != null && screen < MAX_SCREENS; screen++) {
            String name = intent.getComponent().getClassName();
            Class<? extends Activity> cls;
            try {
                cls = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("[start] " + name + " is not in the build yet (README: files left out)");
                return;
            }
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            intent = runUntilNextStart(app);
            System.out.println("[start] screen " + cls.getName());
            dump(activity.getWindow().getDecorView(), "  ");
        }
    }

    /** Lets the main looper and the app's timers run, up to 10 s of app time, until it starts an activity. */
    private static Intent runUntilNextStart(Application app) throws InterruptedException {
        for (int step = 0; step < 40; step++) {
            Thread.sleep(50); // background work (AsyncTask, threads) posts back to the main looper
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
        }
        return null;
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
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
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return Integer.toString(v.getId());
        }
    }
}
