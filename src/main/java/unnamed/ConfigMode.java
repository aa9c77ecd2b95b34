package unnamed;

/**
 * How a device gets the Wi-Fi's name and password.
 */
public enum ConfigMode {
    EZ(1);

    private final int type;

    ConfigMode(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
