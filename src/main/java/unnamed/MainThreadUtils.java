/*
 * Queues a runnable on the main looper. It always runs later, even when this is called from the
 * main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public class MainThreadUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runOnMainThread(Runnable runnable) {
        MAIN.post(runnable);
    }
}
