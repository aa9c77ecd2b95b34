/*
 * Two lists share one screen: a vertical album list and a three-column picture grid. The album
 * loader is handed the album adapter. Clicking an album calls showAlbum, which stops the current
 * image loader and starts a new one for that bucket, with ImagesAdapter.swap as its callback. Both
 * adapters read their cursor only at bind time and report zero rows until a cursor arrives.
 */
package com.tuya.smart.gallery.activity;

import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.R;
import com.tuya.smart.gallery.fragment.AlbumListAdapter;

import unnamed.AlbumListLoader;
import unnamed.DensityUtils;
import unnamed.GridSpacingDecoration;
import unnamed.ImageListLoader;

/**
 * The phone's albums of pictures (snapshots and saved videos among them) and, for the chosen album, its pictures.
 */
public class GalleryActivity extends AppCompatActivity {
    /**
     * Serves both as the grid's span count and as the divisor for the cell height, so cells are
     * about as tall as they are wide; on a 1080 px wide screen each row is 360 px tall.
     */
    public static final int COLUMNS = 3;
    private AlbumListLoader albumLoader;
    private ImageListLoader imageLoader;
    private final ImagesAdapter images = new ImagesAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_activity);
        RecyclerView albums = findViewById(R.id.gallery_albums);
        albums.setLayoutManager(new LinearLayoutManager(this));
        AlbumListAdapter albumAdapter = new AlbumListAdapter(this::showAlbum);
        albums.setAdapter(albumAdapter);
        RecyclerView grid = findViewById(R.id.gallery_images);
        grid.setLayoutManager(new GridLayoutManager(this, COLUMNS));
        grid.addItemDecoration(new GridSpacingDecoration(this));
        grid.setAdapter(images);
        albumLoader = new AlbumListLoader(this, albumAdapter, LoaderManager.getInstance(this), null);
        albumLoader.startLoader();
        // The grid gets its first bucket before any album is clicked, so imageLoader is already
        // set by the time onDestroy stops it.
        showAlbum("-1");
    }

    private void showAlbum(String bucketId) {
        // Only the latest image loader is kept in the field; the previous one is stopped before
        // its replacement starts.
        if (imageLoader != null) {
            imageLoader.stopLoader();
        }
        imageLoader = new ImageListLoader(this, LoaderManager.getInstance(this), bucketId, null, images::swap);
        imageLoader.startLoader();
    }

    @Override
    protected void onDestroy() {
        albumLoader.stopLoader();
        imageLoader.stopLoader();
        super.onDestroy();
    }

    static class ImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Cursor cursor;

        /**
         * Replaces the cursor wholesale and redraws every row, since no per-row change is known.
         */
        void swap(Cursor cursor) {
            this.cursor = cursor;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView view = new ImageView(parent.getContext());
            int size = DensityUtils.getScreenWidth(parent.getContext()) / COLUMNS;
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Rows are bound only once a cursor exists, because getItemCount returns 0 while it is
            // null.
            cursor.moveToPosition(position);
            // DATA holds the file path. A null path, or a file that BitmapFactory cannot decode,
            // leaves the cell without a bitmap.
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            ((ImageView) holder.itemView).setImageBitmap(path == null ? null : BitmapFactory.decodeFile(path));
        }

        @Override
        public int getItemCount() {
            return cursor == null ? 0 : cursor.getCount();
        }
    }
}
