package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils {

    /** True when the permission is granted; else asks for it (from an Activity) and shows why it is needed. */
    public static boolean checkPermission(Context context, String permission, int requestCode, int tipResId) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, requestCode);
        }
        ToastUtils.showToast(context, context.getString(tipResId));
        return false;
    }
}
