/*
 * Static setup for the SDK: init hands the host's logger, executor and Application to shared
 * holders, and startSubsystems then runs core setup followed by the extras.
 */
package unnamed;

import android.app.Application;

import com.tuya.smart.api.logger.ILogger;
import com.tuya.smart.api.start.LauncherApplicationAgent;

import java.util.concurrent.Executor;

public class SdkSetup {
    /**
     * Global flag that is public and writable directly as well as through setDebugEnabled.
     */
    public static boolean debugEnabled;

    /**
     * 初始化SDK，使用APP开发者自定义的线程池
     *
     * @param application {@link Application}
     * @param logger      {@link ILogger}
     * @param executor    {@link Executor} 自定义线程池
     */
    public static void init(Application application, ILogger logger, Executor executor) {
        AppLogger.setLogger(logger);
        ExecutorHolder.getInstance().setExecutor(executor);
        LauncherApplicationAgent.getInstance().setApplication(application);
    }

    public static void setDebugEnabled(boolean debugEnabled) {
        SdkSetup.debugEnabled = debugEnabled;
    }

    public static void startSubsystems() {
        // Core setup runs before the extras.
        SdkBootstrap.initCore();
        SdkBootstrap.initExtras();
    }
}
