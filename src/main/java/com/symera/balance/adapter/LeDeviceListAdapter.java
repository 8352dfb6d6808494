/*
 * List adapter for scanned Bluetooth devices. addDevice collects devices and getView inflates
 * item_device rows showing each device's name and address. It never calls notifyDataSetChanged
 * itself, so callers must do so after addDevice or clear for the list to update.
 */
package com.symera.balance.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.symera.balance.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The scooters found by a scan, one row each: a device that advertises again is not added twice.
 */
public class LeDeviceListAdapter extends BaseAdapter {
    /**
     * Keeps devices in the order they were first added, which is the row order.
     */
    private final List<BluetoothDevice> devices = new ArrayList<>();
    private final LayoutInflater inflater;

    public LeDeviceListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void addDevice(BluetoothDevice device) {
        // contains uses BluetoothDevice equality, which compares hardware addresses, so repeated
        // scan results for one device keep a single row.
        if (!devices.contains(device)) {
            devices.add(device);
        }
    }

    public BluetoothDevice getDevice(int position) {
        // Throws IndexOutOfBoundsException for a position outside the current list.
        return devices.get(position);
    }

    public void clear() {
        devices.clear();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they are not stable once clear empties the list.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused and only a missing one is inflated; both text views are
        // rewritten every time, so no old values stay on a reused row.
        if (view == null) {
            view = inflater.inflate(R.layout.item_device, parent, false);
        }
        BluetoothDevice device = devices.get(position);
        ((TextView) view.findViewById(R.id.deviceNameTv)).setText(device.getName());
        ((TextView) view.findViewById(R.id.deviceAddressTv)).setText(device.getAddress());
        return view;
    }
}
