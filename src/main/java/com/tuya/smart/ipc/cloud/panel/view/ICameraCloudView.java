package com.tuya.smart.ipc.cloud.panel.view;

import com.tuya.smart.camera.base.bean.CloudDayBean;
import com.tuya.smart.camera.base.bean.TimeRangeBean;
import com.tuya.smart.camera.uiview.bean.TimePieceBean;

import java.util.List;

/**
 * The cloud storage screen of a camera.
 */
public interface ICameraCloudView {
    /** Days changed. */
    void showCloudDays();

    /** The cloud storage's service state. */
    void showServiceState(int mode);

    /** The stream's state (1 loading, 2 playing, 3 failed, 4 no data) with its text. */
    void showStreamState(int state, int textResId);

    /**
     * The play position, in milliseconds.
     */
    void showPlayTime(long playTimeMillis);

    void showOrientation(boolean portrait);

    /**
     * Whether the screen is in edit mode, and whether every item is selected while it is.
     */
    void showEditMode(boolean editing, boolean selectAll);

    void showCloudDay(CloudDayBean day);

    void showLoading(String loadingText);

    void showSavedFile(String path, String tip);

    /**
     * The timeline's pieces, with the start of the first piece in milliseconds.
     */
    void showTimePieces(List<TimePieceBean> pieces, long firstStartMillis);

    void showTimeRanges(List<TimeRangeBean> ranges, String url);

    /** The day has no recordings. */
    void showNoRecordings();

    void selectDayPosition(int dayPosition);

    void showControls(boolean controlsShown);

    void showSelectedDay(CloudDayBean day);

    void showMessage(int textResId, int type);

    /** Back to the play position. */
    void showPlayPosition();

    void showDownloadProgress(int downloadProgress);

    void showDownloading(boolean downloading);

    void showTip(int textResId);

    void setCaptureEnabled(boolean enabled);

    /**
     * Whether the play controls are currently shown, as last set through showControls.
     */
    boolean areControlsShown();

    void showPlaySpeed(int speed);

    /**
     * The controls follow the playing flag: they are enabled while the stream plays.
     */
    void setPlayControlsEnabled(boolean playing);

    /** The scheduled recording time is over. */
    void onRecordTimeOver();

    /** A snapshot was taken. */
    void showSnapshotTaken();

    /** A video was saved. */
    void onVideoSaved();

    void hideLoading();

    void onDownloadStarted();

    void showTime();

    void showPlayState();

    void onStreamTimeout();

    void startRecordTimer();

    void stopRecordTimer();
}
