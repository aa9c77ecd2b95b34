/*
 * Keeps two static single-thread executors, so the tasks given to each run one at a time in the
 * order they were submitted, apart from the other executor's tasks.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The trackers' worker threads: one for view clicks, one for list and dialog events.
 */
public class ThreadPools {
    /**
     * Both executors are created when the class loads and are never shut down here.
     */
    private static final ExecutorService VIEW_EXECUTOR = Executors.newSingleThreadExecutor(daemon("tracker-view"));
    private static final ExecutorService EVENT_EXECUTOR = Executors.newSingleThreadExecutor(daemon("tracker-event"));

    private static ThreadFactory daemon(final String name) {
        return runnable -> {
            Thread thread = new Thread(runnable, name);
            // Daemon threads do not keep the JVM alive, so queued work may be dropped when the
            // process ends.
            thread.setDaemon(true);
            return thread;
        };
    }

    public static ExecutorService getViewExecutor() {
        return VIEW_EXECUTOR;
    }

    public static ExecutorService getEventExecutor() {
        return EVENT_EXECUTOR;
    }
}
