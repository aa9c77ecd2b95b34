/*
 * Pre-fills the network form from the phone's current Wi-Fi and the password saved under that
 * name, and shows the 5 GHz hint unless the arguments allow 5 GHz. On Next it asks ConfigBusiness
 * for an activation token. On success, the SSID, the password and a token string are bundled and
 * posted on the SDK event bus as a ConfigStatusEvent with code 1004. On failure, only a toast
 * appears. The ConfigBusiness lives as long as the fragment and is handed onDestroy with it.
 */
package com.tuya.smart.deviceconfig.auto.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.deviceconfig.R;
import com.tuya.smart.deviceconfig.utils.wifiutil.Wifi;
import com.tuya.smart.interior.config.bean.ActiveTokenBean;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuyasmart.stencil.base.fragment.BaseFragment;

import unnamed.ConfigBusiness;
import unnamed.ConfigStatusEvent;
import unnamed.DiscoverPrefs;
import unnamed.ToastUtils;

/**
 * Chooses the Wi-Fi a device is to join: its name (the phone's Wi-Fi to begin with) and password (the one saved
 * for it); a device that can't join 5 GHz Wi-Fi says so. Next gets the pairing token and hands all three on (1004).
 */
public class ScanConfigWifiChooseFragment extends BaseFragment {
    private final ConfigBusiness business = new ConfigBusiness();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.config_fragment_wifi_choose, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final EditText ssidView = view.findViewById(R.id.config_wifi_ssid);
        final EditText passwordView = view.findViewById(R.id.config_wifi_password);
        // With no current network (null SSID), both fields keep the layout's contents. Otherwise
        // the password is looked up under TY_WIFI_PASSWD followed by the SSID; for network MyHome
        // the key is TY_WIFI_PASSWDMyHome.
        String ssid = Wifi.INSTANCE.getSsid();
        if (ssid != null) {
            ssidView.setText(ssid);
            passwordView.setText(DiscoverPrefs.getString("TY_WIFI_PASSWD" + ssid));
        }
        // getBoolean gives false when the argument is absent, so the hint shows unless
        // is_support_5g_wifi is true. requireArguments throws if the fragment was created without
        // arguments.
        view.findViewById(R.id.config_wifi_5g_hint).setVisibility(requireArguments().getBoolean("is_support_5g_wifi") ? View.GONE : View.VISIBLE);
        // The field texts are read when Next is tapped, so the user's edits to the pre-filled
        // values are what get sent.
        view.findViewById(R.id.config_wifi_next).setOnClickListener(v -> next(ssidView.getText().toString(), passwordView.getText().toString()));
    }

    private void next(final String ssid, final String password) {
        business.requestActiveToken(new Business.ResultListener<ActiveTokenBean>() {
            @Override
            public void onFailure(BusinessResponse response, ActiveTokenBean bean, String apiName) {
                // A failed token request keeps the user on this page and shows the response's
                // error message.
                ToastUtils.showToast(getContext(), response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, ActiveTokenBean bean, String apiName) {
                Bundle data = new Bundle();
                data.putString("extra_key_ssid", ssid);
                data.putString("extra_key_pwd", password);
                // The token value is the network region, the token and the secret joined in that
                // order with no separator.
                data.putString("extra_key_token", TuyaSmartNetWork.getRegion() + bean.getToken() + bean.getSecret());
                // Listeners for code 1004 on this bus receive the three values under the
                // extra_key_ names.
                TuyaSdk.getEventBus().post(new ConfigStatusEvent(1004, data));
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super, so the request object is ended together with the fragment.
        business.onDestroy();
    }
}
