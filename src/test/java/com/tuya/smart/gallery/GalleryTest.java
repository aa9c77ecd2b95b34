/*
 * Tests the gallery's album list and image grid against a content provider registered under the
 * media authority and backed by an in-memory SQLite files table. picture inserts rows the way the
 * phone's media scanner would. waitFor polls the main looper until a RecyclerView holds the
 * expected count, then lays the list out so that its view holders exist. The first test checks
 * album counts, that the album cursor gets closed, narrowing the grid to one album, and the grid's
 * bottom spacing. The second saves a snapshot from a camera's cloud panel and checks that the
 * gallery shows it.
 */
package com.tuya.smart.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.R;
import com.tuya.smart.gallery.activity.GalleryActivity;
import com.tuya.smart.ipc.cloud.panel.activity.CameraCloudActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cloud.Cloud;
import cloud.TestCameras;
import cloud.TestCloud;
import unnamed.DensityUtils;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /** The media store: the phone's files table. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Created by SQLiteDatabase.create(null) as an in-memory database, so its rows live only
         * as long as this provider instance.
         */
        private SQLiteDatabase db;
        /**
         * Holds each cursor returned for a projection that names bucket_display_name, so a test
         * can count the album queries and check that their cursors were closed.
         */
        final List<Cursor> albumQueries = new ArrayList<>();

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, bucket_id TEXT, bucket_display_name TEXT, orientation INTEGER,"
                    + " width INTEGER, height INTEGER, mime_type TEXT, _size INTEGER, _data TEXT, duration INTEGER, media_type INTEGER, datetaken INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            Cursor cursor = db.query("files", projection, selection, args, null, null, sortOrder);
            // Only album queries are recorded; the projection must be non-null for this check.
            if (Arrays.asList(projection).contains("bucket_display_name")) {
                albumQueries.add(cursor);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the given uri with the new row id appended as its last segment.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("files", null, values)));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Deletes and updates change nothing and report zero rows.
         */
        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void picture(MediaProvider store, String path, int mediaType, long size) {
        // The album is the parent folder's name, for example Camera for /sdcard/Camera/shot0.jpg,
        // and bucket_id is that name's hashCode, so every file in one folder shares a bucket.
        String bucket = new File(path).getParentFile().getName();
        ContentValues values = new ContentValues();
        values.put("bucket_id", String.valueOf(bucket.hashCode()));
        values.put("bucket_display_name", bucket);
        values.put("orientation", 0);
        values.put("mime_type", "image/jpeg");
        values.put("_size", size);
        values.put("_data", path);
        values.put("media_type", mediaType);
        // datetaken is the path's hashCode, which gives each file a distinct but arbitrary date;
        // width, height and duration are left empty.
        values.put("datetaken", path.hashCode());
        // Inserts through the provider object directly, not through a ContentResolver.
        store.insert(Uri.parse("content://media/external/file"), values);
    }

    private static void waitFor(RecyclerView list, int count) throws InterruptedException {
        // Polls up to 200 times, 20 ms apart, for about 4 s in all; each sleep gives other threads
        // time, and each idle runs whatever they posted to the main looper.
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() != count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails here if the count was never reached.
        assertEquals(count, list.getAdapter().getItemCount());
        // Measuring and laying out at 1080x4000 px creates the rows' view holders;
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    @Test
    public void albumsCountTheirPicturesAndOpenInAGrid() throws Exception {
        MediaProvider store = Robolectric.setupContentProvider(MediaProvider.class, "media");
        // Seven rows go in: Camera gets four 100-byte shots, one zero-size picture and one
        // media_type 3 clip, and Screenshots gets one picture; the expected All (5) and Camera (4)
        // leave out the empty file and the clip.
        for (int i = 0; i < 4; i++) {
            picture(store, "/sdcard/Camera/shot" + i + ".jpg", 1, 100);
        }
        picture(store, "/sdcard/Screenshots/screen.jpg", 1, 100);
        picture(store, "/sdcard/Camera/empty.jpg", 1, 0);
        picture(store, "/sdcard/Camera/clip.mp4", 3, 100);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();

        RecyclerView albums = gallery.findViewById(R.id.gallery_albums);
        // Three album rows: All, then the two folders.
        waitFor(albums, 3);
        assertEquals("All (5)", ((TextView) albums.findViewHolderForAdapterPosition(0).itemView).getText().toString());
        String second = ((TextView) albums.findViewHolderForAdapterPosition(1).itemView).getText().toString();
        String third = ((TextView) albums.findViewHolderForAdapterPosition(2).itemView).getText().toString();
        // The two folders may come in either order, so their texts are joined Camera first before
        // comparing.
        assertEquals("Camera (4) Screenshots (1)", second.startsWith("Camera") ? second + " " + third : third + " " + second);
        assertEquals(1, store.albumQueries.size()); // copied into the album list, the media store's cursor is closed
        assertTrue(store.albumQueries.get(0).isClosed());

        RecyclerView images = gallery.findViewById(R.id.gallery_images);
        // All is selected at first with its five pictures; clicking the Camera row narrows the
        // grid to four.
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

    @Test
    public void theAlbumShowsTheSnapshotsSavedFromACamerasPanel() throws Exception {
        MediaProvider store = Robolectric.setupContentProvider(MediaProvider.class, "media");
        TestCloud.signIn("u1");
        TestCameras.camera(TestCloud.home(1, "Home"), "cam1", "Garden");
        // cam1 gets a cloudService entry and one cloud record, which the cloud panel uses.
        Cloud.<String, Integer>table("cloudService").put("cam1", 10010);
        TestCameras.cloudRecord("cam1", TestCameras.today(1, 0), TestCameras.today(1, 10));
        // Write permission for external storage is granted before the panel opens and saves the
        // snapshot.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<CameraCloudActivity> cloud = TestCameras.fromPanel("cam1", R.id.camera_panel_cloud, CameraCloudActivity.class);
        cloud.get().findViewById(R.id.cloud_snapshot).performClick();
        // The cloud activity is taken through pause, stop and destroy before the saved paths are
        // read.
        cloud.pause().stop().destroy();
        for (String path : ShadowMediaScannerConnection.getSavedPaths()) { // the phone's media scanner
            // Each saved file's real length becomes its _size, so a non-empty snapshot counts as a
            // picture.
            picture(store, path, 1, new File(path).length());
        }

        GalleryActivity gallery = TestCameras.fromPanel("cam1", R.id.camera_panel_gallery, GalleryActivity.class).get();
        RecyclerView images = gallery.findViewById(R.id.gallery_images);
        waitFor(images, 1);
        Bitmap shown = ((BitmapDrawable) ((ImageView) images.findViewHolderForAdapterPosition(0).itemView).getDrawable()).getBitmap();
        // Width and height are compared as one string, so a failure shows both; the snapshot
        // appears as a 16x9 bitmap.
        assertEquals("16x9", shown.getWidth() + "x" + shown.getHeight());
    }
}
