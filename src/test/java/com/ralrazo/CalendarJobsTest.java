/*
 * Exercises calendar work beside the month view. The temperature screen stores a value against the
 * day selected in the shared CalendarManger, and the first-run screen sets a stored flag. A
 * signed-in user's entries are uploaded, then fetched back into an emptied database when the
 * calendar opens. The reminder service posts today's notification. Each test starts from
 * freshCalendar so that singleton state from an earlier test cannot leak in.
 */
package com.ralrazo;

import static com.ralrazo.CalendarTesting.day;
import static com.ralrazo.CalendarTesting.freshCalendar;
import static com.ralrazo.CalendarTesting.label;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.pellavio.AppTestBase;
import com.pellavio.R;
import com.pellavio.base.Constants;
import com.pellavio.entity.User;
import com.pellavio.rili.FirstComeActivity;
import com.pellavio.rili.Gongong;
import com.pellavio.rili.TesttiwenActivity;
import com.pellavio.service.NotificationService;
import com.ralrazo.controller.CalendarManger;
import com.ralrazo.ui.CaldroidMainActivity;
import com.sylalin.app.model.Setting;
import com.sylalin.app.push.PsPushUserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The calendar's jobs beside its screens: temperature/weight entry, first-run guide, sync, reminders. */
@RunWith(RobolectricTestRunner.class)
public class CalendarJobsTest extends AppTestBase {

    @Test
    public void temperatureIsStoredForTheChosenDay() throws Exception {
        CalendarManger cm = freshCalendar();
        int[] t = day(-1);
        // The day picked on the shared manager before the screen opens is the day the temperature
        // is stored against.
        cm.onClickUpadte(t[0], t[1], t[2]);
        // CheckType "TIWEN" is the extra the calendar also sends when it opens the temperature
        // entry.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TesttiwenActivity.class).putExtra("CheckType", "TIWEN");
        Activity a = Robolectric.buildActivity(TesttiwenActivity.class, i).setup().get();
        ((EditText) a.findViewById(R.id.tiwenEditText)).setText("36.8");
        a.findViewById(R.id.rilizyqueding).performClick();
        assertTrue(a.isFinishing());
        // Selecting the day again reloads its values. Weight stays 0 because only a temperature
        // was entered.
        cm.onClickUpadte(t[0], t[1], t[2]);
        assertEquals(36.8f, cm.getOnClickTemperature(), 0.001f);
        assertEquals(0f, cm.getOnClickWeight(), 0.001f);
    }

    @Test
    public void firstRunGuideIsMarkedSeen() {
        // Before the guide runs, the key reads as an empty string.
        assertEquals("", Gongong.getValueOrEndKey("firstCome"));
        Robolectric.buildActivity(FirstComeActivity.class).setup();
        assertFalse(Gongong.getValueOrEndKey("firstCome").isEmpty());
    }

    @Test
    public void signedInDaysComeBackFromTheServer() throws Exception {
        Constants.mUser = new User();
        Constants.mUser.userid = "101";
        // The push user is signed in as 101 before any upload, matching Constants.mUser.
        PsPushUserData.Login("101", "token-101", "");
        CalendarManger cm = freshCalendar();
        int[] d = day(-5);
        cm.onClickUpadte(d[0], d[1], d[2]);
        final int[] sent = {0};
        // Each callback counts one answered upload, and each upload is awaited before the next
        // step, so the server holds both entries before the local copy is dropped.
        cm.onClickCellAddIcon("TYPE_MC", 0, (code, data) -> sent[0]++, null); // the whole day goes up (user.adddateinfo)
        waitFor(() -> sent[0] == 1);
        // Icon 15 carries 52.5 as a weight on the same day.
        cm.onClickCellAddIcon("TYPE_WEIGHT", 15, 0, 52.5f, (code, data) -> sent[0]++, null);
        waitFor(() -> sent[0] == 2);
        // With the local database deleted, any period label or weight seen afterwards must have
        // come back from the server.
        RuntimeEnvironment.getApplication().deleteDatabase("pellavio.db");
        // The manager is rebuilt so it no longer holds the deleted database.
        freshCalendar();
        // The calendar screen reads the screen width when it builds its layout.
        Setting.getInstance().setData("screenWidth", 480);
        Robolectric.buildActivity(CaldroidMainActivity.class).setup(); // opening the calendar syncs
        waitFor(() -> label(-5) == 18);
        Constants.mUser = null;
        assertEquals(18, label(-5));
        CalendarManger fresh = CalendarManger.getInstance();
        fresh.onClickUpadte(d[0], d[1], d[2]);
        assertEquals(52.5f, fresh.getOnClickWeight(), 0.001f);
    }

    @Test
    public void todaysReminderIsNotified() throws Exception {
        CalendarManger cm = freshCalendar();
        int[] s = day(-26); // with a 28-day cycle the period is due in 2 days
        // Arguments are the start date, then M, the cycle length, and N, the period length.
        cm.setFristData(s[0], s[1], s[2], 28, 5);
        // Idling runs the work the manager posted to the main thread, so the prediction exists
        // before the service reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Context app = RuntimeEnvironment.getApplication();
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        // The text of the first posted notification must be the reminder string for a period due
        // soon.
        assertEquals(app.getString(R.string.calendar_notification01), n.extras.getString(Notification.EXTRA_TEXT));
    }
}
