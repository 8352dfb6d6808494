/*
 * Stand-in for the Umeng SDK's sign-in API (a sign-in service: not rebuilt). No platform account is
 * linked, so a sign-in answers as cancelled; only a test's own call to link() gives a platform an
 * account, whose profile (uid, name, iconurl, gender) a sign-in then hands back.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class UMShareAPI {
    private static final UMShareAPI instance = new UMShareAPI();
    private final Map<SHARE_MEDIA, Map<String, String>> linked = new EnumMap<>(SHARE_MEDIA.class);
    private final Map<SHARE_MEDIA, Boolean> authorized = new EnumMap<>(SHARE_MEDIA.class);

    public static UMShareAPI get(Context context) {
        return instance;
    }

    public void link(SHARE_MEDIA platform, Map<String, String> profile) {
        if (profile == null) {
            linked.remove(platform);
        } else {
            linked.put(platform, profile);
        }
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        // The listener hears at once, on the caller's thread, in this stub; Umeng's
        // getPlatformInfo opens the platform's app and answers later through onActivityResult,
        // which is empty here.
        listener.onStart(platform);
        Map<String, String> profile = linked.get(platform);
        if (profile == null) {
            listener.onCancel(platform, 2);
            return;
        }
        authorized.put(platform, true);
        listener.onComplete(platform, 2, profile);
    }

    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        return Boolean.TRUE.equals(authorized.get(platform));
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        authorized.remove(platform);
        if (listener != null) {
            listener.onComplete(platform, 1, null);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
