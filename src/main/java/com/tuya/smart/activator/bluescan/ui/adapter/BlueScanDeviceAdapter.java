/*
 * Shows the devices a Bluetooth scan found as RecyclerView rows, each with the device name and an
 * Add button. The list lives here but getData hands it out, so the caller adds items and notifies
 * the adapter itself. Clicks go to the ChildClickListener, and release empties the list and drops
 * the listener.
 */
package com.tuya.smart.activator.bluescan.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.activator.bluescan.ui.R;
import com.tuya.smart.config.ble.bean.ScanDevItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices the Bluetooth scan found: a row each, with its Add button (Added once it is).
 */
public class BlueScanDeviceAdapter extends RecyclerView.Adapter<BlueScanDeviceAdapter.Holder> {
    private final List<ScanDevItemBean> data = new ArrayList<>();
    private ChildClickListener childClickListener;

    /** A row's Add button was clicked. */
    public interface ChildClickListener {
        void onAddClick(ScanDevItemBean item);
    }

    /** Told when a row's device is no longer heard. */
    public interface ItemDeviceTimeOutListener {
    }

    /**
     * Returns the live list, not a copy; changes to it show once the adapter is notified.
     */
    public List<ScanDevItemBean> getData() {
        return data;
    }

    public void setChildClickListener(ChildClickListener listener) {
        this.childClickListener = listener;
    }

    public void setItemDeviceTimeOutListener(ItemDeviceTimeOutListener listener) {
    }

    public void release() {
        data.clear();
        childClickListener = null;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activator_item_scan_device, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Text and enabled state are set on every bind because rows are recycled: a bound item
        // shows the success text and a disabled button, any other item shows Add.
        final ScanDevItemBean item = data.get(position);
        holder.name.setText(item.getDevice().getName());
        holder.add.setText(item.isBind() ? R.string.config_bind_success : R.string.ty_add);
        holder.add.setEnabled(!item.isBind());
        holder.add.setOnClickListener(v -> {
            // The listener is read at click time, so after release a click does nothing.
            if (childClickListener != null) {
                childClickListener.onAddClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final Button add;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.scan_device_name);
            add = itemView.findViewById(R.id.scan_device_add);
        }
    }
}
