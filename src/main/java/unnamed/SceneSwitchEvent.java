package unnamed;

/**
 * Posted on the SDK's event bus when the scenes changed (code 909: reload the scene list).
 */
public class SceneSwitchEvent {
    private final int code;

    public SceneSwitchEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
