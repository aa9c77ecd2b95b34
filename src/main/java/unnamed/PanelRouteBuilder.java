package unnamed;

import android.content.Context;
import android.os.Bundle;

/**
 * A route to open: the page's name and its extras.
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
