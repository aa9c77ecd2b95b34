package unnamed;

/**
 * Posted on the SDK's event bus to show a tab of the scene page, refreshed or not.
 */
public class SceneListUpdateRequest {
    private final int tabIndex;
    private final boolean refresh;

    public SceneListUpdateRequest(int tabIndex, boolean refresh) {
        this.tabIndex = tabIndex;
        this.refresh = refresh;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public boolean isRefresh() {
        return refresh;
    }
}
