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
        if (deviceBean != null) {
            p2pCamera = new P2pSessionImpl(sdkProvider);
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
    public void receiveFrameDataForMediaCodec(int i, byte[] bytes, int i1, int i2, byte[] bytes1, boolean b, int i3) {

    }

    @Override
    public void onReceiveFrameYUVData(int i, ByteBuffer byteBuffer, ByteBuffer byteBuffer1, ByteBuffer byteBuffer2, int i1, int i2, int i3, int i4, long l, long l1, long l2, Object o) {
        mHandler.sendMessage(CameraMessageFactory.create(2080, 0, l));
    }

    @Override
    public void onReceiveAudioBufferData(int i, int i1, int i2, long l, long l1, long l2) {

    }

    @Override
    public void onSessionStatusChanged(Object o, int i, int i1) {
        mHandler.sendMessage(CameraMessageFactory.create(2033, 1, i1));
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

        if (p2pCamera != null) {
            p2pCamera.disconnect();
        }
        if (p2pCamera != null) {
            p2pCamera.destroyP2P();

        }
        super.onDestroy();
    }
}
