/*
 * Forwards error logs to the ILogger set through setLogger. Calls made before one is set are
 * silently dropped.
 */
package unnamed;

import com.tuya.smart.api.logger.ILogger;

public class AppLogger {
    private static ILogger logger;

    public static void setLogger(ILogger logger) {
        AppLogger.logger = logger;
    }

    public static void e(String tag, String msg) {
        if (logger != null) {
            logger.e(tag, msg);
        }
    }
}
