/*
 * Subclasses supply a layout id. onCreateView inflates that layout, and onViewCreated then calls
 * initViews, so an override of initViews can already find the child views.
 */
package com.tuya.smart.deviceconfig.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tuyasmart.stencil.base.fragment.BaseFragment;

/**
 * A pairing page: shows its layout and binds its views once they are there.
 */
public abstract class ConfigBaseFragment extends BaseFragment {

    protected abstract int getLayoutId();

    protected void initViews() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }
}
