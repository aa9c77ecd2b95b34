package com.tuya.smart.ipc.cloud.panel.model;

import com.tuya.smart.camera.base.bean.CloudDayBean;
import com.tuya.smart.camera.base.bean.TimeRangeBean;
import com.tuya.smart.camera.uiview.bean.TimePieceBean;

import java.util.List;

/**
 * A camera's cloud storage and its player. Results go to the presenter's handler; play states (q()):
 * 0 idle, 1 loading, 2 failed, 3 playing, 4 paused, 5 ended.
 */
public interface ICameraCloudModel {
    /** Plays from start (seconds; -1: the current day's first recording) to end (0 or less: the day's end). */
    void a(int start, int end, boolean isRange);

    /** The play position, in seconds. */
    long A();

    /** Stops the player session. */
    void B();

    /** Whether a download runs. */
    boolean C();

    /** Pauses; by the user, or for the page. */
    void a(boolean byUser);

    void a(Object display);

    void a(CloudDayBean day);

    void a(TimePieceBean piece);

    void a(int speed);

    /** Loads the timeline pieces between two times (seconds). */
    void a(String startTime, String endTime);

    /** Downloads the recordings between two times (seconds). */
    void a(long startTime, long endTime);

    /** Loads the days of a cloud storage in the given service state. */
    void b(int mode);

    /** Loads the recordings and their URL between two times (seconds). */
    void b(String startTime, String endTime);

    /** Deletes the recordings between two times (seconds). */
    void b(long startTime, long endTime);

    List<CloudDayBean> c();

    /** Reloads the current day's timeline. */
    void d();

    List<TimeRangeBean> e();

    /** The player's own state. */
    int f();

    List<TimePieceBean> g();

    CloudDayBean h();

    TimePieceBean i();

    /** Resumes, or plays again from the play position. */
    void j();

    /** Stops the requests and the download. */
    void k();

    /** Forgets the current day's timeline and recordings. */
    void l();

    String m();

    /** Whether the player holds a session. */
    boolean n();

    void o();

    void p();

    int q();

    boolean r();

    /** Whether the user paused. */
    boolean s();

    void t();

    void u();

    void v();

    void w();

    /** Reloads the current day's recordings after a stream reset. */
    void x();

    void y();

    /** Makes a new player and asks to play again from the play position. */
    void z();

    void onDestroy();
}
