/*
 * Reads the app's version code and name from the package manager, keeping the last values read in
 * static fields. It also answers small questions about the device language and the shape of a
 * phone number or email. When the package lookup fails, each getter returns its cached value,
 * which is 0 or an empty string before any successful read.
 */
package com.symera.balance.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The app's version, read once at start by SplashActivity, and the device language.
 */
public class AppUtil {
    public static int versionCode = 0;
    public static String versionName = "";

    public static int GetVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        if (info != null) {
            versionCode = info.versionCode;
        }
        return versionCode;
    }

    public static String GetVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        if (info != null && info.versionName != null) {
            versionName = info.versionName;
        }
        return versionName;
    }

    /**
     * Looks up this app's own package. A NameNotFoundException gives null, and both getters then
     * keep their cached value.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isChinese(Context context) {
        return "zh".equals(getLanguage(context));
    }

    /**
     * The device language as the server knows it: "zh" or "en".
     */
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Any language other than Chinese, including an unset one, is reported as "en".
        return "zh".equals(locale.getLanguage()) ? "zh" : "en";
    }

    public static boolean checkPhone(String phone) {
        // Eleven digits in all: a leading 1, then a digit from 3 to 9, then nine more digits.
        return !TextUtils.isEmpty(phone) && phone.matches("^1[3-9][0-9]\\d{8}$");
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
