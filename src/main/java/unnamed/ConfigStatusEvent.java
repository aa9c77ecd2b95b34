package unnamed;

import android.os.Bundle;

/**
 * A step of the pairing flow a page reports (1004: the Wi-Fi is chosen, with its name, password and token).
 */
public class ConfigStatusEvent {
    private final int status;
    private final Bundle data;

    public ConfigStatusEvent(int status, Bundle data) {
        this.status = status;
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public Bundle getData() {
        return data;
    }
}
