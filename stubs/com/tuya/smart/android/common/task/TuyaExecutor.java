// Stand-in for the maker's SDK thread pool (can't be had here): one shared pool of worker threads; a task
// given with the caller-runs policy runs in the caller, as the real pool does when it is busy.
package com.tuya.smart.android.common.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TuyaExecutor {
    private static final TuyaExecutor INSTANCE = new TuyaExecutor();
    private final ExecutorService service = Executors.newCachedThreadPool();

    public static TuyaExecutor getInstance() {
        return INSTANCE;
    }

    public ExecutorService getTuyaExecutorService() {
        return service;
    }

    public void excutorCallerRunsPolicy(Runnable task) {
        task.run();
    }
}
