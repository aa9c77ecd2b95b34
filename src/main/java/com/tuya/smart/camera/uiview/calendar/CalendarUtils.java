/*
 * Builds a new SimpleDateFormat on each call. The format uses Locale.US and the given zone instead
 * of the device's zone.
 */
package com.tuya.smart.camera.uiview.calendar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CalendarUtils {

    /** Today in the time zone, "yyyy-MM-dd". */
    public static String getCurrentDayString(TimeZone timeZone) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(timeZone);
        return format.format(new Date());
    }
}
