/*
 * Converts dp to pixels with the display density, rounding half up; for example, 3 dp at density
 * 1.5 gives 4.5 + 0.5, so 5.
 */
package com.symera.balance.util;

import android.content.Context;

/**
 * dp to pixels for this screen.
 */
public class PixUtils {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
