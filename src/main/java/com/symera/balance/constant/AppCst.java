/*
 * Holds app-wide string constants: key names for language and version code, a Bluetooth name
 * prefix and identifiers.
 */
package com.symera.balance.constant;

public class AppCst {
    public static final String appId = "YOUR_APP_ID";
    public static final String LANGUAGE_KEY = "language";
    public static final String VERSION_KEY = "versionCode";
    public static final String BLE_PREFIX = "C";

    public static final String AGNETTY = "balancing scooters";

}
