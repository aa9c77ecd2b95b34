/*
 * Static shortcuts to the service registry, typed service lookup, the application and its launcher
 * agent.
 */
package unnamed;

import android.app.Application;

import com.tuya.smart.api.start.LauncherApplicationAgent;

public class AppServices {

    public static ServiceRegistry getRegistry() {
        return ServiceRegistry.getInstance();
    }

    /**
     * The cast is unchecked: the caller's expected type decides T, and a mismatch fails only where
     * the result is used.
     */
    public static <T extends BaseSceneService> T getService(String name) {
        return (T) ServiceRegistry.getInstance().getService(name);
    }

    public static Application getApplication() {
        return LauncherApplicationAgent.getInstance().getApplication();
    }

    public static LauncherApplicationAgent getAgent() {
        return LauncherApplicationAgent.getInstance();
    }
}
