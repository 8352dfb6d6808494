/*
 * Stand-in for LitePal (not served here): initialisation. It keeps the application context for
 * DataSupport, whose tables live in one SQLite database.
 */
package org.litepal;

import android.content.Context;

public class LitePal {
    private static Context context;

    public static void initialize(Context context) {
        LitePal.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
