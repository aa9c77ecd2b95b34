/*
 * Checks that the Application Robolectric starts from the manifest is the app's own, and that
 * AppServices and the SDK were handed it, with the environment's package name set. It also checks
 * that the AppServices registry returns a service registered under a name, and returns null for a
 * name never registered.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tuya.smart.android.base.TuyaSmartSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void manifestApplicationStartsTheSdk() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof TuyaSmartApplication);
        assertSame(app, AppServices.getApplication());
        assertSame(app, TuyaSmartSdk.getApplication());
        assertEquals("com.tuya.smart", EnvManager.getInstance().getEnv().packageName);
    }

    @Test
    public void servicesAreLookedUpByName() {
        // An empty anonymous subclass is enough to give the registry an instance.
        BaseSceneService service = new BaseSceneService() {
        };
        AppServices.getRegistry().register("test.Service", service);
        assertSame(service, AppServices.getService("test.Service"));
        assertNull(AppServices.getService("test.Missing"));
    }
}
