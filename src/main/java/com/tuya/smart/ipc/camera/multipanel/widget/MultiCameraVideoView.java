/*
 * Binds a MutilCamera to a label that reads as the device name, a separator and the state. The
 * device is looked up in the SDK's device cache on each refresh. fetchData opens at most one P2P
 * session, or shows sleep instead when the sleep switch is on. The session field owns the open
 * session, and disconnect destroys and clears it. Attaching and detaching open and close the
 * stream, and binding a different camera drops the old session first.
 */
package com.tuya.smart.ipc.camera.multipanel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tuya.smart.R;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack;
import com.tuya.smart.camera.ipccamerasdk.utils.CameraConstant;
import com.tuya.smart.camera.middleware.p2p.ITuyaSmartCameraP2P;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.ipc.camera.multipanel.bean.MutilCamera;
import com.tuya.smart.sdk.bean.DeviceBean;

import unnamed.MqttDeviceManager;
import unnamed.P2pSessionImpl;

/**
 * One camera of the multi-view grid: its name and its stream's state (live over a P2P session, offline, sleeping).
 */
public class MultiCameraVideoView extends FrameLayout {
    private final TextView label;
    private MutilCamera camera;
    private ITuyaSmartCameraP2P session;

    public MultiCameraVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        label.setTextColor(0xFFFFFFFF);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private DeviceBean device() {
        // Looked up fresh on each call, so a rename shows on the next refresh. Returns null when
        // no camera is set or the id is unknown.
        return camera == null ? null : TuyaHomeSdk.getDataInstance().getDeviceBean(camera.getDevId());
    }

    private void show(int stateRes) {
        DeviceBean device = device();
        // Without device data, the label is the state text alone, with no name or separator.
        label.setText((device == null ? "" : device.getName() + " · ") + getContext().getString(stateRes));
    }

    public void setCamera(MutilCamera camera) {
        // Compared by reference: binding the same object again keeps its session, but any other
        // object, even one with the same devId, drops it.
        if (this.camera != camera) {
            disconnect();
        }
        this.camera = camera;
        // A kept session that is still connected shows live; otherwise the label shows connecting
        // until fetchData answers.
        show(session != null && session.isConnected() ? R.string.camera_live : R.string.camera_connecting);
    }

    /** Opens the camera's stream, unless it sleeps. */
    public void fetchData() {
        DeviceBean device = device();
        // Nothing can be opened without device data, and a connected session is not opened twice.
        if (device == null || (session != null && session.isConnected())) {
            return;
        }
        if (new MqttDeviceManager(device.getDevId(), this).isSleepEnabled()) {
            enableSleep();
            return;
        }
        // The session is built on the provider chosen from the device's skills.
        final ITuyaSmartCameraP2P opening = new P2pSessionImpl(CameraConstant.getsdkProvider(device.getSkills()));
        session = opening;
        opening.connect(device.getDevId(), new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                // The callback holds the session it was made for. If disconnect or a newer fetch
                // has replaced the field meanwhile, the late result is ignored and cannot
                // overwrite the newer state.
                if (opening == session) {
                    show(R.string.camera_live);
                }
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                if (opening == session) {
                    show(R.string.camera_offline);
                }
            }
        });
    }

    public void onViewAttached() {
        fetchData();
    }

    public void onViewDetached() {
        disconnect();
    }

    private void disconnect() {
        if (session != null) {
            session.destroyP2P();
            session = null;
        }
    }

    /** Shows the camera asleep when its sleep switch is on. */
    public void showSleepStatus() {
        // This only switches to sleep; a camera whose switch is off keeps its stream and label.
        if (camera != null && new MqttDeviceManager(camera.getDevId(), this).isSleepEnabled()) {
            enableSleep();
        }
    }

    /** The camera sleeps: it streams nothing. */
    public void enableSleep() {
        // The session is cleared before the label changes, so a late connect result of the dropped
        // session is ignored.
        disconnect();
        show(R.string.camera_sleeping);
    }
}
