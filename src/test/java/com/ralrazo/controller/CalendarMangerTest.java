/*
 * Checks how CalendarManger predicts and records periods. A seeded last start, cycle length M and
 * period length N decide every day's label and the countdown, and settings entered again replace
 * them. Averages take in both marked cycles and default weight, and some marks are refused.
 * Deleting an unrelated icon leaves the period alone, and DateUtil counts days across a leap year.
 */
package com.ralrazo.controller;

import static com.ralrazo.CalendarTesting.day;
import static com.ralrazo.CalendarTesting.freshCalendar;
import static com.ralrazo.CalendarTesting.label;
import static com.ralrazo.CalendarTesting.mark;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pellavio.AppTestBase;
import com.ralrazo.data.YimaCollectionData;
import com.ralrazo.model.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The prediction and the record rules of the calendar (labels: 16 fertile, 17 safe, 18 period, 19 ovulation). */
@RunWith(RobolectricTestRunner.class)
public class CalendarMangerTest extends AppTestBase {

    /**
     * Seeds the last start at the given offset with cycle M and period N, then idles the main
     * looper so the posted recomputation finishes before labels are read.
     */
    private CalendarManger setUp(int startOffset, int M, int N) throws Exception {
        CalendarManger cm = freshCalendar();
        int[] s = day(startOffset);
        cm.setFristData(s[0], s[1], s[2], M, N);
        shadowOf(Looper.getMainLooper()).idle();
        return cm;
    }

    @Test
    public void labelsAndCountdownFollowTheLastStart() throws Exception {
        CalendarManger cm = setUp(-10, 28, 5);
        // With the start at -10 and N = 5, the period covers -10 to -6.
        assertEquals(18, label(-10)); // recorded start
        assertEquals(18, label(-7)); // within the period's N days
        assertEquals(17, label(-3));
        assertEquals(16, label(-19)); // before the start: counted back, fertile
        assertEquals(16, label(2)); // cycle day 12
        // Ovulation falls 14 days before the next start: -10 + 28 - 14 = +4.
        assertEquals(19, label(4)); // ovulation, M-14
        assertEquals(17, label(10));
        // The next start is predicted at -10 + 28 = +18.
        assertEquals(18, label(18)); // next period, predicted
        // The countdown is the number of days from today to that predicted start: 18.
        assertEquals(18, cm.getYimaCollection().getDiffNextYimaDays());
    }

    @Test
    public void countdownIsNegativeWhenOverdue() throws Exception {
        // With the start at -30 and M = 28, the next start was due at -2, which is already past.
        assertEquals(-2, setUp(-30, 28, 5).getYimaCollection().getDiffNextYimaDays());
    }

    @Test
    public void settingsEnteredAgainDriveTheCountdownAndTheReminder() throws Exception {
        CalendarManger cm = setUp(-23, 28, 5);
        // -23 + 28 = 5 days.
        assertEquals(5, cm.getYimaCollection().getDiffNextYimaDays());
        int[] s = day(-6);
        cm.setFristData(s[0], s[1], s[2], 28, 5);
        shadowOf(Looper.getMainLooper()).idle();
        // The new start at -6 replaces the old one: -6 + 28 = 22.
        assertEquals(22, cm.getYimaCollection().getDiffNextYimaDays());
        assertEquals(18, label(-6));
        assertTrue(cm.getCalendarNotificationMessage(false).contains("结束")); // day N+1: the period should be over
    }

    @Test
    public void averagesCountEveryCycleAndRound() throws Exception {
        CalendarManger cm = freshCalendar();
        // Cycles run from start to start, giving 40 days (-80 to -40) and 39 days (-40 to -1).
        // Periods run inclusively, giving 5 days (-80 to -76) and 6 days (-40 to -35). Every mark
        // must be accepted.
        assertTrue(mark(-80, true) && mark(-76, false) && mark(-40, true) && mark(-35, false) && mark(-1, true));
        YimaCollectionData y = cm.getYimaCollection();
        // cycles 40 and 39 weighed with 24 x 30: 30.73 -> 31; periods 5 and 6 days with 12 x 5: 5.07 -> 5
        assertEquals(31, y.getAvgM());
        // 30 is below both recorded cycles, so the minimum takes in the default 30 as well.
        assertEquals(30, y.getMinM());
        assertEquals(40, y.getMaxM());
        assertEquals(5, y.getAvgN());
        assertEquals(6, y.getMaxN());
    }

    @Test
    public void recordRules() throws Exception {
        CalendarManger cm = freshCalendar();
        int[] t = day(1);
        cm.onClickUpadte(t[0], t[1], t[2]);
        // isBefore reports whether the selected day may be recorded: tomorrow may not, today may.
        assertFalse(cm.isBefore()); // the future can't be recorded
        t = day(0);
        cm.onClickUpadte(t[0], t[1], t[2]);
        assertTrue(cm.isBefore());
        assertTrue(mark(-12, true));
        // A second start is refused while the period begun at -12 has no end.
        assertFalse(mark(-10, true)); // a period is open
        // An end at -3 would make a 10-day period and is refused. The end at -6, a 7-day period,
        // is accepted.
        assertFalse(mark(-3, false)); // 9 days after the start
        assertTrue(mark(-6, false));
    }

    @Test
    public void deletingAnotherIconKeepsThePeriodStart() throws Exception {
        CalendarManger cm = freshCalendar();
        assertTrue(mark(-10, true));
        // The countdown is taken before the edit so it can be compared afterwards.
        int countdown = cm.getYimaCollection().getDiffNextYimaDays();
        int[] d = day(-10);
        cm.onClickUpadte(d[0], d[1], d[2]);
        // Icon 13 is added on the same day as the period start.
        cm.onClickCellAddIcon("TYPE_SPORTS", 13, null, null);
        cm.delIcon("TYPE_SPORTS", null);
        cm.update();
        assertEquals(18, label(-10));
        assertEquals(countdown, cm.getYimaCollection().getDiffNextYimaDays());
    }

    @Test
    public void dayDifferenceOverLeapYears() {
        // From 8 January to 21 June 2016: 23 + 29 + 31 + 30 + 31 + 21 = 165, with February counted
        // as 29 days.
        assertEquals(165, DateUtil.getDiffDay(2016, 6, 21, 2016, 1, 8));
        assertEquals(61, DateUtil.getDiffDay(2016, 3, 1, 2015, 12, 31));
        // Swapping the two dates gives the same positive count: 31 + 29 + 1 = 61.
        assertEquals(61, DateUtil.getDiffDay(2015, 12, 31, 2016, 3, 1));
    }
}
