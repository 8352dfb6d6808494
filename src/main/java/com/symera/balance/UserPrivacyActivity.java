/*
 * Gives webViewActivity the bundled asset page to show, chosen as the Chinese or the English
 * version by AppUtil.isChinese.
 */
package com.symera.balance;

import com.symera.balance.util.AppUtil;

/**
 * The privacy policy, in the device's language.
 */
public class UserPrivacyActivity extends webViewActivity {
    @Override
    protected String page() {
        return AppUtil.isChinese(this) ? "file:///android_asset/privacy.html" : "file:///android_asset/privacy_en.html";
    }
}
