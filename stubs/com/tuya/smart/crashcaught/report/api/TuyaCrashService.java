// Stand-in for the maker's crash report service API (can't be had here).
package com.tuya.smart.crashcaught.report.api;

import android.content.Context;

import java.util.Map;

import unnamed.BaseSceneService;

public abstract class TuyaCrashService extends BaseSceneService {
    public abstract void reportJavaCrash(Context context, Map<String, Object> info);
}
