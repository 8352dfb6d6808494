/*
 * Single callback through which ParseScooterRespond hands on a platform angle decoded from a
 * frame.
 */
package com.dalnovel.self_balancingscooters.protocol;

/**
 * Receives the platform angle the scooter reports.
 */
public interface IFPlatformAngleSetting {
    void platforAngleSettingBack(int angle);
}
