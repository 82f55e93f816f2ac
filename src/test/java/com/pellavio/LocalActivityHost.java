/*
 * Keeps one embedded activity per id for each LocalActivityManager, so a group that asks for the
 * same id again gets the window of the activity already running instead of a new one.
 */
package com.pellavio;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part of an ActivityGroup under Robolectric, whose ActivityThread can't launch embedded activities:
 * LocalActivityManager.startActivity creates and resumes the activity once per id and hands back its window, whose
 * decor view the group puts in its own layout, as on a phone. The start command (AppStart) uses it.
 */
@Implements(LocalActivityManager.class)
public class LocalActivityHost {
    /**
     * Held per shadow instance, that is per LocalActivityManager, and never emptied.
     */
    private final Map<String, Activity> started = new HashMap<>();

    @Implementation
    protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
        Activity a = started.get(id);
        if (a == null) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // Created, started and resumed, without the visible step, since the group shows the
            // window's decor view itself; an intent without a component fails above.
            a = Robolectric.buildActivity(cls, intent).create().start().resume().get();
            started.put(id, a);
        }
        return a.getWindow();
    }
}
