package unnamed;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one loading dialog the app shows while it waits for the cloud.
 */
public class LoadingDialogHelper {
    private static Dialog dialog;

    public static void showLoading(Context context) {
        dismissLoading();
        dialog = ProgressDialog.show(context, null, null, true, false);
    }

    public static void dismissLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
