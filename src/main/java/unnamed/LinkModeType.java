package unnamed;

/**
 * The pairing mode a reset guide is for.
 */
public enum LinkModeType {
    EZ(1);

    private final int type;

    LinkModeType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
