package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The registry every module looks its services up in, by the service's class name.
 */
public class ServiceRegistry {
    private static final ServiceRegistry INSTANCE = new ServiceRegistry();
    private final Map<String, BaseSceneService> services = new ConcurrentHashMap<>();

    public static ServiceRegistry getInstance() {
        return INSTANCE;
    }

    public static ServiceRegistry getRegistry() {
        return INSTANCE;
    }

    public void register(String name, BaseSceneService service) {
        services.put(name, service);
    }

    public BaseSceneService getService(String name) {
        return services.get(name);
    }
}
