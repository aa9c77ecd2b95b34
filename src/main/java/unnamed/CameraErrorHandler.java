package unnamed;

import android.content.Context;

import com.tuya.smart.camera.base.R;

public class CameraErrorHandler {

    /** The panel's camera is no longer in the home. */
    public static void handleError() {
        Context context = AppServices.getApplication();
        ToastUtils.showToast(context, context.getString(R.string.device_has_unbinded));
    }
}
