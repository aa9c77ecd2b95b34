package unnamed;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;

/**
 * Gives a view the look of a card: a rounded background and a shadow (elevation; the offset is the platform's).
 */
public class CardStyleUtils {
    public static void applyCardStyle(View view, int color, int radius, int shadowColor, int shadowRadius, int dx, int dy) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(radius);
        view.setBackground(background);
        view.setElevation(shadowRadius);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            view.setOutlineSpotShadowColor(shadowColor);
        }
    }
}
