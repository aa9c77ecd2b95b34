// Stand-in for the maker's dynamic-string library (can't be had here).
package com.tuya.smart.dynamic.string.api;

public interface LanguageDownloadCallback {
    boolean onDownloaded(boolean isSuccess);
}
