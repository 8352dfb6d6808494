/*
 * Builds the fixed-layout byte frames this protocol sends to a scooter over a Bluetooth service,
 * and decides which device names the protocol accepts. Each builder starts from a template whose
 * first byte is 0xFA and last byte is 0xAF, with a second byte unique to that method and a third
 * byte equal to the frame length. It writes its argument into the payload, then stores
 * XORcheck.getXOR of every byte before the checksum slot into the second-to-last position.
 * Six-byte frames carry one payload byte at index 3, and the four color setters use eight-byte
 * frames with red, green and blue at indexes 3 to 5. The class has only static final constants, so
 * calls share no state, each returns a newly built array, and they may run in any order.
 */
package com.dalnovel.self_balancingscooters.protocol;

public class QKAdapter implements IProtocol {
    public static final String SERVICE_UUID = "0000ffe0-0000-1000-8000-00805f9b34fb";                       // 蓝牙服务的UUID
    public static final String CHARACTER_WRITE_UUID = "0000ffe1-0000-1000-8000-00805f9b34fb";              // 蓝牙写的Character的UUID
    /**
     * Same string as CHARACTER_WRITE_UUID, so getWriterCharUUID and getReadCharUUID return equal
     * values.
     */
    public static final String CHARACTER_NOTIFY_UUID = "0000ffe1-0000-1000-8000-00805f9b34fb";             // 蓝牙通知的Character的UUID


    public String getName() {
        return "Default";
    }

    public String getWriterCharUUID() {
        return CHARACTER_WRITE_UUID;
    }

    public String getServiceUUID() {
        return SERVICE_UUID;
    }

    public String getReadCharUUID() {
        return CHARACTER_NOTIFY_UUID;
    }

    /**
     * Case-sensitive test of the first character: "D12" matches, while "d12" and "" do not; a null
     * name throws NullPointerException because startsWith is called on it.
     */
    public boolean isMatch(String deviceName) {
        if (deviceName.startsWith("D")) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Takes no argument and sends payload 0x01. Traced: 0xFA ^ 0x01 ^ 0x06 ^ 0x01 = 0xFC, so the
     * result is FA 01 06 01 FC AF.
     */
    public byte[] queryScooterDriveringState() {
        byte[] btn1 = {(byte) 0xFA, (byte) 0x01, (byte) 0x06, (byte) 0x01, (byte) 0x00, (byte) 0xAF};
        // Copies only indexes 0 to 3, the bytes before the checksum slot at index 4, so neither
        // the placeholder nor the trailing 0xAF enters the XOR.
        byte[] btn1Len = new byte[4];
        System.arraycopy(btn1, 0, btn1Len, 0, btn1Len.length);
        // Overwrites the 0x00 placeholder at index length - 2 with the checksum; the last byte
        // stays 0xAF.
        btn1[btn1.length - 2] = XORcheck.getXOR(btn1Len);
        return btn1;
    }


    /**
     * Only type 1 changes byte 3. Type 0 and every unlisted value leave the template's 0x00, so
     * they produce the same frame. For type 1 the checksum is 0xFA ^ 0x02 ^ 0x06 ^ 0x01 = 0xFF.
     */
    public byte[] dealControlSwitch(int type) {

        byte[] btn1 = {(byte) 0xFA, (byte) 0x02, (byte) 0x06, (byte) 0x00, (byte) 0x00, (byte) 0xAF};

        switch (type) {
            case 0:
                btn1[3] = (byte) 0x00;
                break;
            case 1:
                btn1[3] = (byte) 0x01;
                break;
        }

        // The snapshot must be taken after the switch; taken before it, the checksum would cover
        // the 0x00 placeholder instead of the chosen value.
        byte[] btn1Len = new byte[4];
        System.arraycopy(btn1, 0, btn1Len, 0, btn1Len.length);
        btn1[btn1.length - 2] = XORcheck.getXOR(btn1Len);
        return btn1;
    }


    public byte[] getExceptionAndErrorMessage() {
        return new byte[0];
    }

    /**
     * @param type state code: 0x00, 0x01, 0x10, 0x11, 0x20 or 0x21
     */
    public byte[] rateLimitingState(int type) {

        // Each accepted type is written unchanged as a byte, so 16 becomes 0x10 and 33 becomes
        // 0x21. Any value other than 0, 1, 16, 17, 32 or 33 falls through and leaves 0x00. For 17
        // the checksum is 0xFA ^ 0x03 ^ 0x06 ^ 0x11 = 0xEE.
        byte[] btn1 = {(byte) 0xFA, (byte) 0x03, (byte) 0x06, (byte) 0x00, (byte) 0x00, (byte) 0xAF};

        switch (type) {
            case 0:
                btn1[3] = (byte) 0x00;
                break;
            case 1:
                btn1[3] = (byte) 0x01;
                break;
            case 16:
                btn1[3] = (byte) 0x10;
                break;
            case 17:
                btn1[3] = (byte) 0x11;
                break;
            case 32:
                btn1[3] = (byte) 0x20;
                break;
            case 33:
                btn1[3] = (byte) 0x21;
                break;
        }


        byte[] btn1Len = new byte[4];
        System.arraycopy(btn1, 0, btn1Len, 0, btn1Len.length);
        btn1[btn1.length - 2] = XORcheck.getXOR(btn1Len);
        return btn1;
    }

    /**
     * Levels 0 to 15 are copied into byte 3 as they are. Anything else, including 16 or a negative
     * level, leaves 0x00 and so matches level 0. Level 15 gives 0xFA ^ 0x04 ^ 0x06 ^ 0x0F = 0xF7,
     * so the frame is FA 04 06 0F F7 AF.
     */
    public byte[] headLightSetting(int level) {
        byte[] btn = {(byte) 0xFA, (byte) 0x04, (byte) 0x06, (byte) 0x00, (byte) 0x00, (byte) 0xAF};
        switch (level) {
            case 0:
                btn[3] = (byte) 0x00;
                break;
            case 1:
                btn[3] = (byte) 0x01;
                break;
            case 2:
                btn[3] = (byte) 0x02;
                break;
            case 3:
                btn[3] = (byte) 0x03;
                break;
            case 4:
                btn[3] = (byte) 0x04;
                break;
            case 5:
                btn[3] = (byte) 0x05;
                break;
            case 6:
                btn[3] = (byte) 0x06;
                break;
            case 7:
                btn[3] = (byte) 0x07;
                break;
            case 8:
                btn[3] = (byte) 0x08;
                break;
            case 9:
                btn[3] = (byte) 0x09;
                break;
            case 10:
                btn[3] = (byte) 0x0A;
                break;
            case 11:
                btn[3] = (byte) 0x0B;
                break;
            case 12:
                btn[3] = (byte) 0x0C;
                break;
            case 13:
                btn[3] = (byte) 0x0D;
                break;
            case 14:
                btn[3] = (byte) 0x0E;
                break;
            case 15:
                btn[3] = (byte) 0x0F;
                break;
        }

        byte[] btnLen = new byte[4];
        System.arraycopy(btn, 0, btnLen, 0, btnLen.length);
        btn[btn.length - 2] = XORcheck.getXOR(btnLen);
        return btn;
    }

    /**
     * Same 0 to 15 range and 0x00 fallback as headLightSetting, under second byte 0x05. Level 3
     * gives 0xFA ^ 0x05 ^ 0x06 ^ 0x03 = 0xFA as the checksum.
     */
    public byte[] tailLightSetting(int level) {
        byte[] btn = {(byte) 0xFA, (byte) 0x05, (byte) 0x06, (byte) 0x00, (byte) 0x00, (byte) 0xAF};
        switch (level) {
            case 0:
                btn[3] = (byte) 0x00;
                break;
            case 1:
                btn[3] = (byte) 0x01;
                break;
            case 2:
                btn[3] = (byte) 0x02;
                break;
            case 3:
                btn[3] = (byte) 0x03;
                break;
            case 4:
                btn[3] = (byte) 0x04;
                break;
            case 5:
                btn[3] = (byte) 0x05;
                break;
            case 6:
                btn[3] = (byte) 0x06;
                break;
            case 7:
                btn[3] = (byte) 0x07;
                break;
            case 8:
                btn[3] = (byte) 0x08;
                break;
            case 9:
                btn[3] = (byte) 0x09;
                break;
            case 10:
                btn[3] = (byte) 0x0A;
                break;
            case 11:
                btn[3] = (byte) 0x0B;
                break;
            case 12:
                btn[3] = (byte) 0x0C;
                break;
            case 13:
                btn[3] = (byte) 0x0D;
                break;
            case 14:
                btn[3] = (byte) 0x0E;
                break;
            case 15:
                btn[3] = (byte) 0x0F;
                break;
        }

        byte[] btnLen = new byte[4];
        System.arraycopy(btn, 0, btnLen, 0, btnLen.length);
        btn[btn.length - 2] = XORcheck.getXOR(btnLen);
        return btn;
    }

    /**
     * There is no switch here: the cast keeps only the low eight bits of speed, so 300 is sent as
     * 0x2C and -1 as 0xFF.
     */
    public byte[] maxRateSetting(int speed) {
        byte[] btn1 = {(byte) 0xFA, (byte) 0x06, (byte) 0x06, (byte) 0x00, (byte) 0x00, (byte) 0xAF};
        btn1[3] = (byte) speed;

        byte[] btn1Len = new byte[4];
        System.arraycopy(btn1, 0, btn1Len, 0, btn1Len.length);
        btn1[btn1.length - 2] = XORcheck.getXOR(btn1Len);
        return btn1;
    }

    /**
     * Writes level through the same low-byte cast as maxRateSetting, so any int is accepted and
     * reduced modulo 256.
     */
    public byte[] steeringSensitivitySetting(int level) {
        byte[] btn1 = {(byte) 0xFA, (byte) 0x07, (byte) 0x06, (byte) 0x00, (byte) 0x00, (byte) 0xAF};
        btn1[3] = (byte) level;

        byte[] btn1Len = new byte[4];
        System.arraycopy(btn1, 0, btn1Len, 0, btn1Len.length);
        btn1[btn1.length - 2] = XORcheck.getXOR(btn1Len);
        return btn1;
    }

    /**
     * Same direct cast as steeringSensitivitySetting, under second byte 0x08.
     */
    public byte[] pitchSensitivitySetting(int level) {
        byte[] btn1 = {(byte) 0xFA, (byte) 0x08, (byte) 0x06, (byte) 0x00, (byte) 0x00, (byte) 0xAF};
        btn1[3] = (byte) level;

        byte[] btn1Len = new byte[4];
        System.arraycopy(btn1, 0, btn1Len, 0, btn1Len.length);
        btn1[btn1.length - 2] = XORcheck.getXOR(btn1Len);
        return btn1;
    }

    /**
     * Type 1 writes 0x01, and any other value leaves 0x00. For type 1 the checksum is 0xFA ^ 0x09
     * ^ 0x06 ^ 0x01 = 0xF4.
     */
    public byte[] vehicleCalibration(int type) {
        byte[] btn1 = {(byte) 0xFA, (byte) 0x09, (byte) 0x06, (byte) 0x00, (byte) 0x00, (byte) 0xAF};

        switch (type) {
            case 0:
                btn1[3] = (byte) 0x00;
                break;
            case 1:
                btn1[3] = (byte) 0x01;
                break;

        }

        byte[] btn1Len = new byte[4];
        System.arraycopy(btn1, 0, btn1Len, 0, btn1Len.length);
        btn1[btn1.length - 2] = XORcheck.getXOR(btn1Len);
        return btn1;
    }

    /**
     * Two-value switch like vehicleCalibration; type 1 yields checksum 0xF7 (0xFA ^ 0x0A ^ 0x06 ^
     * 0x01).
     */
    public byte[] assistanceModeSetting(int type) {
        byte[] btn1 = {(byte) 0xFA, (byte) 0x0A, (byte) 0x06, (byte) 0x00, (byte) 0x00, (byte) 0xAF};

        switch (type) {
            case 0:
                btn1[3] = (byte) 0x00;
                break;
            case 1:
                btn1[3] = (byte) 0x01;
                break;
        }

        byte[] btn1Len = new byte[4];
        System.arraycopy(btn1, 0, btn1Len, 0, btn1Len.length);
        btn1[btn1.length - 2] = XORcheck.getXOR(btn1Len);
        return btn1;
    }

    /**
     * Type 1 writes 0x01 and yields checksum 0xF6; every other type sends 0x00.
     */
    public byte[] lightEffectSetting(int type) {
        byte[] btn1 = {(byte) 0xFA, (byte) 0x0B, (byte) 0x06, (byte) 0x00, (byte) 0x00, (byte) 0xAF};

        switch (type) {
            case 0:
                btn1[3] = (byte) 0x00;
                break;
            case 1:
                btn1[3] = (byte) 0x01;
                break;
        }

        byte[] btn1Len = new byte[4];
        System.arraycopy(btn1, 0, btn1Len, 0, btn1Len.length);
        btn1[btn1.length - 2] = XORcheck.getXOR(btn1Len);
        return btn1;
    }

    /**
     * Two-value switch; type 1 gives 0xFA ^ 0x0C ^ 0x06 ^ 0x01 = 0xF1.
     */
    public byte[] slidingStartSwitch(int type) {
        byte[] btn1 = {(byte) 0xFA, (byte) 0x0C, (byte) 0x06, (byte) 0x00, (byte) 0x00, (byte) 0xAF};

        switch (type) {
            case 0:
                btn1[3] = (byte) 0x00;
                break;
            case 1:
                btn1[3] = (byte) 0x01;
                break;
        }

        byte[] btn1Len = new byte[4];
        System.arraycopy(btn1, 0, btn1Len, 0, btn1Len.length);
        btn1[btn1.length - 2] = XORcheck.getXOR(btn1Len);
        return btn1;
    }

    /**
     * The angle is cast straight to one byte, so a negative angle such as -5 goes out in two's
     * complement as 0xFB.
     */
    public byte[] platformAngleSet(int angle) {
        byte[] btn1 = {(byte) 0xFA, (byte) 0x0D, (byte) 0x06, (byte) 0x00, (byte) 0x00, (byte) 0xAF};

        btn1[3] = (byte) angle;

        byte[] btn1Len = new byte[4];
        System.arraycopy(btn1, 0, btn1Len, 0, btn1Len.length);
        btn1[btn1.length - 2] = XORcheck.getXOR(btn1Len);
        return btn1;
    }

    /**
     * Second byte 0x0F; type 1 gives checksum 0xF2, and every other value sends 0x00.
     */
    public byte[] updateFirmwareSetting(int type) {
        byte[] btn1 = {(byte) 0xFA, (byte) 0x0F, (byte) 0x06, (byte) 0x00, (byte) 0x00, (byte) 0xAF};

        switch (type) {
            case 0:
                btn1[3] = (byte) 0x00;
                break;
            case 1:
                btn1[3] = (byte) 0x01;
                break;
        }

        byte[] btn1Len = new byte[4];
        System.arraycopy(btn1, 0, btn1Len, 0, btn1Len.length);
        btn1[btn1.length - 2] = XORcheck.getXOR(btn1Len);
        return btn1;
    }

    /**
     * Minutes above 255 wrap around, so 256 is sent as 0x00 and cannot be told apart from 0.
     */
    public byte[] closedTimeSetting(int minutes) {
        byte[] btn1 = {(byte) 0xFA, (byte) 0x10, (byte) 0x06, (byte) 0x00, (byte) 0x00, (byte) 0xAF};

        btn1[3] = (byte) minutes;

        byte[] btn1Len = new byte[4];
        System.arraycopy(btn1, 0, btn1Len, 0, btn1Len.length);
        btn1[btn1.length - 2] = XORcheck.getXOR(btn1Len);
        return btn1;
    }

    public byte getautoCloseTime() {
        return 0;
    }

    /**
     * Type 1 gives 0xFA ^ 0x11 ^ 0x06 ^ 0x01 = 0xEC; any other type sends 0x00.
     */
    public byte[] lockedSetting(int type) {
        byte[] btn1 = {(byte) 0xFA, (byte) 0x11, (byte) 0x06, (byte) 0x00, (byte) 0x00, (byte) 0xAF};

        switch (type) {
            case 0:
                btn1[3] = (byte) 0x00;
                break;
            case 1:
                btn1[3] = (byte) 0x01;
                break;
        }

        byte[] btn1Len = new byte[4];
        System.arraycopy(btn1, 0, btn1Len, 0, btn1Len.length);
        btn1[btn1.length - 2] = XORcheck.getXOR(btn1Len);
        return btn1;
    }

    /**
     * Two-value switch; type 1 yields checksum 0xEF.
     */
    public byte[] closedSetting(int type) {
        byte[] btn1 = {(byte) 0xFA, (byte) 0x12, (byte) 0x06, (byte) 0x00, (byte) 0x00, (byte) 0xAF};

        switch (type) {
            case 0:
                btn1[3] = (byte) 0x00;
                break;
            case 1:
                btn1[3] = (byte) 0x01;
                break;
        }

        byte[] btn1Len = new byte[4];
        System.arraycopy(btn1, 0, btn1Len, 0, btn1Len.length);
        btn1[btn1.length - 2] = XORcheck.getXOR(btn1Len);
        return btn1;
    }

    /**
     * Type 1 yields checksum 0xE9 (0xFA ^ 0x14 ^ 0x06 ^ 0x01); other values send 0x00.
     */
    public byte[] restoreSetting(int type) {
        byte[] btn1 = {(byte) 0xFA, (byte) 0x14, (byte) 0x06, (byte) 0x00, (byte) 0x00, (byte) 0xAF};

        switch (type) {
            case 0:
                btn1[3] = (byte) 0x00;
                break;
            case 1:
                btn1[3] = (byte) 0x01;
                break;
        }

        byte[] btn1Len = new byte[4];
        System.arraycopy(btn1, 0, btn1Len, 0, btn1Len.length);
        btn1[btn1.length - 2] = XORcheck.getXOR(btn1Len);
        return btn1;
    }

    /**
     * A load of 200 is stored as 0xC8, which Java holds as the signed byte -56; the bits on the
     * wire are the same.
     */
    public byte[] minLoadSetting(int load) {
        byte[] btn1 = {(byte) 0xFA, (byte) 0x17, (byte) 0x06, (byte) 0x00, (byte) 0x00, (byte) 0xAF};

        btn1[3] = (byte) load;

        byte[] btn1Len = new byte[4];
        System.arraycopy(btn1, 0, btn1Len, 0, btn1Len.length);
        btn1[btn1.length - 2] = XORcheck.getXOR(btn1Len);
        return btn1;
    }

    /**
     * Same single-byte cast as minLoadSetting, under second byte 0x18.
     */
    public byte[] maxLoadSetting(int load) {
        byte[] btn1 = {(byte) 0xFA, (byte) 0x18, (byte) 0x06, (byte) 0x00, (byte) 0x00, (byte) 0xAF};

        btn1[3] = (byte) load;

        byte[] btn1Len = new byte[4];
        System.arraycopy(btn1, 0, btn1Len, 0, btn1Len.length);
        btn1[btn1.length - 2] = XORcheck.getXOR(btn1Len);
        return btn1;
    }

    /**
     * Same single-byte cast as minLoadSetting, under second byte 0x19.
     */
    public byte[] loadCalibration(int load) {
        byte[] btn1 = {(byte) 0xFA, (byte) 0x19, (byte) 0x06, (byte) 0x00, (byte) 0x00, (byte) 0xAF};

        btn1[3] = (byte) load;

        byte[] btn1Len = new byte[4];
        System.arraycopy(btn1, 0, btn1Len, 0, btn1Len.length);
        btn1[btn1.length - 2] = XORcheck.getXOR(btn1Len);
        return btn1;
    }

    /**
     * Type is written directly without a switch, so any value is sent as its low eight bits, not
     * only 0 and 1.
     */
    public byte[] unitSwitch(int type) {

        byte[] btn1 = {(byte) 0xFA, (byte) 0x1A, (byte) 0x06, (byte) 0x00, (byte) 0x00, (byte) 0xAF};

        btn1[3] = (byte) type;

        byte[] btn1Len = new byte[4];
        System.arraycopy(btn1, 0, btn1Len, 0, btn1Len.length);
        btn1[btn1.length - 2] = XORcheck.getXOR(btn1Len);
        return btn1;
    }

    /**
     * Like unitSwitch, any type is sent as its low eight bits, under second byte 0x20.
     */
    public byte[] customColorSwitch(int type) {

        byte[] btn1 = {(byte) 0xFA, (byte) 0x20, (byte) 0x06, (byte) 0x00, (byte) 0x00, (byte) 0xAF};

        btn1[3] = (byte) type;

        byte[] btn1Len = new byte[4];
        System.arraycopy(btn1, 0, btn1Len, 0, btn1Len.length);
        btn1[btn1.length - 2] = XORcheck.getXOR(btn1Len);
        return btn1;
    }


    /**
     * Eight-byte frame: the components go to indexes 3, 4 and 5, each cut to its low eight bits.
     * For r = 255, g = 0, b = 0: 0xFA ^ 0x21 ^ 0x08 ^ 0xFF = 0x2C, giving FA 21 08 FF 00 00 2C AF.
     */
    public byte[] setFirstColor(int r, int g, int b) {

        byte[] btn1 = {(byte) 0xFA, (byte) 0x21, (byte) 0x08, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0xAF};

        btn1[3] = (byte) r;
        btn1[4] = (byte) g;
        btn1[5] = (byte) b;

        // Six bytes, covering indexes 0 to 5 including all three color bytes, so the checksum
        // lands at index 6, just before 0xAF.
        byte[] btn1Len = new byte[6];
        System.arraycopy(btn1, 0, btn1Len, 0, btn1Len.length);
        btn1[btn1.length - 2] = XORcheck.getXOR(btn1Len);
        return btn1;
    }


    /**
     * Same layout and checksum span as setFirstColor, with second byte 0x22.
     */
    public byte[] setSecondColor(int r, int g, int b) {

        byte[] btn1 = {(byte) 0xFA, (byte) 0x22, (byte) 0x08, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0xAF};

        btn1[3] = (byte) r;
        btn1[4] = (byte) g;
        btn1[5] = (byte) b;

        byte[] btn1Len = new byte[6];
        System.arraycopy(btn1, 0, btn1Len, 0, btn1Len.length);
        btn1[btn1.length - 2] = XORcheck.getXOR(btn1Len);
        return btn1;
    }

    /**
     * Same layout as setFirstColor, with second byte 0x23.
     */
    public byte[] setThirdColor(int r, int g, int b) {

        byte[] btn1 = {(byte) 0xFA, (byte) 0x23, (byte) 0x08, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0xAF};

        btn1[3] = (byte) r;
        btn1[4] = (byte) g;
        btn1[5] = (byte) b;

        byte[] btn1Len = new byte[6];
        System.arraycopy(btn1, 0, btn1Len, 0, btn1Len.length);
        btn1[btn1.length - 2] = XORcheck.getXOR(btn1Len);
        return btn1;
    }

    /**
     * Same layout as setFirstColor, with second byte 0x24.
     */
    public byte[] setFourthColor(int r, int g, int b) {

        byte[] btn1 = {(byte) 0xFA, (byte) 0x24, (byte) 0x08, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0xAF};

        btn1[3] = (byte) r;
        btn1[4] = (byte) g;
        btn1[5] = (byte) b;

        byte[] btn1Len = new byte[6];
        System.arraycopy(btn1, 0, btn1Len, 0, btn1Len.length);
        btn1[btn1.length - 2] = XORcheck.getXOR(btn1Len);
        return btn1;
    }

    @Override
    public byte[] PresetsA(int type) {
        return new byte[0];
    }

    @Override
    public byte[] PresetsB(int type) {
        return new byte[0];
    }

    @Override
    public byte[] PresetsC(int type) {
        return new byte[0];
    }

    @Override
    public byte[] PresetsD(int type) {
        return new byte[0];
    }

    @Override
    public byte[] PresetsE(int type) {
        return new byte[0];
    }

    @Override
    public byte[] PresetsF(int type) {
        return new byte[0];
    }

    @Override
    public byte[] PresetsG(int type) {
        return new byte[0];
    }

    @Override
    public byte[] PresetsH(int type) {
        return new byte[0];
    }

    @Override
    public byte[] PresetsI(int type) {
        return new byte[0];
    }

    @Override
    public byte[] PresetsJ(int type) {
        return new byte[0];
    }

    @Override
    public byte[] PresetsK(int type) {
        return new byte[0];
    }

    @Override
    public byte[] PresetsL(int type) {
        return new byte[0];
    }

    @Override
    public int ParseScooterRespond(byte[] data, QkScooterCallback callback, ScooterCall call, IFPlatformAngleSetting set, PresetsCallBack presets) {
        return 0;
    }


}
