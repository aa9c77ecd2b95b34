package unnamed;

/**
 * Posted on the SDK's event bus to show the scene page's first (manual) or second (automation) tab.
 */
public class SceneTabEvent {
    public final boolean isFirstTab;

    public SceneTabEvent(boolean isFirstTab) {
        this.isFirstTab = isFirstTab;
    }
}
