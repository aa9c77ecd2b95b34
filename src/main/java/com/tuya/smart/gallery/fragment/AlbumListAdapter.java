/*
 * GalleryActivity passes showAlbum in as the listener. swapCursor replaces the cursor and redraws
 * all rows, and each row moves the cursor to its own position to build its label and click target.
 */
package com.tuya.smart.gallery.fragment;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The albums (media store buckets, "All" first) with their number of pictures; a click opens the album.
 */
public class AlbumListAdapter extends RecyclerView.Adapter<AlbumListAdapter.AlbumHolder> {

    public interface OnAlbumClickListener {
        void onAlbumClick(String bucketId);
    }

    private final OnAlbumClickListener listener;
    private Cursor cursor;

    public AlbumListAdapter(OnAlbumClickListener listener) {
        this.listener = listener;
    }

    public void swapCursor(Cursor cursor) {
        this.cursor = cursor;
        notifyDataSetChanged();
    }

    @Override
    public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // The padding is in raw pixels, 24 on each side.
        view.setPadding(24, 24, 24, 24);
        return new AlbumHolder(view);
    }

    @Override
    public void onBindViewHolder(AlbumHolder holder, int position) {
        // The cursor must carry bucket id, display name and a "count" column, because
        // getColumnIndexOrThrow throws if one is missing; a row reads, for example, "Camera (42)".
        cursor.moveToPosition(position);
        // Read into a local before the click listener is created, so a click reports this row's
        // bucket even after the shared cursor has moved on.
        final String bucketId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.BUCKET_ID));
        ((TextView) holder.itemView).setText(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME))
                + " (" + cursor.getString(cursor.getColumnIndexOrThrow("count")) + ")");
        holder.itemView.setOnClickListener(v -> listener.onAlbumClick(bucketId));
    }

    @Override
    public int getItemCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    static class AlbumHolder extends RecyclerView.ViewHolder {
        AlbumHolder(TextView itemView) {
            super(itemView);
        }
    }
}
