package com.tuya.smart.safety;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.recyclerview.widget.ConcatAdapter;

import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.uispec.list.adapter.UIListAdapter;
import com.tuyasmart.stencil.bean.MenuBean;

import java.util.Collections;

import unnamed.AccountSecurityModel;
import unnamed.ClipboardUtils;
import unnamed.InfoHeadBean;
import unnamed.InfoHeadDelegate;
import unnamed.MenuListActivity;

/**
 * The account and security screen (route "personal_info"): the account's picture over its account menu.
 */
public class AccountSecurityActivity extends MenuListActivity implements Handler.Callback {
    private AccountSecurityModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InfoHeadBean head = new InfoHeadBean();
        User user = TuyaHomeSdk.getUserInstance().getUser();
        head.setIconUrl(user == null ? null : user.getHeadPic());
        UIListAdapter headAdapter = new UIListAdapter(Collections.singletonList(new InfoHeadDelegate(this)));
        headAdapter.setData(Collections.singletonList(head));
        list.setAdapter(new ConcatAdapter(headAdapter, adapter));
        model = new AccountSecurityModel(this, new SafeHandler(this));
        showMenus(model.a());
    }

    /** The account's region was found again (100). */
    @Override
    public boolean handleMessage(Message msg) {
        showMenus(model.a());
        return true;
    }

    @Override
    protected void onMenuClick(MenuBean menu) {
        String target = menu.getData().getTarget();
        if (!TextUtils.isEmpty(target)) {
            ClipboardUtils.route(this, target);
        }
    }

    @Override
    protected void onDestroy() {
        model.onDestroy();
        super.onDestroy();
    }
}
