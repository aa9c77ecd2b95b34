package unnamed;

/**
 * Posted on the SDK's event bus when the scene page's mode is switched on or off.
 */
public class SceneModeEvent {
    private final boolean enabled;

    public SceneModeEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
