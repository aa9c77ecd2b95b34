package unnamed;

/**
 * Whether a device found on the LAN is activated yet.
 */
public enum ActiveTypeEnum {
    UNACTIVE(0);

    private final int type;

    ActiveTypeEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
