package unnamed;

/**
 * The order in which the home screen's guide masks are shown: the lowest level first.
 */
public enum GuidePriority {
    SECURITY(1),
    SCENE(2),
    IPC(3);

    private final int level;

    GuidePriority(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
