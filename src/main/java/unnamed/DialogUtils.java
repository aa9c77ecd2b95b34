/*
 * Builds a progress dialog with a message but does not show it; the caller must call show. The
 * cancel listener runs when the user cancels the dialog, e.g. with Back.
 */
package unnamed;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {
    public static Dialog createLoadingDialog(Context context, String message, DialogInterface.OnCancelListener cancelListener) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }
}
