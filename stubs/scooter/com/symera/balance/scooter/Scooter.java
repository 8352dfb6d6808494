/*
 * Stand-in for the scooter (a device: not rebuilt). Under Robolectric's Bluetooth shadows it
 * advertises its name to the app's LE scans, accepts the GATT connection, offers the UART service
 * ffe0 with characteristic ffe1 for writes and notifications, applies each command frame the app
 * writes (FA cmd len payload XOR AF) to its state, and reports that state in 20-byte status frames,
 * sent at once when the app queries and streamed every second: A1 (state), A2 (parameters), A3
 * (load, colours, platform angle), as AA type 14 ... XOR 50. Its name and model byte are parameters. Out of range, it fails every
 * connection attempt as a phone does (status 133).
 */
package com.symera.balance.scooter;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class Scooter {
    public static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String name;
    public final String address;
    private final BluetoothDevice device;
    private final Handler main = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic uart;
    private boolean inRange = true;

    /** Every frame the app wrote, in order. */
    public final List<byte[]> received = new ArrayList<>();

    // state, as the status frames report it
    public int model;
    public int version = 0x0C;
    /** The software version x 10 (A2 byte 10). */
    public int software = 20;
    public boolean powerOn = true;
    public boolean locked;
    public boolean assist;
    public boolean charging;
    public boolean calibrating;
    public int battery = 80;
    public int speed;            // km/h x 10
    public int totalMileage = 120;
    public int tripMileage;      // x 10
    public int remaining = 3600;
    public boolean speedLimitOn;
    public int speedLimit = 10;
    public boolean lightEffect;
    public boolean slidingStart;
    public boolean calibrated;
    public boolean customColor;
    public boolean autoBalance = true;
    public boolean turnDirection;
    public int pitchSensitivity = 5;
    public int steeringSensitivity = 5;
    public int autoCloseMinutes = 10;
    public int lightMode = 1;
    public int unit;
    public int load = 65;
    public int minLoad = 30;
    public int maxLoad = 100;
    public int platformAngle;
    public boolean soundEnabled = true;
    public int sound;
    public final int[][] colors = {{255, 0, 0}, {0, 255, 0}, {0, 0, 255}, {255, 255, 255}};
    public int alarm;
    public int exception;
    /**
     * A scooter with presets (its protocol is a plug-in's; those named "PI-...") reports the twelve preset names (A4),
     * the values of B-E (A5) and the switches F, G, H (A6) with its status frames; null: none.
     */
    public String[] presetNames;
    public final String[] presetValues = {"", "", "", "", ""};
    public final boolean[] presetSwitches = new boolean[3];
    /** The preset functions (0-3 for buttons 1-4) the app ran, in order. */
    public final List<Integer> presetsRun = new ArrayList<>();
    /** The firmware file the last complete upgrade delivered. */
    public byte[] firmware;
    public String firmwareName;
    /** When set, the next firmware block is refused with a cancel (18 18). */
    public boolean cancelOta;
    private boolean ota;
    private final java.io.ByteArrayOutputStream pending = new java.io.ByteArrayOutputStream();
    private final java.io.ByteArrayOutputStream upload = new java.io.ByteArrayOutputStream();
    private int uploadLength;
    private int nextBlock;
    /** When set, a vehicle calibration ends with the calibration-failure alarm. */
    public boolean failCalibration;

    public Scooter(String name, String address, int model) {
        this.name = name;
        this.address = address;
        this.model = model;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        if (name.startsWith("PI-")) {
            presetNames = new String[]{"Preset mode", "Speed", "Power", "Range", "Gear", "Cruise", "Lights", "Sport",
                    "Power off", "Find me", "Calibrate", "Reset"};
            String[] values = {"", "12 km/h", "80 %", "35 km", "2"};
            System.arraycopy(values, 0, presetValues, 0, values.length);
        }
        shadowOf(device).setGattConnectionInterceptor(this::onConnect);
    }

    /** Sends one advertisement to every LE scan the app runs. */
    public void advertise() {
        if (!inRange) {
            return;
        }
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            scan.onLeScan(device, -60, new byte[0]);
        }
    }

    /** Goes out of range: the link drops and every later connection attempt fails. */
    public void leave() {
        inRange = false;
        if (gatt != null && app != null) {
            main.post(() -> app.onConnectionStateChange(gatt, 19, BluetoothProfile.STATE_DISCONNECTED));
        }
    }

    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    private void onConnect(BluetoothGatt newGatt) {
        main.post(() -> {
            BluetoothGattCallback callback = shadowOf(newGatt).getGattCallback();
            if (!inRange) {
                callback.onConnectionStateChange(newGatt, 133, BluetoothProfile.STATE_DISCONNECTED);
                return;
            }
            gatt = newGatt;
            app = callback;
            BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            uart = new BluetoothGattCharacteristic(CHARACTERISTIC,
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_WRITE | BluetoothGattCharacteristic.PERMISSION_READ);
            uart.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(uart);
            shadowOf(gatt).addDiscoverableService(service);
            shadowOf(gatt).allowCharacteristicNotification(uart);
            shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
                    callback.onConnectionStateChange(g, status, state);
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt g, int status) {
                    callback.onServicesDiscovered(g, status);
                }

                @Override
                public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                    byte[] frame = c.getValue().clone();
                    callback.onCharacteristicWrite(g, c, status);
                    main.post(() -> receive(frame));
                }

                @Override
                public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                    callback.onDescriptorWrite(g, d, status);
                }
            });
            shadowOf(gatt).notifyConnection(address);
            main.postDelayed(this::stream, 1000);
        });
    }

    /** While connected, the status frames go out every second, as the scooter streams them. */
    private void stream() {
        if (isConnected() && inRange) {
            if (!ota) {
                report();
            }
            main.postDelayed(this::stream, 1000);
        }
    }

    /** Sends one notification to the app, as the scooter's UART does. */
    public void notifyApp(byte[] frame) {
        if (gatt == null || app == null || !shadowOf(gatt).isConnected()) {
            return;
        }
        BluetoothGattCharacteristic value = new BluetoothGattCharacteristic(CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        value.setValue(frame);
        app.onCharacteristicChanged(gatt, value);
    }

    /** Sends the three status frames. */
    public void report() {
        notifyApp(stateFrame());
        notifyApp(parameterFrame());
        notifyApp(loadFrame());
        if (presetNames != null) {
            for (int i = 0; i < 12; i++) {
                notifyApp(textFrame(0xA4, i, presetNames[i]));
            }
            for (int i = 1; i <= 4; i++) {
                notifyApp(textFrame(0xA5, i, presetValues[i]));
            }
            notifyApp(frame(0xA6, presetSwitches[0] ? 1 : 0, presetSwitches[1] ? 1 : 0, presetSwitches[2] ? 1 : 0));
        }
    }

    /** type, index at byte 2, the text in bytes 3-17. */
    static byte[] textFrame(int type, int index, String text) {
        byte[] data = frame(type);
        data[2] = (byte) index;
        byte[] bytes = text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        System.arraycopy(bytes, 0, data, 3, Math.min(bytes.length, 15));
        data[18] = xor(data, 18);
        return data;
    }

    void receive(byte[] frame) {
        received.add(frame);
        if (ota) {
            pending.write(frame, 0, frame.length);
            upgrade();
            return;
        }
        if (frame.length < 6 || (frame[0] & 0xFF) != 0xFA || (frame[frame.length - 1] & 0xFF) != 0xAF
                || xor(frame, frame.length - 2) != frame[frame.length - 2] || (frame[2] & 0xFF) != frame.length) {
            return;
        }
        int cmd = frame[1] & 0xFF;
        int v = frame[3] & 0xFF;
        switch (cmd) {
            case 0x01: report(); return;
            case 0x02: powerOn = v == 1; break;
            case 0x03:
                if (v <= 0x01) speedLimitOn = v == 0x01;
                else if (v <= 0x11) autoBalance = v == 0x11;
                else turnDirection = v == 0x21;
                break;
            case 0x05: lightMode = v; break;
            case 0x06: speedLimit = v == 0xBB ? 10 : v; break; // 0xBB: no limit of the rider's, the default
            case 0x07: steeringSensitivity = v == 0xBB ? 5 : v; break; // 0xBB: back to the default
            case 0x08: pitchSensitivity = v == 0xBB ? 5 : v; break;
            case 0x09: if (v == 1 && powerOn) calibrate(); break; // switched off, it cannot calibrate
            case 0x0A: assist = v == 1 && !assist; break;
            case 0x0B: lightEffect = v == 1; break;
            case 0x0C: slidingStart = v == 1; break;
            case 0x0F: ota = v == 1; pending.reset(); break;
            case 0x0D: platformAngle = frame[3]; break;
            case 0x10: autoCloseMinutes = v; break;
            case 0x11: locked = v == 1; break;
            case 0x12: if (v == 1) powerOn = false; break;
            case 0x13: soundEnabled = v == 1; break;
            case 0x14: if (v == 1) restore(); break;
            case 0x15: sound = v; break;
            case 0x17: minLoad = v == 0xBB ? 30 : v; break;
            case 0x18: maxLoad = v == 0xBB ? 100 : v; break;
            case 0x19: load = v; calibrated = true; break;
            case 0x1A: unit = v; break;
            case 0x20: customColor = v == 1; break;
            case 0x30: case 0x31: case 0x32: case 0x33: // preset buttons 1-4
                if (v == 1) {
                    presetsRun.add(cmd - 0x30);
                    if (cmd == 0x30) powerOn = false; // button 1 closes the scooter remotely
                }
                break;
            case 0x35: case 0x36: case 0x37: presetSwitches[cmd - 0x35] = v == 1; break; // switches F, G, H
            case 0x21: case 0x22: case 0x23: case 0x24:
                // the command carries green, red, blue; the A3 frame reports red, green, blue
                colors[cmd - 0x21][0] = frame[4] & 0xFF;
                colors[cmd - 0x21][1] = frame[3] & 0xFF;
                colors[cmd - 0x21][2] = frame[5] & 0xFF;
                break;
            default: break;
        }
    }

    /**
     * The receiving side of the firmware upgrade (YMODEM over the UART): 31 starts it and is
     * answered with 'C'; the header block (01 00 FF, name NUL length, CRC-16/XMODEM), then 1 KiB
     * blocks (02 n ~n, data, CRC) are each checked and answered with ACK (06); EOT (04) with ACK;
     * the empty closing block with 55 55, when the file is kept; 33 ends the upgrade mode. A bad
     * block, or cancelOta, is answered with cancel (18 18).
     */
    private void upgrade() {
        while (pending.size() > 0) {
            byte[] p = pending.toByteArray();
            int type = p[0] & 0xFF;
            int size = type == 0x01 ? 133 : type == 0x02 ? 1029 : 1;
            if (p.length < size) {
                return;
            }
            pending.reset();
            pending.write(p, size, p.length - size);
            if (type == 0x31) {
                notifyApp(new byte[]{0x43});
            } else if (type == 0x04) {
                notifyApp(new byte[]{0x06});
            } else if (type == 0x33) {
                ota = false;
            } else if (type == 0x01 || type == 0x02) {
                block(Arrays.copyOf(p, size));
            }
        }
    }

    private void block(byte[] block) {
        int size = block.length;
        int crc = ((block[size - 2] & 0xFF) << 8) | (block[size - 1] & 0xFF);
        boolean header = block[0] == 0x01;
        int number = header ? 0 : nextBlock;
        if (cancelOta || crc16(block, 3, size - 2) != crc || (block[1] & 0xFF) != (number & 0xFF)
                || (block[2] & 0xFF) != (~number & 0xFF)) {
            notifyApp(new byte[]{0x18, 0x18});
            ota = false;
            return;
        }
        if (!header) {
            upload.write(block, 3, 1024);
            nextBlock++;
            notifyApp(new byte[]{0x06});
        } else if (block[3] == 0) {
            firmware = Arrays.copyOf(upload.toByteArray(), uploadLength);
            notifyApp(new byte[]{0x55, 0x55});
        } else {
            int nul = 3;
            while (block[nul] != 0) nul++;
            int end = nul + 1;
            while (block[end] != 0) end++;
            firmwareName = new String(block, 3, nul - 3, java.nio.charset.StandardCharsets.US_ASCII);
            uploadLength = Integer.parseInt(new String(block, nul + 1, end - nul - 1, java.nio.charset.StandardCharsets.US_ASCII));
            upload.reset();
            nextBlock = 1;
            notifyApp(new byte[]{0x06});
        }
    }

    static int crc16(byte[] data, int from, int to) {
        int crc = 0;
        for (int i = from; i < to; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? ((crc << 1) ^ 0x1021) & 0xFFFF : (crc << 1) & 0xFFFF;
            }
        }
        return crc;
    }

    /** State 5 for three seconds, then back to 1, or the calibration-failure alarm. */
    private void calibrate() {
        calibrating = true;
        main.postDelayed(() -> {
            calibrating = false;
            if (failCalibration) {
                alarm |= 1 << 10;
                notifyApp(parameterFrame());
            }
            notifyApp(stateFrame());
        }, 3000);
    }

    private void restore() {
        speedLimitOn = false;
        speedLimit = 15;
        lightMode = 1;
        lightEffect = false;
        slidingStart = false;
        autoCloseMinutes = 5;
        locked = false;
        assist = false;
    }

    /** The state byte the app reads: 0 off, 1 standing, 2 riding, 3 locked, 5 calibrating, 7 assist. */
    public int state() {
        if (!powerOn) return 0;
        if (calibrating) return 5;
        if (locked) return 3;
        if (assist) return 7;
        return speed > 0 ? 2 : 1;
    }

    public byte[] stateFrame() {
        int bits = (charging ? 1 : 0) | (speedLimitOn ? 1 << 1 : 0) | (turnDirection ? 1 << 2 : 0) | (lightEffect ? 1 << 3 : 0)
                | (slidingStart ? 1 << 4 : 0) | (calibrated ? 1 << 5 : 0) | (customColor ? 1 << 6 : 0) | (autoBalance ? 1 << 7 : 0);
        calibrated = false; // the load calibration's success is reported once
        return frame(0xA1, state(), battery, speed, totalMileage >> 8, totalMileage, tripMileage >> 8, tripMileage,
                remaining >> 8, remaining, bits, speedLimit, pitchSensitivity, steeringSensitivity, autoCloseMinutes, lightMode);
    }

    public byte[] parameterFrame() {
        int soundByte = 0x80 | (soundEnabled ? 0x40 : 0) | sound;
        int alarms = alarm;
        alarm &= ~(1 << 10); // a failed calibration is reported once
        // bytes 3-17: three readings +40, 4.0, load, model, hardware 1.2, software, sound, 36 V,
        // firmware type, alarm and exception bits
        return frame(0xA2, 60, 55, 45, 40, load, model, 12, software, soundByte, 36, version,
                alarms & 0xFF, alarms >> 8, exception & 0xFF, exception >> 8);
    }

    public byte[] loadFrame() {
        return frame(0xA3, minLoad, maxLoad, colors[0][0], colors[0][1], colors[0][2], colors[1][0], colors[1][1], colors[1][2],
                colors[2][0], colors[2][1], colors[2][2], colors[3][0], colors[3][1], colors[3][2], platformAngle);
    }

    /** AA type 14 then the values from byte 3 on, XOR at 18, 50 at 19. */
    static byte[] frame(int type, int... values) {
        byte[] data = new byte[20];
        data[0] = (byte) 0xAA;
        data[1] = (byte) type;
        data[2] = 0x14;
        for (int i = 0; i < values.length && 3 + i < 18; i++) {
            data[3 + i] = (byte) values[i];
        }
        data[18] = xor(data, 18);
        data[19] = 0x50;
        return data;
    }

    static byte xor(byte[] data, int length) {
        byte x = 0;
        for (int i = 0; i < length; i++) {
            x ^= data[i];
        }
        return x;
    }
}
