package com.tuya.smart.message.base.bean.result;

import unnamed.LiveValue;

/** What a repository call answers: t on success, failed (true) on failure. */
public class Result<T> {
    public final LiveValue<T> t;
    public final LiveValue<Boolean> failed;

    public Result(LiveValue<T> t, LiveValue<Boolean> failed) {
        this.t = t;
        this.failed = failed;
    }
}
