package com.tuya.smart.camera.base.callback;

/**
 * The answer to "leave while recording?": a() leave, b() stay.
 */
public interface RecordCallback {
    void a();

    void b();
}
