package unnamed;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.tuya.smart.deviceconfig.base.contract.IBindDeviceView;

/**
 * Binds one device from a bind page: starts with the Wi-Fi and token the page was opened with; the user may ask
 * to stop, and binding is cancelled when the page goes.
 */
public abstract class BaseBindDevicePresenter {
    protected final Activity activity;
    protected final Fragment fragment;
    protected final IBindDeviceView view;
    /**
     * Whether the user has asked to stop.
     */
    protected boolean stopRequested;
    protected String ssid;
    protected String password;
    protected String token;

    public BaseBindDevicePresenter(Activity activity, Fragment fragment, IBindDeviceView view) {
        this.activity = activity;
        this.fragment = fragment;
        this.view = view;
    }

    public void start() {
        // Read only here, so the arguments must be set on the fragment before start.
        Bundle args = fragment.getArguments();
        // Without arguments the Wi-Fi and token stay null.
        if (args != null) {
            ssid = args.getString("INTENT_CONFIG_DEV_SSID");
            password = args.getString("INTENT_CONFIG_DEV_PASSWORD");
            token = args.getString("INTENT_CONFIG_DEV_TOKEN");
        }
    }

    public abstract void requestStop();

    public abstract void cancel();
}
