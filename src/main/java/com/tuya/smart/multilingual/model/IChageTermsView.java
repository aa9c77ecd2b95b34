/*
 * Receives the per-language term list as menu rows, which ChangeTermsActivity shows.
 */
package com.tuya.smart.multilingual.model;

import com.tuyasmart.stencil.bean.MenuBean;

import java.util.ArrayList;

public interface IChageTermsView {
    void showLanguageTerms(ArrayList<MenuBean> languages);
}
