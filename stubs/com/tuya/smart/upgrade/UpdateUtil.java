// Stand-in for the maker's app-upgrade library (can't be had here): the dialog that offers a new version.
package com.tuya.smart.upgrade;

import android.app.AlertDialog;
import android.content.Context;

public class UpdateUtil {
    public interface UpdateDownloadDialogListener {
        void onDownload();
    }

    public static class UpdateInfo {
        public String version;
        public String url;
        public String desc;
    }

    /** Offers the version; "download" calls the listener (none: the version is already downloaded). */
    public static void showUpdateDialog(Context context, UpdateInfo info, final UpdateDownloadDialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(info.version).setMessage(info.desc);
        if (listener != null) {
            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onDownload());
        }
        builder.setNegativeButton(android.R.string.cancel, null).show();
    }
}
