// Stand-in for the maker's IPC camera SDK (can't be had here): what a P2P session reports (frames, audio, session state).
package com.tuya.smart.camera.camerasdk.typlayer.callback;

import java.nio.ByteBuffer;

public interface OnP2PCameraListener {
    void receiveFrameDataForMediaCodec(int camera, byte[] data, int width, int height, byte[] info, boolean keyFrame, int codec);

    void onReceiveFrameYUVData(int sessionId, ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height, int frameRate,
                               int isKeyFrame, long timestamp, long progress, long duration, Object camera);

    void onReceiveAudioBufferData(int channels, int sampleRate, int bitWidth, long timestamp, long progress, long duration);

    void onSessionStatusChanged(Object camera, int sessionId, int sessionStatus);
}
