/*
 * Bound service that owns a single BluetoothGatt. connect() opens it, the callback starts service
 * discovery once connected, and a screen must wait for ACTION_GATT_SERVICES_DISCOVERED before
 * calling enableTXNotification and writeRXCharacteristic. Both of those look up the service and
 * characteristic again on each call. mDrops counts disconnects since the last successful discovery
 * and decides between the two disconnect broadcasts. The GATT is closed when the last client
 * unbinds.
 */
package com.symera.balance.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.symera.balance.constant.BleCst;

import java.util.UUID;

/**
 * The link to the scooter over Bluetooth LE, bound by every scooter screen. It connects to one
 * address, finds the UART service (ffe0, or ff12 on Lierda modules), turns on notifications and
 * writes command frames. It tells the screens what happens through broadcasts: connected,
 * disconnected, services discovered, each notification as ACTION_DATA_AVAILABLE with the bytes
 * under BYTE_DATA, and DEVICE_DISCONNECTED when the link drops MAX_RETRIES times in a row without
 * coming back.
 */
@SuppressLint("MissingPermission")
public class BluetoothLeService extends Service {
    private static final String TAG = "BluetoothLeService";
    /**
     * Client Characteristic Configuration descriptor from the Bluetooth specification; writing
     * ENABLE_NOTIFICATION_VALUE to it makes the device send notifications.
     */
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    static final int MAX_RETRIES = 3;

    private final IBinder mBinder = new LocalBinder();
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    private String mBluetoothDeviceAddress;
    /**
     * Counts every disconnect and is reset only by a discovery that finds the UART service. With
     * MAX_RETRIES at 3, the first two drops broadcast ACTION_GATT_DISCONNECTED, and the third and
     * each later drop broadcast DEVICE_DISCONNECTED until a reset. connect() does not reset it.
     */
    private int mDrops;

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcastUpdate(BleCst.ACTION_GATT_CONNECTED);
                // Discovery starts as soon as the link is up; the outcome arrives in
                // onServicesDiscovered.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                mDrops++;
                broadcastUpdate(mDrops >= MAX_RETRIES ? BleCst.DEVICE_DISCONNECTED : BleCst.ACTION_GATT_DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery broadcasts nothing and leaves mDrops unchanged.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                return;
            }
            if (uartService(gatt) == null) {
                broadcastUpdate(BleCst.DEVICE_DOES_NOT_SUPPORT_UART);
                return;
            }
            mDrops = 0;
            broadcastUpdate(BleCst.ACTION_GATT_SERVICES_DISCOVERED);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Intent intent = new Intent(BleCst.ACTION_DATA_AVAILABLE);
            // The raw bytes of the notified value go under EXTRA_DATA without any parsing here.
            intent.putExtra(BleCst.EXTRA_DATA, characteristic.getValue());
            sendBroadcast(intent);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Only failures are broadcast, as the same WRITE_ERROR that writeRXCharacteristic
            // sends when a write cannot start.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(BleCst.WRITE_ERROR);
            }
        }
    };

    private void broadcastUpdate(String action) {
        sendBroadcast(new Intent(action));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Android calls onUnbind once all clients have unbound, so the GATT is released when no
        // screen is left.
        close();
        return super.onUnbind(intent);
    }

    /**
     * Finds the Bluetooth adapter; false when the phone has none.
     */
    public boolean initialize() {
        // The adapter is looked up once and cached, so repeated calls are cheap and return the
        // same answer.
        if (mBluetoothAdapter == null) {
            BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = manager == null ? null : manager.getAdapter();
        }
        return mBluetoothAdapter != null;
    }

    public boolean connect(String address) {
        if (mBluetoothAdapter == null || TextUtils.isEmpty(address)) {
            Log.w(TAG, "no adapter or no address");
            return false;
        }
        // Same address with a GATT still open: the existing object reconnects instead of opening a
        // second one.
        if (address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
            return mBluetoothGatt.connect();
        }
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        // Any GATT for another address is closed first, so at most one is ever open. autoConnect
        // false asks for a direct connection.
        close();
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
        mBluetoothDeviceAddress = address;
        return mBluetoothGatt != null;
    }

    /**
     * Keeps the GATT object, so connect() to the same address reuses it. The resulting
     * STATE_DISCONNECTED still counts toward mDrops.
     */
    public void disconnect() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
        }
    }

    public void close() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    private static BluetoothGattService uartService(BluetoothGatt gatt) {
        BluetoothGattService service = gatt.getService(UUID.fromString(BleCst.OTHER_SERVICE));
        // The OTHER_SERVICE service is preferred, and LIERDA_SERVICE is the fallback.
        return service != null ? service : gatt.getService(UUID.fromString(BleCst.LIERDA_SERVICE));
    }

    /**
     * Picks the write or notify characteristic from the family of the service that was found.
     * Returns null with no GATT, with no UART service (after broadcasting that), or when the
     * characteristic is absent.
     */
    private BluetoothGattCharacteristic characteristic(boolean write) {
        if (mBluetoothGatt == null) {
            return null;
        }
        BluetoothGattService service = uartService(mBluetoothGatt);
        if (service == null) {
            broadcastUpdate(BleCst.DEVICE_DOES_NOT_SUPPORT_UART);
            return null;
        }
        boolean other = service.getUuid().toString().equals(BleCst.OTHER_SERVICE);
        String uuid = other ? (write ? BleCst.OTHER_CHARACTER_WRITE : BleCst.OTHER_CHARACTER_NOTIFY)
                : (write ? BleCst.LIERDA_CHARACTER_WRITE : BleCst.LIERDA_CHARACTER_NOTIFY);
        return service.getCharacteristic(UUID.fromString(uuid));
    }

    public void enableTXNotification() {
        BluetoothGattCharacteristic notify = characteristic(false);
        if (notify == null) {
            return;
        }
        // setCharacteristicNotification only lets this side deliver notifications; the descriptor
        // write below tells the device to send them. Without the descriptor, only the local part
        // is done.
        mBluetoothGatt.setCharacteristicNotification(notify, true);
        BluetoothGattDescriptor descriptor = notify.getDescriptor(CCCD);
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            mBluetoothGatt.writeDescriptor(descriptor);
        }
    }

    /**
     * Writes one frame; called from the main thread and from the firmware upgrade's sender thread.
     */
    public synchronized boolean writeRXCharacteristic(byte[] value) {
        // The lookup, setValue and writeCharacteristic share one characteristic object, so the
        // lock keeps another thread from replacing the value between setting and writing it.
        BluetoothGattCharacteristic write = characteristic(true);
        if (write == null) {
            return false;
        }
        write.setValue(value);
        boolean ok = mBluetoothGatt.writeCharacteristic(write);
        // false means the write could not be started; it is both returned and broadcast as
        // WRITE_ERROR.
        if (!ok) {
            broadcastUpdate(BleCst.WRITE_ERROR);
        }
        return ok;
    }
}
