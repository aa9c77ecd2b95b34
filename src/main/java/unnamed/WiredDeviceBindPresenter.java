/*
 * Binds a gateway found on the wired network to the current home and reports the outcome to the
 * hosting fragment. start reads the gateway from the fragment's arguments and shows the binding
 * state. It then starts the SDK's gateway activator, using a token the base presenter already
 * holds or one fetched from the cloud. The presenter is itself the activator's listener. Success
 * finishes the fragment with the new device id and true; an error, including a failed token
 * request, finishes it with the gateway id and false. cancel stops the activator, releases the
 * network helper and closes the activity.
 */
package unnamed;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.tuya.smart.android.hardware.bean.HgwBean;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.deviceconfig.auto.fragment.FreeScanWiredDeviceBindFragment;
import com.tuya.smart.deviceconfig.base.contract.IBindDeviceView;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.builder.TuyaGwActivatorBuilder;
import com.tuya.smart.interior.config.bean.ActiveTokenBean;
import com.tuya.smart.sdk.api.ITuyaActivator;
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;
import com.tuya.smart.sdk.bean.DeviceBean;

/**
 * Binds a wired gateway found on the LAN: hands it the current home's activation token over the LAN.
 */
public class WiredDeviceBindPresenter extends BaseBindDevicePresenter implements ITuyaSmartActivatorListener {
    private final ConfigBusiness business = new ConfigBusiness();
    private HgwBean gateway;
    private ITuyaActivator activator;

    public WiredDeviceBindPresenter(Activity activity, Fragment fragment, IBindDeviceView view) {
        super(activity, fragment, view);
    }

    @Override
    public void start() {
        super.start();
        // The fragment must carry an HgwBean under "key_hgw"; every later step reads the gateway
        // from this field.
        gateway = (HgwBean) fragment.getArguments().getSerializable("key_hgw");
        view.showBinding(gateway.getGwId());
        if (token != null) {
            startActivator(token);
            return;
        }
        // Reached only when the base presenter holds no token; the cloud's answer arrives later
        // through one of these two callbacks.
        business.requestActiveToken(new Business.ResultListener<ActiveTokenBean>() {
            @Override
            public void onFailure(BusinessResponse response, ActiveTokenBean bean, String apiName) {
                onError(response.getErrorCode(), response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, ActiveTokenBean bean, String apiName) {
                // The activation token is the region string, the token and the secret joined with
                // no separator.
                startActivator(TuyaSmartNetWork.getRegion() + bean.getToken() + bean.getSecret());
            }
        });
    }

    private void startActivator(String token) {
        activator = TuyaHomeSdk.getActivatorInstance().newGwActivator(new TuyaGwActivatorBuilder()
                .setHgwBean(gateway).setToken(token).setTimeOut(100).setListener(this));
        activator.start();
    }

    @Override
    public void onActiveSuccess(DeviceBean devResp) {
        view.hideProgress();
        // The new device's id goes back to the fragment with true; the error path sends the
        // gateway's id with false.
        view.showBindSuccess();
        ((FreeScanWiredDeviceBindFragment) fragment).finishWithResult(devResp.getDevId(), true);
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        view.hideProgress();
        ((FreeScanWiredDeviceBindFragment) fragment).finishWithResult(gateway.getGwId(), false);
    }

    @Override
    public void onStep(String step, Object data) {
    }

    @Override
    public void requestStop() {
        stopRequested = true;
        cancel();
    }

    @Override
    public void cancel() {
        // The activator is null until a token is in hand, for example when cancel runs while the
        // token request is still pending.
        if (activator != null) {
            activator.stop();
        }
        business.onDestroy();
        // Finishing is skipped when the activity is already on its way out, so a second call to
        // cancel does not finish it again.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
