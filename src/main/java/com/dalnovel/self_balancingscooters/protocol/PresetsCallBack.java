/*
 * Callback for preset data decoded by ParseScooterRespond: the preset names, four text values and
 * three on/off switches.
 */
package com.dalnovel.self_balancingscooters.protocol;

/**
 * Receives the presets a plug-in protocol reports.
 */
public interface PresetsCallBack {
    void presetName(String[] names);

    void presetShowB(String value);

    void presetShowC(String value);

    void presetShowD(String value);

    void presetShowE(String value);

    void presetIsSwitchF(Boolean on);

    void presetIsSwitchG(Boolean on);

    void PresetIsSwitchH(Boolean on);
}
