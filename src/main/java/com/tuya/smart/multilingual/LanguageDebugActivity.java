/*
 * Adds a debug-key switch and three action buttons at the top of the inherited content view, then
 * lets a presenter load the language list. Each control only forwards to the presenter, which
 * answers through showLanguageList and the loading callbacks. Picking a language stores it as the
 * saved locale, turns automatic language off, and asks the presenter to switch.
 */
package com.tuya.smart.multilingual;

import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableString;
import android.widget.Button;

import com.tuya.smart.android.base.database.StorageHelper;
import com.tuya.smart.multilingual.bean.LanguageBean;
import com.tuya.smart.multilingual.model.ILanguageDebugView;
import com.tuya.smart.uispecs.component.SwitchButton;
import com.tuyasmart.stencil.bean.IMenuBean;
import com.tuyasmart.stencil.bean.MenuBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.DialogUtils;
import unnamed.LanguageDebugPresenter;
import unnamed.MenuListActivity;

/**
 * The language debug screen (route "multilingual_debug"): the debug key switch, download, changed terms and reset,
 * over the app's languages; choosing one shows the app in it.
 */
public class LanguageDebugActivity extends MenuListActivity implements ILanguageDebugView {
    private LanguageDebugPresenter presenter;
    private Dialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwitchButton debugKey = new SwitchButton(this, null);
        debugKey.setText(R.string.ty_debug_language_key);
        // The stored state is applied before the listener is set, so opening the screen does not
        // call setDebugOpen.
        debugKey.setChecked(StorageHelper.getBooleanValue("debug_key_is_open", false));
        // presenter is assigned later in onCreate. The lambda reads it only on a click, which can
        // come only after onCreate returns.
        debugKey.setOnCheckedChangeListener((button, isChecked) -> presenter.setDebugOpen(isChecked));
        // Indexes 0 to 3 put the switch first, then the fetch, check and reset buttons below it in
        // that order, all ahead of the existing children.
        content.addView(debugKey, 0);
        addButton(1, R.string.ty_debug_language_fetch).setOnClickListener(v -> presenter.loadLanguageBucket());
        addButton(2, R.string.ty_debug_language_check).setOnClickListener(v -> presenter.checkResourceUpdate());
        addButton(3, R.string.ty_debug_language_reset).setOnClickListener(v -> presenter.resetToDefault());
        presenter = new LanguageDebugPresenter(this, this);
    }

    private Button addButton(int index, int textId) {
        Button button = new Button(this);
        button.setText(textId);
        content.addView(button, index);
        return button;
    }

    @Override
    public void showLanguageList(ArrayList<LanguageBean> languages) {
        List<MenuBean> menuBeans = new ArrayList<>();
        for (LanguageBean language : languages) {
            MenuBean menu = new MenuBean();
            // The tag is the code and the region joined by an underscore; for example, "en" and
            // "US" give "en_US". The tag also serves as both subtitles.
            menu.setTag(language.getLanguageCode() + "_" + language.getLanguageRegion());
            menu.setTitle(language.getLanguageType());
            menu.setSubTitle(new SpannableString(menu.getTag()));
            IMenuBean data = new IMenuBean();
            data.setTitle(menu.getTitle());
            data.setSubTitle(menu.getTag());
            menu.setData(data);
            menuBeans.add(menu);
        }
        showMenus(menuBeans);
    }

    @Override
    protected void onMenuClick(MenuBean menu) {
        // Both values are written before the presenter is told to switch.
        StorageHelper.setStringValue("saved_language_locale", menu.getTag());
        StorageHelper.setBooleanValue("saved_language_is_auto", false);
        presenter.switchLanguageMode();
    }

    @Override
    public void showLoading() {
        loading = DialogUtils.createLoadingDialog(this, getString(R.string.ty_debug_language_fetch), null);
        loading.show();
    }

    @Override
    public void hideLoading() {
        // Guards against a hide call that arrives before any show.
        if (loading != null) {
            loading.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }
}
