// Stand-in for the maker's hardware plugin (its LAN finder, can't be had here) and for the devices on the LAN:
// a device that joins the LAN announces itself (HgwBean) to the find listeners; a device the SDK adds (addHgw)
// is connected and reported online to the status listeners (on the main thread, as the SDK hands it over).
package devices;

import android.os.Handler;
import android.os.Looper;

import com.tuya.smart.android.hardware.bean.HgwBean;
import com.tuya.smart.interior.api.ITuyaHardwarePlugin;
import com.tuya.smart.interior.device.ITuyaHardwareOnlineStatusListener;
import com.tuya.smart.interior.hardware.IDeviceHardwareFindListener;
import com.tuya.smart.interior.hardware.ITuyaHardware;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Lan implements ITuyaHardwarePlugin, ITuyaHardware {
    public static final Lan INSTANCE = new Lan();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, HgwBean> found = new LinkedHashMap<>();
    private final List<IDeviceHardwareFindListener> findListeners = new CopyOnWriteArrayList<>();
    private final List<ITuyaHardwareOnlineStatusListener> statusListeners = new CopyOnWriteArrayList<>();

    @Override
    public ITuyaHardware getHardwareInstance() {
        return this;
    }

    @Override
    public void registerDevFindListener(IDeviceHardwareFindListener listener) {
        findListeners.add(listener);
    }

    @Override
    public void unRegisterDevFindListener(IDeviceHardwareFindListener listener) {
        findListeners.remove(listener);
    }

    public void registerStatusListener(ITuyaHardwareOnlineStatusListener listener) {
        statusListeners.add(listener);
    }

    public void unRegisterStatusListener(ITuyaHardwareOnlineStatusListener listener) {
        statusListeners.remove(listener);
    }

    /** Connects to the device; it reports itself online once connected. */
    @Override
    public void addHgw(final HgwBean gw) {
        found.put(gw.getGwId(), gw);
        main.post(() -> {
            for (ITuyaHardwareOnlineStatusListener listener : statusListeners) {
                listener.onDeviceOnlineStatusUpdate(gw, true);
            }
        });
    }

    @Override
    public List<HgwBean> queryDev() {
        return new ArrayList<>(found.values());
    }

    /** A device joins the LAN and broadcasts itself. */
    public void join(HgwBean gw) {
        found.put(gw.getGwId(), gw);
        for (IDeviceHardwareFindListener listener : findListeners) {
            listener.onFind(Collections.singletonList(gw));
        }
    }

    public void reset() {
        found.clear();
        findListeners.clear();
        statusListeners.clear();
    }
}
