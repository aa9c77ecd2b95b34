package unnamed;

/**
 * Posted on the SDK's event bus: show (value true) or hide a scene in the list.
 */
public class SceneFilterEvent {
    private final String sceneId;
    private final boolean value;

    public SceneFilterEvent(String sceneId, boolean value) {
        this.sceneId = sceneId;
        this.value = value;
    }

    public String getSceneId() {
        return sceneId;
    }

    public boolean getValue() {
        return value;
    }
}
