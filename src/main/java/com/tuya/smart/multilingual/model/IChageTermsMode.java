package com.tuya.smart.multilingual.model;

import com.tuya.smart.android.mvp.model.IModel;

public interface IChageTermsMode extends IModel {
    /** Posts the downloaded terms per language (message 6002). */
    void fetchLanguageTerms();
}
