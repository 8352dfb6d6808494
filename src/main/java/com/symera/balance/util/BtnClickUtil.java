/*
 * Two shared timestamps, one for clicks and one for requests, tell a caller whether its event came
 * too soon after the last one of the same kind. Every button in the app shares each clock.
 */
package com.symera.balance.util;

/**
 * Drops a repeated click: true when the same kind of click came again within its interval.
 */
public class BtnClickUtil {
    private static final long CLICK_INTERVAL = 1000;
    private static final long REQUEST_INTERVAL = 2000;
    private static long lastClick;
    private static long lastRequest;

    public static boolean IsFastClick() {
        long now = System.currentTimeMillis();
        // The timestamp is updated even for a rejected click, so taps that keep coming less than a
        // second apart are all rejected.
        boolean fast = now - lastClick < CLICK_INTERVAL;
        lastClick = now;
        return fast;
    }

    public static boolean IsFastClickRequest() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastRequest < REQUEST_INTERVAL;
        lastRequest = now;
        return fast;
    }
}
