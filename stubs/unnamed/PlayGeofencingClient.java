// Stand-in for Play services' GeofencingClient (a host service, not here: the real client's calls fail with
// "LocationServices.API is not available on this device" under Robolectric), with its addGeofences and
// removeGeofences. The fences are kept for the process, as the host keeps them. transition is the host's side:
// the phone enters or leaves a registered fence, and its PendingIntent gets the event in the extras
// GeofencingEvent.fromIntent reads.
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlayGeofencingClient {
    private static final Map<String, Geofence> FENCES = new ConcurrentHashMap<>();
    private static final Map<String, PendingIntent> INTENTS = new ConcurrentHashMap<>();
    private final Context context;

    PlayGeofencingClient(Context context) {
        this.context = context;
    }

    /**
     * Always succeeds here and never checks the location permission, which Play services' client
     * requires (ACCESS_FINE_LOCATION) before it adds any fence.
     */
    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent intent) {
        for (Geofence geofence : request.getGeofences()) {
            FENCES.put(geofence.getRequestId(), geofence);
            INTENTS.put(geofence.getRequestId(), intent);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeGeofences(List<String> requestIds) {
        for (String id : requestIds) {
            FENCES.remove(id);
            INTENTS.remove(id);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeGeofences(PendingIntent intent) {
        for (Map.Entry<String, PendingIntent> entry : INTENTS.entrySet()) {
            if (entry.getValue().equals(intent)) {
                FENCES.remove(entry.getKey());
                INTENTS.remove(entry.getKey());
            }
        }
        return Tasks.forResult(null);
    }

    /** The registered fence of that id, or null. */
    public static Geofence registered(String requestId) {
        return FENCES.get(requestId);
    }

    /** The phone crossed the fence (GEOFENCE_TRANSITION_ENTER / EXIT); returns false if no such fence watches it. */
    public static boolean transition(Context context, String requestId, int transition) throws PendingIntent.CanceledException {
        Geofence geofence = FENCES.get(requestId);
        if (geofence == null || (geofence.getTransitionTypes() & transition) == 0) {
            return false;
        }
        Parcel parcel = Parcel.obtain();
        ((Parcelable) geofence).writeToParcel(parcel, 0);
        ArrayList<byte[]> fences = new ArrayList<>();
        fences.add(parcel.marshall());
        parcel.recycle();
        Intent event = new Intent();
        event.putExtra("com.google.android.location.intent.extra.transition", transition);
        event.putExtra("com.google.android.location.intent.extra.geofence_list", fences);
        INTENTS.get(requestId).send(context, 0, event);
        return true;
    }
}
