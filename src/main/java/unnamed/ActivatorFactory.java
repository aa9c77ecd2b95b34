/*
 * A shared factory whose getters build a new manager on every call; nothing is cached.
 */
package unnamed;

import com.tuya.smart.activator.core.api.ITyActiveManager;
import com.tuya.smart.activator.core.api.ITyLightningSearchManager;

/**
 * Hands out the activator core's managers.
 */
public class ActivatorFactory {
    /**
     * A single shared factory, reached through this field.
     */
    public static final ActivatorFactory instance = new ActivatorFactory();

    public ITyLightningSearchManager getLightningSearchManager() {
        return new LightningSearchManager();
    }

    public ITyActiveManager getActiveManager() {
        return new ActiveManager();
    }
}
