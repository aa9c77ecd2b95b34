// Stand-in for Play services' LocationServices (a host service, not here), under the obfuscated name the code calls:
// a(context) = getGeofencingClient(context).
package unnamed;

import android.content.Context;

public class ahj {
    public static ahg a(Context context) {
        return new ahg(context);
    }
}
