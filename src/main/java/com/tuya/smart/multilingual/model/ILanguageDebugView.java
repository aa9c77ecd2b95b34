/*
 * Callbacks of the language debug screen: the language list to show, plus showing and hiding the
 * loading dialog.
 */
package com.tuya.smart.multilingual.model;

import com.tuya.smart.multilingual.bean.LanguageBean;

import java.util.ArrayList;

public interface ILanguageDebugView {
    void showLanguageList(ArrayList<LanguageBean> languages);

    void showLoading();

    void hideLoading();
}
