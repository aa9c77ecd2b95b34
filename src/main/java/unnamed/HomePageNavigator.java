package unnamed;

import android.content.Context;

import com.tuya.smart.sdk.TuyaSdk;

/**
 * Opens the app's home screen in place of the screens before it (login, register, guide).
 */
public class HomePageNavigator {

    public static void open(Context context) {
        ClipboardUtils.openRoute(new PanelRouteBuilder(context, "home").putParam("killOther", "true"));
        TuyaSdk.getEventBus().post(new LoginFinishEvent());
    }
}
