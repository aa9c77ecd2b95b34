/*
 * Keeps at most one static, non-cancelable progress dialog. show first dismisses any earlier
 * dialog, then creates and shows a new one for the given context. The three Loading methods are
 * aliases of show and hide.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one loading dialog shown while a screen waits for the cloud.
 */
public class LoadingDialogHelper {
    private static ProgressDialog dialog;

    public static void show(Context context) {
        hide();
        dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void hide() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing, so the old dialog and its
        // context are let go.
        dialog = null;
    }

    public static void showLoading(Context context) {
        show(context);
    }

    public static void hideLoading() {
        hide();
    }

    public static void dismissLoading() {
        hide();
    }
}
