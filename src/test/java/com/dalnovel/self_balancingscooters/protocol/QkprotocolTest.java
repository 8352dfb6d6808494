/*
 * Robolectric tests for Qkprotocol. They check the bytes of outgoing command frames, then feed
 * 20-byte response frames to parseScooterRespond. Every QkScooterCallback call is recorded as its
 * method name followed by its argument list. Expected calls are compared as strings such as
 * workMode[3].
 */
package com.dalnovel.self_balancingscooters.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.symera.balance.R;
import com.symera.balance.host.Host;
import com.symera.balance.util.PrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QkprotocolTest {
    private final List<String> calls = new ArrayList<>();
    private Qkprotocol qkprotocol;

    @Before
    public void setUp() {
        Host.newProcess();
        // A dynamic proxy records each callback call as the method name plus Arrays.toString of
        // its arguments.
        QkScooterCallback recorder = (QkScooterCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{QkScooterCallback.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + Arrays.toString(args));
                    return null;
                });
        qkprotocol = Qkprotocol.getInstance(RuntimeEnvironment.getApplication(), recorder);
        // The recorder is also set through setmCallback, and the QKAdapter protocol is installed
        // for parsing.
        qkprotocol.setmCallback(recorder);
        qkprotocol.setProtocol(new QKAdapter());
    }

    static byte[] frame(int... bytes) {
        // Bytes past those given stay 0. Byte 18 holds the XOR of bytes 0 to 17, and byte 19 stays
        // 0.
        byte[] data = new byte[20];
        for (int i = 0; i < bytes.length; i++) {
            data[i] = (byte) bytes[i];
        }
        data[18] = XORcheck.getXOR(Arrays.copyOf(data, 18));
        return data;
    }

    private static byte[] bytes(int... values) {
        byte[] data = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            // Values above 127, such as 0xFA, wrap into negative bytes with the same bit pattern.
            data[i] = (byte) values[i];
        }
        return data;
    }

    @Test
    public void commandFramesCarryLengthPayloadAndXor() {
        // Each frame is start byte 0xFA, command, total frame length, payload, the XOR of all
        // earlier bytes, then end byte 0xAF; here 0xFA ^ 0x01 ^ 0x06 ^ 0x01 = 0xFC.
        assertArrayEquals(bytes(0xFA, 0x01, 0x06, 0x01, 0xFC, 0xAF), qkprotocol.queryScooterDriveringState());
        assertArrayEquals(bytes(0xFA, 0x06, 0x06, 0x0C, 0xFA ^ 0x06 ^ 0x06 ^ 0x0C, 0xAF), qkprotocol.maxRateSetting(12));
        assertArrayEquals(bytes(0xFA, 0x1A, 0x06, 0x01, 0xFA ^ 0x1A ^ 0x06 ^ 0x01, 0xAF), qkprotocol.unitSwitch(1));
        // Three payload bytes give a frame length of 8.
        assertArrayEquals(bytes(0xFA, 0x21, 0x08, 0x10, 0x20, 0x30, 0xFA ^ 0x21 ^ 0x08 ^ 0x10 ^ 0x20 ^ 0x30, 0xAF),
                qkprotocol.setFirstColor(0x10, 0x20, 0x30));
    }

    @Test
    public void aFrameBeforeAnyCommandIsParsedByTheBuiltInProtocol() {
        // With no protocol installed, the parser must still report the work mode from byte 3.
        qkprotocol.setProtocol(null);
        qkprotocol.parseScooterRespond(frame(0xAA, 0xA1, 0x68, 3));
        assertTrue(calls.contains("workMode[3]"));
    }

    @Test
    public void xorCheckRejectsACorruptedFrame() {
        byte[] data = frame(0xAA, 0xA1);
        assertTrue(XORcheck.decryptXOR(data));
        // Flipping one bit of byte 5 breaks the XOR check.
        data[5] ^= 1;
        assertFalse(XORcheck.decryptXOR(data));
        qkprotocol.parseScooterRespond(data);
        // A 19-byte frame is ignored as well, and neither bad frame may produce any callback.
        qkprotocol.parseScooterRespond(Arrays.copyOf(frame(0xAA, 0xA1), 19));
        assertEquals(new ArrayList<String>(), calls);
    }

    @Test
    public void stateFrameReportsRideValues() {
        // state riding, 66 %, 12.3 km/h, total 258, trip 1.6, 3, charging + light effect bits,
        // limit 15, sensitivities 5 and 6, auto-close 10 min, light mode 0x13 -> 3
        qkprotocol.parseScooterRespond(frame(0xAA, 0xA1, 0x68, 2, 66, 123, 0x01, 0x02, 0x00, 0x10, 0x00, 0x03,
                0x09, 15, 5, 6, 10, 0x13));
        assertTrue(calls.contains("workMode[2]"));
        assertTrue(calls.contains("scooterElectricity[66]"));
        // Byte 5 carries the speed in tenths, so 123 gives 12.3.
        assertTrue(calls.contains("scooterRate[12.3]"));
        // Total mileage is two bytes, high byte first: 0x01 0x02 gives 258. Trip is 0x00 0x10,
        // which is 16 tenths, 1.6.
        assertTrue(calls.contains("scooterMileage[258.0, 1.6, 3]"));
        assertTrue(calls.contains("lightMode[3]"));
        assertTrue(calls.contains("scooterRateLimiting[15]"));
        assertTrue(calls.contains("isBatteryCharging[true]"));
        assertTrue(calls.contains("isLightEffectStart[true]"));
        assertTrue(calls.contains("isSpeedLimitingStart[false]"));
        assertTrue(calls.contains("sensitivity[5, 6]"));
        // The auto-close minutes are stored in the set_close_time preference rather than passed to
        // a callback.
        assertEquals(10, PrefUtil.getInt(RuntimeEnvironment.getApplication(), "set_close_time", 0));
    }

    @Test
    public void parameterFrameReportsModelLoadAndAlarms() {
        // The expected alarm text is read from resources, so the check follows the string's
        // wording in whatever locale runs the test.
        String alarm = RuntimeEnvironment.getApplication().getString(R.string.alarm_high_voltage);
        qkprotocol.parseScooterRespond(frame(0xAA, 0xA2, 0x14, 60, 50, 45, 100, 70, 0x41, 0xE7, 1, 22, 0, 0x0C, 0x01));
        // Passing calls.toString() as the message shows every recorded call when the assertion
        // fails.
        assertTrue(calls.toString(), calls.contains("scooterModel[3, CHIC-PI, 1.2]"));
        assertTrue(calls.contains("loadValue[70]"));
        assertTrue(calls.contains("deviceInfo[20, 10, 5, 10.0, 23.1, 0.1]"));
        assertTrue(calls.toString(), calls.stream().anyMatch(c -> c.startsWith("errorMsg[") && c.contains(alarm)));
    }

    @Test
    public void loadFrameReportsColoursLoadAndAngle() {
        List<Integer> angles = new ArrayList<>();
        // The angle goes to a separate listener, not to the recorder.
        qkprotocol.setScooterCallPlatformAngleSetting(angles::add);
        // Byte 2 is 0, bytes 3 and 4 hold the load, bytes 5 to 16 hold four colours of three bytes
        // each, and byte 17 holds the angle.
        qkprotocol.parseScooterRespond(frame(0xAA, 0xA3, 0, 30, 90, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 0xFB));
        assertTrue(calls.contains("firstColor[1, 2, 3]"));
        // The fourth colour comes from bytes 14 to 16.
        assertTrue(calls.contains("fourthColor[10, 11, 12]"));
        assertTrue(calls.contains("load[30, 90]"));
        // 0xFB read as a signed byte is -5.
        assertEquals(Arrays.asList(-5), angles);
    }
}
