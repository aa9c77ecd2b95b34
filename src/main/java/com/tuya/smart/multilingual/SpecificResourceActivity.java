/*
 * Shows one language's terms as a menu list. The language code comes from the launching intent and
 * is handed to the presenter, which is asked once for the terms and answers through
 * showSpecificResource.
 */
package com.tuya.smart.multilingual;

import android.os.Bundle;

import com.tuya.smart.multilingual.model.ISpecificResourceView;
import com.tuyasmart.stencil.bean.MenuBean;

import java.util.ArrayList;

import unnamed.MenuListActivity;
import unnamed.SpecificResourcePresenter;

/**
 * The terms of one language (route "specific_lang_resource", extra "language_code"): each key with its text.
 */
public class SpecificResourceActivity extends MenuListActivity implements ISpecificResourceView {
    private SpecificResourcePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a "language_code" extra, the presenter receives null.
        presenter = new SpecificResourcePresenter(this, this, getIntent().getStringExtra("language_code"));
        presenter.loadSpecificResources();
    }

    @Override
    public void showSpecificResource(ArrayList<MenuBean> terms) {
        showMenus(terms);
    }

    /**
     * Rows are for reading only; a tap does nothing.
     */
    @Override
    protected void onMenuClick(MenuBean menu) {
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }
}
