package com.tuya.smart.ipc.cloud.panel.model;

import com.tuya.smart.camera.base.bean.CloudDayBean;
import com.tuya.smart.camera.base.bean.TimeRangeBean;
import com.tuya.smart.camera.uiview.bean.TimePieceBean;

import java.util.List;

/**
 * A camera's cloud storage and its player. Results go to the presenter's handler; play states (getPlayState()):
 * 0 idle, 1 loading, 2 failed, 3 playing, 4 paused, 5 ended.
 */
public interface ICameraCloudModel {
    /** Plays from start (seconds; -1: the current day's first recording) to end (0 or less: the day's end). */
    void play(int start, int end, boolean isRange);

    /** The play position, in seconds. */
    long getPlayTime();

    /** Stops the player session. */
    void stopSession();

    /** Whether a download runs. */
    boolean isDownloading();

    /** Pauses; by the user, or for the page. */
    void pause(boolean byUser);

    void setDisplay(Object display);

    /**
     * The day that play(-1), reloadTimePieces and reloadTimeRanges work on.
     */
    void setCloudDay(CloudDayBean day);

    void setTimePiece(TimePieceBean piece);

    /**
     * A multiple of normal speed. The cloud activity passes only 1, 2 or 4.
     */
    void setPlaySpeed(int speed);

    /** Loads the timeline pieces between two times (seconds). */
    void loadTimePieces(String startTime, String endTime);

    /** Downloads the recordings between two times (seconds). */
    void download(long startTime, long endTime);

    /** Loads the days of a cloud storage in the given service state. */
    void loadCloudDays(int mode);

    /** Loads the recordings and their URL between two times (seconds). */
    void loadTimeRanges(String startTime, String endTime);

    /** Deletes the recordings between two times (seconds). */
    void delete(long startTime, long endTime);

    /**
     * The days from the last loadCloudDays.
     */
    List<CloudDayBean> getCloudDays();

    /** Reloads the current day's timeline. */
    void reloadTimePieces();

    List<TimeRangeBean> getTimeRanges();

    /** The player's own state. */
    int getPlayerState();

    List<TimePieceBean> getTimePieces();

    CloudDayBean getCloudDay();

    TimePieceBean getTimePiece();

    /** Resumes, or plays again from the play position. */
    void resume();

    /** Stops the requests and the download. */
    void cancelRequests();

    /** Forgets the current day's timeline and recordings. */
    void clearDay();

    String getUrl();

    /** Whether the player holds a session. */
    boolean hasSession();

    void startRecord();

    void stopRecord();

    /**
     * Uses the codes in the type comment; getPlayerState gives the player's own state instead.
     */
    int getPlayState();

    boolean isRecording();

    /** Whether the user paused. */
    boolean isPausedByUser();

    void restoreDisplay();

    void snapshot();

    /**
     * Unlike pause, there is no user flag, so isPausedByUser has nothing to go by.
     */
    void stop();

    void replay();

    /** Reloads the current day's recordings after a stream reset. */
    void reloadTimeRanges();

    void pauseIfPlaying();

    /** Makes a new player and asks to play again from the play position. */
    void recreatePlayer();

    /**
     * Call it last; the player and requests must not be used after it.
     */
    void onDestroy();
}
