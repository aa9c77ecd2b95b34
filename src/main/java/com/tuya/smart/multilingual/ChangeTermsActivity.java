/*
 * Shows the per-language term counts as a menu list. A presenter receives this activity as both of
 * its arguments and pushes the list back through showLanguageTerms.
 */
package com.tuya.smart.multilingual;

import android.os.Bundle;

import com.tuya.smart.multilingual.model.IChageTermsView;
import com.tuyasmart.stencil.bean.MenuBean;

import java.util.ArrayList;

import unnamed.ChangeTermsPresenter;
import unnamed.MenuListActivity;

/**
 * The changed terms screen (route "lang_update_resource"): each language with the number of its downloaded terms.
 */
public class ChangeTermsActivity extends MenuListActivity implements IChageTermsView {
    private ChangeTermsPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ChangeTermsPresenter(this, this);
    }

    @Override
    public void showLanguageTerms(ArrayList<MenuBean> languages) {
        // The rows are shown as given, with no sorting or filtering here.
        showMenus(languages);
    }

    @Override
    protected void onMenuClick(MenuBean menu) {
        presenter.openSpecificResource(menu);
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }
}
