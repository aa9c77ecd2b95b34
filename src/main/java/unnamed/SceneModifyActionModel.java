package unnamed;

/**
 * Posted on the SDK's event bus; carries nothing.
 */
public class SceneModifyActionModel {
}
