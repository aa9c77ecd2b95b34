/*
 * Holds a start and an end as int seconds, with no check that the start precedes the end.
 */
package com.tuya.smart.camera.base.bean;

/**
 * A continuous cloud recording, in seconds.
 */
public class TimeRangeBean {
    /**
     * TimePieceBean multiplies this by 1000L, so the milliseconds are computed as a long and
     * cannot overflow an int.
     */
    private int startTime;
    private int endTime;

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }
}
