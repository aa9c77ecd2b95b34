// Stand-in for the maker's app framework launcher (can't be had here): holds the running Application.
package com.tuya.smart.api.start;

import android.app.Application;

public class LauncherApplicationAgent {
    private static final LauncherApplicationAgent INSTANCE = new LauncherApplicationAgent();
    private Application application;

    public static LauncherApplicationAgent getInstance() {
        return INSTANCE;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }
}
