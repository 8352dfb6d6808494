/*
 * Stand-in for a protocol plug-in downloaded from the server (outside code that cannot be had):
 * the protocol of PI scooters whose names start with "PI-", which have presets. The server
 * stand-in lists it in protocols.json; DexClassLoader finds it on the app's class path. It builds
 * the ordinary command frames as the built-in adapter does and its own preset frames
 * (FA 30+n 06 value XOR AF for preset A+n), hands the status frames (A1, A2, A3) to the app's
 * Qkprotocol parser and reads the preset frames into PresetsCallBack: A4 a preset's name
 * (byte 2 its index 0-11, bytes 3-17 the text), A5 the value of B-E (byte 2 is 1-4), A6 the
 * switches F, G, H (bytes 3-5).
 */
package com.symera.balance.plugin;

import com.dalnovel.self_balancingscooters.protocol.IFPlatformAngleSetting;
import com.dalnovel.self_balancingscooters.protocol.PresetsCallBack;
import com.dalnovel.self_balancingscooters.protocol.QKAdapter;
import com.dalnovel.self_balancingscooters.protocol.QkScooterCallback;
import com.dalnovel.self_balancingscooters.protocol.Qkprotocol;
import com.dalnovel.self_balancingscooters.protocol.ScooterCall;
import com.dalnovel.self_balancingscooters.protocol.XORcheck;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class PresetsAdapter extends QKAdapter {
    private final String[] names = new String[12];

    public PresetsAdapter() {
        Arrays.fill(names, "");
    }

    @Override
    public String getName() {
        return "PI-Presets";
    }

    @Override
    public boolean isMatch(String deviceName) {
        return deviceName.startsWith("PI-");
    }

    /** FA 30+n 06 value XOR AF. */
    static byte[] preset(int n, int value) {
        byte[] frame = {(byte) 0xFA, (byte) (0x30 + n), 0x06, (byte) value, 0, (byte) 0xAF};
        frame[4] = XORcheck.getXOR(Arrays.copyOf(frame, 4));
        return frame;
    }

    @Override
    public byte[] PresetsA(int type) {
        return preset(0, type);
    }

    @Override
    public byte[] PresetsB(int type) {
        return preset(1, type);
    }

    @Override
    public byte[] PresetsC(int type) {
        return preset(2, type);
    }

    @Override
    public byte[] PresetsD(int type) {
        return preset(3, type);
    }

    @Override
    public byte[] PresetsE(int type) {
        return preset(4, type);
    }

    @Override
    public byte[] PresetsF(int type) {
        return preset(5, type);
    }

    @Override
    public byte[] PresetsG(int type) {
        return preset(6, type);
    }

    @Override
    public byte[] PresetsH(int type) {
        return preset(7, type);
    }

    @Override
    public byte[] PresetsI(int type) {
        return preset(8, type);
    }

    @Override
    public byte[] PresetsJ(int type) {
        return preset(9, type);
    }

    @Override
    public byte[] PresetsK(int type) {
        return preset(10, type);
    }

    @Override
    public byte[] PresetsL(int type) {
        return preset(11, type);
    }

    @Override
    public int ParseScooterRespond(byte[] data, QkScooterCallback callback, ScooterCall call, IFPlatformAngleSetting set, PresetsCallBack presets) {
        if (data.length != 20 || !XORcheck.decryptXOR(data)) {
            return 0;
        }
        int type = data[1] & 0xFF;
        Qkprotocol parser = Qkprotocol.getInstance();
        if (type == 0xA1) {
            parser.parseScooterStateRespond(data);
        } else if (type == 0xA2) {
            parser.parseScooterParameter(data);
        } else if (type == 0xA3) {
            parser.parseScooterLoad(data);
        } else if (presets != null && type == 0xA4 && data[2] >= 0 && data[2] < 12) {
            names[data[2]] = text(data);
            if (data[2] == 11) {
                presets.presetName(names.clone());
            }
        } else if (presets != null && type == 0xA5) {
            switch (data[2]) {
                case 1: presets.presetShowB(text(data)); break;
                case 2: presets.presetShowC(text(data)); break;
                case 3: presets.presetShowD(text(data)); break;
                case 4: presets.presetShowE(text(data)); break;
                default: break;
            }
        } else if (presets != null && type == 0xA6) {
            presets.presetIsSwitchF(data[3] != 0);
            presets.presetIsSwitchG(data[4] != 0);
            presets.PresetIsSwitchH(data[5] != 0);
        }
        return 0;
    }

    /** Bytes 3-17 up to the first NUL. */
    private static String text(byte[] data) {
        int end = 3;
        while (end < 18 && data[end] != 0) {
            end++;
        }
        return new String(data, 3, end - 3, StandardCharsets.UTF_8);
    }
}
