/*
 * Steps through a Wi-Fi configuration flow across fragments shown by the view. start shows the
 * Wi-Fi choice page. A ConfigStatusEvent with status 1004 carries the ssid, password and token to
 * the progress page. A ConfigResultEvent for this presenter's uuid then leads to the success page,
 * to an error page for an already-bound device, or to a failure dialog that can open a help page.
 * Events arrive because the constructor registers on the SDK event bus. destroy must be called to
 * unregister and to close any open failure dialog. The dialogShowing flag is shared between the
 * event handlers and the dialog callbacks.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.tuya.smart.android.ble.api.ConfigErrorBean;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.user.api.IQurryDomainCallback;
import com.tuya.smart.config.ble.R;
import com.tuya.smart.config.ble.activity.BleWifiChooseFragment;
import com.tuya.smart.config.ble.activity.WifiConfigProgressFragment;
import com.tuya.smart.config.ble.activity.WifiDeviceSuccessFragment;
import com.tuya.smart.config.ble.event.ConfigProcessEvent;
import com.tuya.smart.config.ble.view.IWifiContract;
import com.tuya.smart.deviceconfig.base.eventbus.event.DevConfigChangeFragmentEvent;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;

public class WifiConfigPresenter implements
    ConfigProcessEvent,
    IWifiContract.Presenter,
    DevConfigChangeFragmentEvent {

    private String deviceId;
    private String deviceName;
    private String uuid;
    private boolean support5G;
    private Activity activity;
    private IWifiContract.View wifiView;
    private Dialog failDialog;
    private String ssid;
    private String password;
    /**
     * Set when the failure dialog opens. Cleared by either dialog button and when a new progress
     * page starts, so a later failure can show the dialog again.
     */
    private boolean dialogShowing = false; //防止多个dialog显示

    public WifiConfigPresenter(Activity activity, IWifiContract.View wifiView, String uuid, boolean support5G) {
        this.activity = activity;
        this.wifiView = wifiView;
        this.uuid = uuid;
        this.support5G = support5G;
        // The view gets this presenter before event bus registration, so it can call start once it
        // is ready.
        this.wifiView.setPresenter(this);
        // Registration lasts until destroy; if destroy is never called, this presenter keeps
        // receiving events.
        TuyaSdk.getEventBus().register(this);
    }

    @Override
    public void start() {
        Bundle bundle = new Bundle();
        BleWifiChooseFragment fragment = new BleWifiChooseFragment();
        bundle.putBoolean("is_support_5g_wifi", support5G);
        fragment.setArguments(bundle);
        bundle.putInt("config_type", ConfigMode.EZ.getType());
        wifiView.showFirstPage(fragment);
    }

    @Override
    public void destroy() {
        TuyaSdk.getEventBus().unregister(this);
        if (failDialog != null && failDialog.isShowing()) {
            failDialog.dismiss();
        }
    }

    @Override
    public void onEventMainThread(ConfigStatusEvent event) {
        // Other status values are ignored, and a 1004 event with a null data bundle changes
        // nothing.
        if (event.getStatus() == 1004) {
            //进入配网进度页
            Bundle result = event.getData();
            if (result != null) {
                Bundle data = new Bundle();
                // ssid and password are kept in fields so that a later success result can store
                // the password.
                ssid = result.getString("extra_key_ssid");
                password = result.getString("extra_key_pwd");

                data.putString("INTENT_CONFIG_DEV_SSID", ssid);
                data.putString("INTENT_CONFIG_DEV_PASSWORD", password);
                data.putString("INTENT_CONFIG_DEV_TOKEN", result.getString("extra_key_token"));
                data.putString("key_device_uuid", uuid);
                dialogShowing = false;
                WifiConfigProgressFragment fragment = new WifiConfigProgressFragment();
                fragment.setArguments(data);
                wifiView.showNextPage(fragment);
            }
        }
    }

    @Override
    public void onEvent(ConfigResultEvent event) {
        L.e("WiFiConfigPresenter", "onEvent: " +event);
        // Results for other devices are ignored; TextUtils.equals also matches when both uuids are
        // null.
        if (TextUtils.equals(uuid, event.getUuid())) {
            String id = event.getDevId();
            deviceId = id;
            String name = event.getDevName();
            deviceName = name;
            // The reassignment cannot change the value, because the check above passed only for an
            // equal string or two nulls.
            uuid = event.getUuid();

            if (event.getStatus() == ConfigResultEvent.ResultStatus.SUCCESS) {
                //配网成功
                Bundle data = new Bundle();
                data.putString("key_deviceId", id);
                data.putString("key_deviceName", name);
                data.putString("key_uuid", uuid);

                // Saved only when both values are non-empty, under "TY_WIFI_PASSWD" followed by
                // the ssid; ssid "Home" gives the key "TY_WIFI_PASSWD" + "Home".
                if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(ssid)) {
                    DiscoverPrefs.put("TY_WIFI_PASSWD" + ssid, password);
                }
                WifiDeviceSuccessFragment fragment = new WifiDeviceSuccessFragment();
                fragment.setArguments(data);
                wifiView.showNextPage(fragment);
            } else {
                // Only errorCode "DEVICE_ALREADY_BIND" reaches the error page; any other failure,
                // including one without an error bean, goes to the dialog.
                if (event.getErrorBean() != null && TextUtils.equals(event.getErrorBean().errorCode, "DEVICE_ALREADY_BIND")) {
                    showErrorPage(event.getErrorBean());
                } else {
                    //弹出提示框
                    showFailureDialog(event.getHelpUrl());
                }
            }
        }
    }


    private void showErrorPage(ConfigErrorBean configErrorBean) {

        // The error fields go into the same fragment class used for success, under key_error_ keys
        // instead of the success keys.
        Bundle data = new Bundle();
        data.putString("key_error_code", configErrorBean.errorCode);
        data.putString("key_error_devId", configErrorBean.devId);
        data.putString("key_error_msg", configErrorBean.errorMsg);
        data.putString("key_error_iconUrl", configErrorBean.iconUrl);
        data.putString("key_error_name", configErrorBean.name);
        WifiDeviceSuccessFragment fragment = new WifiDeviceSuccessFragment();
        fragment.setArguments(data);
        wifiView.showNextPage(fragment);

    }

    private void showFailureDialog(String url) {
        // Further failures while a dialog is open are dropped, so repeated result events do not
        // stack dialogs.
        if(dialogShowing){
            return;
        }
        dialogShowing = true;
        //失败弹框
        failDialog = FamilyDialogUtils.showConfirmCancelDialog(activity,
            activity.getString(R.string.ty_simple_confirm_title),
            activity.getString(R.string.ty_ez_status_failed_android),
            activity.getString(R.string.ty_ez_status_failed_know),
            activity.getString(R.string.ty_ez_help),
            false, new BooleanConfirmAndCancelListener() {
                @Override
                public boolean onConfirm(Object obj) {
                    // Confirming closes the whole flow by finishing the activity.
                    dialogShowing = false;
                    activity.finish();
                    return true;
                }

                @Override
                public boolean onCancel(Object obj) {
                    // The other button clears the flag and starts the help URL lookup instead of
                    // leaving.
                    dialogShowing = false;
                    showHelpPage();
                    return false;
                }
            });
    }

    private void showHelpPage() {
        // The loading indicator covers the asynchronous domain query and is hidden in both
        // callbacks.
        LoadingDialogHelper.show(activity);
        // The help URL is fetched with the fixed biz code "faq" and key "mesh4".
        TuyaHomeSdk.getUserInstance().queryDomainByBizCodeAndKey("faq","mesh4", new IQurryDomainCallback() {
            @Override
            public void onSuccess(String url) {
                LoadingDialogHelper.hide();
                openHelpPage(url);
            }

            @Override
            public void onError(String code, String error) {
                LoadingDialogHelper.hide();
                // On failure the user sees only the error text, and no help page opens.
                ToastUtils.showToast(activity,error);
            }
        });
    }

    private void openHelpPage(String url) {
        // The page title reuses the string from the dialog's help button.
        HelpPageNavigator.open(activity, url, activity.getString(R.string.ty_ez_help));
    }
}
