/*
 * Checks two calendar screens against a calendar reset by CalendarTesting.freshCalendar. The
 * period settings form must store the cycle values, mark the test passed and move on to the result
 * screen; the history screen's statistics and charts are read from entries added directly through
 * CalendarManger.
 */
package com.pellavio.activity;

import static com.ralrazo.CalendarTesting.day;
import static com.ralrazo.CalendarTesting.freshCalendar;
import static com.ralrazo.CalendarTesting.label;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.pellavio.AppTestBase;
import com.pellavio.R;
import com.pellavio.base.Constants;
import com.pellavio.json.CalendarJson;
import com.ralrazo.controller.CalendarManger;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.YimajinTestResultActivity;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The calendar's own screens outside the tab: period settings and history. */
@RunWith(RobolectricTestRunner.class)
public class CalendarScreensTest extends AppTestBase {

    @Test
    public void periodSettingsAreStoredAndRecorded() throws Exception {
        CalendarManger cm = freshCalendar();
        final Activity a = Robolectric.buildActivity(PeriodSetttingActivity.class).setup().get();
        // Ten days before today, as year, month, day.
        int[] s = day(-10);
        ((TextView) a.findViewById(R.id.XButton01)).setText(String.format("%d年%02d月%02d日", s[0], s[1], s[2]));
        ((TextView) a.findViewById(R.id.XButton02)).setText("28天");
        ((TextView) a.findViewById(R.id.XButton03)).setText("6天");
        ((TextView) a.findViewById(R.id.XButton04)).setText("2晚");
        ((TextView) a.findViewById(R.id.XButton05)).setText("3片");
        // The form's fields hold display text with units; the stored values below come back as
        // bare numbers.
        a.findViewById(R.id.btnSubmit).performClick();
        // The results are read only after submit has finished the form.
        waitFor(() -> a.isFinishing());
        // Taken from the activity's shadow, which records what this activity started.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(YimajinTestResultActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(PsPushUserData.getPassYimajinTest());
        CalendarJson json = new CalendarJson();
        assertEquals("28", json.getValueFromPeriod(a, Constants.period_cycle_time));
        assertEquals("6", json.getValueFromPeriod(a, Constants.period_days));
        // The start date is stored dash-separated, not as the form's 年月日 text: for 2025, 3, 2 it
        // reads "2025-03-02".
        assertEquals(String.format("%d-%02d-%02d", s[0], s[1], s[2]), Constants.nowCheckDate);
        // The average cycle follows the 28 entered on the form.
        assertEquals(28, cm.getYimaCollection().getAvgM());
        assertEquals(18, label(-10));
        assertEquals(17, label(-1)); // no second start on the day of the settings
    }

    @Test
    public void historyShowsStatisticsAndCharts() throws Exception {
        CalendarManger cm = freshCalendar();
        int[] d = day(-3);
        // A temperature three days ago; the weight and the TYPE_ML icon go on today.
        cm.AddIcon(d[0], d[1], d[2], "TYPE_TEMPERATURE", 14, 36.7f, 0, null, null);
        d = day(0);
        cm.AddIcon(d[0], d[1], d[2], "TYPE_WEIGHT", 15, 0, 51f, null, null);
        cm.AddIcon(d[0], d[1], d[2], "TYPE_ML", 2, 0, 0, null, null);
        Activity a = Robolectric.buildActivity(HistoryDepartment.class).setup().get();
        assertEquals("30", ((TextView) a.findViewById(R.id.menstrualcycle)).getText().toString());
        // datasetA is a private field of the history screen, read by reflection; its first series
        // holds the temperatures.
        XYSeries t = ((XYMultipleSeriesDataset) ReflectionHelpers.getField(a, "datasetA")).getSeriesAt(0);
        assertEquals(1, t.getItemCount());
        // With today at x = 20, three days ago lies at 20 - 3 = 17.
        assertEquals(17, t.getX(0), 0); // today is x = 20
        assertEquals(36.7, t.getY(0), 0.001);
        XYSeries w = ((XYMultipleSeriesDataset) ReflectionHelpers.getField(a, "datasetB")).getSeriesAt(0);
        // One point only: the TYPE_ML icon on the same day adds nothing to the weight chart.
        assertEquals(1, w.getItemCount());
        assertEquals(51, w.getY(0), 0.001);
    }
}
