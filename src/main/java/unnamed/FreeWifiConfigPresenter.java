/*
 * Runs the Wi-Fi credential and pairing flow for one device uuid as two pages, a network chooser
 * and then a progress fragment. It registers with the SDK event bus in the constructor and must
 * unregister in destroy. A status event 1004 with data carries the chosen SSID, password and token
 * to the progress page, and a result event for the same uuid finishes the view. On success with
 * both SSID and password known, the password is saved under a key built from the SSID.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.config.ble.activity.FreeWifiConfigProgressFragment;
import com.tuya.smart.config.ble.event.ConfigProcessEvent;
import com.tuya.smart.config.ble.view.IWifiContract;
import com.tuya.smart.deviceconfig.auto.fragment.ScanConfigWifiChooseFragment;
import com.tuya.smart.deviceconfig.base.eventbus.event.DevConfigChangeFragmentEvent;
import com.tuya.smart.sdk.TuyaSdk;

public class FreeWifiConfigPresenter implements ConfigProcessEvent, IWifiContract.Presenter, DevConfigChangeFragmentEvent {
    private String devId;
    private String devName;
    private String password;
    private String ssid;
    private String uuid;
    private IWifiContract.View view;

    public FreeWifiConfigPresenter(IWifiContract.View view, String uuid) {
        this.view = view;
        this.uuid = uuid;
        this.view.setPresenter(this);
        TuyaSdk.getEventBus().register(this);
    }

    @Override
    public void start() {
        Bundle bundle = new Bundle();
        ScanConfigWifiChooseFragment scanConfigWifiChooseFragment = new ScanConfigWifiChooseFragment();
        // The 5 GHz flag is true only when BindTracker reports band 1 for this uuid. config_type
        // goes into the same Bundle after setArguments, which the fragment still sees because it
        // holds that Bundle.
        bundle.putBoolean("is_support_5g_wifi", BindTracker.getWifiBand(this.uuid) == 1);
        scanConfigWifiChooseFragment.setArguments(bundle);
        bundle.putInt("config_type", ConfigMode.EZ.getType());
        this.view.showFirstPage(scanConfigWifiChooseFragment);
    }

    @Override
    public void destroy() {
        TuyaSdk.getEventBus().unregister(this);
    }

    @Override
    public void onEventMainThread(ConfigStatusEvent event) {
        Bundle bundle;
        // Only status 1004 with a non-null data Bundle moves to the progress page; the SSID and
        // password are kept for saving after success.
        if (event.getStatus() == 1004 && (bundle = event.getData()) != null) {
            this.ssid = bundle.getString("extra_key_ssid");
            this.password = bundle.getString("extra_key_pwd");
            Bundle arguments = new Bundle();
            arguments.putString("INTENT_CONFIG_DEV_SSID", this.ssid);
            arguments.putString("INTENT_CONFIG_DEV_PASSWORD", this.password);
            arguments.putString("INTENT_CONFIG_DEV_TOKEN", bundle.getString("extra_key_token"));
            arguments.putString("key_device_uuid", this.uuid);
            FreeWifiConfigProgressFragment progressFragment = new FreeWifiConfigProgressFragment();
            progressFragment.setArguments(arguments);
            this.view.showNextPage(progressFragment);
        }
    }

    @Override
    public void onEvent(ConfigResultEvent event) {
        L.e("FreeWiFiConfigPresenter", "onEvent: " + event);
        // Result events for any other uuid are ignored.
        if (TextUtils.equals(this.uuid, event.getUuid())) {
            this.devId = event.getDevId();
            this.devName = event.getDevName();
            this.uuid = event.getUuid();
            if (event.getStatus() == ConfigResultEvent.ResultStatus.SUCCESS) {
                if (!(TextUtils.isEmpty(this.password) || TextUtils.isEmpty(this.ssid))) {
                    // For example, SSID home with password secret is stored under the key
                    // TY_WIFI_PASSWDhome.
                    DiscoverPrefs.put("TY_WIFI_PASSWD" + this.ssid, this.password);
                }
                this.view.finishWithResult(true, "", this.devId, this.uuid, this.devName);
                return;
            }
            // A failure, like a success, passes an empty code, along with whatever devId and name
            // the event carried.
            this.view.finishWithResult(false, "", this.devId, this.uuid, this.devName);
        }
    }
}
