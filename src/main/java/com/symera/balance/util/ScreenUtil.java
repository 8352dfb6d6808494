/*
 * Copies the display's pixel width, pixel height and density into static fields for other code to
 * read. These stay 0 until GetInfo runs.
 */
package com.symera.balance.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The screen's size, read once at start.
 */
public class ScreenUtil {
    public static int screenWidth;
    public static int screenHeight;
    public static float density;

    public static DisplayMetrics GetInfo(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
        // The same metrics object is also handed back to the caller.
        return metrics;
    }
}
