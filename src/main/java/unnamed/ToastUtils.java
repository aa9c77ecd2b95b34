package unnamed;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToastById(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public static void showErrorToast(Context context, String error) {
        showToast(context, error);
    }
}
