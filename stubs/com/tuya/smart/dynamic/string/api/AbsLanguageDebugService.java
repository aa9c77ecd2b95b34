// Stand-in for the maker's dynamic-string library service interface (can't be had here).
package com.tuya.smart.dynamic.string.api;

import java.util.Map;

import unnamed.BaseSceneService;

public abstract class AbsLanguageDebugService extends BaseSceneService {
    public abstract void setDebugKeyOpen(boolean isOpen);

    public abstract String getLanguageBucket();

    public abstract void downloadResource(String fileUrl, LanguageDownloadCallback callback);

    /** The downloaded terms: language code -> (key -> text). */
    public abstract Map<String, Map<String, String>> getLanguageResources();

    public abstract void changeLanguage();

    public abstract void resetDebugLanguage();

    public abstract void applyDownloadedResource();
}
