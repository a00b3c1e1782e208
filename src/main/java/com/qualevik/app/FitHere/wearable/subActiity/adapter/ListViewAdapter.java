package com.qualevik.app.FitHere.wearable.subActiity.adapter;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;
import android.view.View;

import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.views.Vw_ListAdapter;

import java.util.ArrayList;

/** The watches a scan found: name and MAC, each watch once. */
public class ListViewAdapter extends Vw_ListAdapter<ListViewAdapter.Found> {

    public ListViewAdapter(Activity context) {
        super(new ArrayList<Found>(), context, R.layout.item_vw_device);
    }

    /** Adds a watch unless one with its address is listed; mac is what the scan reported. */
    public void addDevice(BluetoothDevice device, String mac) {
        for (Found found : mData) {
            if (found.mDevice.getAddress().equals(device.getAddress())) {
                return;
            }
        }
        mData.add(new Found(device, mac));
    }

    public BluetoothDevice getDevice(int position) {
        return mData.get(position).mDevice;
    }

    /** The MAC the scan reported for the watch, which connecting takes. */
    public String getDeviceInfo(int position) {
        return mData.get(position).mMac;
    }

    @Override
    protected void bind(View row, int position, Found item) {
        String name = null;
        try {
            name = item.mDevice.getName();
        } catch (SecurityException e) {
            // Without the Bluetooth connect permission the name cannot be read.
        }
        setText(row, R.id.tv_device_name,
                TextUtils.isEmpty(name) ? mContext.getString(R.string.vw_unknown_device) : name);
        setText(row, R.id.tv_device_addr, TextUtils.isEmpty(item.mMac) ? item.mDevice.getAddress() : item.mMac);
    }

    static class Found {
        final BluetoothDevice mDevice;
        final String mMac;

        Found(BluetoothDevice device, String mac) {
            mDevice = device;
            mMac = mac;
        }
    }
}
