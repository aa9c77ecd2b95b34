/*
 * Reads everything from its arguments. An empty or missing key_error_code selects the added text
 * with the device name. Otherwise it shows the not-added text with the error name and message. The
 * Done button and the Back key both go through done().
 */
package com.tuya.smart.config.ble.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import com.tuya.smart.config.ble.R;
import com.tuyasmart.stencil.base.fragment.BaseFragment;

/**
 * How giving a device the Wi-Fi ended: the device added, or why it was not (bound by another account). Done (or
 * Back) hands that to the page that asked.
 */
public class WifiDeviceSuccessFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.config_fragment_wifi_result, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = requireArguments();
        TextView result = view.findViewById(R.id.config_wifi_result);
        String error = args.getString("key_error_code");
        if (TextUtils.isEmpty(error)) {
            result.setText(getString(R.string.config_device_added, args.getString("key_deviceName")));
        } else {
            result.setText(getString(R.string.config_device_not_added, args.getString("key_error_name"), args.getString("key_error_msg")));
        }
        view.findViewById(R.id.config_wifi_done).setOnClickListener(v -> done());
        // Ties the callback to the view's lifecycle, so it stops taking Back once the view is
        // destroyed. Passing true enables it at once.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                done();
            }
        });
    }

    private void done() {
        Activity activity = requireActivity();
        // Returns RESULT_OK even when adding failed, with every argument copied into the result.
        // The caller must read key_error_code from the extras to tell the two outcomes apart.
        activity.setResult(Activity.RESULT_OK, new Intent().putExtras(requireArguments()));
        activity.finish();
    }
}
