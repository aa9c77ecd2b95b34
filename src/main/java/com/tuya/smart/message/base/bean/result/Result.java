package com.tuya.smart.message.base.bean.result;

import unnamed.LiveValue;

/** What a repository call answers: data on success, failed (true) on failure. */
public class Result<T> {
    /**
     * Both fields are final: the holders never change, only the values they carry.
     */
    public final LiveValue<T> data;
    public final LiveValue<Boolean> failed;

    public Result(LiveValue<T> data, LiveValue<Boolean> failed) {
        this.data = data;
        this.failed = failed;
    }
}
