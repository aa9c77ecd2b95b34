/*
 * Builds the album (bucket) list shown by an AlbumListAdapter from the device media store.
 * startLoader registers this object with a LoaderManager, which calls onCreateLoader to build an
 * AlbumCursorLoader; that loader queries every matching file on a background thread and folds the
 * rows into one row per bucket with an item count, led by a synthetic "all" row. The finished
 * cursor is swapped into the adapter, and swapped out again on reset.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.tuya.smart.gallery.R;
import com.tuya.smart.gallery.fragment.AlbumListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AlbumListLoader implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final Uri contentUri = MediaStore.Files.getContentUri("external");

    // columns of the album cursor, including the number of items in each bucket
    private static final String[] ALBUM_PROJECTION = {
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.BUCKET_ID,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.ORIENTATION,
            "count"
    };

    // columns queried from the media store, without the count
    private static final String[] ALBUM_PROJECTION_NO_COUNT = {
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.BUCKET_ID,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.ORIENTATION,
    };

    private Context context;
    AlbumListAdapter adapter;
    private LoaderManager loaderManager;
    private ArrayList<String> mimeTypes;

    public AlbumListLoader(Context context, AlbumListAdapter adapter, LoaderManager loaderManager,ArrayList<String> mimeTypes) {
        this.context = context;
        this.adapter = adapter;
        this.loaderManager = loaderManager;
        this.mimeTypes = mimeTypes;
    }

    /**
     * initLoader reuses a live loader with id 1 if one exists and only otherwise calls
     * onCreateLoader, so a repeated call does not restart the query.
     */
    public void startLoader() {
        loaderManager.initLoader(1, new Bundle(), this);
    }

    public void stopLoader(){
        loaderManager.destroyLoader(1);
    }

    /**
     * Later load and reset callbacks go to the new adapter; a cursor already delivered stays with
     * the old one.
     */
    public void setAdapter(AlbumListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The sort order is newest first, which decides which item represents each bucket in
        // buildAlbumCursor. The selection arguments must fill the placeholders of buildSelection
        // in the same order.
        return new AlbumCursorLoader(this.context, contentUri, ALBUM_PROJECTION_NO_COUNT, buildSelection(), QueryArgs.buildSelectionArgs(1, null,mimeTypes), MediaStore.Files.FileColumns.DATE_TAKEN + " DESC");
    }

    private String buildSelection() {
        // With a null or empty mime type list the result is just "media_type=? AND _size>0";
        // otherwise an IN clause with one placeholder per mime type is appended, so zero-byte
        // files are always excluded.
        return String.format("media_type=? AND _size>0%s", (mimeTypes != null && mimeTypes.size() > 0) ? String.format(" AND mime_type IN (%s)", QueryArgs.buildPlaceholders(mimeTypes.size())) : "");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        this.adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        this.adapter.swapCursor(null);
    }

    public static class AlbumCursorLoader extends CursorLoader {
        public AlbumCursorLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            super(context, uri, projection, selection, selectionArgs, sortOrder);
        }

        /**
         * For rows in buckets A, A, B the first pass gives counts {A: 2, B: 1} and a total of 3.
         * The "all" row then gets id -1, bucket "-1", orientation 0 and count 3, followed by one
         * row for A (count 2) and one for B (count 1).
         */
        protected Cursor buildAlbumCursor() {
            Cursor tmpCursor = super.loadInBackground();
            MatrixCursor mergeCursor = new MatrixCursor(ALBUM_PROJECTION);
            MatrixCursor normalCursor = new MatrixCursor(ALBUM_PROJECTION);
            Map<Long, Long> countMap = new HashMap<>();
            Set<Long> idSet = new HashSet<>();
            // If the query returns null, both matrix cursors stay empty and the result has no
            // rows, not even the "all" row.
            if (tmpCursor != null) {
                int allImgCount = 0;
                // count the items of each bucket
                while (tmpCursor.moveToNext()) {
                    long id = tmpCursor.getLong(tmpCursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID));
                    countMap.put(id, countMap.get(id) == null ? 1 : countMap.get(id) + 1);
                    allImgCount++;
                }
                // move the all data to index 0
                mergeCursor.addRow(new String[]{String.valueOf(-1L), "-1", getContext().getResources().getString(R.string.ty_gallery_all_img), String.valueOf(0), String.valueOf(allImgCount)});
                // The counting loop left the cursor past the end, so it is rewound before the
                // second pass.
                if (tmpCursor.moveToFirst()) {
                    do {
                        final long id = tmpCursor.getLong(tmpCursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID));
                        // Only the first row seen for a bucket is kept. Under the newest-first
                        // sort, that is the bucket's newest item, whose _ID and orientation
                        // represent it.
                        if (!idSet.contains(id)) {
                            normalCursor.addRow(new String[]{String.valueOf(tmpCursor.getLong(tmpCursor.getColumnIndex(MediaStore.MediaColumns._ID))),
                                    String.valueOf(id),
                                    tmpCursor.getString(tmpCursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME)),
                                    String.valueOf(tmpCursor.getInt(tmpCursor.getColumnIndex(MediaStore.MediaColumns.ORIENTATION))),
                                    countMap.get(id).toString()});
                            idSet.add(id);
                        }
                    } while (tmpCursor.moveToNext());
                }
                tmpCursor.close();
            }
            // Merging puts the single "all" row at position 0, ahead of the per-bucket rows.
            return new MergeCursor(new Cursor[]{mergeCursor, normalCursor});
        }

        @Override
        public Cursor loadInBackground() {
            return buildAlbumCursor();
        }
    }
}
