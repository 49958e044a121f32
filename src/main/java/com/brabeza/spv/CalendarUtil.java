package com.brabeza.spv;

import java.util.Calendar;

// Calendar arithmetic for the date filters
public class CalendarUtil {

    // sets the time to midnight, and the day to the first of the month when toMonth is set
    public static void truncate(Calendar cal, boolean toMonth) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        if (toMonth) {
            cal.set(Calendar.DAY_OF_MONTH, 1);
        }
    }

    // quarter 1 to 4 of a month 0 to 11
    public static int quarterOf(int month) {
        return month / 3 + 1;
    }
}
