package unnamed;

import android.os.SystemClock;

/**
 * The page the user is on, the page before it, and how long the user stayed on that one.
 */
public class PageInfoProvider {
    private static boolean started;
    private static long enterTime;
    private static long activeTime;
    private static String currentPage;
    private static String referrerPage;

    public static synchronized void start() {
        started = true;
        enterTime = SystemClock.elapsedRealtime();
    }

    public static synchronized boolean isStarted() {
        return started;
    }

    /** A new page is entered: the current one becomes the referrer, and its time is counted. */
    public static synchronized void onPageEnter() {
        long now = SystemClock.elapsedRealtime();
        activeTime = now - enterTime;
        enterTime = now;
        referrerPage = currentPage;
    }

    public static synchronized void setCurrentPage(String page) {
        currentPage = page;
    }

    public static synchronized String getCurrentPage() {
        return currentPage;
    }

    public static synchronized String getReferrerPage() {
        return referrerPage;
    }

    public static synchronized long getActiveTime() {
        return activeTime;
    }
}
