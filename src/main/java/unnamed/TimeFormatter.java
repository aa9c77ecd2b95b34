package unnamed;

import android.content.Context;
import android.text.format.DateUtils;

public class TimeFormatter {
    /** The date and time of the moment (milliseconds), as the phone shows them. */
    public static String format(Context context, long millis) {
        return DateUtils.formatDateTime(context, millis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_NUMERIC_DATE);
    }
}
