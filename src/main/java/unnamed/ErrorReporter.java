package unnamed;

import android.content.Context;

import com.tuya.smart.android.common.utils.L;

/** Reports an unexpected error (to the log). */
public class ErrorReporter {
    public static void report(Context context, Throwable error) {
        L.e("ErrorReporter", String.valueOf(error.getMessage()), error);
    }
}
