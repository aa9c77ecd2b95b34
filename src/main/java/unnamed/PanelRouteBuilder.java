package unnamed;

import android.content.Context;
import android.os.Bundle;

/**
 * A route to open: the route's name and the extras handed to its screen.
 */
public class PanelRouteBuilder {
    final Context context;
    final String target;
    final Bundle extras = new Bundle();

    public PanelRouteBuilder(Context context, String target) {
        this.context = context;
        this.target = target;
    }

    public PanelRouteBuilder putExtras(Bundle bundle) {
        extras.putAll(bundle);
        return this;
    }

    public PanelRouteBuilder putString(String key, String value) {
        extras.putString(key, value);
        return this;
    }
}
