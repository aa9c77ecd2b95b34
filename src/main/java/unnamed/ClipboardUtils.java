package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.tuya.smart.android.common.utils.L;

/**
 * The app's router (routes are looked up by name in the {@link ServiceRegistry}) and the clipboard.
 */
public class ClipboardUtils {

    public static void openRoute(PanelRouteBuilder builder) {
        BaseSceneService service = ServiceRegistry.getInstance().getService(builder.route);
        if (service instanceof BaseRouteService) {
            ((BaseRouteService) service).route(builder.context, builder.route, builder.params, 0);
        } else {
            L.e("Router", "no route " + builder.route);
        }
    }

    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
