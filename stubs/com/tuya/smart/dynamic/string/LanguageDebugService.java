// Stand-in for the maker's dynamic-string library (can't be had here): downloads a language resource file from the
// cloud stand-in's files ("languageFiles": url -> language -> key -> text) and keeps what is downloaded and applied.
package com.tuya.smart.dynamic.string;

import com.tuya.smart.dynamic.string.api.AbsLanguageDebugService;
import com.tuya.smart.dynamic.string.api.LanguageDownloadCallback;

import java.util.HashMap;
import java.util.Map;

import cloud.Cloud;

public class LanguageDebugService extends AbsLanguageDebugService {
    private boolean debugKeyOpen;
    private Map<String, Map<String, String>> downloaded = new HashMap<>();
    private Map<String, Map<String, String>> applied = new HashMap<>();

    @Override
    public void setDebugKeyOpen(boolean isOpen) {
        debugKeyOpen = isOpen;
    }

    /** The app names its bucket in its resources. */
    @Override
    public String getLanguageBucket() {
        return "";
    }

    @Override
    public void downloadResource(String fileUrl, LanguageDownloadCallback callback) {
        Map<String, Map<String, String>> file = Cloud.<String, Map<String, Map<String, String>>>table("languageFiles").get(fileUrl);
        if (file != null) {
            downloaded = new HashMap<>(file);
        }
        callback.onDownloaded(file != null);
    }

    @Override
    public Map<String, Map<String, String>> getLanguageResources() {
        return downloaded;
    }

    /** Shows the app in the chosen language again, with the downloaded terms over it. */
    @Override
    public void changeLanguage() {
        applyDownloadedResource();
    }

    @Override
    public void resetDebugLanguage() {
        debugKeyOpen = false;
        downloaded = new HashMap<>();
        applied = new HashMap<>();
    }

    @Override
    public void applyDownloadedResource() {
        applied = new HashMap<>(downloaded);
    }
}
