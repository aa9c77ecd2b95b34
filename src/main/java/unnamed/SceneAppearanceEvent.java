package unnamed;

/**
 * Posted on the SDK's event bus when the home has no scene to show (code 1000).
 */
public class SceneAppearanceEvent {
    private final int code;

    public SceneAppearanceEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
