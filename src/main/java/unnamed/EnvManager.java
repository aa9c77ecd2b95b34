/*
 * Keeps one shared Env for the process, created lazily on the first getInstance call with its
 * packageName taken from the SDK application, and returned to every caller through getEnv.
 */
package unnamed;

import com.tuya.android.mist.api.Env;
import com.tuya.smart.android.base.TuyaSmartSdk;

public class EnvManager {
    private static volatile EnvManager instance;
    private Env env = new Env();

    public Env getEnv() {
        return env;
    }

    private EnvManager() {
        env.packageName = TuyaSmartSdk.getApplication().getPackageName();
    }

    public static EnvManager getInstance() {
        if (instance == null) {
            synchronized (EnvManager.class) {
                // The second null check inside the lock, together with the volatile field, makes
                // sure only one instance is ever built when threads race.
                if (instance == null) {
                    instance = new EnvManager();
                }
            }
        }
        return instance;
    }
}
