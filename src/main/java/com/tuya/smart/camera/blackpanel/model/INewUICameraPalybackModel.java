/*
 * Declares a playback model on top of IPanelModel in three parts: the calendar (month query,
 * selected day and a per-day map of string lists), the timeline of a day (loading records, the
 * current TimePieceBean, its index and whether pieces exist), and the stream. Stream control
 * covers ICameraP2P play modes, start, restart, pause, resume and close, plus mute, storage
 * queries and voice talk. Days pass in and out as strings, while a day's pieces come back from
 * refreshDevice as TimePieceBean items.
 */
package com.tuya.smart.camera.blackpanel.model;

import com.tuya.smart.camera.base.model.IPanelModel;
import com.tuya.smart.camera.ipccamerasdk.p2p.ICameraP2P;
import com.tuya.smart.camera.uiview.bean.TimePieceBean;

import java.util.List;
import java.util.Map;

/**
 * SD-card playback of a camera: the days with records, a day's pieces and the playback stream.
 */
public interface INewUICameraPalybackModel extends IPanelModel {
    int getPlaybackCount();

    boolean isSoundEnabled();

    void switchPlayMode(ICameraP2P.PLAYMODE playmode);

    void startPlayback();

    void restartPlayback();

    void stopPreview();

    void sendData(Object data);

    void queryStorage();

    void clearCache();

    void closeStream();

    void pauseRecord();

    void pauseStream();

    void resumeStream();

    void loadDayRecords(String day, boolean hasLoadedRecords);

    void queryMonthDays(int year, int month);

    void hidePanel();

    String getSelectedDay();

    void setSelectedDay(String day);

    Map<String, List<String>> getDayCache();

    void playTimePiece(TimePieceBean piece);

    List<TimePieceBean> refreshDevice(String day);

    void playTimePieceChecked(TimePieceBean timePieceChecked);

    TimePieceBean getCurrentPiece();

    void clearCurrentPiece();

    boolean hasTimePieces();

    int getPieceIndex();

    void queryCloudVideo(String day);

    void startVoiceTalk(String devId, String data);

    boolean hasSdcard();

    void setMute(boolean isVoiceOpened);

    boolean isLiveStarted();

    int getPlayState();

    ICameraP2P.PLAYMODE getPlayMode();

    void setPlayMode(ICameraP2P.PLAYMODE playMode);

    boolean isForeground();

    void clearNotification();
}
