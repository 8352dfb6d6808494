/*
 * Shows a short toast through the application context, so the toast holds no reference to an
 * activity. TextUtils.isEmpty treats null as empty too.
 */
package com.symera.balance.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts; an empty text shows nothing.
 */
public class ToastView {
    public static void ShowText(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
