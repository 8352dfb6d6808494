/*
 * Contract that every scooter protocol meets: it names the service and the write and read
 * characteristics, decides from a device name whether it serves that scooter, builds one outgoing
 * frame per command, and decodes incoming frames. A caller picks an implementation with isMatch
 * and writes the arrays from the builders to the characteristic named by getWriterCharUUID. It
 * passes data from the characteristic named by getReadCharUUID to ParseScooterRespond, which
 * reports the decoded values through the four callback interfaces it is given.
 */
package com.dalnovel.self_balancingscooters.protocol;

/**
 * One scooter protocol: the built-in QKAdapter or a plug-in loaded by ProtocolFactory. Each
 * command builder returns a complete frame ready to write to the scooter.
 */
public interface IProtocol {
    String getName();

    String getWriterCharUUID();

    String getServiceUUID();

    String getReadCharUUID();

    /**
     * Decides from the device name alone; the matching rule belongs to each implementation, so two
     * protocols that both match leave the choice to the caller's order.
     */
    boolean isMatch(String deviceName);

    byte[] queryScooterDriveringState();

    byte[] getExceptionAndErrorMessage();

    /**
     * Unlike the other members it returns one byte rather than a frame, so it is read as a value
     * and not written to the scooter.
     */
    byte getautoCloseTime();

    byte[] dealControlSwitch(int type);

    byte[] rateLimitingState(int type);

    byte[] headLightSetting(int level);

    byte[] tailLightSetting(int level);

    byte[] maxRateSetting(int speed);

    byte[] steeringSensitivitySetting(int level);

    byte[] pitchSensitivitySetting(int level);

    byte[] vehicleCalibration(int type);

    byte[] assistanceModeSetting(int type);

    byte[] lightEffectSetting(int type);

    byte[] slidingStartSwitch(int type);

    byte[] platformAngleSet(int angle);

    byte[] updateFirmwareSetting(int type);

    byte[] closedTimeSetting(int minutes);

    byte[] lockedSetting(int type);

    byte[] closedSetting(int type);

    byte[] restoreSetting(int type);

    byte[] minLoadSetting(int load);

    byte[] maxLoadSetting(int load);

    byte[] loadCalibration(int load);

    byte[] unitSwitch(int type);

    byte[] customColorSwitch(int type);

    /**
     * The four colour setters share one shape and differ only in the slot they address;
     * QkScooterCallback reports the slots back through firstColor to fourthColor.
     */
    byte[] setFirstColor(int r, int g, int b);

    byte[] setSecondColor(int r, int g, int b);

    byte[] setThirdColor(int r, int g, int b);

    byte[] setFourthColor(int r, int g, int b);

    /**
     * The twelve preset builders A to L each take one int; what a preset does is decided by the
     * implementation, and the results come back through PresetsCallBack.
     */
    byte[] PresetsA(int type);

    byte[] PresetsB(int type);

    byte[] PresetsC(int type);

    byte[] PresetsD(int type);

    byte[] PresetsE(int type);

    byte[] PresetsF(int type);

    byte[] PresetsG(int type);

    byte[] PresetsH(int type);

    byte[] PresetsI(int type);

    byte[] PresetsJ(int type);

    byte[] PresetsK(int type);

    byte[] PresetsL(int type);

    /**
     * Parses one frame from the scooter and reports through the given callbacks. Returns 0 when
     * done, 1 to store getautoCloseTime() and 2 to report getExceptionAndErrorMessage().
     */
    int ParseScooterRespond(byte[] data, QkScooterCallback callback, ScooterCall call, IFPlatformAngleSetting set, PresetsCallBack presets);
}
