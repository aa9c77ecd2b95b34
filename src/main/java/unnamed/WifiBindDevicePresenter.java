/*
 * Runs network configuration for the one device identified by the given uuid and reports the
 * result. start opens the session through BindTracker with the inherited ssid, password and token,
 * and registers this presenter to receive its success or failure callbacks. On success the view
 * shows the bound state, and the report follows later on the main thread. On failure the report
 * goes out at once. Both requestStop, after the user confirms, and cancel stop the tracker session
 * for the same uuid and then finish the activity.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.tuya.smart.android.ble.api.ConfigErrorBean;
import com.tuya.smart.android.ble.api.ITuyaBleConfigListener;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.config.ble.R;
import com.tuya.smart.deviceconfig.base.contract.IBindDeviceView;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;

public class WifiBindDevicePresenter extends BaseBindDevicePresenter implements ITuyaBleConfigListener {

    /**
     * Set once in the constructor; it is the key for starting and stopping the tracker session and
     * is sent with every report.
     */
    private String uuid;

    @Override
    public void onSuccess(DeviceBean bean) {
        L.i("WifiBindDevicePresenter", "onSuccess: bean = " + bean.getDevId() + ",uuid = " + bean.getUuid()+", name = "+bean.getName());
        view.hideProgress();
        view.showBindSuccess();
        //延迟2.5秒上报绑定成功
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the main looper 2500 ms after the view shows success. Status 1 goes with
                // empty code and message and a null error bean.
                BindResultReporter.report(bean.getDevId(), uuid, bean.getName(), 1, "", "", null);
            }
        }, 2500);
    }

    @Override
    public void onFail(String code, String msg, Object handle) {
        L.d("WifiBindDevicePresenter", "onFail() called with: code = [" + code + "], msg = [" + msg + "], handle = [" + handle + "]");
        // Stays null unless handle is a ConfigErrorBean; a null handle also fails instanceof, so
        // the report then gets no error detail.
        ConfigErrorBean bean = null;
        if (handle instanceof ConfigErrorBean){
            bean = (ConfigErrorBean)handle;
        }
        // Status 2 is sent with empty device id and name, because no DeviceBean exists on this
        // path.
        BindResultReporter.report("", uuid, "", 2, code, msg, bean);
    }

    public WifiBindDevicePresenter(Activity activity, Fragment fragment, IBindDeviceView view, String uuid) {
        super(activity, fragment, view);
        this.uuid = uuid;
    }

    @Override
    public void start() {
        super.start();
        //注册设备配网监听
        BindTracker.startConfig(uuid, ssid, password, token, this);
        view.showBinding(uuid);
    }

    @Override
    public void requestStop() {
        // Once stopRequested is set, later stop requests show no dialog.
        if (!stopRequested) {
            FamilyDialogUtils.showConfirmAndCancelDialog(activity,
                activity.getString(R.string.ty_simple_confirm_title),
                activity.getString(R.string.ty_add_stop),
                activity.getString(R.string.ty_confirm),
                activity.getString(R.string.cancel), new FamilyDialogUtils.ConfirmAndCancelListener() {
                    @Override
                    public void onConfirmClick() {
                        // The session is stopped before the flag is set and the activity finishes,
                        // so confirming cancels configuration rather than only closing the screen.
                        BindTracker.stopConfig(uuid);
                        stopRequested = true;
                        activity.finish();
                    }

                    @Override
                    public void onCancelClick() {
                        // empty body
                    }
                });
        }

    }

    @Override
    public void cancel() {
        // Unlike requestStop, this path shows no dialog and leaves stopRequested unchanged.
        BindTracker.stopConfig(uuid);
        activity.finish();
    }
}
