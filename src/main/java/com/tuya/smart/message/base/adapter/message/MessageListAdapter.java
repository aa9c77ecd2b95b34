/*
 * Binds a list of message status beans to RecyclerView rows, creates each holder through
 * MessageItemViewHolder, and forwards row clicks and detail clicks to one listener.
 */
package com.tuya.smart.message.base.adapter.message;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.message.base.bean.MessageStatusBean;

import java.util.List;

import unnamed.MessageItemViewHolder;

/** A list of messages. */
public class MessageListAdapter extends RecyclerView.Adapter<MessageItemViewHolder> {
    /**
     * Kept by reference, so changes the caller makes to this list appear once the adapter is
     * notified.
     */
    private final List<MessageStatusBean> data;
    private final OnItemClickListener listener;

    /**
     * Each callback receives the clicked view, the row position and that row's bean.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, MessageStatusBean data);

        /** The message's "detail" link (its action). */
        void onDetailClick(View view, int position, MessageStatusBean data);
    }

    public MessageListAdapter(List<MessageStatusBean> data, OnItemClickListener listener) {
        this.data = data;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MessageItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return MessageItemViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull MessageItemViewHolder holder, int position) {
        // The third argument is true only for the row at position 0.
        holder.bind(data.get(position), position, position == 0, listener);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
