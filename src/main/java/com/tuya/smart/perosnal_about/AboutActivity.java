/*
 * Creates the presenter, then asks the user service for the common configuration before building
 * the menu, so the menu appears only once that request ends. On success the privacy and service
 * URLs are stored in CacheStore under fixed keys. Either outcome leads to loadMenu. Menu data
 * comes back through showMenu, and row taps go to the presenter.
 */
package com.tuya.smart.perosnal_about;

import android.os.Bundle;
import android.text.TextUtils;

import com.tuya.smart.android.common.utils.TyCommonUtil;
import com.tuya.smart.android.user.api.ICommonConfigCallback;
import com.tuya.smart.android.user.bean.CommonConfigBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.perosnal_about.model.IAboutView;
import com.tuyasmart.stencil.bean.MenuBean;

import java.util.List;

import unnamed.AboutPresenter;
import unnamed.CacheStore;
import unnamed.MenuListActivity;
import unnamed.PrivacyUrls;

/**
 * The about screen (route "about"): the about menu, with the agreements' rows where the cloud's common
 * configuration has their pages; its rows act through the presenter.
 */
public class AboutActivity extends MenuListActivity implements IAboutView {
    private AboutPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gets this activity for both arguments; because the activity implements IAboutView,
        // showMenu and onUpdateDownload are the presenter's way back.
        presenter = new AboutPresenter(this, this);
        TuyaHomeSdk.getUserInstance().getCommonServices(new ICommonConfigCallback() {
            @Override
            public void onSuccess(CommonConfigBean config) {
                CacheStore.set("common_config_privacy", config.getPrivacy());
                CacheStore.set("common_config_service", config.getService_url());
                loadMenu();
            }

            @Override
            public void onError(String code, String error) {
                // A failed config request still builds the menu; the agreement flags then rest
                // only on what PrivacyUrls already returns.
                loadMenu();
            }
        });
    }

    private void loadMenu() {
        // Each agreement flag is true only for a non-empty URL; TextUtils.isEmpty also treats null
        // as empty.
        presenter.loadMenu(false, !TextUtils.isEmpty(PrivacyUrls.getPrivacyUrl()), !TextUtils.isEmpty(PrivacyUrls.getServiceUrl()));
    }

    @Override
    public void showMenu(List<MenuBean> menuBeans) {
        showMenus(menuBeans);
    }

    @Override
    protected void onMenuClick(MenuBean menu) {
        presenter.onItemClick(menu);
    }

    /** The new version comes from the app's market page. */
    @Override
    public void onUpdateDownload() {
        TyCommonUtil.goToMarket(this);
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter before the activity's own teardown.
        presenter.onDestroy();
        super.onDestroy();
    }
}
