/*
 * Each getter splits the day on "-" and parses one part with Integer.parseInt, so a month part
 * "07" becomes 7. A string that is missing a part or has a non-digit throws.
 */
package com.tuya.smart.camera.uiview.calendar;

/**
 * Reads the parts of a day string "yyyy-MM-dd".
 */
public class CalendarManager {

    public static int getYear(String day) {
        return Integer.parseInt(day.split("-")[0]);
    }

    public static int getMonth(String day) {
        return Integer.parseInt(day.split("-")[1]);
    }

    public static int getDay(String day) {
        return Integer.parseInt(day.split("-")[2]);
    }
}
