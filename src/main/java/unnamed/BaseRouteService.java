package unnamed;

import android.content.Context;
import android.os.Bundle;

/**
 * A module's route: registered in {@link ServiceRegistry} under the route's name, it opens the module's page.
 */
public abstract class BaseRouteService extends BaseSceneService {

    public abstract void route(Context context, String path, Bundle bundle, int requestCode);
}
