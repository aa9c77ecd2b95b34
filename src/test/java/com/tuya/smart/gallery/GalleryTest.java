package com.tuya.smart.gallery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.R;
import com.tuya.smart.gallery.activity.GalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.DensityUtils;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /** The media store: the phone's files table. */
    public static class MediaProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, bucket_id TEXT, bucket_display_name TEXT, orientation INTEGER,"
                    + " width INTEGER, height INTEGER, mime_type TEXT, _size INTEGER, _data TEXT, duration INTEGER, media_type INTEGER, datetaken INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return db.query("files", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("files", null, values)));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void picture(MediaProvider store, String bucket, String name, int mediaType, long size) {
        ContentValues values = new ContentValues();
        values.put("bucket_id", String.valueOf(bucket.hashCode()));
        values.put("bucket_display_name", bucket);
        values.put("orientation", 0);
        values.put("mime_type", "image/jpeg");
        values.put("_size", size);
        values.put("_data", "/sdcard/" + bucket + "/" + name);
        values.put("media_type", mediaType);
        values.put("datetaken", name.hashCode());
        store.insert(Uri.parse("content://media/external/file"), values);
    }

    private static void waitFor(RecyclerView list, int count) throws InterruptedException {
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() != count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    @Test
    public void albumsCountTheirPicturesAndOpenInAGrid() throws Exception {
        MediaProvider store = Robolectric.setupContentProvider(MediaProvider.class, "media");
        for (int i = 0; i < 4; i++) {
            picture(store, "Camera", "shot" + i + ".jpg", 1, 100);
        }
        picture(store, "Screenshots", "screen.jpg", 1, 100);
        picture(store, "Camera", "empty.jpg", 1, 0);
        picture(store, "Camera", "clip.mp4", 3, 100);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();

        RecyclerView albums = gallery.findViewById(R.id.gallery_albums);
        waitFor(albums, 3);
        assertEquals("All (5)", ((TextView) albums.findViewHolderForAdapterPosition(0).itemView).getText().toString());
        String second = ((TextView) albums.findViewHolderForAdapterPosition(1).itemView).getText().toString();
        String third = ((TextView) albums.findViewHolderForAdapterPosition(2).itemView).getText().toString();
        assertEquals("Camera (4) Screenshots (1)", second.startsWith("Camera") ? second + " " + third : third + " " + second);

        RecyclerView images = gallery.findViewById(R.id.gallery_images);
        waitFor(images, 5);
        albums.findViewHolderForAdapterPosition(second.startsWith("Camera") ? 1 : 2).itemView.performClick();
        waitFor(images, 4);

        // four pictures in three columns: only the last row's picture gets the full bottom spacing
        int spacing = DensityUtils.dp2px(gallery, 10);
        Rect offsets = new Rect();
        images.getItemDecorationAt(0).getItemOffsets(offsets, images.findViewHolderForAdapterPosition(1).itemView, images, new RecyclerView.State());
        assertEquals(spacing / 2, offsets.bottom);
        images.getItemDecorationAt(0).getItemOffsets(offsets, images.findViewHolderForAdapterPosition(3).itemView, images, new RecyclerView.State());
        assertEquals(spacing, offsets.bottom);
    }
}
