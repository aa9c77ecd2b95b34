package unnamed;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class ResUtils {
    public static int getColor(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }
}
