package com.tuya.smart.camera.uiview.bean;

import com.tuya.smart.camera.base.bean.TimeRangeBean;

/**
 * A recorded piece on the timeline, in seconds; playTime is where to start playing it (0: its start).
 */
public class TimePieceBean extends TimeRangeBean {
    private int playTime;

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public long getStartTimeInMillisecond() {
        return getStartTime() * 1000L;
    }
}
