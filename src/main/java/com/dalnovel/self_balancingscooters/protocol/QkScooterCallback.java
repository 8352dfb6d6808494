/*
 * Listener that ParseScooterRespond fills while it decodes status frames, with one method per
 * reported value or group of values that arrive together.
 */
package com.dalnovel.self_balancingscooters.protocol;

/**
 * Receives what the scooter reports in its status frames.
 */
public interface QkScooterCallback {
    void scooterModel(int type, String name, String version);

    void scooterElectricity(int electricity);

    void scooterRate(double rate);

    /**
     * The total, the current trip and the remaining figure come in one call, so a listener sees
     * all three together.
     */
    void scooterMileage(double total, double current, int remaining);

    void scooterRateLimiting(int rate);

    void workMode(int mode);

    void lightMode(int mode);

    void errorMsg(String msg);

    void loadValue(int load);

    /**
     * Reports the minimum and maximum load together, the values set one at a time by
     * minLoadSetting and maxLoadSetting in IProtocol.
     */
    void load(int min, int max);

    void sensitivity(int sensitivity, int backSensitivity);

    /**
     * The four colour callbacks mirror setFirstColor to setFourthColor in IProtocol, one per
     * colour slot.
     */
    void firstColor(int r, int g, int b);

    void secondColor(int r, int g, int b);

    void thirdColor(int r, int g, int b);

    void fourthColor(int r, int g, int b);

    void customColorEnabled(boolean enabled);

    void calibration(Boolean success);

    void isBatteryCharging(Boolean charging);

    void isSpeedLimitingStart(Boolean start);

    void isLightEffectStart(Boolean start);

    void isSlidingStart(Boolean start);

    void deviceInfo(int a1, int a2, int a3, String a4, String a5, String a6);

    void deviceInfo_v2(String a1, String a2, String a3, String a4, String a5, String a6);
}
