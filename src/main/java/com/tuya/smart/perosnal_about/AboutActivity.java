package com.tuya.smart.perosnal_about;

import android.os.Bundle;
import android.text.TextUtils;

import com.tuya.smart.android.common.utils.TyCommonUtil;
import com.tuya.smart.perosnal_about.model.IAboutView;
import com.tuyasmart.stencil.bean.MenuBean;

import java.util.List;

import unnamed.AboutPresenter;
import unnamed.MenuListActivity;
import unnamed.PrivacyUrls;

/**
 * The about screen (route "about"): the about menu; its rows act through the presenter.
 */
public class AboutActivity extends MenuListActivity implements IAboutView {
    private AboutPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new AboutPresenter(this, this);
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
        presenter.onDestroy();
        super.onDestroy();
    }
}
