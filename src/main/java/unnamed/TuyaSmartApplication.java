package unnamed;

import android.app.Application;
import android.util.Log;

import com.tuya.smart.api.logger.ILogger;

import java.util.concurrent.Executors;

/**
 * The app's Application (named in the manifest): starts the SDK and the subsystems.
 */
public class TuyaSmartApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SdkSetup.init(this, new ILogger() {
            @Override
            public void e(String tag, String msg) {
                Log.e(tag, msg);
            }
        }, Executors.newCachedThreadPool());
        SdkSetup.startSubsystems();
    }
}
