/*
 * Gathers a route name, the Context to open it from and its parameters in one Bundle, with setters
 * that return the builder for chaining.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

/**
 * A route to open by name ({@link ClipboardUtils#openRoute}) with its parameters.
 */
public class PanelRouteBuilder {
    final Context context;
    final String route;
    final Bundle params = new Bundle();

    public PanelRouteBuilder(Context context, String route) {
        this.context = context;
        this.route = route;
    }

    public PanelRouteBuilder putExtras(Bundle bundle) {
        // putAll overwrites keys already present, so a later call wins over an earlier one for the
        // same key.
        params.putAll(bundle);
        return this;
    }

    public PanelRouteBuilder putParam(String key, String value) {
        params.putString(key, value);
        return this;
    }
}
