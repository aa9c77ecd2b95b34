package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.tuya.smart.android.common.utils.L;

/**
 * The app's router (routes are looked up by name in the {@link ServiceRegistry}), web pages and the clipboard.
 */
public class ClipboardUtils {

    public static String getScheme() {
        return "tuyasmart";
    }

    public static PanelRouteBuilder build(Context context, String target) {
        return new PanelRouteBuilder(context, target);
    }

    public static void openRoute(PanelRouteBuilder builder) {
        BaseSceneService service = ServiceRegistry.getInstance().getService(builder.route);
        if (service instanceof BaseRouteService) {
            ((BaseRouteService) service).route(builder.context, builder.route, builder.params, 0);
        } else {
            L.e("Router", "no route " + builder.route);
        }
    }

    public static void openUrl(Context context, String url) {
        openUrl(context, url, new Bundle());
    }

    /** Opens a web page; the bundle holds the page's "Title". A route address ("tuyasmart://name") opens the route. */
    public static void openUrl(Context context, String url, Bundle bundle) {
        Uri uri = Uri.parse(url);
        if (getScheme().equalsIgnoreCase(uri.getScheme())) {
            openRoute(build(context, uri.getHost()).putExtras(bundle));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).putExtras(bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
