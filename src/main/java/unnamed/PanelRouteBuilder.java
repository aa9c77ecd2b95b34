package unnamed;

import android.content.Context;
import android.os.Bundle;

/**
 * A request to open a route: where from, which route, with what.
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
}
