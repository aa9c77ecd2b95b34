package unnamed;

import android.database.Cursor;

/**
 * Gets a bucket's images (null when they are gone).
 */
public interface ImageListCallback {
    void onCursorLoaded(Cursor cursor);
}
