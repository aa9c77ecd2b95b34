package unnamed;

import com.tuya.smart.upgrade.UpdateUtil;

/**
 * The outcome of a check for a new version of the app.
 */
public class UpdateEvent {
    public enum Status {
        NONEWVERSION, UNDOWNLOADING, DOWNLOADING, DOWNLOADED
    }

    public final Status status;
    public final UpdateUtil.UpdateInfo info;

    public UpdateEvent(Status status, UpdateUtil.UpdateInfo info) {
        this.status = status;
        this.info = info;
    }

    public UpdateUtil.UpdateInfo getInfo() {
        return info;
    }
}
