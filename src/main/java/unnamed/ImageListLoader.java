/*
 * Lists the media files of one album bucket, or of all buckets, for an ImageListCallback. A
 * CursorLoader queries the external files table for id, size, dimensions, mime type, path,
 * orientation and duration, newest first. Each finished cursor goes to onCursorLoaded, and null is
 * passed when the loader resets.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.util.ArrayList;

public class ImageListLoader implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final Uri contentUri = MediaStore.Files.getContentUri("external");
    private static final String[] projection = {
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.ORIENTATION,
            MediaStore.Video.Media.DURATION
    };
    Context context;
    LoaderManager loaderManager;
    ImageListCallback callbacks;
    String bucketId;
    ArrayList<String> mimeTypes;

    public static String buildSelection(String bucketId, ArrayList<String>mimeTypes){
        // A bucket id of "-1", null or empty means every bucket, matching the "all" row from
        // AlbumListLoader. For example, bucket "42" with no mime types gives "media_type=? AND
        // bucket_id=? AND _size>0".
        boolean showAll = "-1".equals(bucketId)
                || TextUtils.isEmpty(bucketId);
        return String.format(showAll ? "media_type=? AND _size>0%s" : "media_type=? AND  bucket_id=? AND _size>0%s",
                mimeTypes == null || mimeTypes.size() == 0 ? "" :
                        String.format(" AND mime_type IN (%s)",
                                QueryArgs.buildPlaceholders(mimeTypes.size())));
    }

    public ImageListLoader(Context context, LoaderManager loaderManager, String bucketId,ArrayList<String> mimeTypes,
                           ImageListCallback callbacks) {
        this.context = context;
        this.loaderManager = loaderManager;
        this.callbacks = callbacks;
        this.bucketId = bucketId;
        this.mimeTypes = mimeTypes;
    }

    public void startLoader() {
        // Id 2 differs from the album loader's id 1, so both can share one LoaderManager without
        // replacing each other.
        loaderManager.initLoader(2, new Bundle(), this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(this.context, contentUri, projection,
                buildSelection(bucketId,mimeTypes),
                QueryArgs.buildSelectionArgs(1, bucketId,mimeTypes),
                MediaStore.Files.FileColumns.DATE_TAKEN + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        this.callbacks.onCursorLoaded(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        this.callbacks.onCursorLoaded(null);
    }

    public void stopLoader(){
        loaderManager.destroyLoader(2);
    }
}
