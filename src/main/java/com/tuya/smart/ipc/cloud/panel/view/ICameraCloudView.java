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
    void a();

    /** The cloud storage's service state. */
    void a(int mode);

    /** The stream's state (1 loading, 2 playing, 3 failed, 4 no data) with its text. */
    void a(int state, int textResId);

    void a(long playTimeMillis);

    void a(boolean portrait);

    void a(boolean editing, boolean selectAll);

    void a(CloudDayBean day);

    void a(String loadingText);

    void a(String path, String tip);

    void a(List<TimePieceBean> pieces, long firstStartMillis);

    void a(List<TimeRangeBean> ranges, String url);

    /** The day has no recordings. */
    void b();

    void b(int dayPosition);

    void b(boolean controlsShown);

    void b(CloudDayBean day);

    void b(int textResId, int type);

    /** Back to the play position. */
    void c();

    void c(int downloadProgress);

    void c(boolean downloading);

    void d(int textResId);

    void d(boolean enabled);

    boolean e();

    void e(int speed);

    void e(boolean playing);

    /** The scheduled recording time is over. */
    void f();

    /** A snapshot was taken. */
    void g();

    /** A video was saved. */
    void h();

    void i();

    void j();

    void k();

    void l();

    void m();

    void n();

    void o();
}
