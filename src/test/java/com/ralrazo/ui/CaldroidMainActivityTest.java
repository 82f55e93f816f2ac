/*
 * Drives the calendar tab with button clicks and real touch events. Before each test, the manager
 * is reset, a screen size is stored, and a period start 26 days ago with M = 28 and N = 5 is
 * seeded through Constants. The activity is then opened and its CalendarViewPager is found in the
 * view tree. Helpers advance the main looper, tap a day's cell by scanning the shown month, and
 * check a day's icons in the manager. The tests cover month navigation, recording a day and
 * refused marks with their toasts, the temperature button text, and deleting an icon by dragging
 * it out of the day pop-up.
 */
package com.ralrazo.ui;

import static com.ralrazo.CalendarTesting.day;
import static com.ralrazo.CalendarTesting.freshCalendar;
import static com.ralrazo.CalendarTesting.label;
import static com.ralrazo.CalendarTesting.mark;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.pellavio.AppTestBase;
import com.pellavio.R;
import com.pellavio.base.Constants;
import com.pellavio.rili.TesttiwenActivity;
import com.ralrazo.controller.CalendarManger;
import com.ralrazo.data.SudukuData;
import com.ralrazo.model.Cell;
import com.sylalin.app.model.Setting;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The calendar tab: month view, recording a day, the day pop-up with drag-to-delete. */
@RunWith(RobolectricTestRunner.class)
public class CaldroidMainActivityTest extends AppTestBase {
    /**
     * The controller is kept so that a test can pause and resume the activity.
     */
    private ActivityController<CaldroidMainActivity> controller;
    private CaldroidMainActivity activity;
    private CalendarViewPager pager;
    private CalendarManger cm;

    @Before
    public void open() throws Exception {
        cm = freshCalendar();
        Setting.getInstance().setData("screenWidth", 480);
        Setting.getInstance().setData("screenHeight", 800);
        int[] s = day(-26); // the first open seeds the period settings MainActivity read
        // The seeded start goes in as a zero-padded year-month-day string, for example 2016-03-05.
        Constants.D = String.format("%d-%02d-%02d", s[0], s[1], s[2]);
        Constants.M = 28;
        Constants.N = 5;
        controller = Robolectric.buildActivity(CaldroidMainActivity.class).setup();
        activity = controller.get();
        // The looper is advanced so that posted layout and loading work finish before the view
        // tree is searched.
        run();
        pager = find(activity.getWindow().getDecorView());
    }

    private static void run() {
        // idleFor moves the main looper clock ahead 500 ms and runs the tasks due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Depth-first search that returns the first CalendarViewPager under v, or null if there is
     * none.
     */
    private static CalendarViewPager find(View v) {
        if (v instanceof CalendarViewPager) {
            return (CalendarViewPager) v;
        }
        // The instanceof test sits in the loop condition, so a leaf view skips the loop and
        // returns null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            CalendarViewPager p = find(((ViewGroup) v).getChildAt(i));
            if (p != null) {
                return p;
            }
        }
        return null;
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.Top_Date)).getText().toString();
    }

    /** Taps the shown month's cell that holds the day, as a finger would. */
    private void tap(int dayOfMonth) {
        CalendarView page = pager.getMainView();
        Cell cell = null;
        // The shown page is probed from (1,1) in steps of 8 across and 4 down until the cell at
        // the point holds the wanted day of the month.
        for (int y = 1; cell == null || cell.getDayOfMonth() != dayOfMonth; y += 4) {
            for (int x = 1; x < page.getWidth() && (cell == null || cell.getDayOfMonth() != dayOfMonth); x += 8) {
                cell = page.getCellAtPoint(x, y);
            }
        }
        Rect b = cell.getBound();
        long t = SystemClock.uptimeMillis();
        // A down and an up at the cell's centre 50 ms apart are read as a tap on that cell.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, b.centerX(), b.centerY(), 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, b.centerX(), b.centerY(), 0));
        run();
    }

    private boolean has(int offset, int icon) {
        int[] d = day(offset);
        // Icon codes in this file: 2 and 0 appear after the two buttons, and 13 is the sports
        // icon.
        for (SudukuData data : cm.getCellSuduku(d[0], d[1], d[2]).getSuduku()) {
            if (data.getIcon() == icon) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void monthViewStepsThroughMonths() {
        int[] t = day(0);
        assertEquals(t[0] + "年" + t[1] + "月", title());
        activity.findViewById(R.id.btn_next_month).performClick();
        run();
        // Next month from December rolls over to January of the following year.
        assertEquals(t[1] == 12 ? (t[0] + 1) + "年1月" : t[0] + "年" + (t[1] + 1) + "月", title());
        activity.findViewById(R.id.btn_today).performClick();
        run();
        assertEquals(t[0] + "年" + t[1] + "月", title());
        // The today button also selects today's cell in the pager.
        assertEquals(t[2], pager.getTouchedCell().getDayOfMonth());
        assertEquals(18, label(-26)); // the seeded start
    }

    @Test
    public void recordingADayStoresItAndMovesThePrediction() {
        // The seeded period is closed on its fifth day. Today is then safe, and the next start is
        // predicted at -26 + 28 = +2, so +5 is a period day.
        assertTrue(mark(-22, false)); // that period ended
        assertEquals(17, label(0));
        assertEquals(18, label(5));
        tap(day(0)[2]);
        activity.findViewById(R.id.btn_aiai).performClick();
        activity.findViewById(R.id.btn_yima_lai).performClick();
        assertTrue(has(0, 2) && has(0, 0));
        // A start today moves the next prediction to +28, so +5 becomes safe.
        assertEquals(18, label(0)); // a new period from today
        assertEquals(17, label(5));
        // A second start while today's period is open is refused with a toast.
        activity.findViewById(R.id.btn_yima_lai).performClick(); // already open
        run();
        assertEquals(activity.getString(R.string.addIconYimaLaiFail), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btn_next_month).performClick();
        run();
        // The first day of next month lies in the future, so adding an icon there is refused.
        tap(1);
        activity.findViewById(R.id.btn_aiai).performClick();
        run();
        assertEquals(activity.getString(R.string.addIconFail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void temperatureEntryShowsOnItsButton() {
        tap(day(0)[2]);
        activity.findViewById(R.id.btn_tiwen).performClick();
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals(TesttiwenActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("TIWEN", i.getStringExtra("CheckType"));
        // The value is stored directly, the way TesttiwenActivity does, because that screen is not
        // driven in this test.
        cm.onClickCellAddIcon("TYPE_TEMPERATURE", 14, 36.6f, 0, null, null); // as TesttiwenActivity stores it
        // Pausing and resuming makes the activity read the stored temperature back into the
        // button.
        controller.pause().resume();
        run();
        assertEquals(activity.getString(R.string.btnTiWenDataString) + "36.6",
                ((TextView) activity.findViewById(R.id.btn_tiwen)).getText().toString());
    }

    @Test
    public void draggingAnIconOutOfThePopUpDeletesIt() throws Exception {
        tap(day(0)[2]);
        activity.findViewById(R.id.btn_yundong).performClick();
        assertTrue(has(0, 13));
        // A long click opens the day pop-up as a window of its own, outside the activity's view
        // tree.
        activity.onDayLongClick(200, 200);
        MyRiliWindowManager windows = MyRiliWindowManager.getInstance();
        assertTrue(windows.isWindowShowing());
        WindowManager wm = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        View icon = null;
        // The sports icon is looked up in every view the shadow window manager holds, keeping the
        // first one found.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            icon = icon != null ? icon : v.findViewById(R.id.riliyuanquanyundongcs);
        }
        long t = SystemClock.uptimeMillis();
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The icon is moved 500 px sideways, well past the pop-up, and released there.
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 500, 0, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 500, 0, 0));
        waitFor(() -> !windows.isWindowShowing()); // the pop-up closes 3 s after the last touch
        // Dropping the icon outside the pop-up removed icon 13 from today's stored data.
        assertFalse(has(0, 13));
    }
}
