package unnamed;

import com.tuya.smart.camera.devicecontrol.ota.IIPCOTAManager;

public class OtaManagerFactory {

    /** A camera's firmware-update manager; a panel that starts no update holds nothing to release. */
    public static IIPCOTAManager createOtaManager(String devId) {
        return new IIPCOTAManager() {
            @Override
            public void release() {
            }
        };
    }
}
