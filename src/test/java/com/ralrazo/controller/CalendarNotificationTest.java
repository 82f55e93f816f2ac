package com.ralrazo.controller;

import static org.junit.Assert.assertEquals;

import com.pellavio.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalendarNotificationTest {

    /** The notification types are the ids of their texts: the build keeps them, and the texts load by them. */
    @Test
    public void notificationTypesNameTheirTexts() {
        assertEquals(R.string.calendar_notification01, CalendarNotification.TYPE01_MC_MINUS_2DAYS);
        assertEquals(R.string.calendar_notification03b, CalendarNotification.TYPE03B_MC_TODAYS_NOSAVE);
        assertEquals(R.string.calendar_notification09, CalendarNotification.TYPE09_PAI_PLUS_3DAYS);
        assertEquals("今天是排卵日",
                RuntimeEnvironment.getApplication().getString(CalendarNotification.TYPE08_PAI_TODAYS));
    }
}
