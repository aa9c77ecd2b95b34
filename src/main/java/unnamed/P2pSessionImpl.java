package unnamed;

import com.tuya.smart.camera.middleware.p2p.TuyaSmartCameraP2P;

/**
 * The P2P session of a camera panel, on the camera SDK's P2P stack of the camera's kind.
 */
public class P2pSessionImpl extends TuyaSmartCameraP2P {
    public P2pSessionImpl(int sdkProvider) {
        super(sdkProvider);
    }
}
