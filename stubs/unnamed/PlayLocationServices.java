// Stand-in for Play services' LocationServices (a host service, not here): getGeofencingClient(context) hands out
// the geofencing client stand-in.
package unnamed;

import android.content.Context;

public class PlayLocationServices {
    public static PlayGeofencingClient getGeofencingClient(Context context) {
        return new PlayGeofencingClient(context);
    }
}
