/*
 * Stand-in for the Baidu map SDK's initialiser (GPS stand-in): it records the privacy consent.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static boolean agreed;

    public static void setAgreePrivacy(Context context, boolean agree) {
        agreed = agree;
    }

    /**
     * Only consent is checked here; Baidu's initialize also loads and sets up the map SDK.
     */
    public static void initialize(Context context) {
        if (!agreed) {
            throw new IllegalStateException("privacy not agreed");
        }
    }
}
