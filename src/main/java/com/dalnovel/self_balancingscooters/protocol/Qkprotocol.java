/*
 * Translates app actions into command frames for a self-balancing scooter and decodes the frames
 * it sends back, reporting the results through callback interfaces. Every command builder and
 * preset method forwards to the active IProtocol. When no protocol has been set, a QKAdapter is
 * created on first use. Incoming bytes enter through parseScooterRespond. A non-"Default" protocol
 * parses them itself and returns a flag, which OtherConfigRespond handles. "Default" frames are
 * checked for length and XOR, then sent to the state, parameter or load parser according to byte
 * 1. Those parsers turn raw bytes into unsigned ints, scaled values or bit strings, push them to
 * mCallback, scooterCall and ifPlatformAngleSetting, and save the auto-close time in preferences.
 */
package com.dalnovel.self_balancingscooters.protocol;

import android.content.Context;
import android.util.Log;

import com.symera.balance.R;
import com.symera.balance.util.DialogUtil;
import com.symera.balance.util.HexUtil;
import com.symera.balance.util.PrefUtil;

public class Qkprotocol {
    /**
     * Shared instance, set by the first two-argument getInstance call and null until then.
     */
    private static Qkprotocol mInstance = null;
    /**
     * Used to look up the localized alarm and exception texts in parseErrorMessage and
     * parseExceptionMessage.
     */
    private Context mContext;
    /**
     * Main receiver of decoded values. Most parsers skip it when it is null, but
     * parseScooterBodyState and the calibration-failure branch of parseErrorMessage call it
     * unguarded, so it must be set before Default frames arrive.
     */
    private QkScooterCallback mCallback;
    /**
     * Optional receiver for the auto-close time, auto-balance and turn-enable states; every use is
     * null-checked.
     */
    private ScooterCall scooterCall;
    /**
     * Optional receiver for the platform angle carried in 0xA3 frames.
     */
    private IFPlatformAngleSetting ifPlatformAngleSetting;
    /**
     * Only handed on to a non-Default protocol's parser; no method here calls it directly.
     */
    private PresetsCallBack presetsCallBack;

    /**
     * Active adapter; while it is null, getCurrentProtocol installs a QKAdapter the first time it
     * is needed.
     */
    private IProtocol protocol;

    /**
     * Replacing the adapter changes both how commands are built and how later frames are decoded
     * by parseScooterRespond.
     */
    public void setProtocol(IProtocol protocol) {
        this.protocol = protocol;
    }

    public IProtocol getProtocol() {
        // Returns the field as it is, so the result is null until an adapter has been set or
        // getCurrentProtocol has run once.
        return protocol;
    }

    private IProtocol getCurrentProtocol() {
        // Lazy creation means every forwarding method has a target even if setProtocol was never
        // called; the name is logged on every call.
        if (protocol == null) {
            protocol = new QKAdapter();
        }
        Log.e("QKProtocol", "GET Protocol " + protocol.getName());
        return protocol;
    }


    public void setScooterCall(ScooterCall scooterCall) {
        this.scooterCall = scooterCall;
    }

    public void setPresetsCallBack(PresetsCallBack presetsCallBack) {
        this.presetsCallBack = presetsCallBack;
    }

    public void setScooterCallPlatformAngleSetting(IFPlatformAngleSetting ifPlatformAngleSetting) {
        this.ifPlatformAngleSetting = ifPlatformAngleSetting;
    }

    /**
     * Instances built directly through this constructor do not become the one returned by
     * getInstance().
     */
    public Qkprotocol(Context context, QkScooterCallback callback) {
        mCallback = callback;
        mContext = context;

    }

    /**
     * Only the first call's context and callback are kept; later calls return the existing
     * instance and ignore their arguments, so use setmCallback to change the receiver.
     */
    public static Qkprotocol getInstance(Context context, QkScooterCallback callback) {
        if (mInstance == null) {
            synchronized (Qkprotocol.class) {
                if (mInstance == null) {
                    mInstance = new Qkprotocol(context, callback);
                }
            }
        }
        return mInstance;
    }


    public static Qkprotocol getInstance() {
        // Returns null until the two-argument getInstance has run once.
        return mInstance;
    }


    public void setmCallback(QkScooterCallback callback) {
        mCallback = callback;
    }

    //     App 向平衡车发送指令
    public byte[] queryScooterDriveringState() {
        // Each builder returns the adapter's frame unchanged; no range check on status is done
        // here, and its meaning depends on the adapter.
        return getCurrentProtocol().queryScooterDriveringState();
    }

    public byte[] dealControlSwitch(int status) {
        return getCurrentProtocol().dealControlSwitch(status);
    }

    public byte[] rateLimitingState(int status) {
        return getCurrentProtocol().rateLimitingState(status);
    }

    public byte[] headLightSetting(int status) {
        return getCurrentProtocol().headLightSetting(status);
    }

    public byte[] tailLightSetting(int status) {
        return getCurrentProtocol().tailLightSetting(status);
    }

    public byte[] maxRateSetting(int status) {
        return getCurrentProtocol().maxRateSetting(status);
    }

    public byte[] steeringSensitivitySetting(int status) {
        return getCurrentProtocol().steeringSensitivitySetting(status);
    }

    public byte[] pitchSensitivitySetting(int status) {
        return getCurrentProtocol().pitchSensitivitySetting(status);
    }

    public byte[] vehicleCalibration(int status) {
        return getCurrentProtocol().vehicleCalibration(status);
    }

    public byte[] assistanceModeSetting(int status) {
        return getCurrentProtocol().assistanceModeSetting(status);
    }

    public byte[] lightEffectSetting(int status) {
        return getCurrentProtocol().lightEffectSetting(status);
    }

    public byte[] slidingStartSwitch(int status) {
        return getCurrentProtocol().slidingStartSwitch(status);
    }

    public byte[] updateFirmwareSetting(int status) {
        return getCurrentProtocol().updateFirmwareSetting(status);
    }

    public byte[] platformAngleSet(int status) {
        return getCurrentProtocol().platformAngleSet(status);
    }

    public byte[] closedTimeSetting(int status) {
        return getCurrentProtocol().closedTimeSetting(status);
    }

    public byte[] lockedSetting(int status) {
        return getCurrentProtocol().lockedSetting(status);
    }

    public byte[] closedSetting(int status) {
        return getCurrentProtocol().closedSetting(status);
    }

    public byte[] restoreSetting(int status) {
        return getCurrentProtocol().restoreSetting(status);
    }

    public byte[] minLoadSetting(int status) {
        return getCurrentProtocol().minLoadSetting(status);
    }

    public byte[] maxLoadSetting(int status) {
        return getCurrentProtocol().maxLoadSetting(status);
    }

    public byte[] loadCalibration(int status) {
        return getCurrentProtocol().loadCalibration(status);
    }

    public byte[] unitSwitch(int status) {
        return getCurrentProtocol().unitSwitch(status);
    }

    public byte[] customColorSwitch(int status) {
        return getCurrentProtocol().customColorSwitch(status);
    }

    public byte[] setFirstColor(int r, int g, int b) {
        // RGB components are passed straight through with no range check here.
        return getCurrentProtocol().setFirstColor(r, g, b);
    }

    public byte[] setSecondColor(int r, int g, int b) {
        return getCurrentProtocol().setSecondColor(r, g, b);
    }

    public byte[] setThirdColor(int r, int g, int b) {
        return getCurrentProtocol().setThirdColor(r, g, b);
    }

    public byte[] setFourthColor(int r, int g, int b) {
        return getCurrentProtocol().setFourthColor(r, g, b);
    }


    public void parseScooterRespond(byte[] data) {
        // The adapter's name is compared with the literal "Default" on every frame, so changing
        // the adapter immediately changes the decoding path.
        String protocolName = getCurrentProtocol().getName();
        if (!"Default".equals(protocolName)) {
            // The adapter parses the frame with all four callbacks; a returned flag of 0 means
            // nothing more is needed.
            int flag = getCurrentProtocol().ParseScooterRespond(data, mCallback, scooterCall, ifPlatformAngleSetting, presetsCallBack);
            if (flag == 0) {
                return;
            }
            // Any non-zero flag asks this class to pull extra results back from the adapter.
            OtherConfigRespond(flag);
            return;
        } else {//Default协议，解析CHIC协议
            // Default frames must be exactly 20 bytes; anything else is dropped before any index
            // is read, which keeps the fixed indices below in range.
            if (data.length != 20)
                return;
            // Frames that fail the XOR check are discarded, so they produce no callbacks.
            if (!XORcheck.decryptXOR(data))
                return;
            // Byte 1 selects the frame type. For example, AA A1 … goes to the state parser, and an
            // unknown type produces no callback at all.
            if (data[1] == (byte) 0xA1)
                parseScooterStateRespond(data);
            if (data[1] == (byte) 0xA2)
                parseScooterParameter(data);
            if (data[1] == (byte) 0xA3)
                parseScooterLoad(data);
        }
    }

    private void OtherConfigRespond(int flag) {
        // Flag 1 saves the adapter's auto-close time, flag 2 reads the alarm and exception bytes,
        // and any other flag is ignored.
        if (flag == 1) {
            PrefUtil.putInt("set_close_time", getCurrentProtocol().getautoCloseTime());
        } else if (flag == 2) {
            // At least four bytes are read: the first two are the alarm pair and the last two the
            // exception pair, the same order parseScooterParameter uses.
            byte[] exceptionAndErrorMessage = getCurrentProtocol().getExceptionAndErrorMessage();
            byte ene = exceptionAndErrorMessage[0];
            byte ene2 = exceptionAndErrorMessage[1];
            byte ene3 = exceptionAndErrorMessage[2];
            byte ene4 = exceptionAndErrorMessage[3];

            parseErrorMessage(ene, ene2);
            parseExceptionMessage(ene3, ene4);
            // The alarm dialog is closed only when all four bytes are zero; otherwise any texts
            // have already gone out through errorMsg.
            if (byteToInt(ene3) == 0 && byteToInt(ene4) == 0 && byteToInt(ene) == 0 && byteToInt(ene2) == 0) {
                DialogUtil.dismissAlarmDialog();
            }
        }
    }

    /**
     * 车体状态
     *
     * @param data
     */
    public void parseScooterStateRespond(byte[] data) {
        //0	1	2	3	4	5	6	7	8	9	10	11	12	13	14	15	16	17	18	19
        //AA	A1	68	10	42	63	0	0	0	0	0	0	20	32	0	0	40	2	0	50
        byte state = data[3];
        // Layout: byte 3 state, 4 battery, 5 speed, 6–11 mileage block, 12 status bit field, 13
        // speed limit, 14–15 sensitivities, 16 auto-close delay, 17 light mode. In the sample row,
        // battery 0x42 reads as 66.
        byte electricity = data[4];
        byte rate = data[5];
        byte[] miles = new byte[6];
        System.arraycopy(data, 6, miles, 0, 6);
        byte lightMode = data[17];
        byte custom = data[12];
        byte speedLimiting = data[13];
        byte sensitivity = data[14];
        byte backSensitivity = data[15];
        byte closeDelayTime = data[16];
        // Stored as the unsigned byte value, like the other fields.
        PrefUtil.putInt("set_close_time", closeDelayTime & 0xff);


        parseState(state); //车体状态
        parseScooterElectricity(electricity);//电量
        parseScooterRate(rate);//车速
        parseScooterMileage(miles);//里程
        parseLightMode(lightMode);//车灯模式
        parseScooterRateLimiting(speedLimiting);//限速速度
        parseScooterBodyState(state, custom);//车身状态位
        parseSensitivity(sensitivity, backSensitivity);//灵敏度
        // This callback gets byte 16 as the raw signed byte, not the unsigned int saved in
        // preferences, so values above 127 arrive negative.
        if (null != scooterCall)
            scooterCall.autoCloseTime(data[16]);

    }

    /**
     * 车辆当前参数
     *
     * @param data
     */
    public void parseScooterParameter(byte[] data) {
        //    aa	a2	14	10	0	70	0	0	0	e7	1	22	0	0	1	0	0	0
        //    0   1   2   3   4   5   6   7   8   9   10  11  12  13  14  15  16  17
        byte angle_f = data[3];
        // Layout: bytes 3–5 are three angles, 6 version, 7 load, 8 model, 9 voltage, 10 current,
        // 13 model sub-code, 14–15 alarm pair and 16–17 exception pair.
        byte angle_p = data[4];
        byte angle_a = data[5];
        byte ver = data[6];
        byte value = data[7];
        byte model = data[8];
        byte voltage = data[9];
        byte current = data[10];
        byte model_low = data[13];
        byte alarmLog = data[14];
        byte errLog = data[15];
        byte errorMsg = data[16];
        byte errorMsgStatus = data[17];
        parseModel(model, model_low);//车型
        parseValueLoad(value);//载荷
        parseDeviceInfo(angle_f, angle_p, angle_a, ver, voltage, current);
        // In this second call, bytes 11 and 12 fill the voltage and current slots, byte 6 the vol
        // slot, byte 12 again the cur slot, and the voltage and current bytes the two state slots.
        parseDeviceInfo_V2(data[11], data[12], data[6], data[12], voltage, current);
        // Alarms are handled before exceptions, and each sends its own errorMsg text when any of
        // its bits is set.
        parseErrorMessage(alarmLog, errLog);//报警信息
        parseExceptionMessage(errorMsg, errorMsgStatus);//异常信息

        // The dialog is closed only when all four alarm and exception bytes are zero, matching
        // flag 2 in OtherConfigRespond.
        if (byteToInt(errorMsg) == 0 && byteToInt(errorMsgStatus) == 0 && byteToInt(alarmLog) == 0 && byteToInt(errLog) == 0)
            DialogUtil.dismissAlarmDialog();

    }


    /***
     * 载荷
     * @param value
     */
    public void parseValueLoad(byte value) {

        // Read unsigned, so a load byte of 0xE7 reports 231.
        int loadValue = byteToInt(value);
        if (null != mCallback)
            mCallback.loadValue(loadValue);
    }

    /**
     * 脚踩载荷 助力模式 脚踩平台角度
     *
     * @param data
     */
    public void parseScooterLoad(byte[] data) {
        //    aa	a3	14	10	2d	26	8f	8f	55	fe	0	0	ff	45	29	0	e8	0	0	72
        //    0   1   2   3   4   5   6   7   8   9   10  11  12  13  14  15  16  17
        byte left = data[3];//左助力
        // Layout: byte 3 left assist, byte 4 right assist, bytes 5–16 the twelve colour bytes,
        // byte 17 the angle.
        byte right = data[4];//右助力
        byte angle = data[17];//角度
        byte[] colorCustom = new byte[12];
        System.arraycopy(data, 5, colorCustom, 0, 12);//自定义灯颜色 c c c c c c c c c c c c
        // Colours are reported before the assist values and the angle.
        parseColor(colorCustom);//自定义灯颜色
        if (null != mCallback) {
            mCallback.load(byteToInt(left), byteToInt(right));
        }
        if (null != ifPlatformAngleSetting)
            ifPlatformAngleSetting.platforAngleSettingBack(angle);

    }


    /**
     * 车体状态
     *
     * @param data
     */
    public void parseState(byte data) {
        /**
         *  0: 保护
         *  1: 站立
         *  2: 骑行
         *  3: 校准
         *  4: 电量微控
         *  5: 低电量
         *  6: 异常
         *  7: 充电
         */
        int type = 0;
        // Values 0–7 map to the same number. Any other value, such as 0x09, leaves type at 0,
        // which looks the same as the protection state.
        if (data == (byte) 0x00) {
            type = 0;
        } else if (data == (byte) 0x01) {
            type = 1;
        } else if (data == (byte) 0x02) {
            type = 2;
        } else if (data == (byte) 0x03) {
            type = 3;
        } else if (data == (byte) 0x04) {
            type = 4;
        } else if (data == (byte) 0x05) {
            type = 5;
        } else if (data == (byte) 0x06) {
            type = 6;
        } else if (data == (byte) 0x07) {
            type = 7;
        }
        if (null != mCallback)
            mCallback.workMode(type);


    }

    /**
     * 车型
     *
     * @param data
     * @param da_son
     */
    public void parseModel(byte data, byte da_son) {
        String name = "CHIC-PI";
        // The initial type 2 survives only for the codes 0x21, 0x22, 0x23, 0x31 and 0x32, because
        // every other code sets its own type, including the final else.
        int type = 2;
        String version = "0";
        // Codes 0x11–0x14 give type 1. Codes 0x41, 0x42 and every unlisted code give type 3 with a
        // CHIC name.
        if (data == 0x11) {
            name = "SMART-S/C";
            type = 1;
        } else if (data == 0x12) {
            name = "SMART-F";
            type = 1;
        } else if (data == 0x13) {
            name = "SMART-B";
            type = 1;
        } else if (data == 0x14) {
            name = "SMART-K";
            type = 1;
        } else if (data == 0x21) {
            name = "休闲款";
        } else if (data == 0x22) {
            name = "精灵款";
        } else if (data == 0x23) {
            name = "精灵款PLUS";
        } else if (data == 0x31) {
            name = "越野款";
        } else if (data == 0x32) {
            name = "越野警用款";
        } else if (data == 0x41) {
            name = "CHIC-PI";
            type = 3;
        } else if (data == 0x42) {
            name = "CHIC-PI MAX";
            type = 3;
        } else {
            name = "CHIC-PI";
            type = 3;
        }

        // Sub-code 0x0C gives "1.2", and 0x65–0x6D map in order to "10.1"–"10.9"; any other value
        // gives "0". Example: 0x68 gives "10.4".
        version = da_son == 0x0C ? "1.2" : da_son == 0x65 ? "10.1" : da_son == 0x66 ? "10.2"
                : da_son == 0x67 ? "10.3" : da_son == 0x68 ? "10.4" : da_son == 0x69 ? "10.5"
                : da_son == 0x6A ? "10.6" : da_son == 0x6B ? "10.7" : da_son == 0x6C ? "10.8"
                : da_son == 0x6D ? "10.9" : "0";
        if (null != mCallback)
            mCallback.scooterModel(type, name, version);
    }


    /**
     * 里程数
     *
     * @param data
     */
    public void parseScooterMileage(byte[] data) {
        //ff	ff	ff	27	10	0
        //0	1	2	3	4	5
        byte[] total = new byte[2];
        // The six bytes are split into three two-byte fields: total, single trip and error count.
        // Each is converted by HexUtil.bytes2IntBig, and only the trip is divided by 10, so a raw
        // trip of 125 is reported as 12.5.
        byte[] singleMileage = new byte[2];
        byte[] errorCount = new byte[2];
        System.arraycopy(data, 0, total, 0, 2);
        System.arraycopy(data, 2, singleMileage, 0, 2);
        System.arraycopy(data, 4, errorCount, 0, 2);
        double totalMileage = HexUtil.bytes2IntBig(total);
        double singleMileageValue = HexUtil.bytes2IntBig(singleMileage) / 10.0;
        int errCount = HexUtil.bytes2IntBig(errorCount);
        if (null != mCallback)
            mCallback.scooterMileage(totalMileage, singleMileageValue, errCount);
    }


    /**
     * /自定义灯颜色 c c c c c c c c c c c c
     *
     * @param data
     */
    public void parseColor(byte[] data) {
//        第一组	第二组	第三组	第四组
//       0 1 2     3 4 5   6 7 8   9 10 11
        if (null != mCallback) {
            // The twelve bytes are read as four RGB triples, each component unsigned 0–255, so the
            // caller must supply at least 12 bytes.
            mCallback.firstColor(byteToInt(data[0]), byteToInt(data[1]), byteToInt(data[2]));
            mCallback.secondColor(byteToInt(data[3]), byteToInt(data[4]), byteToInt(data[5]));
            mCallback.thirdColor(byteToInt(data[6]), byteToInt(data[7]), byteToInt(data[8]));
            mCallback.fourthColor(byteToInt(data[9]), byteToInt(data[10]), byteToInt(data[11]));
        }
    }


    /**
     * 车速
     *
     * @param data
     */
    public void parseScooterRate(byte data) {
        // Speed is in tenths: 0x63 (99) is reported as 9.9.
        double rate = byteToInt(data) / 10.0;
        if (null != mCallback)
            mCallback.scooterRate(rate);
    }


    /**
     * 车灯工作模式
     *
     * @param data
     */
    public void parseLightMode(byte data) {
        // 低4位为灯光模式 0~8
        int lightMode = 0;
        // The mode is the unsigned value modulo 16, i.e. the low nibble. Example: 0x23 (35) gives
        // 35 % 16 = 3. A low nibble of 0 or 9–15 leaves the mode at 0.
        Log.w("parseLightMode", "PareLightMode:" + Integer.toString(byteToInt(data)));
        if ((data) == (byte) 0x00) {
            lightMode = 0;
        } else if (byteToInt(data) % 16 == 1) {
            lightMode = 1;
        } else if (byteToInt(data) % 16 == 2) {
            lightMode = 2;
        } else if (byteToInt(data) % 16 == 3) {
            lightMode = 3;

        } else if (byteToInt(data) % 16 == 4) {
            lightMode = 4;
        } else if (byteToInt(data) % 16 == 5) {
            lightMode = 5;
        } else if (byteToInt(data) % 16 == 6) {
            lightMode = 6;
        } else if (byteToInt(data) % 16 == 7) {
            lightMode = 7;
        } else if (byteToInt(data) % 16 == 8) {
            lightMode = 8;
        }

        if (null != mCallback)
            mCallback.lightMode(lightMode);
    }

    /**
     * 车身状态位: 充电、限速、转向、灯光效果、滑行启动、校准、自定义颜色、自平衡
     *
     * @param data
     */
    public void parseScooterBodyState(byte body, byte data) {


        // The bit string has the top bit at index 0, so charAt(7) is bit 0. Bit 0 is charging, 1
        // speed limiting, 2 turn enable, 3 light effect, 4 sliding start, 5 calibration, 6 custom
        // colour and 7 auto balance; the parameter named data is the byte read here.
        String binary = byteToBit(data);
        if ('1' == binary.charAt(7)) {
            mCallback.isBatteryCharging(true);
        } else {
            mCallback.isBatteryCharging(false);

        }
        if ('1' == binary.charAt(6))
            mCallback.isSpeedLimitingStart(true);
        else
            mCallback.isSpeedLimitingStart(false);


        if ('1' == binary.charAt(4)) {//灯光效果
            mCallback.isLightEffectStart(true);
        } else {
            mCallback.isLightEffectStart(false);
        }

        if ('1' == binary.charAt(3))
            mCallback.isSlidingStart(true);
        else
            mCallback.isSlidingStart(false);

        // Calibration is only ever reported as true here; the false report comes from the
        // calibration-failure alarm bit in parseErrorMessage.
        if ('1' == binary.charAt(2)) {
            mCallback.calibration(true);
        }

        if ('1' == binary.charAt(1))
            mCallback.customColorEnabled(true);
        else
            mCallback.customColorEnabled(false);
        // Auto balance is sent as 0x11 for on and 0x10 for off, and turn enable below as 0x21 and
        // 0x20.
        if ('1' == binary.charAt(0)) {

            if (null != scooterCall)
                scooterCall.autoBalanceCtl(0x11);
        } else {
            if (null != scooterCall)
                scooterCall.autoBalanceCtl(0x10);
        }
        if ('1' == binary.charAt(5)) {
            if (null != scooterCall)
                scooterCall.turnDirEnable(0x21);
        } else {
            if (null != scooterCall)
                scooterCall.turnDirEnable(0x20);
        }
    }

    /**
     * Device information v2,
     *
     * @param voltage
     * @param current
     * @param vol
     * @param cur
     * @param state2  状态2
     * @param state3  状态3
     */
    public void parseDeviceInfo_V2(byte voltage, byte current, byte vol, byte cur, byte state2, byte state3) {
        // Voltage, vol and both state values are scaled by 10 (e.g. 0xE7 becomes "23.1"), while
        // current is only turned into a float. The fourth reported value is the literal "0".
        String voltageValue = byteToInt(voltage) / 10.0f + "";
        String currentValue = (float) byteToInt(current) + "";
        String volValue = byteToInt(vol) / 10.0f + "";
        String tem2 = byteToInt(state2) / 10.0f + "";
        String tem3 = byteToInt(state3) / 10.0f + "";
        if (null != mCallback)
            mCallback.deviceInfo_v2(voltageValue, currentValue, volValue, "0", tem2, tem3);
    }

    /**
     * 随车附带信息
     *
     * @param data
     * @param data2
     * @param data3
     * @param electric
     * @param voltage
     */
    public void parseDeviceInfo(byte data, byte data2, byte data3, byte electric, byte voltage, byte current) {
        // Each angle byte carries an offset of 40: 0x10 (16) becomes -24 and 0x46 (70) becomes 30.
        int b = byteToInt(data) - 40;
        int w = byteToInt(data2) - 40;
        int m = byteToInt(data3) - 40;
        // Voltage, current and the version byte are reported in tenths as strings, so a version
        // byte of 0x0C gives "1.2".
        String voltageValue = byteToInt(voltage) / 10.0f + "";
        String electricValue = byteToInt(current) / 10.0f + "";
        String firmwareVersion_y = byteToInt(electric) / 10.0f + "";
        if (null != mCallback)
            mCallback.deviceInfo(b, w, m, firmwareVersion_y, voltageValue, electricValue);
    }


    /**
     * 灵敏度
     *
     * @param data
     * @param data2
     */
    public void parseSensitivity(byte data, byte data2) {
        // Both levels are reported unsigned with no scaling.
        int sensitivity = byteToInt(data);
        int backSensitivity = byteToInt(data2);
        if (null != mCallback) {
            mCallback.sensitivity(sensitivity, backSensitivity);
        }
    }

    /**
     * 车速限制值
     *
     * @param data
     */
    public void parseScooterRateLimiting(byte data) {
        // The unsigned raw value is reported with no scaling.
        int value = byteToInt(data);
        if (null != mCallback)
            mCallback.scooterRateLimiting(value);
    }

    /**
     * 当前电量百分比
     *
     * @param data
     */
    public void parseScooterElectricity(byte data) {
        // The battery percentage is the unsigned byte as it is, so 0x42 gives 66.
        int value = byteToInt(data);
        if (null != mCallback)
            mCallback.scooterElectricity(value);
    }


    /**
     * 车辆异常
     */
    public void parseExceptionMessage(byte erroType, byte errorType2) {
        // When both bytes are zero there is no callback and no dialog change from this method.
        if (byteToInt(erroType) == 0 && byteToInt(errorType2) == 0)
            return;
        // Texts are joined with newlines, starting at bit 0 of the first byte. From the second
        // byte only bits 3–7 (charAt 4 down to 0) are tested. Example: first byte 0x01 yields only
        // the overload text.
        String error_main = byteToBit(erroType);
        String sub_error = byteToBit(errorType2);
        StringBuffer stringBuffer = new StringBuffer();
        if ('1' == error_main.charAt(7))//过载
            stringBuffer.append(mContext.getResources().getString(R.string.exception_overload) + "\n");

        if ('1' == error_main.charAt(6))//  踩踏太轻
            stringBuffer.append(mContext.getResources().getString(R.string.exception_driver_too_light) + "\n");

        if ('1' == error_main.charAt(5))//踩踏太重
            stringBuffer.append(mContext.getResources().getString(R.string.exception_driver_too_heavy) + "\n");

        if ('1' == error_main.charAt(4)) //电池电量低
            stringBuffer.append(mContext.getResources().getString(R.string.exception_battery_low) + "\n");

        if ('1' == error_main.charAt(3))//平台不平衡
            stringBuffer.append(mContext.getResources().getString(R.string.exception_platform_tilt) + "\n");


        if ('1' == error_main.charAt(2))//运行时充电
            stringBuffer.append(mContext.getResources().getString(R.string.exception_run_in_charging) + "\n");

        if ('1' == error_main.charAt(1))//充电时运行
            stringBuffer.append(mContext.getResources().getString(R.string.exception_charge_in_running) + "\n");

        if ('1' == error_main.charAt(0))//压力值异常
            stringBuffer.append(mContext.getResources().getString(R.string.exception_pressure_value_abnormal) + "\n");


        if ('1' == sub_error.charAt(4))//抖动
            stringBuffer.append(mContext.getResources().getString(R.string.exception_shake) + "\n");


        if ('1' == sub_error.charAt(3))//超速
            stringBuffer.append(mContext.getResources().getString(R.string.exception_over_speed) + "\n");


        if ('1' == sub_error.charAt(2))//单脚站立
            stringBuffer.append(mContext.getResources().getString(R.string.exception_running_on_one_leg) + "\n");


        if ('1' == sub_error.charAt(1)) //右电机
            stringBuffer.append(mContext.getResources().getString(R.string.exception_right_motor) + "\n");


        if ('1' == sub_error.charAt(0)) //左电机
            stringBuffer.append(mContext.getResources().getString(R.string.exception_left_motor) + "\n");


        // Skipped when no tested bit is set; for example, a first byte of 0 with a second byte of
        // 0x07 sends nothing.
        if (null != mCallback && !"".equals(stringBuffer.toString())) {
            mCallback.errorMsg(stringBuffer.toString());
        }


    }


    /**
     * 车辆报警
     */
    public void parseErrorMessage(byte data, byte data1) {
        // This works like parseExceptionMessage, but all sixteen bits are tested. Bit 0 of the
        // first byte is high voltage and bit 0 of the second byte is motor stall.
        if (byteToInt(data) == 0 && byteToInt(data1) == 0)
            return;

        String error_main = byteToBit(data);
        String sub_error = byteToBit(data1);

        StringBuffer stringBuffer = new StringBuffer();
        if ('1' == error_main.charAt(7))// 过压
            stringBuffer.append(mContext.getResources().getString(R.string.alarm_high_voltage) + "\n");
        if ('1' == error_main.charAt(6))//定轮开关
            stringBuffer.append(mContext.getResources().getString(R.string.alarm_size_wheel_switch) + "\n");

        if ('1' == error_main.charAt(5))//右电机过流
            stringBuffer.append(mContext.getResources().getString(R.string.alarm_right_electric_current) + "\n");

        if ('1' == error_main.charAt(4))//左电机过流
            stringBuffer.append(mContext.getResources().getString(R.string.alarm_left_electric_current) + "\n");
        if ('1' == error_main.charAt(3))//陀螺仪异常
            stringBuffer.append(mContext.getResources().getString(R.string.alarm_gyroscope_dropping) + "\n");


        if ('1' == error_main.charAt(2))//压力传感器异常
            stringBuffer.append(mContext.getResources().getString(R.string.alarm_pressure_sensor) + "\n");

        if ('1' == error_main.charAt(1))//右电机异常
            stringBuffer.append(mContext.getResources().getString(R.string.alarm_right_motor) + "\n");

        if ('1' == error_main.charAt(0))//左电机异常
            stringBuffer.append(mContext.getResources().getString(R.string.alarm_left_motor) + "\n");


        if ('1' == sub_error.charAt(7))//电机堵转
            stringBuffer.append(mContext.getResources().getString(R.string.alarm_wheel_stalling) + "\n");

        if ('1' == sub_error.charAt(6))//下俯保护
            stringBuffer.append(mContext.getResources().getString(R.string.alarm_dip_protection) + "\n");

        if ('1' == sub_error.charAt(5)) {//校准失败
            stringBuffer.append(mContext.getResources().getString(R.string.alarm_calibration_failure) + "\n");
            // Calibration failure also reports calibration(false) directly, without the null check
            // that errorMsg gets.
            mCallback.calibration(false);

        }

        if ('1' == sub_error.charAt(4))//过低压
            stringBuffer.append(mContext.getResources().getString(R.string.alarm_low_voltage) + "\n");

        if ('1' == sub_error.charAt(3))//电池异常
            stringBuffer.append(mContext.getResources().getString(R.string.alarm_battery_exception) + "\n");

        if ('1' == sub_error.charAt(2))//电池低温报警
            stringBuffer.append(mContext.getResources().getString(R.string.alarm_battery_low_temperature) + "\n");

        if ('1' == sub_error.charAt(1)) //电池高温报警
            stringBuffer.append(mContext.getResources().getString(R.string.alarm_battery_high_temperature) + "\n");

        if ('1' == sub_error.charAt(0)) //电池通信掉线
            stringBuffer.append(mContext.getResources().getString(R.string.alarm_battery_communication_dropping) + "\n");


        // Only sends when at least one bit added a text.
        if (null != mCallback && !"".equals(stringBuffer.toString()))
            mCallback.errorMsg(stringBuffer.toString());

    }

    public int byteToInt(byte data) {
        // Masks off sign extension so a byte becomes 0–255: (byte) 0xE8 gives 232 instead of -24.
        return data & 0xff;
    }

    public String byteToBit(byte b) {
        // Builds eight characters with the top bit first, masking each shifted value with 1 so
        // sign extension of negative bytes cannot leak in. Example: 0x05 gives "00000101" and 0x80
        // gives "10000000".
        return "" + (byte) ((b >> 7) & 0x1) + (byte) ((b >> 6) & 0x1) + (byte) ((b >> 5) & 0x1) + (byte) ((b >> 4) & 0x1) + (byte) ((b >> 3) & 0x1) + (byte) ((b >> 2) & 0x1) + (byte) ((b >> 1) & 0x1) + (byte) ((b >> 0) & 0x1);
    }


    /**
     * Buttons 1–3 select presets A–C; any other number, including 0 or a negative value, selects
     * D.
     */
    public byte[] PresetBtnSwitchFunction(int switchNumber, int status) {
        switch (switchNumber) {
            case 1:
                return getCurrentProtocol().PresetsA(status);
            case 2:
                return getCurrentProtocol().PresetsB(status);
            case 3:
                return getCurrentProtocol().PresetsC(status);
            default:
                return getCurrentProtocol().PresetsD(status);
        }
    }

    public byte[] PresetsSwitchF(int status) {
        // Presets F, G and H skip the button switch and go straight to the adapter.
        return getCurrentProtocol().PresetsF(status);
    }

    public byte[] PresetsSwitchG(int status) {
        return getCurrentProtocol().PresetsG(status);
    }

    public byte[] PresetsSwitchH(int status) {
        return getCurrentProtocol().PresetsH(status);
    }

}
