/*
 * Holds one app-wide Executor for tasks. setExecutor must run before the first execute; otherwise
 * execute throws NullPointerException.
 */
package unnamed;

import java.util.concurrent.Executor;

public class ExecutorHolder {
    private static final ExecutorHolder INSTANCE = new ExecutorHolder();
    private Executor executor;

    public static ExecutorHolder getInstance() {
        return INSTANCE;
    }

    public void setExecutor(Executor executor) {
        this.executor = executor;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
