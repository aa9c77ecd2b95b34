// Stand-in for the maker's IPC camera SDK (can't be had here): a P2P session with one camera.
package com.tuya.smart.camera.middleware.p2p;

import android.content.Context;

import com.tuya.smart.camera.camerasdk.typlayer.callback.OnP2PCameraListener;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack;
import com.tuya.smart.camera.ipccamerasdk.p2p.ICameraP2P;

public interface ITuyaSmartCameraP2P {
    void connect(String devId, OperationDelegateCallBack callBack);

    boolean isConnected();

    void disconnect();

    void disconnect(OperationDelegateCallBack callBack);

    void destroyP2P();

    void setMuteMode(ICameraP2P.PLAYMODE mode, int mute, OperationDelegateCallBack callBack);

    void queryRecordDaysByMonth(int year, int month, OperationDelegateCallBack callBack);

    void queryRecordsByDay(int year, int month, int day, OperationDelegateCallBack callBack);

    void startPlayback(int startTime, int endTime, int playTime, OperationDelegateCallBack callBack, OperationDelegateCallBack finishCallBack);

    void pausePlayback(OperationDelegateCallBack callBack);

    void resumePlayback(OperationDelegateCallBack callBack);

    void stopPlayback(OperationDelegateCallBack callBack);

    void stopPreview(OperationDelegateCallBack callBack);

    void startVoiceTalk(String devId, Context context, OperationDelegateCallBack callBack);

    void queryCloudVideo(String day, Context context, ICameraP2P.PLAYMODE mode, OperationDelegateCallBack callBack);

    void sendData(Object data);

    String getCurrentMonth();

    String getCurrentDay();

    void registerListener(OnP2PCameraListener listener);

    void unregisterListener();

    void registerP2PCameraListener(OnP2PCameraListener listener);
}
