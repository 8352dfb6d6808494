/*
 * Decides only by API level: API 23 or later gives 3, anything older gives 4.
 */
package com.symera.balance.util;

import android.os.Build;

/**
 * Which way this system offers dark status-bar icons: 3 for Android 6 and later, 4 for none.
 */
public class RomUtil {
    public static int getLightStatausBarAvailableRomType() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 3 : 4;
    }
}
