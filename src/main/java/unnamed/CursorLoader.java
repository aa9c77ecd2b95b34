package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * androidx's CursorLoader with its hooks named as the gallery's loaders call them: h() queries, m() is the
 * context, e() makes the cursor the loader delivers (the query's, unless a subclass builds another).
 */
public class CursorLoader extends androidx.loader.content.CursorLoader {

    public CursorLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }

    protected Cursor h() {
        return super.loadInBackground();
    }

    protected Context m() {
        return getContext();
    }

    protected Object e() {
        return h();
    }

    @Override
    public Cursor loadInBackground() {
        return (Cursor) e();
    }
}
