/*
 * Keeps one process-wide list of view listener callbacks. The nested holder class creates it on
 * the first getInstance() call.
 */
package unnamed;

import com.tuya.android.tracker.core.callback.IViewListenerCallback;

import java.util.ArrayList;

public class ViewListenerRegistry {

    private ArrayList<IViewListenerCallback> callbacks;

    private ViewListenerRegistry() {
        callbacks = new ArrayList<>();
    }

    static class RegistryHolder {
        private static final ViewListenerRegistry instance = new ViewListenerRegistry();
    }

    public static ViewListenerRegistry getInstance() {
        return RegistryHolder.instance;
    }

    /**
     * Returns the live list itself rather than a copy, so every caller registers and iterates
     * callbacks on one shared ArrayList.
     */
    public ArrayList<IViewListenerCallback> getCallbacks() {
        return callbacks;
    }
}
