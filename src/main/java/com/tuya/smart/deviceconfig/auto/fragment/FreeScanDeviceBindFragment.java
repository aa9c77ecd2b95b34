/*
 * Gives each bind page a shared layout and lifecycle. A subclass supplies the presenter, which is
 * created and started once the view exists and drives the page through showBinding,
 * showBindSuccess and hideProgress. While the view lives, Back goes to the presenter's
 * requestStop, and onDestroy cancels the presenter.
 */
package com.tuya.smart.deviceconfig.auto.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import com.tuya.smart.deviceconfig.R;
import com.tuya.smart.deviceconfig.base.contract.IBindDeviceView;
import com.tuyasmart.stencil.base.fragment.BaseFragment;

import unnamed.BaseBindDevicePresenter;

/**
 * The page of a device found by the free scan while it is being bound; Back asks its presenter to stop.
 */
public abstract class FreeScanDeviceBindFragment extends BaseFragment implements IBindDeviceView {
    /**
     * Null until onViewCreated; the Back callback relies on it, and onDestroy checks it for null.
     */
    protected BaseBindDevicePresenter presenter;
    private TextView statusView;
    private View progressView;

    protected abstract BaseBindDevicePresenter createPresenter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.config_fragment_device_bind, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        statusView = view.findViewById(R.id.config_bind_status);
        progressView = view.findViewById(R.id.config_bind_progress);
        // Tied to the view's lifecycle, so the callback is removed with the view; while enabled it
        // takes Back from the activity's default handling.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                presenter.requestStop();
            }
        });
        // Created after the views are found, because start may call showBinding at once, as
        // FreeWifiConfigProgressFragment's presenter does.
        presenter = createPresenter();
        presenter.start();
    }

    @Override
    public void showBinding(String uuid) {
        statusView.setText(getString(R.string.config_binding, uuid));
    }

    @Override
    public void showBindSuccess() {
        statusView.setText(R.string.config_bind_success);
    }

    @Override
    public void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    protected void finishActivity() {
        // getActivity returns null once the fragment is detached, and then there is nothing to
        // finish.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when the view was never created, so there is no presenter to cancel.
        if (presenter != null) {
            presenter.cancel();
        }
    }
}
