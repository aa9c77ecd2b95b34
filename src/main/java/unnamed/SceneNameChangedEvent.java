package unnamed;

/**
 * Posted on the SDK's event bus with the entity whose conditions the editor shows again.
 */
public class SceneNameChangedEvent {
    private final String value;

    public SceneNameChangedEvent(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
