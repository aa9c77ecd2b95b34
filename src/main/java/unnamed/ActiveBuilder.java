/*
 * A mutable holder: setters fill in the activation parameters and getters read them back. Nothing
 * is validated, so an unset field stays null, or 0 for homeId.
 */
package unnamed;

import com.tuya.smart.activator.core.api.listener.ITyDeviceActiveListener;

/**
 * What a device is activated with: the device, the home, the Wi-Fi, the token and the mode.
 */
public class ActiveBuilder {
    private String uuid;
    /**
     * Stays 0 until setHomeId is called.
     */
    private long homeId;
    private String ssid;
    private String password;
    private String token;
    private ActiveMode activeMode;
    /**
     * Kept as given; this class never calls it.
     */
    private ITyDeviceActiveListener listener;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setHomeId(long homeId) {
        this.homeId = homeId;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setActiveMode(ActiveMode activeMode) {
        this.activeMode = activeMode;
    }

    public void setListener(ITyDeviceActiveListener listener) {
        this.listener = listener;
    }

    public String getUuid() {
        return uuid;
    }

    public long getHomeId() {
        return homeId;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }

    public String getToken() {
        return token;
    }

    public ActiveMode getActiveMode() {
        return activeMode;
    }

    public ITyDeviceActiveListener getListener() {
        return listener;
    }
}
