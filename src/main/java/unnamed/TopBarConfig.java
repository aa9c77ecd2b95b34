package unnamed;

/**
 * The top bar of a device or group panel. Its type: 1 a native device panel, 2 a group, 4 a React Native device panel
 * (whose page may set the title).
 */
public class TopBarConfig {
    private String deviceId;
    private long groupId;
    private String uiType;
    private String productId;

    public String getDeviceId() {
        return deviceId;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getProductId() {
        return productId;
    }

    public int getType() {
        if (groupId > 0) {
            return 2;
        }
        return "RN".equals(uiType) ? 4 : 1;
    }

    public static class Builder {
        private final TopBarConfig config = new TopBarConfig();

        public Builder setDeviceId(String deviceId) {
            config.deviceId = deviceId;
            return this;
        }

        public Builder setGroupId(long groupId) {
            config.groupId = groupId;
            return this;
        }

        public Builder setUiType(String uiType) {
            config.uiType = uiType;
            return this;
        }

        public Builder setProductId(String productId) {
            config.productId = productId;
            return this;
        }

        public TopBarConfig build() {
            return config;
        }
    }
}
