/*
 * Answers device checks from Build fields and a system property, so callers can pick behavior per
 * model, ROM or API level.
 */
package com.mu.app.lock.common.util2;

import android.os.Build;

import java.util.Locale;

public class RomUtils {

    private static final String model = Build.MODEL.toLowerCase(Locale.getDefault());
    private static final String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.getDefault());

    public static boolean isHtcIncredibleS() {
        // Exact, case-sensitive match against the raw model string.
        if (Build.MODEL != null && Build.MODEL.equals("HTC Incredible S")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean is360Rom() {
        // A missing property or one without the expected prefix gives false.
        String version = ReflectUtils.getSystemProperty("ro.build.uiversion");
        if (version == null) {
            return false;
        } else if (version.startsWith("360")) {
            return true;
        }
        return false;
    }


    public static boolean isHoneycombOrLater() {

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isLollipopOrLater() {

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
