/*
 * Second status listener passed to ParseScooterRespond, for the settings that QkScooterCallback
 * does not carry.
 */
package com.dalnovel.self_balancingscooters.protocol;

/**
 * Receives the auto power-off time and the auto-balance and turn-direction switches.
 */
public interface ScooterCall {
    void autoCloseTime(int minutes);

    void autoBalanceCtl(int state);

    void turnDirEnable(int state);
}
