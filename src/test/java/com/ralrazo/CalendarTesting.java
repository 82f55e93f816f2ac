/*
 * Static helpers shared by the calendar tests. They reset the manager singletons, turn a day
 * offset from today into a {year, month, day} triple with a 1-based month, mark a period start or
 * end through the manager, and read a day's label.
 */
package com.ralrazo;

import com.ralrazo.controller.CalendarManger;
import com.ralrazo.ui.MyRiliWindowManager;

import java.lang.reflect.Field;
import java.util.Calendar;

/** Test help for the calendar: a fresh CalendarManger over an empty calendar, days counted from today. */
public final class CalendarTesting {
    private CalendarTesting() {
    }

    /** Drops the singletons that keep the last test's context, and the stored calendar. */
    public static CalendarManger freshCalendar() throws Exception {
        // Reflection sets the static mItemStateManager of both classes to null, so the next
        // getInstance call builds a new instance.
        for (Class<?> c : new Class<?>[] {CalendarManger.class, MyRiliWindowManager.class}) {
            Field f = c.getDeclaredField("mItemStateManager");
            f.setAccessible(true);
            f.set(null, null);
        }
        return CalendarManger.getInstance();
    }

    /** {year, month, day} of today plus offset days. */
    public static int[] day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        // Calendar.MONTH counts from 0, so 1 is added. An offset of -1 on 1 March therefore gives
        // {year, 2, 28 or 29}.
        return new int[] {c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
    }

    /** Marks a period start or end on that day as the calendar's buttons do; false if the rules refuse it. */
    public static boolean mark(int offset, boolean start) {
        CalendarManger cm = CalendarManger.getInstance();
        int[] d = day(offset);
        cm.onClickUpadte(d[0], d[1], d[2]);
        boolean ok = start ? cm.YimaLai() : cm.YimaZou();
        // update runs after every mark, so labels and countdowns read next reflect it.
        cm.update();
        return ok;
    }

    public static int label(int offset) {
        int[] d = day(offset);
        // The label is a code from getTypeMcLabel: 16 fertile, 17 safe, 18 period, 19 ovulation.
        return CalendarManger.getInstance().getTypeMcLabel(d[0], d[1], d[2]);
    }
}
