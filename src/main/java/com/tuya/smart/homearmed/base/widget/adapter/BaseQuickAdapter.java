/*
 * The adapter owns the item list and a single row layout. onCreateViewHolder inflates that layout
 * into an ItemViewHolder and gives the holder this adapter. Each bind passes the holder and the
 * item at its position to convert. Partial updates that carry payloads go to convertPayloads
 * instead, which by default redoes the full convert. The RecyclerView is remembered on attach and
 * backs getContext.
 */
package com.tuya.smart.homearmed.base.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ItemViewHolder;

/**
 * An adapter over a list of items, one layout per row: subclasses fill a row in convert().
 */
public abstract class BaseQuickAdapter<T, K extends ItemViewHolder> extends RecyclerView.Adapter<K> {
    private final int layoutResId;
    protected List<T> mData;
    private RecyclerView recyclerView;
    private OnItemChildClickListener onItemChildClickListener;

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        // A null list becomes an empty one, so getItemCount works from the start.
        this.mData = data == null ? new ArrayList<>() : data;
    }

    protected abstract void convert(K helper, T item);

    /** Updates part of a row (notifyItemChanged with a payload). */
    protected void convertPayloads(K helper, T item, List<Object> payloads) {
        convert(helper, item);
    }

    /**
     * The view type is ignored here; an override can map types to different layouts.
     */
    protected int getLayoutId(int viewType) {
        return layoutResId;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Unchecked cast: K must in practice be ItemViewHolder itself, since that is the only
        // class built here.
        K holder = (K) new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false));
        holder.setAdapter(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        convert(holder, mData.get(position));
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind through convert.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            convertPayloads(holder, mData.get(position), payloads);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public Context getContext() {
        // Valid only once the adapter is attached; before that the field is null and this call
        // throws.
        return recyclerView.getContext();
    }

    public List<T> getData() {
        return mData;
    }

    public void setDatas(List<T> data) {
        // The given list is used as is, replacing the old one, and every row is redrawn.
        this.mData = data;
        notifyDataSetChanged();
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return onItemChildClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        this.onItemChildClickListener = listener;
    }
}
