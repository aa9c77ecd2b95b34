package com.tuya.smart.multilingual.model;

import com.tuya.smart.android.mvp.model.IModel;

public interface ISpecificResourceMode extends IModel {
    /** Posts the downloaded terms per language (message 6003). */
    void fetchSpecificResource();
}
