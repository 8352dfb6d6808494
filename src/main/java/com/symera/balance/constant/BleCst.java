/*
 * Defines the Bluetooth constants the app uses: broadcast action strings, the data extra key, GATT
 * service and characteristic UUIDs for two module types, and connection-state codes.
 * getIntentFilter bundles the action strings so that a single receiver can be registered for all
 * connection, data and error events.
 */
package com.symera.balance.constant;

import android.content.IntentFilter;

public class BleCst {
    public final static String ACTION_GATT_CONNECTED = "ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = "ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE = "ACTION_DATA_AVAILABLE";
    public final static String CHIC_ADDRESS = "chicAddress";
    public final static String CHIC_ADDRESS_USERNAME = "_username";
    public final static String CHIC_ADDRESS_NICKNAME = "_nickname";
    public final static String CHIC_ADDRESS_DEVICENAME = "_devicename";


    public final static String EXTRA_DATA = "BYTE_DATA";

    public final static String DEVICE_DOES_NOT_SUPPORT_UART = "DEVICE_DOES_NOT_SUPPORT_UART";
    public final static String  DEVICE_DISCONNECTED = "DEVICE_DISCONNECTED";
    public final static String  WRITE_ERROR = "WRITE_ERROR";

    // lierda ble
    public final static String LIERDA_SERVICE = "0000ff12-0000-1000-8000-00805f9b34fb";
    public final static String LIERDA_CHARACTER_WRITE = "0000ff01-0000-1000-8000-00805f9b34fb";
    public final static String LIERDA_CHARACTER_NOTIFY = "0000ff02-0000-1000-8000-00805f9b34fb";

    // other ble
    public final static String OTHER_SERVICE = "0000ffe0-0000-1000-8000-00805f9b34fb";
    /**
     * For this module type, write and notify use the same characteristic UUID, so one
     * characteristic carries both directions.
     */
    public final static String OTHER_CHARACTER_WRITE = "0000ffe1-0000-1000-8000-00805f9b34fb";
    public final static String OTHER_CHARACTER_NOTIFY = "0000ffe1-0000-1000-8000-00805f9b34fb";

    /**
     * Plain ints rather than an enum, rising from disconnected at 0 to connected at 2, and callers
     * compare them directly.
     */
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;

    /**
     * Builds a fresh filter on every call and lists every action and status string defined here. A
     * receiver registered with it therefore gets connection, discovery, data, write-error and
     * disconnect broadcasts alike.
     */
    public static IntentFilter getIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(EXTRA_DATA);
        intentFilter.addAction(ACTION_GATT_CONNECTED);
        intentFilter.addAction(ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(DEVICE_DOES_NOT_SUPPORT_UART);
        intentFilter.addAction(ACTION_DATA_AVAILABLE);
        intentFilter.addAction(WRITE_ERROR);
        intentFilter.addAction(DEVICE_DISCONNECTED);

        return intentFilter;
    }
}
