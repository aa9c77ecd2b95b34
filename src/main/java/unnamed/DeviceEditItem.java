package unnamed;

/**
 * The device row of a panel menu: picture, name and room.
 */
public class DeviceEditItem extends BaseBean {
    private String deviceImage;
    private String deviceName;
    private String devicePosition;

    public void setDeviceImage(String deviceImage) {
        this.deviceImage = deviceImage;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDevicePosition(String devicePosition) {
        this.devicePosition = devicePosition;
    }
}
