/*
 * Abstract camera panel model that builds a P2P session and an OTA manager for a device once the
 * base class has loaded its device bean, and relays session callbacks to the shared handler as
 * messages. The constructor registers this object as the session's listener, so callbacks can
 * arrive from then on. onDestroy releases the OTA manager, then disconnects and destroys the
 * session, and only then runs the base cleanup.
 */
package unnamed;

import android.content.Context;

import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.camera.base.model.IPanelModel;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OnP2PCameraListener;
import com.tuya.smart.camera.devicecontrol.ota.IIPCOTAManager;
import com.tuya.smart.camera.middleware.p2p.ITuyaSmartCameraP2P;
import com.tuya.smart.camera.utils.event.CameraNotifyEvent;

import java.nio.ByteBuffer;

public abstract class P2pCameraModel extends BaseCameraModel implements IPanelModel, OnP2PCameraListener, CameraNotifyEvent {
    protected ITuyaSmartCameraP2P p2pCamera;
    protected IIPCOTAManager otaManager;

    public P2pCameraModel(Context ctx, String devId, SafeHandler handler) {
        super(ctx, devId, handler);
        // When deviceBean is null, both fields stay null: isInitCamera and isConnect then return
        // false, and onDestroy skips both releases.
        if (deviceBean != null) {
            p2pCamera = new P2pSessionImpl(sdkProvider);
            // A failure while creating the OTA manager is printed and swallowed, leaving
            // otaManager null while the session is still created and registered.
            try {
                otaManager = OtaManagerFactory.createOtaManager(devId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            p2pCamera.registerP2PCameraListener(this);
        }
    }

    @Override
    public boolean isInitCamera() {
        return null != p2pCamera;
    }

    @Override
    public int getSdkProvider() {
        return sdkProvider;
    }

    @Override
    public boolean isConnect() {
        if (p2pCamera != null) {
            return p2pCamera.isConnected();
        }
        return false;
    }

    @Override
    public void receiveFrameDataForMediaCodec(int camera, byte[] data, int width, int height, byte[] info, boolean keyFrame, int codec) {

    }

    @Override
    public void onReceiveFrameYUVData(int sessionId, ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height, int frameRate, int isKeyFrame, long timestamp, long progress, long duration, Object camera) {
        // Each YUV frame posts message 2080 with arg 0 and the frame timestamp; the plane buffers
        // are not read here.
        mHandler.sendMessage(CameraMessageFactory.create(2080, 0, timestamp));
    }

    @Override
    public void onReceiveAudioBufferData(int channels, int sampleRate, int bitWidth, long timestamp, long progress, long duration) {

    }

    @Override
    public void onSessionStatusChanged(Object camera, int sessionId, int sessionStatus) {
        // Posts message 2033 with arg 1 and the new status, then records a session start event
        // keyed by device id and this instance's identity hash.
        mHandler.sendMessage(CameraMessageFactory.create(2033, 1, sessionStatus));
        CameraEventTracker.track(getDevId(), CameraEvent.EventType.SESSION, CameraEvent.Stage.START, System.identityHashCode(this));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (this.otaManager != null) {
            this.otaManager.release();
        }

        // The session is disconnected before destroyP2P is called, and super.onDestroy runs only
        // after both.
        if (p2pCamera != null) {
            p2pCamera.disconnect();
        }
        if (p2pCamera != null) {
            p2pCamera.destroyP2P();

        }
        super.onDestroy();
    }
}
