/*
 * Drives the bind screen for one device uuid: start registers this presenter with BindTracker as
 * the bind listener and shows progress, and the onSuccess or onFail callback then ends the
 * activity with an Intent result. A success result waits 2.5 seconds so the success view stays
 * visible, while a failure returns at once. Both cases use RESULT_OK, so callers must read the
 * extras, chiefly key_deviceId and key_error_code, to tell the outcome.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.tuya.smart.android.ble.api.ConfigErrorBean;
import com.tuya.smart.android.ble.api.ITuyaBleConfigListener;
import com.tuya.smart.config.ble.R;
import com.tuya.smart.deviceconfig.base.contract.IBindDeviceView;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;

public class BleBindPresenter extends BaseBindDevicePresenter implements ITuyaBleConfigListener {
    private String devId;
    private String deviceName;
    private String uuid;

    public BleBindPresenter(Activity activity, Fragment fragment, IBindDeviceView view, String uuid) {
        super(activity, fragment, view);
        this.uuid = uuid;
    }

    @Override
    public void start() {
        super.start();
        BindTracker.registerBindListener(this.uuid, this);
        this.view.showBinding(this.uuid);
    }

    @Override
    public void onSuccess(DeviceBean deviceBean) {
        this.devId = deviceBean.getDevId();
        this.deviceName = deviceBean.getName();
        // The uuid is replaced by the one the bound device reports, so finishWithResult sends that
        // value.
        this.uuid = deviceBean.getUuid();
        this.view.hideProgress();
        this.view.showBindSuccess();
        // Posted to the main looper, so finishWithResult runs on the UI thread after 2500 ms.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

            public void run() {
                BleBindPresenter.this.finishWithResult(true, "", "config success", null);
            }
        }, 2500);
    }

    @Override
    public void onFail(String code, String msg, Object bean) {
        ConfigErrorBean errBean = null;
        // Only a ConfigErrorBean payload is passed on; any other object, or null, leaves errBean
        // null and gives a result without the key_error_* extras.
        if (bean instanceof ConfigErrorBean) {
            errBean = (ConfigErrorBean) bean;
        }
        finishWithResult(false, code, msg, errBean);
    }

    private void finishWithResult(boolean success, String code, String msg, ConfigErrorBean errBean) {
        Intent intent = new Intent();
        intent.putExtra("key_uuid", this.uuid);
        intent.putExtra("key_deviceName", this.deviceName);
        intent.putExtra("key_msg", msg);
        // key_deviceId is set only on success, and the key_error_* extras only for the two codes
        // below; other failures carry just uuid, name and msg. deviceName is null if onSuccess
        // never ran.
        if (success) {
            intent.putExtra("key_deviceId", this.devId);
        } else if (errBean != null && (TextUtils.equals(errBean.errorCode, "DEVICE_ALREADY_BIND") || TextUtils.equals(errBean.errorCode, "GUEST_NOT_SUPPORT_STRONG_BIND"))) {
            intent.putExtra("key_error_code", errBean.errorCode);
            intent.putExtra("key_error_devId", errBean.devId);
            intent.putExtra("key_error_msg", errBean.errorMsg);
            intent.putExtra("key_error_iconUrl", errBean.iconUrl);
            intent.putExtra("key_error_name", errBean.name);
        }
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
    }

    @Override
    public void requestStop() {
        // Once the user confirms, stopRequested keeps the dialog from showing again; confirming
        // stops the config for this uuid and finishes the activity.
        if (!this.stopRequested) {
            FamilyDialogUtils.showConfirmAndCancelDialog(this.activity, this.activity.getString(R.string.ty_simple_confirm_title), this.activity.getString(R.string.ty_add_stop), this.activity.getString(R.string.ty_confirm), this.activity.getString(R.string.cancel), new FamilyDialogUtils.ConfirmAndCancelListener() {

                @Override // com.tuya.smart.uispecs.component.util.FamilyDialogUtils.ConfirmAndCancelListener
                public void onConfirmClick() {
                    BindTracker.stopConfig(BleBindPresenter.this.uuid);
                    BleBindPresenter.this.stopRequested = true;
                    BleBindPresenter.this.activity.finish();
                }

                @Override // com.tuya.smart.uispecs.component.util.FamilyDialogUtils.ConfirmAndCancelListener
                public void onCancelClick() {
                }
            });
        }
    }

    @Override
    public void cancel() {
        BindTracker.stopConfig(this.uuid);
        // Skips finish when the activity is already finishing, for example after finishWithResult
        // or a confirmed stop.
        if (!this.activity.isFinishing()) {
            this.activity.finish();
        }
    }
}
