package com.tuya.sdk.hardware;

import java.util.Map;

/**
 * Told what a search found: its header (the kind of pairing) and data.
 */
public interface SearchCallback {
    /**
     * data is untyped; what it holds depends on the kind of pairing in header.
     */
    void onSearchResult(Map<String, Object> header, Object data);
}
