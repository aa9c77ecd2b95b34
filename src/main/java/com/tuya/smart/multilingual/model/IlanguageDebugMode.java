package com.tuya.smart.multilingual.model;

import com.tuya.smart.android.mvp.model.IModel;

/**
 * Language debugging: the app's languages and the debug resources of its language bucket.
 */
public interface IlanguageDebugMode extends IModel {
    void loadLanguageList();

    void openDebugKey(boolean isOpen);

    void requestLanguageResource(String bucket);

    void downloadLanguageResource(String fileUrl);

    void queryResourceUpdate();

    void applyLanguage();

    void resetLanguage();

    void applyDownloadedLanguage();
}
