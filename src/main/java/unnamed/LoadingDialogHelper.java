package unnamed;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one loading dialog shown while a screen waits for the cloud.
 */
public class LoadingDialogHelper {
    private static ProgressDialog dialog;

    public static void showLoading(Context context) {
        hideLoading();
        dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void hideLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
