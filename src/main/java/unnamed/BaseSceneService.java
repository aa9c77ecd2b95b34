package unnamed;

/**
 * Base of every micro-service that modules register in {@link ServiceRegistry} and look up by name.
 */
public abstract class BaseSceneService {
}
